/*
 * Plain request bean holding one phone number for the SMS code request; the number is stored as
 * given, without reformatting.
 */
package com.app.model.request;

/**
 * Asks for an SMS login code.
 */
public class SmsCodeGetRequest {
	private String mobile;

	public SmsCodeGetRequest() {
		super();
	}

	public SmsCodeGetRequest(String mobile) {
		super();
		this.mobile = mobile;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
}
