package com.app.model.request;

/**
 * Lists the dynamics of one user.
 */
public class DynamicUserListRequest {
	/** 用户id */
	private String uid;

	/**
	 * Leaves uid null until setUid is called.
	 */
	public DynamicUserListRequest() {
		super();
	}

	public DynamicUserListRequest(String uid) {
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
