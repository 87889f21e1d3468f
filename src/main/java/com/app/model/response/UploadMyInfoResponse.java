package com.app.model.response;

import com.app.model.User;

/**
 * Result of a profile change, with the updated user.
 */
public class UploadMyInfoResponse {
	/** 是否成功 1是 0否 */
	private int isSucceed;
	private String msg;
	private User user;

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
	 * The updated user, null unless set.
	 */
	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}
}
