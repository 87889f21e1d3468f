/*
 * Links one question to the chosen answer by holding both objects; nothing checks that the answer
 * is in the question's list of answers.
 */
package com.app.model;

import java.io.Serializable;

/**
 * A question and the answer a user chose.
 */
public class QaRecord implements Serializable {
	private static final long serialVersionUID = -1348347938236716766L;
	private QaQuestion qaQuestion;
	private QaAnswer answer;

	public QaQuestion getQaQuestion() {
		return qaQuestion;
	}

	public void setQaQuestion(QaQuestion qaQuestion) {
		this.qaQuestion = qaQuestion;
	}

	public QaAnswer getAnswer() {
		return answer;
	}

	public void setAnswer(QaAnswer answer) {
		this.answer = answer;
	}
}
