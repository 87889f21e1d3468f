/*
 * Holds a verification upload made of a name, a card number and a file stream, and builds its
 * multipart params in the constructor. The constructor does not store file or suffix in their
 * fields, so getFile and getSuffix return null until their setters are called. Later setter calls
 * also leave params as built.
 */
package com.app.model.request;

import com.base.util.listener.RequestParams;

import java.io.InputStream;

public class VerifyServicemanRequest {

	private String name;
	private String cardNo;

	private String suffix;
	private InputStream file;

	private RequestParams params = null;

	public VerifyServicemanRequest(String name, String cardNo,InputStream file,String suffix) {
		super();
		this.name = name;
		this.cardNo = cardNo;
		
		if (params == null) {
			params = new RequestParams();
		}
		params.put("name", name);
		params.put("cardNo", cardNo);
		// The file part is named with the current millisecond time, a dot and suffix, for example
		// "12345.png".
		params.put("file", file, System.currentTimeMillis() + "." + suffix);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCardNo() {
		return cardNo;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public String getSuffix() {
		return suffix;
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}

	public InputStream getFile() {
		return file;
	}

	public void setFile(InputStream file) {
		this.file = file;
	}

	public RequestParams getParams() {
		return params;
	}

	public void setParams(RequestParams params) {
		this.params = params;
	}

}
