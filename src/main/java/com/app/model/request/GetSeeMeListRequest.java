/*
 * Plain paging bean for the visitor list, carrying only a page number and a page size.
 */
package com.app.model.request;

/**
 * Loads a page of my visitors.
 */
public class GetSeeMeListRequest {
	private int pageNum;
	private int pageSize;

	public GetSeeMeListRequest() {
		super();
	}

	/**
	 * Values are stored as given; a page of 0 or a negative size is not rejected here.
	 */
	public GetSeeMeListRequest(int pageNum, int pageSize) {
		super();
		this.pageNum = pageNum;
		this.pageSize = pageSize;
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
