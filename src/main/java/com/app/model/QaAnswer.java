/*
 * Pairs an answer id with its text in a serializable bean; an unset id reads as 0 and unset text
 * reads as null.
 */
package com.app.model;

import java.io.Serializable;

/**
 * One answer of a Q&A question.
 */
public class QaAnswer implements Serializable {
	private static final long serialVersionUID = -1257825413215418969L;
	private int id;
	private String text;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
