/*
 * Describes one visitor as a serializable bean with plain accessors: the user, a greeting flag,
 * the visit time as text, and the visitor's labels.
 */
package com.app.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A visitor of my space.
 */
public class SeeMe implements Serializable {
	private static final long serialVersionUID = 6410562708871858011L;
	private UserBase userBase;
	private int isSayHello;
	private String time;
	/**
	 * Stored by reference without copying and null until set, so callers should test it before
	 * iterating.
	 */
	private ArrayList<String> listLabel;

	public UserBase getUserBase() {
		return userBase;
	}

	public void setUserBase(UserBase userBase) {
		this.userBase = userBase;
	}

	public int getIsSayHello() {
		return isSayHello;
	}

	public void setIsSayHello(int isSayHello) {
		this.isSayHello = isSayHello;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public ArrayList<String> getListLabel() {
		return listLabel;
	}

	public void setListLabel(ArrayList<String> listLabel) {
		this.listLabel = listLabel;
	}
}
