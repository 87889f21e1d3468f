/*
 * Shows an incoming voice or video call invitation from the UserBase passed in the intent. The
 * screen has the caller's avatar and nickname and, when the caller has a video, a looping preview
 * downloaded first through FileDownloadRequest. A ringtone from the app assets plays while the
 * screen is resumed, and a 45-second CountDownTimer hangs up on its own. Hang-up, timeout and
 * listening while logged out all end in finishActivity. There the flags isSendMsg and
 * isSendVideoCancelMsg decide whether a refusal goes to the server and whether a cancel message is
 * broadcast.
 */
package com.app.ui.activity;

import com.android.volley.Response;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.app.BCApplication;
import com.app.R;
import com.app.account.MessageStore;
import com.app.api.ApiManager;
import com.app.model.Message;
import com.app.model.UserBase;
import com.app.model.UserVideo;
import com.app.model.request.CancelVideoRequest;
import com.app.ui.MediaPlayerActivity;
import com.app.util.CommonUtils;
import com.app.widget.UniversalVideoView;
import com.app.widget.dialog.VideoWaitDialog;
import com.base.BaseApplication;
import com.base.listener.ResponseListener;
import com.base.util.LogUtil;
import com.base.util.file.FileDownloadRequest;
import com.base.util.image.DisplayOptions;
import com.base.util.text.StringUtils;

public class CallChatActivity extends MediaPlayerActivity implements
		ResponseListener {
	private ImageView userImage;// 用户头像
	private TextView nickName;// 用户昵称
	private TextView tv_desc;// 邀请聊天描述
	private TextView tv_hangup;// 挂断
	private TextView tv_listen;// 接听
	private UniversalVideoView videoview_chat;// 视频播放
	private int userImgWh;// 用户头像显示大小
	private Bitmap defaultBitmap;
	private UserBase userBase;
	/**
	 * True until listen is tapped. While true, finishActivity sends the refusal reply.
	 */
	private boolean isSendMsg = true;// 判断是否需要发送消息
	/**
	 * While true, finishActivity broadcasts a cancel-video message. It is cleared on the
	 * logged-out listen path and when paying from the wait dialog.
	 */
	private boolean isSendVideoCancelMsg = true;// 判断是否需要发送视频邀请取消消息
	/**
	 * 定时器,45秒后超时
	 */
	private CountDownTimer countDownTimer;

	/**
	 * Pending preview download. It is set to null once a callback runs or the activity is
	 * destroyed, which makes later callbacks return early.
	 */
	private FileDownloadRequest videoRequest;
	private String videoUrl;
	/**
	 * Video position saved in onPause and restored in onRestart; 0 means nothing is resumed.
	 */
	private int currentPosition;// 播放位置

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_call_chat);
		defaultBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.user_icon_default);
		userImgWh = (int) BCApplication.getApplication().getResources()
				.getDimension(R.dimen.call_chat_w);
		setPlaySoundListener(this, false);

		Intent intent = getIntent();
		// userBase stays null when the extra is missing or not a UserBase. No avatar, text, video
		// or timer is then set up, and hang-up just finishes.
		if (intent != null) {
			if (intent.hasExtra("userBase")) {
				if (intent.getSerializableExtra("userBase") != null) {
					if (intent.getSerializableExtra("userBase") instanceof UserBase) {
						userBase = (UserBase) getIntent().getSerializableExtra(
								"userBase");
					}
				}
			}
		}

		initView();
	}

	private void initVideoView() {
		videoview_chat = (UniversalVideoView) findViewById(R.id.videoview_chat);
		videoview_chat.setFitXY(true);
	}

	private void initView() {
		initVideoView();
		userImage = (ImageView) findViewById(R.id.circleImageView);
		nickName = (TextView) findViewById(R.id.nick_name);
		tv_desc = (TextView) findViewById(R.id.tv_desc);
		tv_hangup = (TextView) findViewById(R.id.tv_hangup);
		tv_listen = (TextView) findViewById(R.id.tv_listen);

		if (userBase != null) {
			if (userBase.getImage() != null
					&& !TextUtils.isEmpty(userBase.getImage()
							.getThumbnailUrl())) {
				String url = userBase.getImage().getThumbnailUrl();
				// Only URLs beginning with http, which includes https, are loaded; any other
				// thumbnail is not displayed.
				if (url.startsWith("http")) {
					if (!StringUtils.isEmpty(url)) {
						userImage.setTag(url);
						BCApplication
								.getApplication()
								.getImageLoader()
								.display(url,
										DisplayOptions.build(userImage,
												defaultBitmap, defaultBitmap),
										userImgWh, userImgWh, true);
					}
				}
			}
			if (!TextUtils.isEmpty(userBase.getNickName())) {
				nickName.setText(userBase.getNickName());
			}
			UserVideo videoView = userBase.getVideoView();
			if (videoView != null) {
				videoUrl = videoView.getVideoUrl();
				// The view is shown at once, but playback starts only in a download callback.
				videoRequestStart();
				videoview_chat.setVisibility(View.VISIBLE);
				tv_desc.setText("邀请您视频聊天");
			} else {
				tv_desc.setText("邀请您语音聊天");
				videoview_chat.setVisibility(View.GONE);
			}

			countDown();// 开启定时器
		}
		tv_hangup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hang-up always sends both the refusal and the broadcast, even after listen has
				// cleared isSendMsg.
				isSendMsg = true;
				isSendVideoCancelMsg = true;
				finishActivity();
				CommonUtils.showToast("已拒绝，通话结束");
			}
		});
		tv_listen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listenVideo();
			}
		});
	}

	/**
	 * On success the string returned by the download replaces videoUrl before playing. On error,
	 * playback uses the original URL.
	 */
	private void videoRequestStart() {
		videoRequest = new FileDownloadRequest(BaseApplication.getInstance().getRequestQueue(),
				videoUrl, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						if (videoRequest == null) {
							return;
						}
						videoUrl = response;
						playVideo();
						videoRequest = null;
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (videoRequest == null) {
							return;
						}
						playVideo();
						videoRequest = null;
					}
				});
	}

	/**
	 * 播放视频
	 * 
	 */
	private void playVideo() {
		if (videoview_chat == null) {
			initVideoView();
		}
		if (StringUtils.isEmpty(videoUrl)) {
			videoview_chat.setVisibility(View.GONE);
		} else {
			videoview_chat.requestFocus();
			videoview_chat.setVideoPath(videoUrl);
			videoview_chat.start();
			videoview_chat
					.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						@Override
						public void onPrepared(MediaPlayer mp) {}
					});
			videoview_chat
					.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							// Restarting on completion makes the preview loop.
							videoview_chat.start();
						}
					});
			videoview_chat
					.setOnErrorListener(new MediaPlayer.OnErrorListener() {
						@Override
						public boolean onError(MediaPlayer mp, int what,
								int extra) {
							// Returning true tells MediaPlayer the error is handled, so the
							// completion listener is not called and the loop stops with the view
							// hidden.
							videoview_chat.setVisibility(View.GONE);
							return true;
						}
					});
		}
	}

	/**
	 * 邀请通话时间计数
	 */
	private void countDown() {
		// 45 000 ms with 1 s ticks. The ticks do nothing; only onFinish acts.
		countDownTimer = new CountDownTimer(45 * 1000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
			}

			@Override
			public void onFinish() {
				// A timeout always broadcasts the cancel. The refusal reply still depends on
				// isSendMsg, so it is skipped after listen.
				isSendVideoCancelMsg = true;
				finishActivity();
				CommonUtils.showToast("连接超时，已挂断");
			}
		};
		countDownTimer.start();
	}

	/**
	 * 接听视频聊天
	 * 
	 * @Title: listenVideo
	 */
	private void listenVideo() {
		// From here on, a timeout or logged-out exit no longer sends the refusal reply.
		isSendMsg = false;
		if (BCApplication.getApplication().getCurrentUser() == null) {
			Intent intent = new Intent(this, WelcomeActivity.class);
			intent.putExtra("from", "callChatMessage");
			startActivity(intent);
			isSendVideoCancelMsg = false;
			finishActivity();
		} else {
			// The timer keeps running while the dialog is shown. Cancel leaves it running, so the
			// call can still time out.
			VideoWaitDialog dialog = new VideoWaitDialog(
					new VideoWaitDialog.OnVideoWaitActionListener() {
						@Override
						public void onClickCancel() {}
						@Override
						public void onClickPay() {
							if (countDownTimer != null) {
								countDownTimer.cancel();
							}
							isSendVideoCancelMsg = false;
							// Paying stops the timer and opens the purchase screen without
							// finishing this activity or sending either message.
							jumpBuyService(0);
						}
					});

			dialog.show(getSupportFragmentManager(), "videoWaitDialog");
		}
	}

	/**
	 * 自动结束页面调用接口， 拒绝视频请求接口
	 */
	private void finishActivity() {
		// Stopping the timer first keeps onFinish from running finishActivity a second time.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		if (userBase != null && isSendMsg) {
			ApiManager.getInstance().sendCancelVideoReply(
					new CancelVideoRequest(userBase.getId(), "2"));
		}
		// 发送视频邀请取消消息
		if (userBase != null && isSendVideoCancelMsg) {
			String userId = userBase.getId();
			Message tempMessage = MessageStore.getInstance()
					.buildCancelVideoMessage(userId);
			Intent intent = new Intent("com.base.CANCEL_VIDEO_MSG");
			intent.putExtra("tempMessage", tempMessage);
			CallChatActivity.this.sendBroadcast(intent);
		}
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed, so the invitation ends only through the buttons, the timer or leaving
		// the app.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Stops any ringtone still playing so that every resume restarts it from the asset.
		if (this.isPlaying()) {
			stop();
		}
		play("file:///android_asset/live_call_sound.mp3");
	}

	@Override
	public void onPause() {
		super.onPause();
		// Releasing here frees the ringtone player; onResume plays it again.
		release();
		if (videoview_chat != null) {
			currentPosition = videoview_chat.getCurrentPosition();
		}
		LogUtil.log("Test", "onPause--currentPosition:" + currentPosition);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Resumes the preview where onPause left it. A position of 0 leaves it to whatever
		// playback is already running.
		if (videoview_chat != null && currentPosition != 0) {
			videoview_chat.seekTo(currentPosition);
			videoview_chat.start();
		}
		LogUtil.log("Test", "onRestart--currentPosition:" + currentPosition);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// The ringtone restarts each time it completes, so it loops until released.
		reStart();
	}

	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		return false;
	}

	public void onBufferingUpdate(MediaPlayer mp, int percent) {}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// Returning false lets MediaPlayer also call onCompletion, which invokes reStart on the
		// stopped player.
		stop();
		release();
		return false;
	}

	@Override
	public void rebackDefaultStatus() {}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Release and timer cancel repeat the pause and finish steps so that nothing outlives the
		// activity.
		release();
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		videoRequest = null;
		if (videoview_chat != null) {
			videoview_chat = null;
		}
	}
}
