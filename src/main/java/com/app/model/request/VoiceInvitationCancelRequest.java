/*
 * Holds the single id needed to cancel a voice invitation.
 */
package com.app.model.request;

public class VoiceInvitationCancelRequest {

	private String womanId;

	public VoiceInvitationCancelRequest(String womanId) {
		super();
		this.womanId = womanId;
	}

	public String getWomanId() {
		return womanId;
	}

	public void setWomanId(String womanId) {
		this.womanId = womanId;
	}

}
