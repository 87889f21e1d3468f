package com.app.model.response;

import com.app.model.UserBase;

/**
 * The user a push is about (id, avatar, nickname, age).
 */
public class UserPush extends UserBase {
	/**
	 * Keep this value fixed while earlier serialized instances must still be read.
	 */
	private static final long serialVersionUID = -2090580658479957563L;
}
