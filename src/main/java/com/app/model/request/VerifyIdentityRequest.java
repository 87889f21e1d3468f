/*
 * Plain request bean holding a real name and an ID card number as given strings; the class runs no
 * format or checksum test on the card number and keeps both in plain form.
 */
package com.app.model.request;

/**
 * Verifies my identity with real name and ID card number.
 */
public class VerifyIdentityRequest {
	private String realName;
	private String idCard;

	public VerifyIdentityRequest() {
		super();
	}

	public VerifyIdentityRequest(String realName, String idCard) {
		super();
		this.realName = realName;
		this.idCard = idCard;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getIdCard() {
		return idCard;
	}

	public void setIdCard(String idCard) {
		this.idCard = idCard;
	}
}
