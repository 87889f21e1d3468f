/*
 * Supplies the sent-gift variant of GiftListFragment, built the same way as the received tab but
 * with its own layout ids, GiftSendListAdapter, getSendGifts request and GetSendGiftsResponse. The
 * fragment itself is passed as the request's callback.
 */
package com.app.ui.fragment;

import android.widget.BaseAdapter;

import com.app.R;
import com.app.api.ApiManager;
import com.app.model.MyGift;
import com.app.model.response.GetSendGiftsResponse;
import com.app.ui.adapter.GiftSendListAdapter;

import java.util.List;

/**
 * 送出的礼物（我的礼物页的一个标签）
 */
public class GiftSendFragment extends GiftListFragment {

	public GiftSendFragment() {
		super(R.layout.fragment_gift_send, R.id.lv_gift_send, R.id.tv_gift_send_empty, GetSendGiftsResponse.class);
	}

	@Override
	protected BaseAdapter createAdapter(List<MyGift> myGifts) {
		return new GiftSendListAdapter(this, myGifts, getActivity());
	}

	@Override
	protected void requestGifts() {
		ApiManager.getInstance().getSendGifts(GetSendGiftsResponse.class, this);
	}

	@Override
	protected List<MyGift> getGifts(Object response) {
		// The cast fails with ClassCastException for any response that is not a
		// GetSendGiftsResponse.
		return ((GetSendGiftsResponse) response).getListMyGift();
	}
}
