/*
 * Carries the paging values and the topic id for one page of a topic's dynamics.
 */
package com.app.model.request;

/**
 * Loads a page of the dynamics of a topic.
 */
public class DynamicListRequest {
	private int pageNum;
	private int pageSize;
	private String topicId;

	public DynamicListRequest() {
		super();
	}

	/**
	 * Stores the three values unchecked; with the empty constructor both page values are 0 and
	 * topicId is null until set.
	 */
	public DynamicListRequest(int pageNum, int pageSize, String topicId) {
		super();
		this.pageNum = pageNum;
		this.pageSize = pageSize;
		this.topicId = topicId;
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

	public String getTopicId() {
		return topicId;
	}

	public void setTopicId(String topicId) {
		this.topicId = topicId;
	}
}
