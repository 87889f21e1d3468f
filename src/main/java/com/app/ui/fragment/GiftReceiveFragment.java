/*
 * Supplies the received-gift variant of GiftListFragment. The constructor passes this tab's
 * layout, list, empty-text ids and response class to the base class, and the overrides create the
 * adapter, send the request and pull the gift list out of a response. The fragment itself is
 * passed as the request's callback.
 */
package com.app.ui.fragment;

import android.widget.BaseAdapter;

import com.app.R;
import com.app.api.ApiManager;
import com.app.model.MyGift;
import com.app.model.response.GetReceiveGiftsResponse;
import com.app.ui.adapter.GiftReceiveListAdapter;

import java.util.List;

/**
 * 收到的礼物（我的礼物页的一个标签）
 */
public class GiftReceiveFragment extends GiftListFragment {

	public GiftReceiveFragment() {
		super(R.layout.fragment_gift_receive, R.id.lv_gift_receive, R.id.tv_gift_receive_empty, GetReceiveGiftsResponse.class);
	}

	@Override
	protected BaseAdapter createAdapter(List<MyGift> myGifts) {
		return new GiftReceiveListAdapter(this, myGifts, getActivity());
	}

	@Override
	protected void requestGifts() {
		ApiManager.getInstance().getReceiveGifts(GetReceiveGiftsResponse.class, this);
	}

	@Override
	protected List<MyGift> getGifts(Object response) {
		// The cast assumes the base class hands over only GetReceiveGiftsResponse objects; any
		// other type throws ClassCastException.
		return ((GetReceiveGiftsResponse) response).getListMyGift();
	}
}
