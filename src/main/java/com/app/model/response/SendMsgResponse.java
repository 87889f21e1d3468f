package com.app.model.response;

/**
 * Result of sending a text message. A non-empty url means the message needs payment.
 */
public class SendMsgResponse {
	/** 是否成功 1是 0否 */
	private int isSucceed;
	private String msg;
	private int errType;
	/** 付费页地址 */
	private String url;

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
	 * errType stays 0 when unset, apart from the isSucceed flag.
	 */
	public int getErrType() {
		return errType;
	}

	public void setErrType(int errType) {
		this.errType = errType;
	}

	/**
	 * A payment page only when non-empty, so test for both null and the empty string.
	 */
	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
