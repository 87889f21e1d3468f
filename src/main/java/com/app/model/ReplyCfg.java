/*
 * Holds the voice-reply switches and the recorded voice link as a serializable bean with plain
 * accessors.
 */
package com.app.model;

import java.io.Serializable;

/**
 * Voice-reply settings. The switches are 1 for on; voiceUrl is the user's recorded reply.
 */
public class ReplyCfg implements Serializable {
	private static final long serialVersionUID = 5798261530365360670L;
	/**
	 * Each switch is a plain int that the class never interprets; an unset switch reads as 0,
	 * which is off when 1 means on.
	 */
	private int noImgUploadVoice;
	private int photoVoice;
	private int sendMessageVoice;
	private int type;
	private String voiceUrl;

	public int getNoImgUploadVoice() {
		return noImgUploadVoice;
	}

	public void setNoImgUploadVoice(int noImgUploadVoice) {
		this.noImgUploadVoice = noImgUploadVoice;
	}

	public int getPhotoVoice() {
		return photoVoice;
	}

	public void setPhotoVoice(int photoVoice) {
		this.photoVoice = photoVoice;
	}

	public int getSendMessageVoice() {
		return sendMessageVoice;
	}

	public void setSendMessageVoice(int sendMessageVoice) {
		this.sendMessageVoice = sendMessageVoice;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getVoiceUrl() {
		return voiceUrl;
	}

	public void setVoiceUrl(String voiceUrl) {
		this.voiceUrl = voiceUrl;
	}
}
