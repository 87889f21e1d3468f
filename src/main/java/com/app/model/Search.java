/*
 * Describes one search result as a serializable bean: the user, flags for greeting and following,
 * the photo count, and the user's labels.
 */
package com.app.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A user in the search results.
 */
public class Search implements Serializable {
	private static final long serialVersionUID = -6342459245653187316L;
	private UserBase userBase;
	/**
	 * isSayHello and isFollow are ints, not booleans, so an unset flag reads as 0; the class gives
	 * no meaning to any value.
	 */
	private int isSayHello;
	private int isFollow;
	private int imgCount;
	/**
	 * The label list is stored by reference as given and is null until set.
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

	public int getIsFollow() {
		return isFollow;
	}

	public void setIsFollow(int isFollow) {
		this.isFollow = isFollow;
	}

	public int getImgCount() {
		return imgCount;
	}

	public void setImgCount(int imgCount) {
		this.imgCount = imgCount;
	}

	public ArrayList<String> getListLabel() {
		return listLabel;
	}

	public void setListLabel(ArrayList<String> listLabel) {
		this.listLabel = listLabel;
	}
}
