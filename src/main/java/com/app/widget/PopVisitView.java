/*
 * Holds a banner with a visitor's avatar, nickname, description and a chat button, and reports
 * taps on the avatar or chat button to a VisitorListener. A chat tap also hides the banner with
 * the out_from_up animation, while an avatar tap leaves it showing. The banner starts GONE.
 */
package com.app.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.R;

public class PopVisitView extends RelativeLayout implements View.OnClickListener{
	private View contentView;
	private Context context;
	private Handler handler;
	private final int displayDuration = 10;
	private ImageView avatarView;
	private TextView nickNameView,descView;
	private View chatView;
	VisitorListener listener;
	
	/**
	 * Cleared by hide.
	 */
	public boolean visitorShowing = false;

	public PopVisitView(Context context) {
		super(context);
		initView(context);
	}

	public PopVisitView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);	}

	public PopVisitView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);	}
	
	private void initView(Context context) {
		this.setVisibility(View.GONE);
		this.context = context;
		contentView = LayoutInflater.from(context).inflate(R.layout.pop_visit_layout, null, false);
		// Full width, with the height of its content, inside this RelativeLayout.
		contentView.setLayoutParams(new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		this.addView(contentView);
		handler = new Handler();
		avatarView = (ImageView)contentView.findViewById(R.id.user_icon);
		nickNameView = (TextView)contentView.findViewById(R.id.nick_name);
		descView= (TextView)contentView.findViewById(R.id.desc_text_view);
		chatView = contentView.findViewById(R.id.tv_chat);
		chatView.setOnClickListener(this);
		avatarView.setOnClickListener(this);
	}

	private void hide() {
		// The exit animation plays only when the banner was not already GONE; the flag is cleared
		// either way.
		if (getVisibility() != View.GONE) {
			Animation anim = AnimationUtils.loadAnimation(context,
					R.anim.out_from_up);
			this.startAnimation(anim);
			this.setVisibility(View.GONE);
		}
		visitorShowing = false;
	}
 
	@Override
	public void onClick(View v) {
		// The listener hears the chat tap before the banner hides; without a listener it still
		// hides.
		if (R.id.tv_chat == v.getId()) {
			if (listener != null) {
				listener.onChat();

			}
			hide();
		}else if (R.id.user_icon == v.getId() ) {
			if (listener != null) {
				listener.onAvatarClick();
			}
		}
	}
	
	public interface VisitorListener{
		public void onChat();
		public void onAvatarClick();
	}
	
	public void setRecentlyVisitorListner(VisitorListener listener) {
		this.listener = listener;
	}
}
