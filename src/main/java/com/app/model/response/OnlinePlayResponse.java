/*
 * Wraps a List of OnlinePlayUser entries; the list is stored and returned by reference, null until
 * set.
 */
package com.app.model.response;

import java.util.List;

/**
 * A page of voice-chat users.
 */
public class OnlinePlayResponse {
	private List<OnlinePlayUser> userList;

	public List<OnlinePlayUser> getUserList() {
		return userList;
	}

	public void setUserList(List<OnlinePlayUser> userList) {
		this.userList = userList;
	}
}
