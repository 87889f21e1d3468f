/*
 * Plain request bean carrying a phone, its verification code and an int command choosing between
 * the two documented bind modes.
 */
package com.app.model.request;

/**
 * Binds a phone with its verification code.
 */
public class VerifyPhoneRequest {
	private String phone;
	private String code;
	/** 0绑定 1找回号码重新绑定 */
	private int cmd;

	public VerifyPhoneRequest() {
		super();
	}

	/**
	 * cmd is stored unchecked, so values beyond the two documented ones pass through.
	 */
	public VerifyPhoneRequest(String phone, String code, int cmd) {
		super();
		this.phone = phone;
		this.code = code;
		this.cmd = cmd;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public int getCmd() {
		return cmd;
	}

	public void setCmd(int cmd) {
		this.cmd = cmd;
	}
}
