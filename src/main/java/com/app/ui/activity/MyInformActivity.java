/*
 * Shows the user's system notices in a pull-to-refresh RecyclerView. Entering the screen starts a
 * refresh. Each refresh resets to page 1 and asks ApiManager for up to 1000 notices, with this
 * activity as the callback. onSuccess matches the reply by its URL, empties the collected list,
 * and then either shows the empty hint or binds a new adapter over listAll and appends the
 * notices. Load-more is switched off, so only page 1 is ever requested.
 */
package com.app.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.app.R;
import com.app.api.ApiManager;
import com.app.model.request.PagingRequest;
import com.app.model.response.MeInformResponse;
import com.app.ui.BCBaseActivity;
import com.app.ui.adapter.MeInformAdapter;
import com.app.util.CommonUtils;
import com.base.ui.fragment.ActionBarFragment;
import com.base.util.LogUtil;
import com.base.util.listener.ApiCallback;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;
import com.scwang.smart.refresh.footer.BallPulseFooter;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.wbtech.ums.UmsAgent;

import java.util.ArrayList;
import java.util.List;

public class MyInformActivity extends BCBaseActivity implements ApiCallback {
    /**
     * Reset to 1 by every refresh and sent in the PagingRequest built by meInform().
     */
    private int mPageNum = 1;//当前页
    /**
     * The page is this large and load-more is disabled, so one request is meant to return the
     * whole list.
     */
    private int mPageSize = 1000;// 每页大小

    /**
     * Set to true by every refresh and never cleared, so onSuccess empties listAll before adding
     * each new reply instead of stacking it on the old one.
     */
    private boolean isRes = false;
    private RecyclerView mRvMeInform;
    private MeInformAdapter meInformAdapter;
    /**
     * Backing list for each MeInformAdapter built in onSuccess; it collects the notices from the
     * latest successful reply.
     */
    private List<MeInformResponse.NoticeViews> listAll = new ArrayList<>();
    private LinearLayout mLinMeInformHint;
    private RefreshLayout mSrlMeInform;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_inform_layout);
        ActionBarFragment actionBarFragment = (ActionBarFragment) getSupportFragmentManager().findFragmentById(R.id.action_bar_fragment);
        //返回
        actionBarFragment.setButton(R.drawable.btn_back_selector, new ActionBarFragment.OnButtonClickListener() {
            @Override
            public void onClick(View view) {
                UmsAgent.onEvent(mContext, "btnBack");

                onBackPressed();
            }
        });
        actionBarFragment.setTitle("系统通知");
        initView();
        initData();
    }

    private void initView() {
        mRvMeInform = findViewById(R.id.rv_me_inform);
        mLinMeInformHint = findViewById(R.id.lin_me_inform_hint);
        mSrlMeInform = findViewById(R.id.srl_me_inform);

    }

    private void initData() {
        LogUtil.log("我的通知页面=====" + mPageNum + "页码" + mPageSize + "每页条数");
        // Starts the first load through the refresh listener registered below, so the first fetch
        // follows the same path as a manual pull-down.
        mSrlMeInform.autoRefresh();//第一次进入触发自动刷新
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRvMeInform.setLayoutManager(layoutManager);

        //设置 Header 为 Material风格
        mSrlMeInform.setRefreshHeader(new MaterialHeader(this));
        mSrlMeInform.setRefreshFooter(new BallPulseFooter(this).setSpinnerStyle(SpinnerStyle.Scale));
        mSrlMeInform.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                isRes = true;
                mPageNum = 1;//刷新
                meInform();
                // Ends the header animation after 1000 ms whether or not the request has answered
                // yet.
                refreshlayout.finishRefresh(1000);
            }
        });
        mSrlMeInform.setEnableLoadMore(false);//加载更多禁止
    }

    private void meInform() {
        PagingRequest pagingRequest = new PagingRequest(mPageNum, mPageSize);
        ApiManager.getInstance().getNoticeList(pagingRequest, MeInformResponse.class, this);
    }

    @Override
    public void onResponeStart(String url) {
        if ("/notice/getNotoceList".equals(url)) {
            // The blocking dialog shows only while the adapter holds no items; later refreshes
            // rely on the header spinner alone.
            if (!isHaveData()) {
                showLoadingDialog("");
            }
        }
    }

    @Override
    public void onLoading(String url, long progress, long total) {
        LogUtil.log("我的通知页面==请求加载中===");
    }

    @Override
    public void onSuccess(String url, Object response) {
        LogUtil.log("我的通知页面==请求成功===");
        // Dismissed before any check, so the dialog closes even when the reply is rejected below.
        dismissLoadingDialog();
        if ("/notice/getNotoceList".equals(url)) {
            if (response instanceof MeInformResponse) {
                MeInformResponse meInformResponse = (MeInformResponse) response;
                // A reply whose isSuccess is not 1 leaves the current list and views unchanged.
                if (meInformResponse == null || meInformResponse.getIsSuccess() != 1) {
                    return;
                }
                List<MeInformResponse.NoticeViews> noticeViews = meInformResponse.getNoticeViews();
                LogUtil.log("我的通知页面=====" + mPageNum + "页码" + mPageSize + "每页条数集合长度===="
                        + (noticeViews == null ? 0 : noticeViews.size()));
                // Clearing before the empty check means an empty refresh drops the old items from
                // listAll before the hint is shown.
                if (isRes) {
                    listAll.clear();
                }
                // Null or empty notices: the hint replaces the list and the method stops, so no
                // adapter is bound.
                if (noticeViews == null || noticeViews.size() < 1) {
                    mLinMeInformHint.setVisibility(View.VISIBLE);
                    mRvMeInform.setVisibility(View.GONE);
                    return;
                }
                if (noticeViews.size() == 0) {
                    CommonUtils.showMessage("没有更多了");
                } else {
                    mRvMeInform.setVisibility(View.VISIBLE);
                    mLinMeInformHint.setVisibility(View.GONE);
                    // A fresh adapter is built over listAll on every successful reply, and the
                    // notices are appended to listAll after it is attached.
                    meInformAdapter = new MeInformAdapter(MyInformActivity.this, listAll);
                    mRvMeInform.setAdapter(meInformAdapter);
                    listAll.addAll(noticeViews);
                    LogUtil.log("我的通知页面赋值后集合长度" + listAll.size());
                    LogUtil.log("我的通知页面=====" + noticeViews + "hhh=======" + meInformResponse + "hh" + listAll);
                }
            }
        }
    }

    @Override
    public void onFailure(String url, Throwable arg0, int errorNo, String strMsg) {
        // Only the dialog is closed; the list and hint keep whatever state they had.
        dismissLoadingDialog();
        LogUtil.log("我的通知页面==请求失败===");
    }

    private boolean isHaveData() {
        // True only when an adapter has been created and reports at least one item. onResponeStart
        // uses this to skip the loading dialog.
        return meInformAdapter != null && meInformAdapter != null
                && meInformAdapter.getItemCount() != 0;
    }
}
