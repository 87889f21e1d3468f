/*
 * Groups a question's text with its list of answers in a serializable bean.
 */
package com.app.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A Q&A question with its answers.
 */
public class QaQuestion implements Serializable {
	private static final long serialVersionUID = -9147251914761438379L;
	private String text;
	/**
	 * Null until set, and the setter keeps the caller's list without copying, so an unset question
	 * has a null list rather than an empty one.
	 */
	private ArrayList<QaAnswer> listQaAnswer;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public ArrayList<QaAnswer> getListQaAnswer() {
		return listQaAnswer;
	}

	public void setListQaAnswer(ArrayList<QaAnswer> listQaAnswer) {
		this.listQaAnswer = listQaAnswer;
	}
}
