/*
 * Holds the end of a video chat: the channel id, the elapsed talk time and an end type.
 */
package com.app.model.request;

public class VideoChatEndRequest {

	private String channelId; // 聊天channelId
	private int talkTime;// 聊天计时
	private int endType;// 结束类型

	public VideoChatEndRequest(String channelId, int talkTime, int endType) {
		super();
		this.channelId = channelId;
		this.talkTime = talkTime;
		this.endType = endType;
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public int getTalkTime() {
		return talkTime;
	}

	public void setTalkTime(int talkTime) {
		this.talkTime = talkTime;
	}

	public int getEndType() {
		return endType;
	}

	public void setEndType(int endType) {
		this.endType = endType;
	}

}
