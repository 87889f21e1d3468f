/*
 * Holds an image upload and builds its multipart params once in the constructor. getParams and
 * getHttpRequestParams return the same object, and the setters do not rebuild it.
 */
package com.app.model.request;

import com.base.util.listener.RequestParams;

import java.io.InputStream;

public class UploadImgRequest {

	private int isMain;
	private InputStream file;

	private String fileName;
	private RequestParams params = null;

	public UploadImgRequest(int type, InputStream file, String fileName) {
		super();
		// Type 1 is sent as isMain 3, and every other type passes through unchanged; for example,
		// type 2 gives 2.
		isMain = type == 1 ? 3 : type;
		this.file = file;
		this.fileName = fileName;

		if (params == null) {
			params = new RequestParams();
		}
		params.put("isMain", String.valueOf(isMain));
		// The file part is named with the current millisecond time, a dot and fileName.
		params.put("file", file, System.currentTimeMillis() + "." + fileName);
	}

	public int getIsMain() {
		return isMain;
	}

	public void setIsMain(int isMain) {
		this.isMain = isMain;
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

	public RequestParams getHttpRequestParams() {
		return params;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
}
