/*
 * Plain serializable holder for a notification dialog's content. setMessage and setDialogType are
 * second names for setContent and setType. The setters store the caller's lists themselves, so a
 * caller that later changes its list also changes this data.
 */
package com.base.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * NotificationDialog 的内容：标题、正文、按钮、类型、标记和附加数据。
 */
public class NotificationData implements Serializable {

	/**
	 * Fixed version number, so serialized instances stay readable as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String title;
	private String content;
	/** 1：不可取消的弹框 */
	private int type;
	private ArrayList<String> buttons;
	private String tag;
	private ArrayList<String> extras;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setMessage(String message) {
		setContent(message);
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setDialogType(int type) {
		setType(type);
	}

	public ArrayList<String> getButtons() {
		return buttons;
	}

	public void setButtons(ArrayList<String> buttons) {
		this.buttons = buttons;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public ArrayList<String> getExtras() {
		return extras;
	}

	public void setExtras(ArrayList<String> extras) {
		this.extras = extras;
	}
}
