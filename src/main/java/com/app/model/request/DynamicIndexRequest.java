/*
 * Carries the page number and page size for one page of the index; neither is checked, and both
 * are 0 when built without arguments.
 */
package com.app.model.request;

/**
 * Loads a page of the dynamic index.
 */
public class DynamicIndexRequest {
	private int pageNum;
	private int pageSize;

	public DynamicIndexRequest() {
		super();
	}

	public DynamicIndexRequest(int pageNum, int pageSize) {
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
