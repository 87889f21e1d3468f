/*
 * Holds the write-card sign-in result: success flag, message, and a detail string kept apart from
 * msg in msgDetaile.
 */
package com.app.model.response;

/**
 * Result of the write-card sign-in.
 */
public class SignDialogResponse {
	/** 是否成功 1是 0否 */
	private int isSucceed;
	private String msg;
	/** 签到成功详情 */
	private String msgDetaile;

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

	/**
	 * The getter keeps the field's spelling, msgDetaile.
	 */
	public String getMsgDetaile() {
		return msgDetaile;
	}

	public void setMsgDetaile(String msgDetaile) {
		this.msgDetaile = msgDetaile;
	}
}
