/*
 * Describes a Q&A thread and how the reply controls should look: the QaMsg list, a reply flag, the
 * answer choices, hint strings, a pay URL, a button type and a write-card count. Each field is a
 * plain property; an unset int reads 0, which for btnType is the no-button value.
 */
package com.app.model.response;

import com.app.model.QaMsg;

import java.util.ArrayList;

/**
 * The Q&A exchange with a user and how I may reply.
 */
public class GetMsgQAResponse {
	private ArrayList<QaMsg> listQaMsg;
	private String payUrl;
	/** 1已回复 */
	private int isReply;
	/** 可选回答 */
	private ArrayList<String> listAnswer;
	/**
	 * waitHit and replyHint are separate strings; this class sets neither from the other.
	 */
	private String waitHit;
	/** 0无 2输入框 3去回复按钮 */
	private int btnType;
	private int writeCardCount;
	private String replyHint;

	public ArrayList<QaMsg> getListQaMsg() {
		return listQaMsg;
	}

	public void setListQaMsg(ArrayList<QaMsg> listQaMsg) {
		this.listQaMsg = listQaMsg;
	}

	public String getPayUrl() {
		return payUrl;
	}

	public void setPayUrl(String payUrl) {
		this.payUrl = payUrl;
	}

	public int getIsReply() {
		return isReply;
	}

	public void setIsReply(int isReply) {
		this.isReply = isReply;
	}

	public ArrayList<String> getListAnswer() {
		return listAnswer;
	}

	public void setListAnswer(ArrayList<String> listAnswer) {
		this.listAnswer = listAnswer;
	}

	public String getWaitHit() {
		return waitHit;
	}

	public void setWaitHit(String waitHit) {
		this.waitHit = waitHit;
	}

	public int getBtnType() {
		return btnType;
	}

	public void setBtnType(int btnType) {
		this.btnType = btnType;
	}

	public int getWriteCardCount() {
		return writeCardCount;
	}

	public void setWriteCardCount(int writeCardCount) {
		this.writeCardCount = writeCardCount;
	}

	public String getReplyHint() {
		return replyHint;
	}

	public void setReplyHint(String replyHint) {
		this.replyHint = replyHint;
	}
}
