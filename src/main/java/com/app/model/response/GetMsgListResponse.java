/*
 * Holds a batch of Message objects along with the last message id and two int flags, set and read
 * through paired accessors.
 */
package com.app.model.response;

import com.app.model.Message;

import java.util.ArrayList;

public class GetMsgListResponse {
	private String lastMsgId;
	/**
	 * Typed as ArrayList, so callers must pass an ArrayList to the setter.
	 */
	private ArrayList<Message> listMsg;
	/**
	 * inputting and showGiftBtn default to 0 until a setter is called.
	 */
	private int inputting;
	private int showGiftBtn;

	public String getLastMsgId() {
		return lastMsgId;
	}

	public void setLastMsgId(String lastMsgId) {
		this.lastMsgId = lastMsgId;
	}

	public ArrayList<Message> getListMsg() {
		return listMsg;
	}

	public void setListMsg(ArrayList<Message> listMsg) {
		this.listMsg = listMsg;
	}

	public int getInputting() {
		return inputting;
	}

	public void setInputting(int inputting) {
		this.inputting = inputting;
	}

	public int getShowGiftBtn() {
		return showGiftBtn;
	}

	public void setShowGiftBtn(int showGiftBtn) {
		this.showGiftBtn = showGiftBtn;
	}
	
}
