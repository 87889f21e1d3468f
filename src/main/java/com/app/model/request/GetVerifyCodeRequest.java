package com.app.model.request;

/**
 * Asks for a verification code to bind a phone.
 */
public class GetVerifyCodeRequest {
	/**
	 * The number to bind; its code goes back in VerifyPhoneRequest.
	 */
	private String phone;

	public GetVerifyCodeRequest() {
		super();
	}

	public GetVerifyCodeRequest(String phone) {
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
