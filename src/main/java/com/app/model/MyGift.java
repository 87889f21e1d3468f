/*
 * Serializable entry of a sent or received gift list: the gift's name, image address and count,
 * with plain accessors.
 */
package com.app.model;

import java.io.Serializable;

/**
 * A gift sent or received, with how many.
 */
public class MyGift implements Serializable {
	private static final long serialVersionUID = -7025852245164404487L;
	private String giftName;
	private String imageUrl;
	/**
	 * An int, so a count that is never set reads as 0.
	 */
	private int num;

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

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}
}
