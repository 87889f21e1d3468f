/*
 * Carries an Alipay order result: a success flag and message, the payment parameters in ret, the
 * order id, a channel type and a pay URL, all as plain properties.
 */
package com.app.model.response;

/**
 * An Alipay order to pay.
 */
public class PayAlipayResponse {
	/** 是否成功 1是 0否 */
	private int isSucceed;
	private String msg;
	/** 支付参数 */
	private String ret;
	/**
	 * orderId and channelType are strings; nothing here checks them or relates them to ret or
	 * payUrl.
	 */
	private String orderId;
	private String channelType;
	private String payUrl;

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

	public String getRet() {
		return ret;
	}

	public void setRet(String ret) {
		this.ret = ret;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getChannelType() {
		return channelType;
	}

	public void setChannelType(String channelType) {
		this.channelType = channelType;
	}

	public String getPayUrl() {
		return payUrl;
	}

	public void setPayUrl(String payUrl) {
		this.payUrl = payUrl;
	}
}
