/*
 * Pairs the list of Gift entries with the diamond balance as an int; an unset balance reads 0 and
 * an unset list reads null.
 */
package com.app.model.response;

import com.app.model.Gift;

import java.util.List;

/**
 * The gifts on offer and my diamond balance.
 */
public class GetGiftsResponse {
	private List<Gift> list;
	/** 我的钻石 */
	private int diamondCount;

	public List<Gift> getList() {
		return list;
	}

	public void setList(List<Gift> list) {
		this.list = list;
	}

	public int getDiamondCount() {
		return diamondCount;
	}

	public void setDiamondCount(int diamondCount) {
		this.diamondCount = diamondCount;
	}
}
