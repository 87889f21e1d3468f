/*
 * Shows a grid of people who visited the current user's profile. onCreate registers with
 * EventBusHelper, which onDestroy undoes. It then reads the current user from the application,
 * requests one page of visitors and builds the views. A list response either fills the grid
 * adapter or hides the grid behind a text message. Tapping a grid item takes the SeeMe from the
 * item's ViewHolder and logs an event. It opens that visitor's user space only when
 * judgeServiceByType returns a config with isVip equal to 1.
 */
package com.app.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.app.R;
import com.app.BCApplication;
import com.app.api.ApiManager;
import com.app.model.SeeMe;
import com.app.model.User;
import com.app.model.request.GetSeeMeListRequest;
import com.app.model.response.GetSeeMeListResponse;
import com.app.model.response.ServiceConfigResponse;
import com.app.ui.BCBaseActivity;
import com.app.ui.adapter.VisitorMeNewAdapter;
import com.app.util.CommonUtils;
import com.app.util.EventBusHelper;
import com.app.widget.ReleaseThemeImageGridView;
import com.base.ui.fragment.ActionBarFragment;
import com.base.util.listener.ApiCallback;
import com.base.util.text.StringUtils;
import com.wbtech.ums.UmsAgent;

import java.util.ArrayList;

public class VisitorMeActivity extends BCBaseActivity implements ApiCallback
{

    private VisitorMeNewAdapter visitorMeAdapter;
    private TextView emptyView;
    private ReleaseThemeImageGridView fg_visit_me_photo;
    private User currentUser;

    private TextView tv_name;
    private TextView tv_des;

    private LinearLayout ll_visit_me_vip;

    /**
     * Both values go into GetSeeMeListRequest; pageNum also decides in onResponeStart whether the
     * loading dialog is shown, and this class never changes it from 1.
     */
    private int pageNum = 1;
    private int pageSize = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.visitor_me_v2);
        EventBusHelper.getInstance().register(this);
        // initView reads the nickname and gender from this user, so a current user has to exist
        // when the activity is created.
        currentUser = BCApplication.getApplication().getCurrentUser();

        initActionBarView();
        // The request is sent before initView creates the views; onSuccess and onFailure write to
        // fg_visit_me_photo and emptyView, so they depend on arriving after onCreate has finished.
        ApiManager.getInstance().getSeeMeList(new GetSeeMeListRequest(pageNum,pageSize ), GetSeeMeListResponse.class, this);
        initView();
    }

    /**
     * The last tapped visitor; the asynchronous listener in initView reads it when the response
     * arrives, and a failed tag lookup leaves the previous value in place.
     */
    private SeeMe seeMe;

    private void initView()
    {
        ll_visit_me_vip= (LinearLayout) findViewById(R.id.ll_visit_me_vip);
        ll_visit_me_vip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });


        emptyView = (TextView) findViewById(R.id.tv_visit_me_empty);
        tv_name= (TextView) findViewById(R.id.tv_visit_me_name);
        tv_des= (TextView) findViewById(R.id.tv_visit_me_des);
        // The greeting puts the nickname after a fixed prefix.
        tv_name.setText("亲爱的"+currentUser.getNickName());
        // Gender 0 selects the first description; every other value selects the second.
        if(0==currentUser.getGender())
        {
            tv_des.setText("最近有很多妹妹来看你的资料哦");
        }else
        {
            tv_des.setText("最近有很多帅哥来看你的资料哦");
        }
        fg_visit_me_photo = (ReleaseThemeImageGridView) findViewById(R.id.fg_visit_me_photo);

        // The null check keeps the existing adapter if initView runs again.
        if (visitorMeAdapter == null)
        {
            visitorMeAdapter = new VisitorMeNewAdapter(this);
        }
        fg_visit_me_photo.setAdapter(visitorMeAdapter);

        fg_visit_me_photo.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int position, long id)
            {
                try {
                    // The item's tag is expected to be a VisitorMeNewAdapter.ViewHolder; any
                    // exception while reading it is swallowed, and seeMe keeps its earlier value.
                    seeMe = ((VisitorMeNewAdapter.ViewHolder) view.getTag()).seeMe;
                } catch (Exception e) {
                }

                if (null != seeMe)
                {
                    UmsAgent.onEvent(mContext, "listItemClick");
                    // The visitor's space opens only when getIsVip() is 1; any other value leaves
                    // the tap without effect.
                    judgeServiceByType(4, 8, 0, false, new Response.Listener<ServiceConfigResponse>() {
                        @Override
                        public void onResponse(ServiceConfigResponse response)
                        {
                            if(response.getIsVip()==1)
                            {
                                jumpUserSpace(seeMe.getUserBase(), -1);
                            }
                        }
                    });

                }
            }

        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate so the bus drops this activity once it is
        // destroyed.
        EventBusHelper.getInstance().unregister(this);
    }

    private void initActionBarView() {
        ActionBarFragment actionBarFragment = (ActionBarFragment) getSupportFragmentManager()
                .findFragmentById(R.id.action_bar_fragment);

        // Hides the default left view, then installs a back button that logs "btnBack" and
        // finishes.
        actionBarFragment.setLeftVisibility(View.GONE);
        actionBarFragment.setTitle(getText(R.string.str_vist_me_title).toString());

        actionBarFragment.setLeftButton(R.drawable.btn_back_selector,
                new ActionBarFragment.OnActionBarClickListener() {

                    @Override
                    public void onClick(View v) {
                        UmsAgent.onEvent(mContext, "btnBack");
                        VisitorMeActivity.this.finish();
                    }
                });
    }

    @Override
    public void onSuccess(String url, Object resultObj)
    {

        // Any other result type skips straight to dismissing the dialog and leaves the views as
        // they were.
        if (resultObj instanceof GetSeeMeListResponse) {
            GetSeeMeListResponse gfmList = (GetSeeMeListResponse) resultObj;
            if (null != gfmList)
            {
                if (null != gfmList)
                {
                    ArrayList<SeeMe> arrayList=gfmList.getListSeeMe();
                    // A null or empty list hides the grid and shows the "no visitors yet" text.
                    if(null==arrayList||0==arrayList.size())
                    {
                        fg_visit_me_photo.setVisibility(View.GONE);
                        emptyView.setText("暂无访客，快去缘分页找找");
                        emptyView.setVisibility(View.VISIBLE);
                    }else
                    {
                        // Clear then set, so the grid shows only the latest response.
                        visitorMeAdapter.clear();
                        visitorMeAdapter.setData(gfmList.getListSeeMe());
                        visitorMeAdapter.notifyDataSetChanged();
                        fg_visit_me_photo.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                    }

                }else
                {
                    fg_visit_me_photo.setVisibility(View.GONE);
                    emptyView.setText("暂无访客，快去缘分页找找");
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        }
        dismissLoadingDialog();
    }

    @Override
    public void onResponeStart(String url)
    {
        // Because pageNum is 1 for every request here, the loading dialog is shown each time.
        if(pageNum==1)
        {
            showLoadingDialog("正在加载中...");
        }

    }

    @Override
    public void onLoading(String url, long bytesLoaded, long totalBytes) {

    }

    @Override
    public void onFailure(String url, Throwable error, int code, String strMsg) {
        // Prefers the message passed with the failure; a null or empty message falls back to a
        // generic "load failed" toast.
        if (!StringUtils.isEmpty(strMsg)) {
            CommonUtils.showToast(strMsg);
        } else {
            CommonUtils.showToast("加载失败");
        }
        // Every failure hides the grid and shows a retry text, whatever the url.
        fg_visit_me_photo.setVisibility(View.GONE);
        emptyView.setText("加载失败，稍后重试");
        emptyView.setVisibility(View.VISIBLE);
        dismissLoadingDialog();
    }

    /**
     * Returns false for every user; the gender check does not change the result.
     */
    @Override
    protected boolean canShowHeadMenu()
    {
        User currentUser = BCApplication.getApplication().getCurrentUser();
        if(null!=currentUser && 1==currentUser.getGender())
        {
        }
        return false;

    }

}
