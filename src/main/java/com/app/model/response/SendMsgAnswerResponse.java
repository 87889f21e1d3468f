/*
 * Holds the result of answering a Q&A question: success flag, message and a waitReplyHint string,
 * all plain properties with no checks.
 */
package com.app.model.response;

/**
 * Result of answering a Q&A question.
 */
public class SendMsgAnswerResponse {
	/** 是否成功 1是 0否 */
	private int isSucceed;
	private String msg;
	/**
	 * Null when unset, so callers must handle a missing hint.
	 */
	private String waitReplyHint;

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

	public String getWaitReplyHint() {
		return waitReplyHint;
	}

	public void setWaitReplyHint(String waitReplyHint) {
		this.waitReplyHint = waitReplyHint;
	}
}
