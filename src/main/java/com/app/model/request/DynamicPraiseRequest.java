/*
 * Carries the id of the dynamic to praise; it is null until passed to the constructor or the
 * setter.
 */
package com.app.model.request;

/**
 * Praises a dynamic.
 */
public class DynamicPraiseRequest {
	private String dynamicId;

	public DynamicPraiseRequest() {
		super();
	}

	public DynamicPraiseRequest(String dynamicId) {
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
