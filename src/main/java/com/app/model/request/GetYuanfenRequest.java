/*
 * Plain request bean pairing an area with a page position; the fields are set through the
 * three-argument constructor or the setters and are passed on unchecked.
 */
package com.app.model.request;

import com.app.model.Area;

/**
 * Loads a page of popular users of an area.
 */
public class GetYuanfenRequest {
	/**
	 * May be null; nothing here fills in a default area.
	 */
	private Area area;
	private int pageNum;
	private int pageSize;

	public GetYuanfenRequest() {
		super();
	}

	public GetYuanfenRequest(Area area, int pageNum, int pageSize) {
		super();
		this.area = area;
		this.pageNum = pageNum;
		this.pageSize = pageSize;
	}

	public Area getArea() {
		return area;
	}

	public void setArea(Area area) {
		this.area = area;
	}

	public int getPageNum() {
		return pageNum;
	}

	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
}
