package com.app.model.request;

/**
 * Accepts an incoming video or voice chat invitation.
 */
public class VideoChatAcceptRequest {

	private String channelId; // 聊天channelId

	/**
	 * There is no no-argument form; the channel id must be given up front.
	 */
	public VideoChatAcceptRequest(String channelId) {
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
