package com.app.model.response;

/**
 * How long the current call may still run.
 */
public class VideoCanTalkTimeResponse {
	/** 是否成功 1是 0否 */
	private int isSucceed;
	private String msg;
	/** 可通话时长(秒) */
	private int canTalkTime;

	/**
	 * An unset flag stays 0, the failure value.
	 */
	public int getIsSucceed() {
		return isSucceed;
	}

	public void setIsSucceed(int isSucceed) {
		this.isSucceed = isSucceed;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	/**
	 * Seconds: 90 is 1 min 30 s, or 90,000 ms for a timer.
	 */
	public int getCanTalkTime() {
		return canTalkTime;
	}

	public void setCanTalkTime(int canTalkTime) {
		this.canTalkTime = canTalkTime;
	}
}
