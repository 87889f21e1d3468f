/*
 * Shows a full-screen message popup that can appear over the lock screen and wake the display. Its
 * text comes from the launching intent's text and content extras. While the popup is open, a
 * broadcast with the window-info action replaces those texts. Tapping the body opens
 * WelcomeActivity, marked as coming from a push message, and closes the popup; the close label
 * just finishes it. setVolume switches the ringer to normal, plays the notification sound at half
 * system volume, and restores the previous mode and volume four seconds later.
 */
package com.app.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.BCApplication;
import com.app.R;
import com.app.ui.BCBaseActivity;
import com.base.util.text.StringUtils;

/**
 * <p>
 * 窗口
 */

public class WindowActivity extends BCBaseActivity {
	private LinearLayout ll_window_body;
	private TextView tv_window_close, tv_window_content, tv_window_name,
			tv_window_app_name;
	/**
	 * System-stream volume saved by setVolume before it changes the stream. The restore runnable
	 * writes it back.
	 */
	private int current;
	private Handler mHandler;
	private Runnable mRunnable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window win = this.getWindow();
		// These flags let the popup show over the keyguard, turn the screen on and keep it on
		// while visible.
		win.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
				| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// requestWindowFeature must come before setContentView, because Android rejects window
		// features once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.window_activity);
		initView();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.telteza.windowInfo");
		// Registered after initView so the views the receiver writes to already exist. It is
		// unregistered in onDestroy.
		registerAppReceiver(this, mReceiver, intentFilter);
	}

	private void initView() {
		String name = getIntent().getStringExtra("text");
		String content = getIntent().getStringExtra("content");
		String appName = BCApplication.getApplication().getAppLabel();
		ll_window_body = (LinearLayout) findViewById(R.id.ll_window_body);
		tv_window_app_name = (TextView) findViewById(R.id.tv_window_app_name);
		tv_window_name = (TextView) findViewById(R.id.tv_window_name);
		tv_window_content = (TextView) findViewById(R.id.tv_window_content);
		tv_window_close = (TextView) findViewById(R.id.tv_window_close);
		// Each text is set only when its value is non-empty, so a missing extra keeps the layout's
		// default text.
		if (!StringUtils.isEmpty(appName)) {
			tv_window_app_name.setText(appName + "消息");
		}
		if (!StringUtils.isEmpty(name)) {
			tv_window_name.setText(name);
		}
		if (!StringUtils.isEmpty(content)) {
			tv_window_content.setText(content);
		}

		ll_window_body.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WindowActivity.this,WelcomeActivity.class);
				// The from extra marks this launch as coming from a push message.
				intent.putExtra("from", "pushNewMessage");
				startActivity(intent);
				finish();
			}
		});
		tv_window_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// 开启震动
		startVibration();
	}

	private void setVolume() {
		final AudioManager audioManager = (AudioManager) this
				.getSystemService(this.AUDIO_SERVICE);
		final int mode = audioManager.getRingerMode();
		// Silent and vibrate modes are switched to normal so the ringtone is audible. mode keeps
		// the original value for the restore.
		switch (mode) {
		case AudioManager.RINGER_MODE_SILENT:
			audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
			break;
		case AudioManager.RINGER_MODE_VIBRATE:
			audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
			break;
		}

		// 获取系统最大音量
		int streamMaxVolume = audioManager
				.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);
		// 获取当前音量
		current = audioManager
				.getStreamVolume(AudioManager.STREAM_SYSTEM);
		// 设置音量为最大音量的一半
		audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM,
				audioManager.getStreamMaxVolume(AudioManager.STREAM_SYSTEM) / 2,
				AudioManager.FLAG_PLAY_SOUND);
		Uri notification = RingtoneManager
				.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		Ringtone r = RingtoneManager.getRingtone(this, notification);
		r.play();
		
		if (mHandler == null) {
			mHandler = new Handler();
		}
		
		// After four seconds the original ringer mode and the saved volume are restored, and
		// current is then re-read from the stream.
		mRunnable = new Runnable() {
			public void run() {
				audioManager.setRingerMode(mode);
				// 恢复声音
				audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, current,
						AudioManager.FLAG_PLAY_SOUND);
				current = audioManager
						.getStreamVolume(AudioManager.STREAM_SYSTEM);
			};
		};

		mHandler.postDelayed(mRunnable, 4 * 1000);
	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Empty extras leave the shown text unchanged.
			if ("com.telteza.windowInfo".equals(action)) {
				String name = intent.getStringExtra("text");
				String content = intent.getStringExtra("content");
				if (!StringUtils.isEmpty(name)) {
					tv_window_name.setText(name);
				}

				if (!StringUtils.isEmpty(content)) {
					tv_window_content.setText(content);
				}
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mHandler != null) {
			// Removes a pending restore runnable so it does not run after destroy.
			if (mRunnable != null) {
				mHandler.removeCallbacks(mRunnable);
				mRunnable = null;
			}
			mHandler = null;
		}

		if (mReceiver != null) {
			// unregisterReceiver throws if the receiver is not registered. The exception is
			// ignored so teardown continues, and mReceiver is then set to null.
			try {
				unregisterReceiver(mReceiver);
			} catch (Exception e) {
				
			}
	
			mReceiver = null;
		}

	}
}
