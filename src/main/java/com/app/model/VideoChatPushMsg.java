/*
 * A serializable record for one pushed video-chat message: the channel id, talk time, sending
 * user, type, timeout, allow flag and push type. The constructor sets every field, and plain
 * getters and setters expose them. Java serialization of an instance also writes sendUser, so the
 * User object it holds must itself be serializable.
 */
package com.app.model;

import java.io.Serializable;

public class VideoChatPushMsg implements Serializable {

	/**
	 * Fixed stream version; changing it stops instances serialized before the change from being
	 * read back.
	 */
	private static final long serialVersionUID = -1155007880480590140L;

	private String channelId;
	private int canTalkTime;
	private User sendUser;
	private int type;
	private int timeout;
	private int isAllow;
	private int pushType;

	public VideoChatPushMsg(String channelId, int canTalkTime, User sendUser,
			int type, int timeout, int isAllow, int pushType) {
		super();
		this.channelId = channelId;
		this.canTalkTime = canTalkTime;
		this.sendUser = sendUser;
		this.type = type;
		this.timeout = timeout;
		this.isAllow = isAllow;
		this.pushType = pushType;
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public int getCanTalkTime() {
		return canTalkTime;
	}

	public void setCanTalkTime(int canTalkTime) {
		this.canTalkTime = canTalkTime;
	}

	public User getSendUser() {
		return sendUser;
	}

	public void setSendUser(User sendUser) {
		this.sendUser = sendUser;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getTimeout() {
		return timeout;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public int getIsAllow() {
		return isAllow;
	}

	public void setIsAllow(int isAllow) {
		this.isAllow = isAllow;
	}

	public int getPushType() {
		return pushType;
	}

	public void setPushType(int pushType) {
		this.pushType = pushType;
	}

}
