package com.app.model.request;

/**
 * Takes a user off my blacklist.
 */
public class CancelBlackListRequest {
	/** 用户id */
	private String uid;

	/**
	 * Leaves uid null, so call setUid before the request is sent.
	 */
	public CancelBlackListRequest() {
		super();
	}

	public CancelBlackListRequest(String uid) {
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
