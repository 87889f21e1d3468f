/*
 * Serializable row of the nearby list. It pairs a UserBase with the distance text and two 0/1
 * flags, one for greeting and one for following; type tells row kinds apart.
 */
package com.app.model;

import java.io.Serializable;

/**
 * A user in the nearby list. type 1 is a user row.
 */
public class NearbyUser implements Serializable {
	private static final long serialVersionUID = 7923616971310640772L;
	/**
	 * Only the value 1 is described; any other value is stored unchanged.
	 */
	private int type;
	private UserBase userBase;
	/** 距离 */
	private String distance;
	/** 是否打过招呼 0否 1是 */
	private int isSayHello;
	/** 是否关注 0否 1是 */
	private int isFollow;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public UserBase getUserBase() {
		return userBase;
	}

	public void setUserBase(UserBase userBase) {
		this.userBase = userBase;
	}

	public String getDistance() {
		return distance;
	}

	/**
	 * Distance is text kept exactly as given, so this class does no unit formatting.
	 */
	public void setDistance(String distance) {
		this.distance = distance;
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
}
