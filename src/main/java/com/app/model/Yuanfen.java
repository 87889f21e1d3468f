package com.app.model;

import java.io.Serializable;

/**
 * One user of the yuanfen (recommended) list.
 */
public class Yuanfen implements Serializable {
	private static final long serialVersionUID = 8249548145448598400L;
	/**
	 * The only member; all user data lives in UserBase.
	 */
	private UserBase userBase;

	public UserBase getUserBase() {
		return userBase;
	}

	public void setUserBase(UserBase userBase) {
		this.userBase = userBase;
	}
}
