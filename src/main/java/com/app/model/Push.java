/*
 * Holds one push payload as a plain serializable bean. Every field is private, with a getter and
 * setter that store and return the value unchanged, with no checks and no copies. Unset int fields
 * read as 0 and unset references read as null, so callers must test for null before using the
 * nested users or the video message.
 */
package com.app.model;

import com.app.model.response.UserPush;

import java.io.Serializable;

/**
 * A Getui push payload (JSON).
 */
public class Push implements Serializable {
	/**
	 * Fixed stream identifier: Java serialization rejects a stored Push whose identifier differs,
	 * so keep this value when fields change in a compatible way.
	 */
	private static final long serialVersionUID = 8516792320408694449L;
	/** 接收者ID */
	private String receiUserId;
	private int appPushType;
	private String pushContent;
	private UserPush pushedUser;
	private int count;
	private UserBase sendUser;
	private VideoChatPushMsg videoMsg;
	private int msgType;
	/**
	 * The fields text, title, type, url, code, msgType and iconUrl have the same names and types
	 * as fields of PushMsg, so values can be carried across field by field.
	 */
	private String text;
	private String title;
	private int type;
	private String url;
	private int code;
	private String iconUrl;

	public String getReceiUserId() {
		return receiUserId;
	}

	public void setReceiUserId(String receiUserId) {
		this.receiUserId = receiUserId;
	}

	public int getAppPushType() {
		return appPushType;
	}

	public void setAppPushType(int appPushType) {
		this.appPushType = appPushType;
	}

	public String getPushContent() {
		return pushContent;
	}

	public void setPushContent(String pushContent) {
		this.pushContent = pushContent;
	}

	public UserPush getPushedUser() {
		return pushedUser;
	}

	public void setPushedUser(UserPush pushedUser) {
		this.pushedUser = pushedUser;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public UserBase getSendUser() {
		return sendUser;
	}

	public void setSendUser(UserBase sendUser) {
		this.sendUser = sendUser;
	}

	public VideoChatPushMsg getVideoMsg() {
		return videoMsg;
	}

	public void setVideoMsg(VideoChatPushMsg videoMsg) {
		this.videoMsg = videoMsg;
	}

	public int getMsgType() {
		return msgType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}
}
