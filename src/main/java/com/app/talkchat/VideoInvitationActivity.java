package com.app.talkchat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.R;
import com.app.api.ApiManager;
import com.app.model.Image;
import com.app.model.User;
import com.app.model.VideoChatPushMsg;
import com.app.model.request.VideoChatAcceptRequest;
import com.app.model.request.VideoChatRefuseRequest;
import com.app.model.response.ReturnMsgResponse;
import com.app.model.response.VideoChatAcceptResponse;
import com.app.ui.MediaPlayerActivity;
import com.app.util.CommonUtils;
import com.app.util.GlideImageLoader;
import com.base.listener.ResponseListener;
import com.base.util.listener.ApiCallback;
import com.base.util.text.StringUtils;

/**
 * 来电邀请: someone calls this user (Getui push, appPushType 2, pushType 1, extra
 * "videoChatPushMsg"). It rings until the user answers or refuses, the caller cancels
 * (com.look.VIDEO_CANCEL) or the push's timeout passes. Answering (/vchat/acceptVideoChat) opens
 * the call screen as the called side; refusing (/vchat/refuseVideoChat) closes it.
 */
public class VideoInvitationActivity extends MediaPlayerActivity implements View.OnClickListener, ResponseListener, ApiCallback {

	private VideoChatPushMsg videoChatPushMsg;
	private CountDownTimer countDownTimer;

	private final BroadcastReceiver videoChatReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null && "com.look.VIDEO_CANCEL".equals(intent.getAction())) {
				CommonUtils.showToast("对方已取消");
				cancelTimerAndRing();
				finish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_invitation);

		videoChatPushMsg = (VideoChatPushMsg) getIntent().getSerializableExtra("videoChatPushMsg");

		ImageView iv_invite_head = (ImageView) findViewById(R.id.iv_invite_head);
		TextView tv_invite_nick_name = (TextView) findViewById(R.id.tv_invite_nick_name);
		TextView tv_invite_desc = (TextView) findViewById(R.id.tv_invite_desc);
		findViewById(R.id.tv_invite_refuse).setOnClickListener(this);
		findViewById(R.id.tv_invite_accept).setOnClickListener(this);

		User sendUser = videoChatPushMsg.getSendUser();
		Image image = sendUser.getImage();
		if (image != null && !StringUtils.isEmpty(image.getThumbnailUrl())) {
			GlideImageLoader.getInstance().loadImageWithCorners(mContext, iv_invite_head, image.getThumbnailUrl(), 20);
		}
		tv_invite_nick_name.setText(sendUser.getNickName());
		tv_invite_desc.setText(isVideoCall() ? "邀请您视频聊天" : "邀请您语音聊天");

		IntentFilter intentFilter = new IntentFilter("com.look.VIDEO_CANCEL");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(videoChatReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(videoChatReceiver, intentFilter);
		}

		// 来电铃声，直到接听/拒绝/取消/超时
		setPlaySoundListener(this, false);
		play("file:///android_asset/live_call_sound.mp3");
		waitCountDown(videoChatPushMsg.getTimeout());
	}

	/**
	 * The push's type is the source the caller launched with: 1 视频, 2 语音 (the app launches
	 * every call with 2, see BCBaseActivity.videoChatLaunchApply).
	 */
	private boolean isVideoCall() {
		return videoChatPushMsg.getType() == 1;
	}

	/**
	 * 等待接听: after timeout seconds the invite is gone (the caller cancels it on its side).
	 */
	private void waitCountDown(int timeout) {
		countDownTimer = new CountDownTimer(timeout * 1000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
			}

			@Override
			public void onFinish() {
				release();
				CommonUtils.showToast("未接听，通话已结束");
				finish();
			}
		};
		countDownTimer.start();
	}

	private void cancelTimerAndRing() {
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		release();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_invite_accept) {// 接听
			VideoChatAcceptRequest request = new VideoChatAcceptRequest(videoChatPushMsg.getChannelId());
			ApiManager.getInstance().acceptVideoChat(request, VideoChatAcceptResponse.class, this);
		} else if (v.getId() == R.id.tv_invite_refuse) {// 拒绝
			VideoChatRefuseRequest request = new VideoChatRefuseRequest(videoChatPushMsg.getChannelId());
			ApiManager.getInstance().refuseVideoChat(request, ReturnMsgResponse.class, this);
			cancelTimerAndRing();
			CommonUtils.showToast("已拒绝，通话结束");
			finish();
		}
	}

	/**
	 * 接听成功: the call screen joins the channel as the called side (callType 2).
	 */
	private void startCall() {
		VideoConfig config = new VideoConfig(videoChatPushMsg.getChannelId(), videoChatPushMsg.getCanTalkTime(),
				videoChatPushMsg.getTimeout(), videoChatPushMsg.getSendUser(), videoChatPushMsg.getType(), 2);
		if (isVideoCall()) {
			Intent intent = new Intent(this, VideoChatActivity.class);
			intent.putExtra("videoConfig", config);
			startActivity(intent);
		} else {
			startVideoChat(config);
		}
	}

	@Override
	public void onBackPressed() {
		// 只能接听或拒绝
	}

	@Override
	public void onResponeStart(String url) {
		if ("/vchat/acceptVideoChat".equals(url)) {
			showLoadingDialog("正在接通...");
		}
	}

	@Override
	public void onLoading(String url, long count, long current) {
	}

	@Override
	public void onSuccess(String url, Object obj) {
		if ("/vchat/acceptVideoChat".equals(url)) {
			dismissLoadingDialog();
			cancelTimerAndRing();
			if (obj instanceof VideoChatAcceptResponse) {
				VideoChatAcceptResponse response = (VideoChatAcceptResponse) obj;
				if (response.getIsSucceed() == 1) {
					startCall();
				} else {
					CommonUtils.showToast(response.getMsg());
				}
			}
			finish();
		}
	}

	@Override
	public void onFailure(String url, Throwable error, int errno, String strMsg) {
		if ("/vchat/acceptVideoChat".equals(url)) {
			dismissLoadingDialog();
			CommonUtils.showToast(strMsg);
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		reStart();
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		return false;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		stop();
		release();
		return false;
	}

	@Override
	public void rebackDefaultStatus() {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		unregisterReceiver(videoChatReceiver);
	}
}
