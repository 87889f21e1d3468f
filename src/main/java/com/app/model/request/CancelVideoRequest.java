package com.app.model.request;

/**
 * Tells a caller that their call invitation was not answered.
 */
public class CancelVideoRequest {
	private String uid;
	/** "1" camera call, "2" call */
	private String type;

	public CancelVideoRequest() {
		super();
	}

	/**
	 * type is a String, so pass "1" or "2", not the ints 1 or 2.
	 */
	public CancelVideoRequest(String uid, String type) {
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

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
