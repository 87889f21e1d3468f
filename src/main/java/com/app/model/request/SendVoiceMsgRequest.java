/*
 * Builds the multipart form for a voice message once, in the constructor: each argument goes into
 * a field and into a RequestParams that getParams returns. The setters change only the fields, so
 * later changes never reach the params.
 */
package com.app.model.request;

import com.base.util.listener.RequestParams;

import java.io.InputStream;

/**
 * Multipart upload of a voice message. Its params are fixed at construction.
 */
public class SendVoiceMsgRequest {
	/** 语音时长(秒) */
	private long audioTime;
	private String uid;
	/** 文件大小 */
	private long length;
	private InputStream file;
	/** 文件后缀 */
	private String suffix;
	private RequestParams params = null;

	public SendVoiceMsgRequest(long audioTime, String uid, long length, InputStream file, String suffix) {
		super();
		this.audioTime = audioTime;
		this.uid = uid;
		this.length = length;
		this.file = file;
		this.suffix = suffix;

		// params is always null at this point, so each instance gets its own RequestParams.
		if (params == null) {
			params = new RequestParams();
		}
		params.put("audioTime", String.valueOf(audioTime));
		params.put("uid", uid);
		params.put("length", String.valueOf(length));
		// The file name is the current time in milliseconds, a dot and the suffix, e.g. 12345.amr;
		// a null suffix gives a name ending in .null.
		params.put("file", file, System.currentTimeMillis() + "." + suffix);
	}

	public long getAudioTime() {
		return audioTime;
	}

	public void setAudioTime(long audioTime) {
		this.audioTime = audioTime;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public long getLength() {
		return length;
	}

	public void setLength(long length) {
		this.length = length;
	}

	public InputStream getFile() {
		return file;
	}

	public void setFile(InputStream file) {
		this.file = file;
	}

	public String getSuffix() {
		return suffix;
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}

	public RequestParams getParams() {
		return params;
	}
}
