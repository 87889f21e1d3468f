/*
 * Carries the target dynamic's id and the comment text; the two-argument constructor sets both,
 * while the empty one leaves both null until their setters run.
 */
package com.app.model.request;

/**
 * Comments on a dynamic.
 */
public class DynamicCommentRequest {
	private String dynamicId;
	private String comment;

	public DynamicCommentRequest() {
		super();
	}

	public DynamicCommentRequest(String dynamicId, String comment) {
		super();
		this.dynamicId = dynamicId;
		this.comment = comment;
	}

	public String getDynamicId() {
		return dynamicId;
	}

	public void setDynamicId(String dynamicId) {
		this.dynamicId = dynamicId;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}
}
