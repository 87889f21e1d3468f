/*
 * Plain request bean for one text message; type is a String while replyType is an int, and neither
 * is checked here.
 */
package com.app.model.request;

/**
 * Sends a text message.
 */
public class SendMsgRequest {
	private String uid;
	private String msg;
	private String type;
	/** 1推荐回复 */
	private int replyType;

	public SendMsgRequest() {
		super();
	}

	/**
	 * Leaves replyType at 0, so a message built this way never carries the one documented
	 * replyType value.
	 */
	public SendMsgRequest(String uid, String msg, String type) {
		super();
		this.uid = uid;
		this.msg = msg;
		this.type = type;
	}

	/**
	 * Use this form to set replyType in the same step.
	 */
	public SendMsgRequest(String uid, String msg, String type, int replyType) {
		super();
		this.uid = uid;
		this.msg = msg;
		this.type = type;
		this.replyType = replyType;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getReplyType() {
		return replyType;
	}

	public void setReplyType(int replyType) {
		this.replyType = replyType;
	}
}
