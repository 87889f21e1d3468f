/*
 * Returns the outcome of answering a call request: success flag and message, plus content text and
 * an int msgCode.
 */
package com.app.model.response;

/**
 * Result of replying to a call request.
 */
public class ReplyCallResponse {
	/** 是否成功 1是 0否 */
	private int isSucceed;
	private String msg;
	private String content;
	/**
	 * Kept apart from isSucceed; this class does not tie msgCode to success.
	 */
	private int msgCode;

	public int getIsSucceed() {
		return isSucceed;
	}

	public void setIsSucceed(int isSucceed) {
		this.isSucceed = isSucceed;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getMsgCode() {
		return msgCode;
	}

	public void setMsgCode(int msgCode) {
		this.msgCode = msgCode;
	}
}
