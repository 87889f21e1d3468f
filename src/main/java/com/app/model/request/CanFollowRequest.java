package com.app.model.request;

/**
 * Unfollows a user (the endpoint is /space/canFollow).
 */
public class CanFollowRequest {
	/** 用户id */
	private String uid;

	/**
	 * Leaves uid null, so call setUid before the request is sent.
	 */
	public CanFollowRequest() {
		super();
	}

	public CanFollowRequest(String uid) {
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
