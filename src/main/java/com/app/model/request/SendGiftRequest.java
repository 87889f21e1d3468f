/*
 * Plain request bean naming a recipient and a gift id, both stored as given with no check.
 */
package com.app.model.request;

/**
 * Sends a gift to a user.
 */
public class SendGiftRequest {
	/** 收礼人id */
	private String uid;
	/**
	 * Kept as a String, not parsed.
	 */
	private String giftId;

	public SendGiftRequest() {
		super();
	}

	public SendGiftRequest(String uid, String giftId) {
		super();
		this.uid = uid;
		this.giftId = giftId;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getGiftId() {
		return giftId;
	}

	public void setGiftId(String giftId) {
		this.giftId = giftId;
	}
}
