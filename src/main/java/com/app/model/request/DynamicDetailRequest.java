/*
 * Carries the id of the dynamic to load; it can be built with or without the id, which stays null
 * until set.
 */
package com.app.model.request;

/**
 * Loads one dynamic.
 */
public class DynamicDetailRequest {
	private String dynamicId;

	public DynamicDetailRequest() {
		super();
	}

	public DynamicDetailRequest(String dynamicId) {
		super();
		this.dynamicId = dynamicId;
	}

	public String getDynamicId() {
		return dynamicId;
	}

	public void setDynamicId(String dynamicId) {
		this.dynamicId = dynamicId;
	}
}
