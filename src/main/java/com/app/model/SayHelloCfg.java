/*
 * Holds one greeting content string from the config in a serializable bean; it reads as null until
 * set.
 */
package com.app.model;

import java.io.Serializable;

/**
 * Say-hello settings from the config.
 */
public class SayHelloCfg implements Serializable {
	private static final long serialVersionUID = -4721901217188961382L;
	private String content;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
