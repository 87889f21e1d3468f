/*
 * Plain request bean holding one user id; with the no-arg constructor, uid stays null until set.
 */
package com.app.model.request;

/**
 * Lists a user's private videos.
 */
public class VideoPrivateRequest {
	/** 用户id */
	private String uid;

	public VideoPrivateRequest() {
		super();
	}

	public VideoPrivateRequest(String uid) {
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
