/*
 * Holds a voice auto-reply upload and builds its multipart form once, in the constructor;
 * getParams returns that form, and the setters update only the fields, so values changed
 * afterwards are not in it.
 */
package com.app.model.request;

import com.base.util.listener.RequestParams;

import java.io.InputStream;

/**
 * Multipart upload of my voice auto-reply. Its params are fixed at construction.
 */
public class SetReplyRequest {
	/** 回复类型 */
	private int type;
	private String uid;
	private InputStream file;
	private String suffix;
	private long length;
	private RequestParams params = null;

	public SetReplyRequest(int type, String uid, InputStream file, String suffix, long length) {
		super();
		this.type = type;
		this.uid = uid;
		this.file = file;
		this.suffix = suffix;
		this.length = length;

		// Always true here, because params starts null; the check never reuses a form.
		if (params == null) {
			params = new RequestParams();
		}
		// The int type and long length go into the form as decimal strings through String.valueOf,
		// e.g. type 2 becomes "2".
		params.put("type", String.valueOf(type));
		params.put("uid", uid);
		params.put("length", String.valueOf(length));
		params.put("file", file, System.currentTimeMillis() + "." + suffix);
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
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

	public long getLength() {
		return length;
	}

	public void setLength(long length) {
		this.length = length;
	}

	public RequestParams getParams() {
		return params;
	}
}
