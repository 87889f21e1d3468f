package com.app.model.response;

import com.app.model.request.SetDisturbStateRequest;

/**
 * Result of a do-not-disturb switch.
 */
public class SetDisturbStateResponse {
	/** ApiManager attaches the request so the caller knows which switch changed */
	private SetDisturbStateRequest request;

	/**
	 * The request object that was sent, not server data; null unless attached.
	 */
	public SetDisturbStateRequest getRequest() {
		return request;
	}

	public void setRequest(SetDisturbStateRequest request) {
		this.request = request;
	}
}
