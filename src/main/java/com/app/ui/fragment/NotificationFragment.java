/*
 * Lists system notices. onCreateView wires the list to a NotificationAdapter and starts the first
 * request through onRefresh, with this fragment as the callback. onSuccess swaps in the new
 * notices and toggles the empty text, and onFailure only shows a toast. The start and loading
 * callbacks do nothing.
 */
package com.app.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.app.R;
import com.app.api.ApiManager;
import com.app.model.Notice;
import com.app.model.request.GetMsgNoticeRequest;
import com.app.model.response.GetMsgNoticeResponse;
import com.app.ui.adapter.NotificationAdapter;
import com.app.util.CommonUtils;
import com.base.ui.fragment.MyFragment;
import com.base.util.listener.ApiCallback;

import java.util.ArrayList;

/**
 * 系统通知列表（信箱页的一个标签）
 */
public class NotificationFragment extends MyFragment implements ApiCallback {

    private ListView listView;
    private TextView emptyView;
    private NotificationAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notification, container, false);
        listView = (ListView) view.findViewById(R.id.lv_notification);
        emptyView = (TextView) view.findViewById(R.id.tv_notification_empty);
        // 条目点击时把 context 当作 BCBaseActivity 用，所以传 activity
        adapter = new NotificationAdapter(getActivity());
        listView.setAdapter(adapter);
        // Runs after the adapter and views are assigned, because onSuccess uses both.
        onRefresh();
        return view;
    }

    /**
     * 重新获取通知列表
     */
    public void onRefresh() {
        ApiManager.getInstance().getMsgNotice(new GetMsgNoticeRequest(), GetMsgNoticeResponse.class, this);
    }

    public void listTopAction() {
        // Before onCreateView has run there is no list yet, so the call does nothing.
        if (listView != null) {
            listView.setSelection(0);
        }
    }

    @Override
    public void onResponeStart(String apiName) {
    }

    @Override
    public void onLoading(String apiName, long count, long current) {
    }

    @Override
    public void onSuccess(String apiName, Object obj) {
        // Responses of any other type are ignored.
        if (obj instanceof GetMsgNoticeResponse) {
            ArrayList<Notice> notices = ((GetMsgNoticeResponse) obj).getListNotice();
            // A null notice list becomes an empty one, so the adapter always gets a list and the
            // empty text can show.
            adapter.onRefreshUpData(notices != null ? notices : new ArrayList<Notice>());
            adapter.notifyDataSetChanged();
            emptyView.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onFailure(String apiName, Throwable throwable, int errorNo, String strMsg) {
        // On failure the list keeps whatever it showed before.
        CommonUtils.showToast(strMsg);
    }
}
