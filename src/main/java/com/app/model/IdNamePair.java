package com.app.model;

import java.io.Serializable;

/**
 * An id with its display name, and whether it is checked in a picker.
 */
public class IdNamePair implements Serializable {
	private static final long serialVersionUID = -1766377329617791966L;
	private String id;
	private String name;
	private boolean check;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Picker state, false by default. It is serialized with the pair, so a tick survives
	 * serialization.
	 */
	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}
}
