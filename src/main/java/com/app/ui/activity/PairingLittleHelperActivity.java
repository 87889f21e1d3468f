/*
 * Shows messages for the user returned by getAdminMatchUser in a RecyclerView inside a
 * pull-to-refresh layout. initData starts a refresh right away. Each pull sets isRes and calls
 * getMatchMessage, which requests the message list, and onSuccess empties the collected list on a
 * refresh, appends the new messages and binds a new adapter over them. Pulling up for more only
 * resets isRes and closes the footer after one second, without sending any request.
 */
package com.app.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.app.R;
import com.app.api.ApiManager;
import com.app.model.Message;
import com.app.model.request.GetMsgListRequest;
import com.app.model.response.GetMsgListResponse;
import com.app.ui.BCBaseActivity;
import com.app.ui.adapter.PairingLittleHelperAdapter;
import com.app.util.CommonUtils;
import com.base.ui.fragment.ActionBarFragment;
import com.base.util.LogUtil;
import com.base.util.listener.ApiCallback;
import com.scwang.smart.refresh.header.WaterDropHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;
import com.scwang.smart.refresh.footer.BallPulseFooter;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.wbtech.ums.UmsAgent;

import java.util.ArrayList;

/**
 * 配对小助手
 */
public class PairingLittleHelperActivity extends BCBaseActivity implements ApiCallback{

    private PairingLittleHelperAdapter pairingLittleHelperAdapter;
    private RecyclerView mRvLittleHelperInform;
    private RefreshLayout mSrlParingLittleHelper;
    /**
     * True after a pull-to-refresh, telling onSuccess to drop collected messages before appending.
     * Load-more sets it false, which would make replies append.
     */
    private boolean isRes = false;
    //获取的总集合
    private ArrayList<Message> listAll = new ArrayList<>();
    /**
     * Holds this activity typed as BCBaseActivity, for the adapter's constructor.
     */
    private BCBaseActivity mBcontext;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pairing_little_helper_layout);
        mBcontext = this;
        ActionBarFragment actionBarFragment = (ActionBarFragment) this.getSupportFragmentManager().findFragmentById(R.id.action_bar_fragment);
        actionBarFragment.setLeftIcon(R.drawable.btn_back_selector, new ActionBarFragment.OnLeftIconClickListener() {
            @Override
            public void onClick(View view) {
                UmsAgent.onEvent(mContext, "btnBack");
                onBackPressed();
            }
        });
        actionBarFragment.setTitle("配对小助手");
        initView();
        initData();

    }

    private void initView() {
        mRvLittleHelperInform = (RecyclerView) findViewById(R.id.rv_little_helper_inform);
        mSrlParingLittleHelper = (RefreshLayout) findViewById(R.id.srl_paring_little_helper);
    }

    private void initData() {
        // The first load comes through this automatic refresh, which reaches onRefresh and so
        // getMatchMessage. No separate first request is sent.
        mSrlParingLittleHelper.autoRefresh();

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRvLittleHelperInform.setLayoutManager(layoutManager);

        //设置 Header
        mSrlParingLittleHelper.setRefreshHeader(new WaterDropHeader(this));
        //设置 Footer
        mSrlParingLittleHelper.setRefreshFooter(new BallPulseFooter(this).setSpinnerStyle(SpinnerStyle.Scale));

        mSrlParingLittleHelper.setOnRefreshListener(new OnRefreshListener() {
            //刷新
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                isRes=true;
                getMatchMessage();
                // The header closes after one second whether or not the reply has arrived yet.
                refreshLayout.finishRefresh(1000);
            }
        });
        //加载更多
        mSrlParingLittleHelper.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                isRes = false;
                // No request is made here, so load-more never adds messages.
                refreshLayout.finishLoadMore(1000);
            }
        });

    }



    private void getMatchMessage() {
       GetMsgListRequest mGetMsgListRequest = new GetMsgListRequest(0,getAdminMatchUser().getId());
        ApiManager.getInstance().getMsgList(mGetMsgListRequest, GetMsgListResponse.class,this);
    }

    @Override
    public void onResponeStart(String method) {
        LogUtil.log("配对小助手我页面=======请求重启中");
    }
    @Override
    public void onLoading(String method, long count, long current) {
        LogUtil.log("配对小助手我页面=======请求加载中");
    }
    @Override
    public void onSuccess(String method, Object obj) {
        LogUtil.log("配对小助手我页面=======请求成功");
        if ("/msg/getMsgList".equals(method) && (obj instanceof GetMsgListResponse)) {
            //获取配对信息
            GetMsgListResponse getMsgListResponse = (GetMsgListResponse) obj;
            //每次获取到的集合
            ArrayList<Message> listMsg = getMsgListResponse.getListMsg();
            LogUtil.log("配对小助手我页面赋值前长度====="+listMsg.size());
            // On a refresh the collected list is emptied and any existing adapter is notified
            // before the new messages are added.
            if (isRes){
                listAll.clear();
                if (pairingLittleHelperAdapter != null) {
                    pairingLittleHelperAdapter.notifyDataSetChanged();
                }
            }
            // An empty reply only shows the toast. After a refresh the list stays cleared while
            // the previous adapter remains attached.
            if (listMsg.size()==0){
                CommonUtils.showToast("没有更多了");
            }else {
                listAll.addAll(listMsg);
                LogUtil.log("配对小助手我页面赋值后集合长度"+listAll.size());
                // A new adapter over listAll is bound on every non-empty reply. If one refresh
                // returns 5 messages and a later one returns 3, listAll holds 5 and then 3.
                pairingLittleHelperAdapter = new PairingLittleHelperAdapter(mContext, listAll,mBcontext);
                mRvLittleHelperInform.setAdapter(pairingLittleHelperAdapter);
                pairingLittleHelperAdapter.notifyDataSetChanged();
            }
        }
    }
    @Override
    public void onFailure(String method, Throwable error, int code, String msg) {
        // A failure is only logged. The refresh header still closes on its one-second timer.
        LogUtil.log("配对小助手我页面=======请求失败");
    }
}
