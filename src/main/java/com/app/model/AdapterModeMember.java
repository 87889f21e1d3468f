package com.app.model;

import java.io.Serializable;
import java.util.HashMap;

/**
 * One grid row of the yuanfen list: up to three users under the keys memberMode1..memberMode3.
 */
public class AdapterModeMember implements Serializable {
	private static final long serialVersionUID = 456540026292347875L;
	private HashMap<String, Yuanfen> itemMap;

	/**
	 * Null until set. It holds up to three entries, so any of the three keys may be missing.
	 */
	public HashMap<String, Yuanfen> getItemMap() {
		return itemMap;
	}

	public void setItemMap(HashMap<String, Yuanfen> itemMap) {
		this.itemMap = itemMap;
	}
}
