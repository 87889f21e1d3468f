/*
 * Carries one message for display as a serializable bean whose accessors store and return fields
 * unchanged. It can hold a single message box, a list of them, or both, plus display text, title,
 * link, icon and sender. Nothing in the class ties type, code or msgType to which fields are
 * filled.
 */
package com.app.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A message to show in the head menu, built from a push or a loop response.
 */
public class PushMsg implements Serializable {
	/**
	 * Fixed serialization identifier; keep it unless stored forms must stop loading.
	 */
	private static final long serialVersionUID = -6893487214716595214L;
	/**
	 * The setter keeps the caller's list itself, not a copy, so later changes to that list are
	 * visible through getListMsgBox.
	 */
	private ArrayList<MsgBox> listMsgBox;
	private MsgBox msgBox;
	private String newReplyMsg;
	private String text;
	private String title;
	private int type;
	private String url;
	private UserBase userBase;
	private int code;
	private int msgType;
	private String iconUrl;

	public ArrayList<MsgBox> getListMsgBox() {
		return listMsgBox;
	}

	public void setListMsgBox(ArrayList<MsgBox> listMsgBox) {
		this.listMsgBox = listMsgBox;
	}

	public MsgBox getMsgBox() {
		return msgBox;
	}

	public void setMsgBox(MsgBox msgBox) {
		this.msgBox = msgBox;
	}

	public String getNewReplyMsg() {
		return newReplyMsg;
	}

	public void setNewReplyMsg(String newReplyMsg) {
		this.newReplyMsg = newReplyMsg;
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

	public UserBase getUserBase() {
		return userBase;
	}

	public void setUserBase(UserBase userBase) {
		this.userBase = userBase;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public int getMsgType() {
		return msgType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}
}
