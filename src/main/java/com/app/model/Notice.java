/*
 * Serializable system notice made of a long id, its content text and a time string, held through
 * plain getters and setters.
 */
package com.app.model;

import java.io.Serializable;

/**
 * A system notice.
 */
public class Notice implements Serializable {
	private static final long serialVersionUID = -333445847220169646L;
	private long id;
	private String content;
	/**
	 * The time stays text; no format is parsed or checked here.
	 */
	private String time;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
