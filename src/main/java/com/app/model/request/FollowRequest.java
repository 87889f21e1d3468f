/*
 * Carries the id of the user to follow; it is null until passed to the constructor or the setter.
 */
package com.app.model.request;

/**
 * Follows a user.
 */
public class FollowRequest {
	/** 用户id */
	private String uid;

	public FollowRequest() {
		super();
	}

	public FollowRequest(String uid) {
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
