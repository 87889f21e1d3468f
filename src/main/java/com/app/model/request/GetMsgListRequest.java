/*
 * Plain request bean for one message-list call: the caller sets the fields through a constructor
 * or setters, and the class itself checks or reads none of them.
 */
package com.app.model.request;

/**
 * Loads the messages with a user after lastMsgId (all when it is null).
 */
public class GetMsgListRequest {
	/** 1 includes locked messages */
	private int isIncludeLock;
	private String uid;
	private String lastMsgId;

	public GetMsgListRequest() {
		super();
	}

	/**
	 * Leaves lastMsgId null, so the request asks for the whole list, not only the messages after a
	 * given one.
	 */
	public GetMsgListRequest(int isIncludeLock, String uid) {
		super();
		this.isIncludeLock = isIncludeLock;
		this.uid = uid;
	}

	public GetMsgListRequest(int isIncludeLock, String uid, String lastMsgId) {
		super();
		this.isIncludeLock = isIncludeLock;
		this.uid = uid;
		this.lastMsgId = lastMsgId;
	}

	public int getIsIncludeLock() {
		return isIncludeLock;
	}

	public void setIsIncludeLock(int isIncludeLock) {
		this.isIncludeLock = isIncludeLock;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getLastMsgId() {
		return lastMsgId;
	}

	public void setLastMsgId(String lastMsgId) {
		this.lastMsgId = lastMsgId;
	}
}
