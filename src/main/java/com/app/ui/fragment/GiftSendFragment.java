package com.app.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.app.R;
import com.app.api.ApiManager;
import com.app.model.MyGift;
import com.app.model.response.GetSendGiftsResponse;
import com.app.ui.adapter.GiftSendListAdapter;
import com.app.util.CommonUtils;
import com.base.ui.fragment.MyFragment;
import com.base.util.listener.ApiCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 送出的礼物（我的礼物页的一个标签）
 */
public class GiftSendFragment extends MyFragment implements ApiCallback {

	private TextView emptyView;
	private GiftSendListAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_gift_send, container, false);
		ListView listView = (ListView) view.findViewById(R.id.lv_gift_send);
		emptyView = (TextView) view.findViewById(R.id.tv_gift_send_empty);
		adapter = new GiftSendListAdapter(this, new ArrayList<MyGift>(), getActivity());
		listView.setAdapter(adapter);
		ApiManager.getInstance().getSendGifts(GetSendGiftsResponse.class, this);
		return view;
	}

	@Override
	public void onResponeStart(String apiName) {
	}

	@Override
	public void onLoading(String apiName, long count, long current) {
	}

	@Override
	public void onSuccess(String apiName, Object obj) {
		if (obj instanceof GetSendGiftsResponse) {
			List<MyGift> myGifts = ((GetSendGiftsResponse) obj).getListMyGift();
			// setMyGifts 是追加，先清空再放入这次的列表
			adapter.clearMyGifts();
			if (myGifts != null) {
				adapter.setMyGifts(myGifts);
			}
			adapter.notifyDataSetChanged();
			emptyView.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void onFailure(String apiName, Throwable throwable, int errorNo, String strMsg) {
		CommonUtils.showToast(strMsg);
	}
}
