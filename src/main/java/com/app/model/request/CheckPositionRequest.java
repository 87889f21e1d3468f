package com.app.model.request;

import com.app.model.LocationInfo;

/**
 * Reports my location so the server can tell whether my province changed.
 */
public class CheckPositionRequest {
	private LocationInfo locationInfo;

	public CheckPositionRequest() {
		super();
	}

	/**
	 * Holds the given LocationInfo itself; changing it afterwards changes this request.
	 */
	public CheckPositionRequest(LocationInfo locationInfo) {
		super();
		this.locationInfo = locationInfo;
	}

	public LocationInfo getLocationInfo() {
		return locationInfo;
	}

	public void setLocationInfo(LocationInfo locationInfo) {
		this.locationInfo = locationInfo;
	}
}
