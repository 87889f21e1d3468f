package com.app.model.response;

import com.app.model.UserBase;

/**
 * Result of starting a chat with a recent visitor.
 */
public class GetRecentlyVisitor {
	/** 是否成功 1是 0否 */
	private int isSucceed;
	private UserBase userBase;

	/**
	 * Unlike its siblings, this result has no msg, only the flag and the user.
	 */
	public int getIsSucceed() {
		return isSucceed;
	}

	public void setIsSucceed(int isSucceed) {
		this.isSucceed = isSucceed;
	}

	/**
	 * Null unless set.
	 */
	public UserBase getUserBase() {
		return userBase;
	}

	public void setUserBase(UserBase userBase) {
		this.userBase = userBase;
	}
}
