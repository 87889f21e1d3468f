package com.app.model.request;

/**
 * Refuses an incoming video or voice chat invitation.
 */
public class VideoChatRefuseRequest {

	private String channelId; // 聊天channelId

	/**
	 * Built only with a channelId, the same id an accept would send.
	 */
	public VideoChatRefuseRequest(String channelId) {
		super();
		this.channelId = channelId;
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}
}
