package com.app.model;

import java.io.Serializable;

/**
 * An address as province, city and district, each with id and name. An id of 0 means unset.
 */
public class Area implements Serializable {
	/**
	 * Kept fixed so that serialized areas still read back.
	 */
	private static final long serialVersionUID = 4591387786164425193L;
	/** 省ID */
	private int provinceId;
	/** 省 */
	private String provinceName;
	/** 市ID */
	private int cityId;
	/** 市 */
	private String cityName;
	/** 区ID */
	private int areaId;
	/** 区 */
	private String areaName;

	/**
	 * int ids default to 0, so any id the data leaves out reads as unset.
	 */
	public int getProvinceId() {
		return provinceId;
	}

	public void setProvinceId(int provinceId) {
		this.provinceId = provinceId;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

	public int getCityId() {
		return cityId;
	}

	public void setCityId(int cityId) {
		this.cityId = cityId;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public int getAreaId() {
		return areaId;
	}

	public void setAreaId(int areaId) {
		this.areaId = areaId;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}
}
