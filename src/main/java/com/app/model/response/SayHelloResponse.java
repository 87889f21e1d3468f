/*
 * Holds a greeting result: success flag, message, an int errType naming the failure kind, and a
 * contactMsg string.
 */
package com.app.model.response;

/**
 * Result of a greeting.
 */
public class SayHelloResponse {
	/** 是否成功 1是 0否 */
	private int isSucceed;
	private String msg;
	/** 失败类型 -30/-99/-100/-101 are broadcast */
	private int errType;
	/**
	 * Independent of errType and msg; this class sets it only through setContactMsg.
	 */
	private String contactMsg;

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

	public int getErrType() {
		return errType;
	}

	public void setErrType(int errType) {
		this.errType = errType;
	}

	public String getContactMsg() {
		return contactMsg;
	}

	public void setContactMsg(String contactMsg) {
		this.contactMsg = contactMsg;
	}
}
