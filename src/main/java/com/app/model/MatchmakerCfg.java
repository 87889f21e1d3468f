package com.app.model;

import java.io.Serializable;

/**
 * Matchmaker settings from the config. No caller reads a member yet.
 */
public class MatchmakerCfg implements Serializable {
	private static final long serialVersionUID = -4945960463502620671L;
}
