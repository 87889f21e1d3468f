package com.app.model.request;

/**
 * Holds a payment order: service id, payment source and signing flag.
 */
public class PayOrderRequest {
	
	//商品ID
	private String serviceId;
	//支付类型
	private int paySrc;
	//是否签约
	private int isSigning;
	
	public PayOrderRequest(String serviceId, int paySrc,int isSigning) {
		super();
		this.serviceId = serviceId;
		this.paySrc = paySrc;
		this.isSigning = isSigning;
	}
	/**
	 * This two-argument constructor leaves isSigning at its default of 0.
	 */
	public PayOrderRequest(String serviceId, int paySrc) {
		super();
		this.serviceId = serviceId;
		this.paySrc = paySrc;
	}
	public String getServiceId() {
		return serviceId;
	}
	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}
	public int getPaySrc() {
		return paySrc;
	}
	public void setPaySrc(int paySrc) {
		this.paySrc = paySrc;
	}
	public int getIsSigning() {
		return isSigning;
	}
	public void setIsSigning(int isSigning) {
		this.isSigning = isSigning;
	}
	
	
}
