/*
 * Holds one Q&A message as a serializable bean with plain accessors: its sender, its time as text,
 * and an optional voice clip.
 */
package com.app.model;

import java.io.Serializable;

/**
 * One message of a Q&A exchange. type 1 is text, 2 is voice.
 */
public class QaMsg implements Serializable {
	private static final long serialVersionUID = -8343397137763094474L;
	/**
	 * The class does not check type against the other fields, so a voice message may still carry
	 * msg text and a text message may carry an audioUrl.
	 */
	private int type;
	private String msg;
	/**
	 * time is kept as a string, so callers do any formatting or parsing.
	 */
	private String time;
	private UserBase userBase;
	private String audioUrl;
	/** 语音时长(秒) */
	private int auidoTime;
	/** 提示语 */
	private String qHit;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public UserBase getUserBase() {
		return userBase;
	}

	public void setUserBase(UserBase userBase) {
		this.userBase = userBase;
	}

	public String getAudioUrl() {
		return audioUrl;
	}

	public void setAudioUrl(String audioUrl) {
		this.audioUrl = audioUrl;
	}

	public int getAuidoTime() {
		return auidoTime;
	}

	public void setAuidoTime(int auidoTime) {
		this.auidoTime = auidoTime;
	}

	public String getqHit() {
		return qHit;
	}

	public void setqHit(String qHit) {
		this.qHit = qHit;
	}
}
