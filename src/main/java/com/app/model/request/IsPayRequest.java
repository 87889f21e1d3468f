/*
 * Plain request bean naming a user and an int type for the payment query; neither value is checked
 * here.
 */
package com.app.model.request;

/**
 * Asks for a user's payment state.
 */
public class IsPayRequest {
	private String uid;
	private int type;

	public IsPayRequest() {
		super();
	}

	public IsPayRequest(String uid, int type) {
		super();
		this.uid = uid;
		this.type = type;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
