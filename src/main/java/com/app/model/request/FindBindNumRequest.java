package com.app.model.request;

/**
 * Looks up which account a phone number is bound to.
 */
public class FindBindNumRequest {
	/**
	 * Held as text, so leading zeros and a plus sign are kept.
	 */
	private String phone;

	public FindBindNumRequest() {
		super();
	}

	public FindBindNumRequest(String phone) {
		super();
		this.phone = phone;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
