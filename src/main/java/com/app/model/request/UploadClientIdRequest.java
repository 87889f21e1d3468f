/*
 * Plain request bean reporting the push client id together with an upload state code.
 */
package com.app.model.request;

/**
 * Uploads the push client id.
 */
public class UploadClientIdRequest {
	/** 个推clientId */
	private String clientId;
	/** 3未拿到clientId */
	private int uploadState;

	public UploadClientIdRequest() {
		super();
	}

	/**
	 * Pass uploadState 3 with whatever clientId is at hand when none was obtained; nothing here
	 * ties the two values together.
	 */
	public UploadClientIdRequest(String clientId, int uploadState) {
		super();
		this.clientId = clientId;
		this.uploadState = uploadState;
	}

	public String getClientId() {
		return clientId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public int getUploadState() {
		return uploadState;
	}

	public void setUploadState(int uploadState) {
		this.uploadState = uploadState;
	}
}
