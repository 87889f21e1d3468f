package com.app.model.response;

import com.app.model.User;

/**
 * Gift-loop poll: a user asking for a gift, and when to poll next.
 */
public class GiftLoopMsgResponse {
	/** 求礼物的用户 */
	private User user;
	/** 下次轮询间隔(分钟) */
	private long intervalTime;

	/**
	 * Null unless set.
	 */
	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	/**
	 * Minutes, not milliseconds: 5 means 5 × 60,000 = 300,000 ms for a timer.
	 */
	public long getIntervalTime() {
		return intervalTime;
	}

	public void setIntervalTime(long intervalTime) {
		this.intervalTime = intervalTime;
	}
}
