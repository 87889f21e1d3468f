package com.app.model;

import java.io.Serializable;

/**
 * User-content settings from the config. No caller reads a member yet.
 */
public class UGCCfg implements Serializable {
	/**
	 * Changing this value makes earlier serialized instances unreadable.
	 */
	private static final long serialVersionUID = -6712916931218396207L;
}
