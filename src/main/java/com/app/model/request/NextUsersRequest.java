/*
 * Plain paging bean tied to one profile: pageNum and pageSize choose the page, and uid names the
 * profile whose list is loaded.
 */
package com.app.model.request;

/**
 * Loads the users that follow a profile when paging through profiles.
 */
public class NextUsersRequest {
	private int pageNum;
	private int pageSize;
	/** 当前用户id */
	private String uid;

	public NextUsersRequest() {
		super();
	}

	/**
	 * Argument order is page number, page size, then uid, unlike GetYuanfenRequest, which puts its
	 * filter first.
	 */
	public NextUsersRequest(int pageNum, int pageSize, String uid) {
		super();
		this.pageNum = pageNum;
		this.pageSize = pageSize;
		this.uid = uid;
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

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}
}
