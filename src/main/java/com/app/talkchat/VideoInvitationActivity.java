package com.app.talkchat;

import android.content.Intent;
import android.os.Bundle;

import com.app.R;
import com.app.api.ApiManager;
import com.app.model.VideoChatPushMsg;
import com.app.model.request.VideoChatAcceptRequest;
import com.app.model.request.VideoChatRefuseRequest;
import com.app.model.response.ReturnMsgResponse;
import com.app.model.response.VideoChatAcceptResponse;
import com.app.util.CommonUtils;
import com.base.util.listener.ApiCallback;

/**
 * 来电邀请: someone calls this user (Getui push, appPushType 2, pushType 1, extra
 * "videoChatPushMsg"). It rings until the user answers or refuses, the caller cancels
 * (com.look.VIDEO_CANCEL) or the push's timeout passes. Answering (/vchat/acceptVideoChat) opens
 * the call screen as the called side; refusing (/vchat/refuseVideoChat) closes it.
 */
public class VideoInvitationActivity extends RingingInviteActivity implements ApiCallback {

	private VideoChatPushMsg videoChatPushMsg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The extra is required; without it every getter below throws NullPointerException.
		videoChatPushMsg = (VideoChatPushMsg) getIntent().getSerializableExtra("videoChatPushMsg");
		// 来电铃声，直到接听/拒绝/取消/超时
		showInvite(R.layout.activity_video_invitation, videoChatPushMsg.getSendUser(),
				isVideoCall() ? "邀请您视频聊天" : "邀请您语音聊天", "com.look.VIDEO_CANCEL", videoChatPushMsg.getTimeout());
	}

	/**
	 * The push's type is the source the caller launched with: 1 视频, 2 语音 (the app launches
	 * every call with 2, see BCBaseActivity.videoChatLaunchApply).
	 */
	private boolean isVideoCall() {
		// Any type other than 1 counts as voice.
		return videoChatPushMsg.getType() == 1;
	}

	@Override
	protected void onInviteBroadcast(Intent intent) {
		// Only the cancel action closes the screen; other intents are ignored.
		if (intent != null && "com.look.VIDEO_CANCEL".equals(intent.getAction())) {
			CommonUtils.showToast("对方已取消");
			cancelTimerAndRing();
			finish();
		}
	}

	/**
	 * 等待接听: after the push's timeout the invite is gone (the caller cancels it on its side).
	 */
	@Override
	protected void onTimeout() {
		// Only the player is released; the timer has already run out.
		release();
		CommonUtils.showToast("未接听，通话已结束");
		finish();
	}

	@Override
	protected void onAccept() {// 接听
		// The ring keeps going until the server answers; onSuccess stops it.
		VideoChatAcceptRequest request = new VideoChatAcceptRequest(videoChatPushMsg.getChannelId());
		ApiManager.getInstance().acceptVideoChat(request, VideoChatAcceptResponse.class, this);
	}

	@Override
	protected void onRefuse() {// 拒绝
		VideoChatRefuseRequest request = new VideoChatRefuseRequest(videoChatPushMsg.getChannelId());
		// Refusing does not wait for the reply: the request is sent and the screen closes at once.
		// Only accept's url is handled in the callbacks.
		ApiManager.getInstance().refuseVideoChat(request, ReturnMsgResponse.class, this);
		cancelTimerAndRing();
		CommonUtils.showToast("已拒绝，通话结束");
		finish();
	}

	/**
	 * 接听成功: the call screen joins the channel as the called side (callType 2).
	 */
	private void startCall() {
		// The push's type becomes the config's source, and its timeout becomes the call's wait.
		VideoConfig config = new VideoConfig(videoChatPushMsg.getChannelId(), videoChatPushMsg.getCanTalkTime(),
				videoChatPushMsg.getTimeout(), videoChatPushMsg.getSendUser(), videoChatPushMsg.getType(), 2);
		// A video call opens VideoChatActivity directly; a voice call goes through startVideoChat.
		if (isVideoCall()) {
			Intent intent = new Intent(this, VideoChatActivity.class);
			intent.putExtra("videoConfig", config);
			startActivity(intent);
		} else {
			startVideoChat(config);
		}
	}

	@Override
	public void onResponeStart(String url) {
		// Only accepting shows the loading dialog.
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
			// If obj is some other class, nothing is started, but the screen still closes below.
			if (obj instanceof VideoChatAcceptResponse) {
				VideoChatAcceptResponse response = (VideoChatAcceptResponse) obj;
				if (response.getIsSucceed() == 1) {
					startCall();
				} else {
					CommonUtils.showToast(response.getMsg());
				}
			}
			// Closes whether or not the server accepted, so a refusal by the server also ends the
			// invite after its toast.
			finish();
		}
	}

	@Override
	public void onFailure(String url, Throwable error, int errno, String strMsg) {
		// On failure the screen stays open and keeps ringing, so the user can answer again or
		// refuse.
		if ("/vchat/acceptVideoChat".equals(url)) {
			dismissLoadingDialog();
			CommonUtils.showToast(strMsg);
		}
	}
}
