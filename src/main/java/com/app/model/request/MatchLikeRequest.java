package com.app.model.request;

/**
 * Likes a user back, or super-likes a card.
 */
public class MatchLikeRequest {
	/** 用户id */
	private String uid;

	public MatchLikeRequest() {
		super();
	}

	/**
	 * Used both to like back and to super-like; uid is the target.
	 */
	public MatchLikeRequest(String uid) {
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
