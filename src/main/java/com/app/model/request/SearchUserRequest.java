/*
 * Plain request bean pairing partner criteria with a page position; the criteria object is held by
 * reference, so changes a caller makes to it later also show in this request.
 */
package com.app.model.request;

import com.app.model.MatcherInfo;

/**
 * Searches users by partner criteria.
 */
public class SearchUserRequest {
	private MatcherInfo matcherInfo;
	/**
	 * Page fields default to 0 under the no-arg constructor.
	 */
	private int pageNum;
	private int pageSize;

	public SearchUserRequest() {
		super();
	}

	public SearchUserRequest(MatcherInfo matcherInfo, int pageNum, int pageSize) {
		super();
		this.matcherInfo = matcherInfo;
		this.pageNum = pageNum;
		this.pageSize = pageSize;
	}

	public MatcherInfo getMatcherInfo() {
		return matcherInfo;
	}

	public void setMatcherInfo(MatcherInfo matcherInfo) {
		this.matcherInfo = matcherInfo;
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
