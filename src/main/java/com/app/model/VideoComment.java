/*
 * Holds a commenter's name and the comment text as plain strings in a serializable bean; both are
 * null until set.
 */
package com.app.model;

import java.io.Serializable;

/**
 * A comment on a private video.
 */
public class VideoComment implements Serializable {
	private static final long serialVersionUID = 1442960744097874842L;
	private String name;
	private String comment;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}
}
