/*
 * Wraps one ArrayList of Notice; the getter returns the stored reference, which stays null until
 * the setter runs.
 */
package com.app.model.response;

import com.app.model.Notice;

import java.util.ArrayList;

/**
 * Message notices.
 */
public class GetMsgNoticeResponse {
	/** 系统通知 */
	private ArrayList<Notice> listNotice;

	public ArrayList<Notice> getListNotice() {
		return listNotice;
	}

	public void setListNotice(ArrayList<Notice> listNotice) {
		this.listNotice = listNotice;
	}
}
