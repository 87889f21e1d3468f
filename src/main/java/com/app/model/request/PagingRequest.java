package com.app.model.request;

/**
 * A page of any list: page number (from 1) and page size.
 */
public class PagingRequest {
	private int pageNum;
	private int pageSize;

	/**
	 * Leaves both ints at 0, below the first page number of 1; set them before use.
	 */
	public PagingRequest() {
		super();
	}

	public PagingRequest(int pageNum, int pageSize) {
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
