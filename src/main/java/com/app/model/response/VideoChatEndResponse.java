/*
 * Summarizes a finished call for the rating screen: success flag, message, duration as text,
 * diamond cost as an int, rating tags and a Gift list.
 */
package com.app.model.response;

import com.app.model.Gift;

import java.util.List;

/**
 * Summary of an ended call: duration, diamonds spent, tags and gifts for the rating screen.
 */
public class VideoChatEndResponse {
	/** 是否成功 1是 0否 */
	private int isSucceed;
	private String msg;
	/** 通话时长 */
	private String talkTime;
	/** 消费钻石 */
	private int diamondCost;
	/** 评价标签 */
	private List<String> voiceTags;
	/**
	 * Null until setGifts runs; the setter keeps the given list reference.
	 */
	private List<Gift> gifts;

	public int getIsSucceed() {
		return isSucceed;
	}

	public void setIsSucceed(int isSucceed) {
		this.isSucceed = isSucceed;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	/**
	 * Returns the duration exactly as the stored string; nothing here parses it into a number.
	 */
	public String getTalkTime() {
		return talkTime;
	}

	public void setTalkTime(String talkTime) {
		this.talkTime = talkTime;
	}

	public int getDiamondCost() {
		return diamondCost;
	}

	public void setDiamondCost(int diamondCost) {
		this.diamondCost = diamondCost;
	}

	public List<String> getVoiceTags() {
		return voiceTags;
	}

	public void setVoiceTags(List<String> voiceTags) {
		this.voiceTags = voiceTags;
	}

	public List<Gift> getGifts() {
		return gifts;
	}

	public void setGifts(List<Gift> gifts) {
		this.gifts = gifts;
	}
}
