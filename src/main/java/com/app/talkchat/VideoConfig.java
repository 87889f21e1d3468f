package com.app.talkchat;

import com.app.model.UserBase;

import java.io.Serializable;

/**
 * 通话配置: what a call screen (VoiceChatActivity / VideoChatActivity) needs, handed to it as the
 * "videoConfig" extra. Built from the launch response on the calling side and from the invite
 * push on the called side.
 */
public class VideoConfig implements Serializable {

	/**
	 * Fixed, because the config travels as a Serializable extra between screens.
	 */
	private static final long serialVersionUID = 1L;

	private String channelId;// 通话频道
	private int canTalkTime;// 本次通话可通话总时长(秒)
	private int timeout;// 呼叫等待超时(秒)
	private UserBase talkUser;// 对方
	private int source;// 发起来源
	private int callType;// 1-主叫 2-被叫

	/**
	 * canTalkTime and timeout are in seconds. callType is 1 for the caller and 2 for the called
	 * side; VideoInvitationActivity passes 2.
	 */
	public VideoConfig(String channelId, int canTalkTime, int timeout, UserBase talkUser, int source, int callType) {
		this.channelId = channelId;
		this.canTalkTime = canTalkTime;
		this.timeout = timeout;
		this.talkUser = talkUser;
		this.source = source;
		this.callType = callType;
	}

	public String getChannelId() {
		return channelId;
	}

	public int getCanTalkTime() {
		return canTalkTime;
	}

	/**
	 * The only setter, so the talk time can be changed after the config is built.
	 */
	public void setCanTalkTime(int canTalkTime) {
		this.canTalkTime = canTalkTime;
	}

	public int getTimeout() {
		return timeout;
	}

	public UserBase getTalkUser() {
		return talkUser;
	}

	public int getCallType() {
		return callType;
	}
}
