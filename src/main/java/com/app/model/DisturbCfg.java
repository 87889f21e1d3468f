package com.app.model;

import java.io.Serializable;

/**
 * Do-not-disturb settings. helloLetter 1, 2 or 3 turns the hello letter on.
 */
public class DisturbCfg implements Serializable {
	private static final long serialVersionUID = -1471512996389358494L;
	private int helloLetter;

	/**
	 * Any other value, including the default 0, leaves the hello letter off.
	 */
	public int getHelloLetter() {
		return helloLetter;
	}

	public void setHelloLetter(int helloLetter) {
		this.helloLetter = helloLetter;
	}
}
