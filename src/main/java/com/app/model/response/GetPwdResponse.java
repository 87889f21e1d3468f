package com.app.model.response;

/**
 * How to get the password back by SMS: text to send and the number to send it to.
 */
public class GetPwdResponse {
	private String description;
	/** 短信号码 */
	private String number;
	/** 短信内容 */
	private String content;

	/**
	 * The explanation text, apart from the number and the SMS body.
	 */
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * number and content go together: content is the text to send to number.
	 */
	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
