/*
 * Bundles three independent properties: the User, an int count that reads 0 when unset, and an
 * Advert that reads null when unset.
 */
package com.app.model.response;

import com.app.model.Advert;
import com.app.model.User;

/**
 * My own profile for the Me tab.
 */
public class MyInfoResponse {
	private User user;
	/** 喜欢我的人数 */
	private int likeMeNum;
	/**
	 * May stay null; nothing here requires it.
	 */
	private Advert advert;

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public int getLikeMeNum() {
		return likeMeNum;
	}

	public void setLikeMeNum(int likeMeNum) {
		this.likeMeNum = likeMeNum;
	}

	public Advert getAdvert() {
		return advert;
	}

	public void setAdvert(Advert advert) {
		this.advert = advert;
	}
}
