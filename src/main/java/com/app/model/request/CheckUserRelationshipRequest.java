package com.app.model.request;

/**
 * Asks how I stand with a user before chatting.
 */
public class CheckUserRelationshipRequest {
	/** 用户id */
	private String uid;

	/**
	 * Leaves uid null until setUid is called.
	 */
	public CheckUserRelationshipRequest() {
		super();
	}

	public CheckUserRelationshipRequest(String uid) {
		super();
		this.uid = uid;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}
}
