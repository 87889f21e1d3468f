/*
 * Holds a login request made of a code string and the caller's LocationInfo, both set by the
 * constructor.
 */
package com.app.model.request;

import com.app.model.LocationInfo;

public class WxLoginRequest {

	private String code;
	private LocationInfo locationInfo;

	public WxLoginRequest(String code, LocationInfo locationInfo) {
		super();
		this.code = code;
		this.locationInfo = locationInfo;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public LocationInfo getLocationInfo() {
		return locationInfo;
	}

	public void setLocationInfo(LocationInfo locationInfo) {
		this.locationInfo = locationInfo;
	}

}
