/*
 * Holds a gift-send result with isSucceed as a String, so callers compare it as text, not as an
 * int like the sibling result classes; it also carries a message, two info strings and a
 * write-card count.
 */
package com.app.model.response;

/**
 * Result of sending a gift. isSucceed is sent as text here.
 */
public class SendGiftResponse {
	/** "1" on success */
	private String isSucceed;
	private String msg;
	/** 礼物消息文字 */
	private String info1;
	private String info2;
	/**
	 * An int, so it reads 0 when unset.
	 */
	private int writeCardCount;

	public String getIsSucceed() {
		return isSucceed;
	}

	public void setIsSucceed(String isSucceed) {
		this.isSucceed = isSucceed;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getInfo1() {
		return info1;
	}

	public void setInfo1(String info1) {
		this.info1 = info1;
	}

	public String getInfo2() {
		return info2;
	}

	public void setInfo2(String info2) {
		this.info2 = info2;
	}

	public int getWriteCardCount() {
		return writeCardCount;
	}

	public void setWriteCardCount(int writeCardCount) {
		this.writeCardCount = writeCardCount;
	}
}
