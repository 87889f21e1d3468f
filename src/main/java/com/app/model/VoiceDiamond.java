package com.app.model;

import java.io.Serializable;

/**
 * One entry of the voice-call diamond price list from the config. No caller reads a member yet.
 */
public class VoiceDiamond implements Serializable {
	/**
	 * A new value here rejects instances serialized before.
	 */
	private static final long serialVersionUID = 5244995120272543467L;
}
