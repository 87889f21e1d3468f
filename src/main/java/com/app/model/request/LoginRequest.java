/*
 * Plain request bean holding login credentials and an int type; the class does nothing beyond
 * storing them, so the password is held exactly as the caller passed it, and type has no
 * documented values in this class.
 */
package com.app.model.request;

/**
 * Logs in with account and password.
 */
public class LoginRequest {
	private String account;
	private String password;
	private int type;

	public LoginRequest() {
		super();
	}

	public LoginRequest(String account, String password, int type) {
		super();
		this.account = account;
		this.password = password;
		this.type = type;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
