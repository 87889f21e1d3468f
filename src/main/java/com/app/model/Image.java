/*
 * Serializable photo record holding an id, full-size and thumbnail addresses, and the isMain and
 * state codes. It only stores these values, so any meaning of the codes is applied by the callers.
 */
package com.app.model;

import java.io.Serializable;

/**
 * A photo. isMain 10 marks an avatar under review; state -1 marks a placeholder slot.
 */
public class Image implements Serializable {
	private static final long serialVersionUID = -4642887278729666482L;
	private String id;
	/** 原图 */
	private String imageUrl;
	/** 缩略图 */
	private String thumbnailUrl;
	/**
	 * This is an int rather than a boolean, so codes other than 0 and 1, such as 10, fit.
	 */
	private int isMain;
	/**
	 * Defaults to 0 when never set, which is distinct from the -1 slot marker.
	 */
	private int state;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}

	public int getIsMain() {
		return isMain;
	}

	public void setIsMain(int isMain) {
		this.isMain = isMain;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
