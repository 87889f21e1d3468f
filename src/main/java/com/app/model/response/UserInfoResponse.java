/*
 * Wraps one User, null until setUser stores it.
 */
package com.app.model.response;

import com.app.model.User;

/**
 * A user's profile.
 */
public class UserInfoResponse {
	private User user;

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}
}
