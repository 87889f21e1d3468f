package com.app.model;

import java.io.Serializable;

/**
 * What a user cares about in a partner. No caller reads a member yet.
 */
public class CareAbout implements Serializable {
	/**
	 * Kept fixed so that serialized instances still read back after changes.
	 */
	private static final long serialVersionUID = 3210983627836004721L;
}
