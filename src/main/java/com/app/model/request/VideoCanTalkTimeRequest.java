/*
 * Holds a talk-time update for a chat channel, made of the channel id and the allowed talk time.
 */
package com.app.model.request;

public class VideoCanTalkTimeRequest {

	private String channelId; // 聊天channelId
	private int talkTime;// 可通话时间

	public VideoCanTalkTimeRequest(String channelId, int talkTime) {
		super();
		this.channelId = channelId;
		this.talkTime = talkTime;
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

}
