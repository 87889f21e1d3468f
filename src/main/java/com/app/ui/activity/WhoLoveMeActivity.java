/*
 * Shows a paged list of users who liked the current user, with pull-to-refresh and load-more, and
 * lets the user match with one of them. Both gestures call whoLoveHttp with mPageNum. isRes tells
 * onSuccess whether the page replaces listAll (refresh) or is appended to it (load more). The
 * adapter is built around listAll on the first non-empty page and is notified on later ones. A
 * match click stores the user in removeMatchUser and sends a match request; on success that user
 * is removed from the adapter and posted as a ViewerHolder event.
 */
package com.app.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.app.R;
import com.app.api.ApiManager;
import com.app.bean.ViewerHolder;
import com.app.model.request.MatchLikeRequest;
import com.app.model.request.PagingRequest;
import com.app.model.response.ReturnMsgResponse;
import com.app.model.response.WhoLoveMeResponse;
import com.app.ui.BCBaseActivity;
import com.app.ui.adapter.WhoLoveMeAdapter;
import com.app.util.CommonUtils;
import com.app.util.EventBusHelper;
import com.base.ui.fragment.ActionBarFragment;
import com.base.util.LogUtil;
import com.base.util.listener.ApiCallback;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;
import com.scwang.smart.refresh.footer.BallPulseFooter;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.wbtech.ums.UmsAgent;

import java.util.ArrayList;
import java.util.List;

public class WhoLoveMeActivity extends BCBaseActivity implements ApiCallback {
    private RecyclerView mRvWhoLoveMe;
    /**
     * 1-based page index. It is reset to 1 on refresh and incremented before each load-more
     * request, and every request is sent with mPageSize of 20.
     */
    private int mPageNum = 1;
    private int mPageSize = 20;
    private WhoLoveMeAdapter whoLoveMeAdapter;
    private RefreshLayout mSrlWhoLoveMe;
    private TextView mTvMeLoveHint;
    /**
     * Rows accumulated across pages. The adapter is constructed with this list and is notified
     * after each change to it.
     */
    private List<WhoLoveMeResponse.UserLikeMeViewsBean> listAll = new ArrayList<>();
    /**
     * True when the latest list request came from refresh, so its response clears listAll before
     * adding rows; false for load-more.
     */
    private boolean isRes = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_who_love_layout);
        // 标题栏
        ActionBarFragment actionBarFragment = (ActionBarFragment) getSupportFragmentManager().findFragmentById(R.id.action_bar_fragment);
        actionBarFragment.setLeftButton(R.drawable.btn_back_selector, new ActionBarFragment.OnActionBarClickListener() {
            @Override
            public void onClick(View view) {
                UmsAgent.onEvent(mContext, "btnBack");
                onBackPressed();
            }
        });
        actionBarFragment.setTitle("谁喜欢我");
        initView();
        initData();
    }

    private void initView() {
        mRvWhoLoveMe = (RecyclerView) findViewById(R.id.rv_who_love_me);
        mTvMeLoveHint = (TextView) findViewById(R.id.tv_me_love_hint);
        mSrlWhoLoveMe = (RefreshLayout) findViewById(R.id.srl_who_love_me);
    }

    /**
     * Holds the user from the latest match click until a successful response removes it. A second
     * click before the reply replaces it, so only one pending match is tracked.
     */
    private WhoLoveMeResponse.UserLikeMeViewsBean removeMatchUser;

    private void likeMatch(final WhoLoveMeResponse.UserLikeMeViewsBean userLikeMeViewsBean) {
        if (userLikeMeViewsBean != null) {
            removeMatchUser = userLikeMeViewsBean;
            // The liked user's id is sent as a string.
            MatchLikeRequest matchLikeRequest = new MatchLikeRequest("" + userLikeMeViewsBean.getLikeMeUserId());
            ApiManager.getInstance().matchImmediately(matchLikeRequest, ReturnMsgResponse.class, this);
        }
    }

    private void whoLoveHttp() {
        PagingRequest pagingRequest = new PagingRequest(mPageNum, mPageSize);
        ApiManager.getInstance().getUserLikeMeList(pagingRequest, WhoLoveMeResponse.class, this);
    }

    private void initData() {
        LogUtil.debug("谁喜欢我页面=====" + mPageNum + "页码" + mPageSize + "每页条数");
        // No request is sent directly here. Pages are fetched only from the refresh and load-more
        // listeners set below.
        mSrlWhoLoveMe.autoRefresh();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRvWhoLoveMe.setLayoutManager(layoutManager);
        // 设置下拉刷新Header
        mSrlWhoLoveMe.setRefreshHeader(new MaterialHeader(this));
        mSrlWhoLoveMe.setRefreshFooter(new BallPulseFooter(this).setSpinnerStyle(SpinnerStyle.Scale));
        mSrlWhoLoveMe.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                isRes = true;
                mPageNum = 1;
                whoLoveHttp();
                // finishRefresh(1000) ends the spinner after one second regardless of when the
                // response arrives. The list itself changes only in onSuccess.
                refreshLayout.finishRefresh(1000);
            }
        });

        mSrlWhoLoveMe.setOnLoadMoreListener(new OnLoadMoreListener() {

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                isRes = false;
                // The page number advances before the request. After a refresh of page 1, the
                // first load-more asks for page 2 and its rows are appended.
                mPageNum++;
                whoLoveHttp();
                refreshLayout.finishLoadMore(1000);
            }
        });
    }

    @Override
    public void onResponeStart(String url) {
        if ("/userLike/getUserLikeMeList".equals(url)) {
            // For the list, the loading dialog appears only while the adapter is missing or empty,
            // so later pages rely on the layout's own spinners. A match request always shows it.
            if (!isHaveData()) {
                showLoadingDialog("");
            }
        } else if ("/match/matchImmediately".equals(url)) {
            showLoadingDialog("");
        }

    }

    @Override
    public void onLoading(String url, long progress, long max) {

    }

    @Override
    public void onSuccess(String url, Object obj) {
        dismissLoadingDialog();
        if ("/userLike/getUserLikeMeList".equals(url)) {
            if (obj instanceof WhoLoveMeResponse) {
                WhoLoveMeResponse whoLoveMeResponse = (WhoLoveMeResponse) obj;
                List<WhoLoveMeResponse.UserLikeMeViewsBean> userLikeMeViews = whoLoveMeResponse.getUserLikeMeViews();
                LogUtil.debug("谁喜欢我页面222222=====" + mPageNum + "页码" + mPageSize + "每页条数长度" + userLikeMeViews.size());
                // A refresh response empties listAll before its rows are added, so page 1 replaces
                // everything. A load-more response keeps the earlier pages.
                if (isRes) {
                    listAll.clear();
                }
                // An empty page leaves listAll as it is. On refresh it was already cleared, so the
                // adapter is told and the empty hint is shown.
                if (userLikeMeViews.size() == 0) {
                    CommonUtils.showToast("没有更多了");
                    if (isRes && whoLoveMeAdapter != null) {
                        whoLoveMeAdapter.notifyDataSetChanged();
                    }
                    if (listAll.isEmpty()) {
                        mTvMeLoveHint.setVisibility(View.VISIBLE);
                        mRvWhoLoveMe.setVisibility(View.GONE);
                    }
                } else {
                    // Two pages of 20 leave listAll with 40 rows before notifyDataSetChanged runs.
                    listAll.addAll(userLikeMeViews);
                    LogUtil.debug("谁喜欢我页面222222赋值后集合长度" + listAll.size());
                    if (userLikeMeViews != null) {
                        mRvWhoLoveMe.setVisibility(View.VISIBLE);
                        mTvMeLoveHint.setVisibility(View.GONE);
                        // The adapter is built once and notified on later pages; the click
                        // listener is attached again on every non-empty page.
                        if (whoLoveMeAdapter == null) {
                            whoLoveMeAdapter = new WhoLoveMeAdapter(this, listAll);
                            mRvWhoLoveMe.setAdapter(whoLoveMeAdapter);
                        }
                        whoLoveMeAdapter.notifyDataSetChanged();
                    } else {
                        mTvMeLoveHint.setVisibility(View.VISIBLE);
                        mRvWhoLoveMe.setVisibility(View.GONE);
                    }
                    whoLoveMeAdapter.setOnItemClickLintent(new WhoLoveMeAdapter.OnItemClickLintent() {
                        @Override
                        public void onMatchClick(WhoLoveMeResponse.UserLikeMeViewsBean userLikeMeViewsBeale) {
                            likeMatch(userLikeMeViewsBeale);
                        }
                    });
                }
            }
        } else if ("/match/matchImmediately".equals(url)) {
            if (obj instanceof ReturnMsgResponse) {
                ReturnMsgResponse returnMsgResponse = (ReturnMsgResponse) obj;
                if (returnMsgResponse != null) {
                    CommonUtils.showToast(returnMsgResponse.getMsg());
                    // When isSucceed == 1, the matched user leaves the list and is posted as a
                    // ViewerHolder through EventBusHelper. Other results only show the server
                    // message.
                    if (returnMsgResponse.getIsSucceed() == 1) {
                        whoLoveMeAdapter.removeMatchUser(removeMatchUser);
                        ViewerHolder viewer = new ViewerHolder(removeMatchUser);
                        EventBusHelper.getInstance().post(viewer);
                        removeMatchUser = null;
                    }

                }
            }
        }
    }

    @Override
    public void onFailure(String url, Throwable error, int errorNo, String msg) {
        // A failed list or match request leaves listAll and the adapter unchanged. mPageNum keeps
        // the value it was given before the request.
        dismissLoadingDialog();
        CommonUtils.showToast(msg);
    }

    private boolean isHaveData() {
        // True only once the adapter exists and holds at least one row. onResponeStart uses it to
        // decide whether a list request shows the loading dialog.
        if (whoLoveMeAdapter != null && whoLoveMeAdapter != null && whoLoveMeAdapter.getItemCount() != 0) {
            return true;
        }
        return false;
    }

}
