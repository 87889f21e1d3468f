package com.app.model.request;

/**
 * Puts a user on my blacklist.
 */
public class DragBlackListRequest {
	/** 用户id */
	private String uid;

	/**
	 * Leaves uid null, so call setUid before the request is sent.
	 */
	public DragBlackListRequest() {
		super();
	}

	public DragBlackListRequest(String uid) {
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
