package com.app.talkchat;

import android.content.Intent;
import android.os.Bundle;

import com.app.R;
import com.app.api.ApiManager;
import com.app.model.UserBase;
import com.app.model.request.VoiceInvitationCancelRequest;
import com.app.model.response.ReturnMsgResponse;
import com.app.util.CommonUtils;
import com.base.util.listener.ApiCallback;

/**
 * 语音搭讪邀请: a user invites this one to a voice chat (Getui push; extras "voiceStrategyUser" the
 * inviter, "inviteType" 1 语音电话推送 / 2 直接语音搭讪). It rings for 45 seconds. Answering calls
 * the inviter through the app's call launch (videoChatLaunchApply: confirm, diamonds, VIP); the
 * screen closes once the call is placed (com.look.VOICE_CALLING_SUCCESS). Hanging up or the
 * timeout tells the inviter (/msg/sendCancelVoiceReplyMsg) and closes it.
 */
public class VoiceStrategyInviteActivity extends RingingInviteActivity implements ApiCallback {

	/** videoChatLaunchApply's source for a voice call, and its sourceId for this screen */
	private static final int CALL_SOURCE = 2;
	/**
	 * Passed to videoChatLaunchApply together with CALL_SOURCE when the user answers.
	 */
	private static final int CALL_SOURCE_ID = 11;

	private UserBase inviteUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Required: the header and hangUp's request both read the inviter.
		inviteUser = (UserBase) getIntent().getSerializableExtra("voiceStrategyUser");
		// Defaults to 1 when the extra is missing; only 2 changes the text.
		int inviteType = getIntent().getIntExtra("inviteType", 1);
		// 45秒无应答挂断
		showInvite(R.layout.activity_voice_strategy_invite, inviteUser,
				inviteType == 2 ? "想和您语音聊天" : "邀请您语音聊天", "com.look.VOICE_CALLING_SUCCESS", 45);
	}

	@Override
	protected void onInviteBroadcast(Intent intent) {
		// 已向对方发起语音聊天
		cancelCountDown();
		finish();
	}

	@Override
	protected void onTimeout() {
		CommonUtils.showToast("连接超时，已挂断");
		hangUp();
	}

	/**
	 * 挂断: tells the inviter and closes.
	 */
	private void hangUp() {
		// The timer and ring stop before the request, so a late onFinish cannot hang up a second
		// time.
		cancelTimerAndRing();
		VoiceInvitationCancelRequest request = new VoiceInvitationCancelRequest(inviteUser.getId());
		ApiManager.getInstance().cancelVoiceInvitation(request, ReturnMsgResponse.class, this);
		finish();
	}

	@Override
	protected void onAccept() {// 接听: 向对方发起语音聊天
		// Timer and ring stop before the launch, so the screen stays silent while the launch asks
		// for confirmation. The screen stays open until the success broadcast arrives.
		cancelCountDown();
		release();
		videoChatLaunchApply(inviteUser, CALL_SOURCE, CALL_SOURCE_ID);
	}

	@Override
	protected void onRefuse() {// 挂断
		CommonUtils.showToast("已拒绝，通话结束");
		hangUp();
	}

	/**
	 * All callbacks are empty: the cancel request's result is never shown.
	 */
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
}
