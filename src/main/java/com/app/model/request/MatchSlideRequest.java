/*
 * Holds one slide action as a slide type and the target user id.
 */
package com.app.model.request;

public class MatchSlideRequest {

	private int slideType;
	private String uid; // 用户id

	public MatchSlideRequest(int slideType, String uid) {
		super();
		this.slideType = slideType;
		this.uid = uid;
	}

	public int getSlideType() {
		return slideType;
	}

	public void setSlideType(int slideType) {
		this.slideType = slideType;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

}
