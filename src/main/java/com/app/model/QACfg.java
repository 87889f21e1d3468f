package com.app.model;

import java.io.Serializable;

/**
 * Q&A settings from the config. No caller reads a member yet.
 */
public class QACfg implements Serializable {
	/**
	 * A new value here makes earlier serialized instances unreadable.
	 */
	private static final long serialVersionUID = -604788581526370460L;
}
