/*
 * Plain paging bean with the same two fields as PagingRequest and GetSeeMeListRequest; values are
 * passed on as given, and the no-arg constructor leaves both at 0.
 */
package com.app.model.request;

/**
 * Loads a page of dynamic topics.
 */
public class TopicListRequest {
	private int pageNum;
	private int pageSize;

	public TopicListRequest() {
		super();
	}

	public TopicListRequest(int pageNum, int pageSize) {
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
