package com.app.model.response;

/**
 * Result of taking a user off the blacklist.
 */
public class CancelBlackListResponse {
	/** 是否成功 1是 0否 */
	private int isSucceed;
	/**
	 * isSucceed decides the outcome; msg only carries text to show.
	 */
	private String msg;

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
}
