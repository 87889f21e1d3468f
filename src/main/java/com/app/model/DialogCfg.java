/*
 * Serializable bag of the three texts a configured dialog shows (title, body and button label);
 * PayMaleCfg nests one of these.
 */
package com.app.model;

import java.io.Serializable;

/**
 * Texts of a configured dialog.
 */
public class DialogCfg implements Serializable {
	private static final long serialVersionUID = -5145336120847026186L;
	private String title;
	private String text;
	/**
	 * Label of the dialog's single button; null until set.
	 */
	private String btnText;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getBtnText() {
		return btnText;
	}

	public void setBtnText(String btnText) {
		this.btnText = btnText;
	}
}
