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
import com.app.model.UserBase;
import com.app.model.request.VoiceInvitationCancelRequest;
import com.app.model.response.ReturnMsgResponse;
import com.app.ui.MediaPlayerActivity;
import com.app.util.CommonUtils;
import com.app.util.GlideImageLoader;
import com.base.listener.ResponseListener;
import com.base.util.listener.ApiCallback;
import com.base.util.text.StringUtils;

/**
 * 语音搭讪邀请: a user invites this one to a voice chat (Getui push; extras "voiceStrategyUser" the
 * inviter, "inviteType" 1 语音电话推送 / 2 直接语音搭讪). It rings for 45 seconds. Answering calls
 * the inviter through the app's call launch (videoChatLaunchApply: confirm, diamonds, VIP); the
 * screen closes once the call is placed (com.look.VOICE_CALLING_SUCCESS). Hanging up or the
 * timeout tells the inviter (/msg/sendCancelVoiceReplyMsg) and closes it.
 */
public class VoiceStrategyInviteActivity extends MediaPlayerActivity implements View.OnClickListener, ResponseListener, ApiCallback {

	/** videoChatLaunchApply's source for a voice call, and its sourceId for this screen */
	private static final int CALL_SOURCE = 2;
	private static final int CALL_SOURCE_ID = 11;

	private UserBase inviteUser;
	private CountDownTimer countDownTimer;

	private final BroadcastReceiver callingReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// 已向对方发起语音聊天
			if (countDownTimer != null) {
				countDownTimer.cancel();
			}
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_voice_strategy_invite);

		inviteUser = (UserBase) getIntent().getSerializableExtra("voiceStrategyUser");
		int inviteType = getIntent().getIntExtra("inviteType", 1);

		ImageView iv_invite_head = (ImageView) findViewById(R.id.iv_invite_head);
		TextView tv_invite_nick_name = (TextView) findViewById(R.id.tv_invite_nick_name);
		TextView tv_invite_desc = (TextView) findViewById(R.id.tv_invite_desc);
		findViewById(R.id.tv_invite_refuse).setOnClickListener(this);
		findViewById(R.id.tv_invite_accept).setOnClickListener(this);

		Image image = inviteUser.getImage();
		if (image != null && !StringUtils.isEmpty(image.getThumbnailUrl())) {
			GlideImageLoader.getInstance().loadImageWithCorners(mContext, iv_invite_head, image.getThumbnailUrl(), 20);
		}
		tv_invite_nick_name.setText(inviteUser.getNickName());
		tv_invite_desc.setText(inviteType == 2 ? "想和您语音聊天" : "邀请您语音聊天");

		IntentFilter intentFilter = new IntentFilter("com.look.VOICE_CALLING_SUCCESS");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(callingReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(callingReceiver, intentFilter);
		}

		setPlaySoundListener(this, false);
		play("file:///android_asset/live_call_sound.mp3");
		countDown();
	}

	/**
	 * 45秒无应答挂断
	 */
	private void countDown() {
		countDownTimer = new CountDownTimer(45 * 1000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
			}

			@Override
			public void onFinish() {
				CommonUtils.showToast("连接超时，已挂断");
				hangUp();
			}
		};
		countDownTimer.start();
	}

	/**
	 * 挂断: tells the inviter and closes.
	 */
	private void hangUp() {
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		release();
		VoiceInvitationCancelRequest request = new VoiceInvitationCancelRequest(inviteUser.getId());
		ApiManager.getInstance().cancelVoiceInvitation(request, ReturnMsgResponse.class, this);
		finish();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_invite_accept) {// 接听: 向对方发起语音聊天
			release();
			videoChatLaunchApply(inviteUser, CALL_SOURCE, CALL_SOURCE_ID);
		} else if (v.getId() == R.id.tv_invite_refuse) {// 挂断
			CommonUtils.showToast("已拒绝，通话结束");
			hangUp();
		}
	}

	@Override
	public void onBackPressed() {
		// 只能接听或挂断
	}

	@Override
	public void onResponeStart(String url) {
	}

	@Override
	public void onLoading(String url, long count, long current) {
	}

	@Override
	public void onSuccess(String url, Object obj) {
	}

	@Override
	public void onFailure(String url, Throwable error, int errno, String strMsg) {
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
		unregisterReceiver(callingReceiver);
	}
}
