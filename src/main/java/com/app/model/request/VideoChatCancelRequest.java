/*
 * Holds the cancellation of a video chat: the channel id, a cancel type and the receiving user's
 * id, all set by the constructor and exposed through plain getters and setters.
 */
package com.app.model.request;

public class VideoChatCancelRequest {

	private String channelId; // 聊天channelId
	private int cancelType;// 取消类型
	private String receiUserId; // 接收方用户id
	
	
	public VideoChatCancelRequest(String channelId, int cancelType,
			String receiUserId) {
		super();
		this.channelId = channelId;
		this.cancelType = cancelType;
		this.receiUserId = receiUserId;
	}


	public String getChannelId() {
		return channelId;
	}


	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}


	public int getCancelType() {
		return cancelType;
	}


	public void setCancelType(int cancelType) {
		this.cancelType = cancelType;
	}


	public String getReceiUserId() {
		return receiUserId;
	}


	public void setReceiUserId(String receiUserId) {
		this.receiUserId = receiUserId;
	}
	
}
