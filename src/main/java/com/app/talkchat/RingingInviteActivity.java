package com.app.talkchat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.R;
import com.app.model.Image;
import com.app.model.UserBase;
import com.app.ui.MediaPlayerActivity;
import com.app.util.GlideImageLoader;
import com.base.listener.ResponseListener;
import com.base.util.text.StringUtils;

/**
 * 响铃的邀请页 (来电邀请, 语音搭讪邀请): shows the inviter with an accept and a refuse button,
 * rings until the screen stops it, listens to one broadcast while it is open, and calls
 * {@link #onTimeout()} when nobody answered in time. It can only be left by answering or refusing.
 */
public abstract class RingingInviteActivity extends MediaPlayerActivity implements View.OnClickListener, ResponseListener {

	private CountDownTimer countDownTimer;

	private final BroadcastReceiver inviteReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			onInviteBroadcast(intent);
		}
	};

	/**
	 * Shows the layout (iv_invite_head, tv_invite_nick_name, tv_invite_desc, tv_invite_accept,
	 * tv_invite_refuse) for the inviter, registers for the broadcast action, and rings for
	 * timeout seconds.
	 */
	protected void showInvite(int layoutId, UserBase inviter, String desc, String action, int timeout) {
		setContentView(layoutId);

		ImageView iv_invite_head = (ImageView) findViewById(R.id.iv_invite_head);
		TextView tv_invite_nick_name = (TextView) findViewById(R.id.tv_invite_nick_name);
		TextView tv_invite_desc = (TextView) findViewById(R.id.tv_invite_desc);
		findViewById(R.id.tv_invite_refuse).setOnClickListener(this);
		findViewById(R.id.tv_invite_accept).setOnClickListener(this);

		Image image = inviter.getImage();
		if (image != null && !StringUtils.isEmpty(image.getThumbnailUrl())) {
			GlideImageLoader.getInstance().loadImageWithCorners(mContext, iv_invite_head, image.getThumbnailUrl(), 20);
		}
		tv_invite_nick_name.setText(inviter.getNickName());
		tv_invite_desc.setText(desc);

		IntentFilter intentFilter = new IntentFilter(action);
		registerAppReceiver(this, inviteReceiver, intentFilter);

		// 来电铃声
		setPlaySoundListener(this, false);
		play("file:///android_asset/live_call_sound.mp3");
		countDown(timeout);
	}

	/**
	 * 等待接听: after timeout seconds {@link #onTimeout()}.
	 */
	private void countDown(int timeout) {
		countDownTimer = new CountDownTimer(timeout * 1000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
			}

			@Override
			public void onFinish() {
				onTimeout();
			}
		};
		countDownTimer.start();
	}

	/** The broadcast action given to showInvite arrived. */
	protected abstract void onInviteBroadcast(Intent intent);

	/** Nobody answered in time. */
	protected abstract void onTimeout();

	/** 接听 */
	protected abstract void onAccept();

	/** 拒绝 / 挂断 */
	protected abstract void onRefuse();

	protected void cancelCountDown() {
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
	}

	/** Stops the waiting and the ringing. */
	protected void cancelTimerAndRing() {
		cancelCountDown();
		release();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_invite_accept) {
			onAccept();
		} else if (v.getId() == R.id.tv_invite_refuse) {
			onRefuse();
		}
	}

	@Override
	public void onBackPressed() {
		// 只能接听或拒绝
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
		cancelCountDown();
		unregisterReceiver(inviteReceiver);
	}
}
