/*
 * Wraps a dynamic-post upload of a description and a file stream, and builds the multipart
 * RequestParams once in the constructor. The setters change only the fields and do not update
 * params.
 */
package com.app.model.request;

import com.base.util.listener.RequestParams;

import java.io.InputStream;

public class DynamicPublishRequest {

	private String dynamicDesc;
	private InputStream dynamicFile;
	private String fileName;
	private RequestParams params = null;

	public DynamicPublishRequest(String dynamicDesc, InputStream dynamicFile,
			String fileName) {
		super();
		this.dynamicDesc = dynamicDesc;
		this.dynamicFile = dynamicFile;
		this.fileName = fileName;
		if (params == null) {
			params = new RequestParams();
		}
		params.put("dynamicDesc", dynamicDesc);
		// The upload name is the current millisecond time, a dot and fileName; for example, 12345
		// and "jpg" give "12345.jpg".
		params.put("file", dynamicFile, System.currentTimeMillis() + "."
				+ fileName);
	}

	public String getDynamicDesc() {
		return dynamicDesc;
	}

	public void setDynamicDesc(String dynamicDesc) {
		this.dynamicDesc = dynamicDesc;
	}

	public InputStream getDynamicFile() {
		return dynamicFile;
	}

	public void setDynamicFile(InputStream dynamicFile) {
		this.dynamicFile = dynamicFile;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public RequestParams getParams() {
		return params;
	}

	public void setParams(RequestParams params) {
		this.params = params;
	}

}
