package com.app.model;

import java.io.Serializable;

/**
 * Member-centre settings from the config. No caller reads a member yet.
 */
public class MemberCenterCfg implements Serializable {
	private static final long serialVersionUID = 1630454456618397558L;
}
