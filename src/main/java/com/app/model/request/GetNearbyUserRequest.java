/*
 * Plain request bean wrapping a single location; nothing here checks it, so a null locationInfo is
 * passed on as is.
 */
package com.app.model.request;

import com.app.model.LocationInfo;

/**
 * Lists the users near my location.
 */
public class GetNearbyUserRequest {
	private LocationInfo locationInfo;

	public GetNearbyUserRequest() {
		super();
	}

	public GetNearbyUserRequest(LocationInfo locationInfo) {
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
