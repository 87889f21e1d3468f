package com.app.widget;

import android.content.Context;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.app.R;
import com.app.model.ReplyCfg;
import com.app.util.CommonUtils;
import com.app.widget.dialog.VoiceRecordingDialog;

/**
 * Prompt on the yuanfen page asking the user to record a voice introduction. A tap opens the
 * voice recording dialog (source "yuanfenvoice"); the prompt goes once a voice is set, and closes
 * itself after a delay.
 */
public class UploadUserImage extends RelativeLayout implements View.OnClickListener {

	private static final int AUTO_CLOSE_DELAY = 9000;

	/**
	 * Bound to the looper of the thread that builds the view, so autoClose runs on that thread.
	 */
	private final Handler handler = new Handler();
	private FragmentActivity activity;

	private final Runnable autoClose = new Runnable() {
		@Override
		public void run() {
			setVisibility(View.GONE);
		}
	};

	public UploadUserImage(Context context) {
		super(context);
		initView(context);
	}

	public UploadUserImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public UploadUserImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		addView(LayoutInflater.from(context).inflate(R.layout.upload_user_image, this, false));
		setOnClickListener(this);
	}

	/** The screen whose fragment manager shows the recording dialog. */
	public void setYybase(FragmentActivity activity) {
		this.activity = activity;
	}

	/** Hides the prompt once the user's voice is set (after an upload, for example). */
	public void refresh() {
		ReplyCfg replyCfg = CommonUtils.getReplyConfig();
		// A missing config or an empty voice URL leaves the prompt as it is; refresh never shows
		// it again.
		if (replyCfg != null && !TextUtils.isEmpty(replyCfg.getVoiceUrl())) {
			setVisibility(View.GONE);
		}
	}

	/** Starts the delay after which the prompt closes itself. */
	public void getTimerTask() {
		// Removing the pending close first means a second call restarts the 9-second delay instead
		// of queuing another close.
		handler.removeCallbacks(autoClose);
		handler.postDelayed(autoClose, AUTO_CLOSE_DELAY);
	}

	@Override
	public void onClick(View v) {
		// setYybase must have been called before a tap, since activity is dereferenced here.
		VoiceRecordingDialog.newInstance("yuanfenvoice").show(activity.getSupportFragmentManager(), "voiceRecordingDialog");
	}
}
