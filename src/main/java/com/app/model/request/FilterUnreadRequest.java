/*
 * Carries one int type code for the mark-as-read call; it is not checked, and it is 0 when built
 * without arguments.
 */
package com.app.model.request;

/**
 * Marks unread messages as read.
 */
public class FilterUnreadRequest {
	private int type;

	public FilterUnreadRequest() {
		super();
	}

	public FilterUnreadRequest(int type) {
		super();
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
