package com.app.model;

import java.io.Serializable;

/**
 * Popup settings from the config. No caller reads a member yet.
 */
public class PopupCfg implements Serializable {
	/**
	 * Changing this value makes instances serialized earlier fail to deserialize.
	 */
	private static final long serialVersionUID = -932356422114452604L;
}
