/*
 * Holds the sent MyGift entries as a List; same shape as the received-gifts holder, but a separate
 * type.
 */
package com.app.model.response;

import com.app.model.MyGift;

import java.util.List;

/**
 * Gifts I sent.
 */
public class GetSendGiftsResponse {
	/** 送出的礼物 */
	private List<MyGift> listMyGift;

	public List<MyGift> getListMyGift() {
		return listMyGift;
	}

	public void setListMyGift(List<MyGift> listMyGift) {
		this.listMyGift = listMyGift;
	}
}
