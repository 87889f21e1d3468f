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
import com.app.model.response.GetReceiveGiftsResponse;
import com.app.ui.adapter.GiftReceiveListAdapter;
import com.app.util.CommonUtils;
import com.base.ui.fragment.MyFragment;
import com.base.util.listener.ApiCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 收到的礼物（我的礼物页的一个标签）
 */
public class GiftReceiveFragment extends MyFragment implements ApiCallback {

	private TextView emptyView;
	private GiftReceiveListAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_gift_receive, container, false);
		ListView listView = (ListView) view.findViewById(R.id.lv_gift_receive);
		emptyView = (TextView) view.findViewById(R.id.tv_gift_receive_empty);
		adapter = new GiftReceiveListAdapter(this, new ArrayList<MyGift>(), getActivity());
		listView.setAdapter(adapter);
		ApiManager.getInstance().getReceiveGifts(GetReceiveGiftsResponse.class, this);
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
		if (obj instanceof GetReceiveGiftsResponse) {
			List<MyGift> myGifts = ((GetReceiveGiftsResponse) obj).getListMyGift();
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
