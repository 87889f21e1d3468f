/*
 * Carries the poll mode plus the last seen box id and time, both as strings.
 */
package com.app.model.request;

/**
 * Polls for new messages since the last box id and time.
 */
public class GetLoopMsgRequest {
	/** 1前台 2后台 */
	private int mode;
	/**
	 * Both markers are strings passed through unchanged. With the empty constructor they are null
	 * and mode is 0, which matches neither documented mode.
	 */
	private String lastMsgBoxId;
	private String lastTime;

	public GetLoopMsgRequest() {
		super();
	}

	public GetLoopMsgRequest(int mode, String lastMsgBoxId, String lastTime) {
		super();
		this.mode = mode;
		this.lastMsgBoxId = lastMsgBoxId;
		this.lastTime = lastTime;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public String getLastMsgBoxId() {
		return lastMsgBoxId;
	}

	public void setLastMsgBoxId(String lastMsgBoxId) {
		this.lastMsgBoxId = lastMsgBoxId;
	}

	public String getLastTime() {
		return lastTime;
	}

	public void setLastTime(String lastTime) {
		this.lastTime = lastTime;
	}
}
