package com.app.model;

import java.io.Serializable;

/**
 * Say-hello butler settings from the config. No caller reads a member yet.
 */
public class ButlerCfg implements Serializable {
	/**
	 * Kept fixed so that serialized instances still read back after changes.
	 */
	private static final long serialVersionUID = -4955821314068755775L;
}
