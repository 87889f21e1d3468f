/*
 * Holds one page of search results: the total match count, the page number and the Search entries
 * on that page.
 */
package com.app.model.response;

import com.app.model.Search;

import java.util.ArrayList;

/**
 * A page of search results.
 */
public class SearchUserResponse {
	private int totalCount;
	private int pageNum;
	/**
	 * Nothing here checks its size against totalCount or pageNum.
	 */
	private ArrayList<Search> listSearch;

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public int getPageNum() {
		return pageNum;
	}

	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}

	public ArrayList<Search> getListSearch() {
		return listSearch;
	}

	public void setListSearch(ArrayList<Search> listSearch) {
		this.listSearch = listSearch;
	}
}
