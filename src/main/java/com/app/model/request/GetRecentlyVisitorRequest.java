/*
 * Plain request bean naming one visitor and an int type; neither the constructor nor the setter
 * checks type against its two documented values, so any int is carried.
 */
package com.app.model.request;

/**
 * Starts a chat with a recent visitor.
 */
public class GetRecentlyVisitorRequest {
	/** 访客id */
	private String uid;
	/** 1访客 2聊天 */
	private int type;

	public GetRecentlyVisitorRequest() {
		super();
	}

	public GetRecentlyVisitorRequest(String uid, int type) {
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
