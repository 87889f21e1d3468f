/*
 * Carries a WeChat Pay order result: success flag, message, the pay parameters in data, and a
 * channel type string.
 */
package com.app.model.response;

/**
 * A WeChat Pay order to pay.
 */
public class PayWXResponse {
	/** 是否成功 1是 0否 */
	private int isSucceed;
	private String msg;
	/** 微信支付参数(JSON) */
	private String data;
	private String wxChannelType;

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
	 * Returns data as the raw text stored; parsing it as JSON is left to the caller.
	 */
	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getWxChannelType() {
		return wxChannelType;
	}

	public void setWxChannelType(String wxChannelType) {
		this.wxChannelType = wxChannelType;
	}
}
