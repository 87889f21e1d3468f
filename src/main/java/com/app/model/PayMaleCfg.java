/*
 * Serializable holder of two settings: an int count and a nested DialogCfg, both plain fields with
 * accessors.
 */
package com.app.model;

import java.io.Serializable;

/**
 * Paid-letter settings: after msgDialogNum letters the moreMsgDialogCfg dialog is offered.
 */
public class PayMaleCfg implements Serializable {
	private static final long serialVersionUID = 7187099959767105239L;
	/**
	 * An int, so it reads as 0 when never set.
	 */
	private int msgDialogNum;
	/**
	 * Null until set, so a reader must handle a missing dialog.
	 */
	private DialogCfg moreMsgDialogCfg;

	public int getMsgDialogNum() {
		return msgDialogNum;
	}

	public void setMsgDialogNum(int msgDialogNum) {
		this.msgDialogNum = msgDialogNum;
	}

	public DialogCfg getMoreMsgDialogCfg() {
		return moreMsgDialogCfg;
	}

	public void setMoreMsgDialogCfg(DialogCfg moreMsgDialogCfg) {
		this.moreMsgDialogCfg = moreMsgDialogCfg;
	}
}
