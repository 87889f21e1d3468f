/*
 * Plain request bean naming the callee plus two ints, source and sourceId, which have no
 * documented values here; none of them is checked.
 */
package com.app.model.request;

/**
 * Starts a voice call to a user.
 */
public class VideoChatLaunchRequest {
	private String uid;
	private int source;
	/**
	 * An int, unlike the String ids used for users elsewhere in these requests.
	 */
	private int sourceId;

	public VideoChatLaunchRequest() {
		super();
	}

	public VideoChatLaunchRequest(String uid, int source, int sourceId) {
		super();
		this.uid = uid;
		this.source = source;
		this.sourceId = sourceId;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public int getSource() {
		return source;
	}

	public void setSource(int source) {
		this.source = source;
	}

	public int getSourceId() {
		return sourceId;
	}

	public void setSourceId(int sourceId) {
		this.sourceId = sourceId;
	}
}
