/*
 * Plain response bean describing an available update; every field is set through setters and read
 * back, with no logic of its own.
 */
package com.app.model.response;

import java.io.Serializable;

/**
 * Whether a newer app version exists, and where to get it. Serializable: activities keep it in
 * their saved state.
 */
public class CheckVersionResponse implements Serializable {
	/**
	 * A fixed serialVersionUID keeps saved instances readable after compatible changes to the
	 * class; changing it makes earlier serialized copies fail to load with InvalidClassException.
	 */
	private static final long serialVersionUID = 4978945639966220609L;
	/** 1有新版本 */
	private int isUpdate;
	/** 1必须更新 */
	private int type;
	private String updateInfo;
	/** 下载地址 */
	private String url;
	/**
	 * releaseDate and newVersionCode are Strings, so this class never parses or compares them as
	 * dates or numbers.
	 */
	private String releaseDate;
	private String newVersionCode;

	public int getIsUpdate() {
		return isUpdate;
	}

	public void setIsUpdate(int isUpdate) {
		this.isUpdate = isUpdate;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getUpdateInfo() {
		return updateInfo;
	}

	public void setUpdateInfo(String updateInfo) {
		this.updateInfo = updateInfo;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getReleaseDate() {
		return releaseDate;
	}

	public void setReleaseDate(String releaseDate) {
		this.releaseDate = releaseDate;
	}

	public String getNewVersionCode() {
		return newVersionCode;
	}

	public void setNewVersionCode(String newVersionCode) {
		this.newVersionCode = newVersionCode;
	}
}
