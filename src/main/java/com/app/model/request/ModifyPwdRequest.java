/*
 * Plain request bean carrying the old and new password exactly as passed; it does not compare them
 * or check either one.
 */
package com.app.model.request;

/**
 * Changes my password.
 */
public class ModifyPwdRequest {
	private String oldPwd;
	private String newPwd;

	public ModifyPwdRequest() {
		super();
	}

	public ModifyPwdRequest(String oldPwd, String newPwd) {
		super();
		this.oldPwd = oldPwd;
		this.newPwd = newPwd;
	}

	public String getOldPwd() {
		return oldPwd;
	}

	public void setOldPwd(String oldPwd) {
		this.oldPwd = oldPwd;
	}

	public String getNewPwd() {
		return newPwd;
	}

	public void setNewPwd(String newPwd) {
		this.newPwd = newPwd;
	}
}
