/*
 * Shows a top banner with a sender's nickname, message text and avatar, appearing only once the
 * avatar thumbnail has loaded and hiding itself after a delay. show fills the views and asks the
 * application's Volley ImageLoader for the thumbnail; a non-null bitmap makes the banner visible
 * and schedules the auto-close on the handler. Tapping the banner passes the sender to the
 * TopMsgListener, and any click hides it.
 */
package com.app.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.VolleyError;
import com.app.BCApplication;
import com.app.R;
import com.app.model.Image;
import com.app.model.UserBase;
import com.base.util.text.StringUtils;
import com.wbtech.ums.UmsAgent;

public class PopupTopMsgView extends RelativeLayout implements
		android.view.View.OnClickListener {
	private View contentView;
	private Context context;
	private Handler handler;
	/**
	 * Milliseconds before the banner hides itself.
	 */
	private final int autoCloseDelay = 9000;
	private TopMsgListener listener;

	public PopupTopMsgView(Context context) {
		super(context);
		initView(context);
	}

	public PopupTopMsgView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public PopupTopMsgView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		this.setVisibility(View.GONE);
		this.context = context;
		contentView = LayoutInflater.from(context).inflate(
				R.layout.popup_top_msg_layout, null, false);
		contentView.setLayoutParams(new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		this.addView(contentView);
		handler = new Handler();
	}

	public void show(String msg, UserBase userBase) {
		bindData(msg, userBase);
	}

	private void bindData(String msg, UserBase userBase) {
		// A null user changes nothing, leaving the banner as it was.
		if (userBase != null) {
			TextView pop_msg_content = (TextView)this.findViewById(R.id.tv_pop_msg_content);
			pop_msg_content.setText(msg);
			RelativeLayout pop_msg = (RelativeLayout)this.findViewById(R.id.rl_pop_msg);
			pop_msg.setOnClickListener(this);
			pop_msg.setTag(userBase);
			TextView pop_msg_name = (TextView)this.findViewById(R.id.tv_pop_msg_name);
			pop_msg_name.setText(userBase.getNickName());
			final ImageView iconView = (ImageView)this.findViewById(R.id.iv_pop_msg_image);
			// The placeholder stays if the thumbnail never arrives.
			iconView.setImageResource(R.drawable.default_head);
			// Both bounds come from the same dimension, so the requested image is square.
			int width = (int)this.getResources().getDimension(R.dimen.yuan_btn_w);
			int height = (int)this.getResources().getDimension(R.dimen.yuan_btn_w);
			Image user_image = userBase.getImage();

			if(user_image != null){
				String imageLocalPath = user_image.getThumbnailUrl();
				// Without a thumbnail URL the views are filled but the banner is never made
				// visible.
				if (!StringUtils.isEmpty(imageLocalPath)) {
					BCApplication.getApplication().getImageLoader().get(imageLocalPath,
							new ImageLoader.ImageListener() {
						
						@Override
						public void onErrorResponse(VolleyError error) {
							
						}
						
						@Override
						public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
							Bitmap bitmap = response.getBitmap();
							// Volley may call onResponse first with a null bitmap while the image
							// loads; only a real bitmap shows the banner.
							if (bitmap != null) {
								iconView.setImageBitmap(bitmap);
								showWithAutoClose();
							}
						}
					} , width, height);
				}
			}
		}
	}

	/** 显示后延时自动消失 */
	private void showWithAutoClose() {
		// The analytics event fires only on the change to visible, not when a banner already
		// showing gets new data.
		if (getVisibility() != View.VISIBLE) {
			UmsAgent.onEvent(BCApplication.getApplication(), "showSayHelloDialgo");
			setVisibility(View.VISIBLE);
		}
		// Hides after 9000 ms and then tells the listener, whether or not a click already hid the
		// banner.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				hideView();
				if (listener != null) {
					listener.onAutoClose();
				}
			}
		}, autoCloseDelay);
	}

	private void hideView() {
		if (getVisibility() != View.GONE) {
			this.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// The tag was set to the UserBase in bindData.
		if (v.getId() == R.id.rl_pop_msg) {
			UserBase userBase = (UserBase)v.getTag();
			if (listener != null && userBase != null) {
				listener.onClickPopTopMsg(userBase);
			}
		}
		// Runs for every click, so the banner hides even without a listener.
		hideView();
	}
	public void setPopTopMsgClickListener(TopMsgListener listener) {
		this.listener = listener;
	}
	
	public interface TopMsgListener{
		public void onAutoClose();
		public void onClickPopTopMsg(UserBase user);
	}

}
