package com.app.model.request;

/**
 * Deletes a message box or a single message on the server.
 */
public class DeleteMsgRequest {
	/** "1" a whole message box, "2" one message */
	private String toUserType;
	/** 对方id (box) */
	private String uid;
	/** message id for type "2", empty otherwise */
	private String action;

	public DeleteMsgRequest() {
		super();
	}

	/**
	 * For toUserType "1" pass the other user's id with an empty action; for "2" pass the message
	 * id as action.
	 */
	public DeleteMsgRequest(String toUserType, String uid, String action) {
		super();
		this.toUserType = toUserType;
		this.uid = uid;
		this.action = action;
	}

	public String getToUserType() {
		return toUserType;
	}

	public void setToUserType(String toUserType) {
		this.toUserType = toUserType;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}
}
