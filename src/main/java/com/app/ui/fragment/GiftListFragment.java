/*
 * Inflates the layout the subclass names, binds the subclass's adapter to a list this fragment
 * owns, and asks the subclass to request the gifts as soon as the view is made. When a response of
 * the expected class arrives, its gifts replace the list's contents in place, and the empty hint
 * shows only if the adapter ends up with no rows. On failure it only shows the message.
 */
package com.app.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.app.model.MyGift;
import com.app.util.CommonUtils;
import com.base.ui.fragment.MyFragment;
import com.base.util.listener.ApiCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的礼物页的一个标签：一个礼物列表，没有礼物时显示空提示。
 * 收到的 / 送出的两个标签只在布局、列表适配器和请求的接口上不同。
 */
public abstract class GiftListFragment extends MyFragment implements ApiCallback {

	private final int layoutId;
	private final int listViewId;
	private final int emptyViewId;
	/**
	 * Used to ignore callbacks to this fragment that carry any other response type.
	 */
	private final Class<?> responseClass;

	/** 适配器持有这个列表的引用，每次请求回来后整个换掉里面的内容 */
	private List<MyGift> myGifts;
	private TextView emptyView;
	private BaseAdapter adapter;

	protected GiftListFragment(int layoutId, int listViewId, int emptyViewId, Class<?> responseClass) {
		this.layoutId = layoutId;
		this.listViewId = listViewId;
		this.emptyViewId = emptyViewId;
		this.responseClass = responseClass;
	}

	/** 这个标签的列表适配器，显示传入的列表 */
	protected abstract BaseAdapter createAdapter(List<MyGift> myGifts);

	/** 请求这个标签的礼物列表，回调给本 Fragment */
	protected abstract void requestGifts();

	/** 回应（构造时给的类的实例）里的礼物列表 */
	protected abstract List<MyGift> getGifts(Object response);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(layoutId, container, false);
		ListView listView = (ListView) view.findViewById(listViewId);
		emptyView = (TextView) view.findViewById(emptyViewId);
		myGifts = new ArrayList<MyGift>();
		// The adapter is created and set before requestGifts, so no response can arrive while it
		// is still null.
		adapter = createAdapter(myGifts);
		listView.setAdapter(adapter);
		requestGifts();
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
		// A null result or any other class fails this check and leaves the list as it was.
		if (responseClass.isInstance(obj)) {
			List<MyGift> gifts = getGifts(obj);
			// 先清空再放入这次的列表
			myGifts.clear();
			// With a null gift list the list stays empty, so the empty hint is shown.
			if (gifts != null) {
				myGifts.addAll(gifts);
			}
			adapter.notifyDataSetChanged();
			// The hint follows the adapter's count, so it shows after an empty or null result and
			// hides once any gift is listed.
			emptyView.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void onFailure(String apiName, Throwable throwable, int errorNo, String strMsg) {
		// On failure the list keeps its last contents and only a toast with the message is shown.
		CommonUtils.showToast(strMsg);
	}
}
