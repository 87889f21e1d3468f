package com.app.model.response;

import com.app.model.Area;

/**
 * The area the server located me in.
 */
public class CheckPositionResponse {
	/** 定位所在地区 */
	private Area area;

	/**
	 * Null until setArea is called.
	 */
	public Area getArea() {
		return area;
	}

	public void setArea(Area area) {
		this.area = area;
	}
}
