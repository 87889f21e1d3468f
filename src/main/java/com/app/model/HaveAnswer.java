package com.app.model;

import java.io.Serializable;

/**
 * Both answers to a Q&A question: mine and the other user's (Ta).
 */
public class HaveAnswer implements Serializable {
	private static final long serialVersionUID = -4992989153775889970L;
	/**
	 * QaAnswer must be Serializable too, or serializing a HaveAnswer with an answer set throws
	 * NotSerializableException.
	 */
	private QaAnswer myAnswer;
	private QaAnswer taAnswer;

	public QaAnswer getMyAnswer() {
		return myAnswer;
	}

	public void setMyAnswer(QaAnswer myAnswer) {
		this.myAnswer = myAnswer;
	}

	public QaAnswer getTaAnswer() {
		return taAnswer;
	}

	public void setTaAnswer(QaAnswer taAnswer) {
		this.taAnswer = taAnswer;
	}
}
