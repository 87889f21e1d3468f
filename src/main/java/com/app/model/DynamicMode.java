/*
 * Serializable wrapper for a HashMap from String keys to Dynamic objects; the accessors pass the
 * map reference straight through.
 */
package com.app.model;

import java.io.Serializable;
import java.util.HashMap;

public class DynamicMode implements Serializable {

	private static final long serialVersionUID = -7318142483947937226L;

	private HashMap<String, Dynamic> itemMap;

	public HashMap<String, Dynamic> getItemMap() {
		return itemMap;
	}

	public void setItemMap(HashMap<String, Dynamic> itemMap) {
		this.itemMap = itemMap;
	}

}
