package com.app.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.R;
import com.app.model.Image;
import com.app.model.UserBase;
import com.app.util.GlideImageLoader;

/**
 * Home-screen card that offers a video chat with one member: "say hello" or "video". It closes
 * itself after a delay, or when either button is tapped, and tells the listener which.
 */
public class PopupVideoView extends RelativeLayout implements View.OnClickListener {

	/**
	 * In milliseconds. Each show() restarts it.
	 */
	private static final int AUTO_CLOSE_DELAY = 9000;

	/**
	 * Runs its callbacks on the thread that created the view, so hideView touches the view on that
	 * thread.
	 */
	private final Handler handler = new Handler();
	private UserBase userBase;
	private PopupVideoClickListener listener;

	private final Runnable autoClose = new Runnable() {
		@Override
		public void run() {
			// hideView also removes this runnable, so only one close can ever happen per show().
			hideView();
			if (listener != null) {
				listener.onAutoClose();
			}
		}
	};

	public PopupVideoView(Context context) {
		super(context);
		initView(context);
	}

	public PopupVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public PopupVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		// Inflated without attaching and then added by hand, so the card's content becomes a child
		// of this layout.
		View contentView = LayoutInflater.from(context).inflate(R.layout.popup_video_view, this, false);
		addView(contentView);
		findViewById(R.id.popup_video_miss).setOnClickListener(this);
		findViewById(R.id.popup_video_video).setOnClickListener(this);
	}

	/**
	 * Shows the card for this member and restarts the close delay. The card type from the server
	 * does not change how the card looks.
	 */
	public void show(int videoCardType, UserBase userBase) {
		this.userBase = userBase;
		((TextView) findViewById(R.id.popup_video_name)).setText(userBase.getNickName());
		ImageView headView = (ImageView) findViewById(R.id.popup_video_head);
		// The default head is set first, so an earlier member's picture never shows while the
		// thumbnail loads or when there is no thumbnail.
		headView.setImageResource(R.drawable.default_head);
		Image image = userBase.getImage();
		if (image != null && image.getThumbnailUrl() != null && image.getThumbnailUrl().length() > 0) {
			GlideImageLoader.getInstance().loadImage(getContext(), headView, image.getThumbnailUrl());
		}
		setVisibility(View.VISIBLE);
		// Removing before posting keeps at most one close pending. A second show() within 9000 ms
		// restarts the count.
		handler.removeCallbacks(autoClose);
		handler.postDelayed(autoClose, AUTO_CLOSE_DELAY);
	}

	public void setPopVideoClickListener(PopupVideoClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		// Hidden before the listener runs, so a listener that calls show() again is not undone.
		hideView();
		if (listener == null) {
			return;
		}
		if (v.getId() == R.id.popup_video_miss) {
			// userBase is the member from the latest show(), or null if show() was never called.
			listener.onClickMiss(userBase);
		} else if (v.getId() == R.id.popup_video_video) {
			listener.onClickVideo(userBase);
		}
	}

	private void hideView() {
		handler.removeCallbacks(autoClose);
		setVisibility(View.GONE);
	}

	public interface PopupVideoClickListener {
		/** "Say hello" was tapped. */
		void onClickMiss(UserBase userBase);

		/** "Video" was tapped. */
		void onClickVideo(UserBase userBase);

		/** The card closed itself without a tap. */
		void onAutoClose();
	}
}
