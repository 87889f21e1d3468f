/*
 * Carries the paging values and a box type for one page of message boxes.
 */
package com.app.model.request;

/**
 * Loads a page of message boxes.
 */
public class GetMsgBoxListRequest {
	private int pageNum;
	private int pageSize;
	/** 0私信 1配对 */
	private int type;

	public GetMsgBoxListRequest() {
		super();
	}

	/**
	 * Stores all three values unchecked. Built empty, type is 0 and so selects the first
	 * documented kind, and both page values are also 0.
	 */
	public GetMsgBoxListRequest(int pageNum, int pageSize, int type) {
		super();
		this.pageNum = pageNum;
		this.pageSize = pageSize;
		this.type = type;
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

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
