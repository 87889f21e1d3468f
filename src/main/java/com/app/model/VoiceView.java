package com.app.model;

import java.io.Serializable;

/**
 * A user's voice introduction. No caller reads a member yet.
 */
public class VoiceView implements Serializable {
	/**
	 * Changing this value makes earlier serialized instances unreadable.
	 */
	private static final long serialVersionUID = -700222541595297379L;
}
