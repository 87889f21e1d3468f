/*
 * Serializable description of a sendable gift: id, display name, image address and diamond price,
 * with nothing beyond getters and setters.
 */
package com.app.model;

import java.io.Serializable;

/**
 * A gift that can be sent; cost is in diamonds.
 */
public class Gift implements Serializable {
	private static final long serialVersionUID = -1225650776903714402L;
	/**
	 * The id is a String, so ids compare as text and not as numbers.
	 */
	private String id;
	private String giftName;
	private String imageUrl;
	/** 价格(钻石) */
	private int cost;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getGiftName() {
		return giftName;
	}

	public void setGiftName(String giftName) {
		this.giftName = giftName;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public int getCost() {
		return cost;
	}

	/**
	 * The cost is not checked here; zero or negative values are stored as given.
	 */
	public void setCost(int cost) {
		this.cost = cost;
	}
}
