package com.app.model.request;

/**
 * Loads the Q&A exchange with a user.
 */
public class GetMsgQARequest {
	/** 用户id */
	private String uid;

	public GetMsgQARequest() {
		super();
	}

	/**
	 * The no-argument form leaves uid null until setUid is called.
	 */
	public GetMsgQARequest(String uid) {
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
