/*
 * A header strip with two tappable areas: a love area with an unread-count badge, and a helper
 * area showing HTML-formatted text. The constructors inflate nothing, so bind must run before the
 * child views exist. Each bind call clears the strip and inflates the layout again. Clicks from
 * both areas go to one OnLoveClickListener, which can be set before or after bind because it is
 * read at click time.
 */
package com.app.widget.viewflow;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.R;
import com.app.ui.BCBaseActivity;
import com.base.util.text.StringUtils;

public class MatchMsgTopLayout extends LinearLayout {

	private OnLoveClickListener loveClickListener;
	
	private RelativeLayout loveLayout;
	private TextView loveCountText;
	private RelativeLayout helperLayout;
	private TextView helperContentText;
	
	public MatchMsgTopLayout(Context context) {
		super(context);
	}

	public MatchMsgTopLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The fields always point to the latest inflation; earlier copies are removed by
	 * removeAllViews in bind before this runs.
	 */
	private void initViews(final Context context){
		View v = View.inflate(context, R.layout.match_msg_top_layout, null);
		loveLayout = (RelativeLayout) v.findViewById(R.id.rv_match_msg_love);
		loveCountText = (TextView) v.findViewById(R.id.tv_match_msg_top_love_count);
		helperLayout = (RelativeLayout) v.findViewById(R.id.rv_match_msg_helper);
		helperContentText = (TextView) v.findViewById(R.id.tv_match_msg_top_helper_content);
		addView(v);
	}
	
	public void bind(final BCBaseActivity context,int unreadMatchNum,String helperContent){
		setVisibility(View.VISIBLE);
		setOrientation(HORIZONTAL);
		removeAllViews();
		
		initViews(context);
		// For example, 3 shows "+3"; zero or a negative count hides the badge.
		if(unreadMatchNum>0){
			loveCountText.setText("+"+unreadMatchNum);
			loveCountText.setVisibility(View.VISIBLE);
		}else{
			loveCountText.setVisibility(View.GONE);
		}
		// The text is parsed as HTML, so markup tags show as styling rather than as raw text.
		if(!StringUtils.isEmpty(helperContent)){
			helperContentText.setText(Html.fromHtml(helperContent));
			helperContentText.setVisibility(View.VISIBLE);
		}else{
			helperContentText.setVisibility(View.GONE);
		}
		
		// The listener field is read on every click, so while it is null a tap does nothing.
		loveLayout.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if(loveClickListener!=null){
					loveClickListener.onLoveClick();
				}
			}
			
		});
		
		helperLayout.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if(loveClickListener!=null){
					loveClickListener.onHelperClick();
				}
			}
			
		});
	}
	
	public void setOnMatchTopItemClickListener(OnLoveClickListener listener){
		this.loveClickListener = listener;
	}
	
	/**
	 * One callback for each tappable area of the strip.
	 */
	public interface OnLoveClickListener{
		public void	onLoveClick();
		public void onHelperClick();

	}
	
	
}
