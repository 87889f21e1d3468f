/*
 * Plain request bean carrying one payment outcome: the channel, the order and the result code, all
 * passed on without checks.
 */
package com.app.model.request;

/**
 * Reports the outcome of a payment.
 */
public class PayAnalisisRequest {
	/** 1微信 */
	private int payType;
	private String orderId;
	/** 支付结果码 */
	private int errCode;

	public PayAnalisisRequest() {
		super();
	}

	/**
	 * Both ints are stored as given; nothing here maps errCode to success or failure.
	 */
	public PayAnalisisRequest(int payType, String orderId, int errCode) {
		super();
		this.payType = payType;
		this.orderId = orderId;
		this.errCode = errCode;
	}

	public int getPayType() {
		return payType;
	}

	public void setPayType(int payType) {
		this.payType = payType;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public int getErrCode() {
		return errCode;
	}

	public void setErrCode(int errCode) {
		this.errCode = errCode;
	}
}
