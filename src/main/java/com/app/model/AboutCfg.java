/*
 * Serializable holder of two page addresses, securityCenter and helpAnswer, read and written only
 * through plain getters and setters.
 */
package com.app.model;

import java.io.Serializable;

/**
 * About-page links from the config (setting screen).
 */
public class AboutCfg implements Serializable {
	/**
	 * A fixed serial id lets stored instances still deserialize after compatible field changes.
	 */
	private static final long serialVersionUID = 7720356752608813361L;
	/** 安全中心H5地址 */
	private String securityCenter;
	/** 帮助答疑H5地址 */
	private String helpAnswer;

	public String getSecurityCenter() {
		return securityCenter;
	}

	public void setSecurityCenter(String securityCenter) {
		this.securityCenter = securityCenter;
	}

	public String getHelpAnswer() {
		return helpAnswer;
	}

	public void setHelpAnswer(String helpAnswer) {
		this.helpAnswer = helpAnswer;
	}
}
