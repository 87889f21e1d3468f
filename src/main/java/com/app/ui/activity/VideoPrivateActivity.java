/*
 * Shows the private videos of another user, who is passed in the launching intent as the
 * "userBase" extra. onCreate sets up the action bar and the pull-to-refresh list, then sends the
 * list request. The ApiCallback methods show a loading dialog when the request starts. They then
 * either fill the adapter or hide the list and show a message in tv_video_page_des instead.
 * Pull-to-refresh sends the same request again. Taps on item views reach onClick, where each
 * action runs only when judgeServiceByType returns a config whose isVip is 1. The image tap then
 * opens VideoActivity with the video URL.
 */
package com.app.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;
import com.app.R;
import com.app.api.ApiManager;
import com.app.model.UserBase;
import com.app.model.UserVideo;
import com.app.model.VideoPrivate;
import com.app.model.request.VideoPrivateRequest;
import com.app.model.response.ServiceConfigResponse;
import com.app.model.response.VideoPrivateResponse;
import com.app.ui.BCBaseActivity;
import com.app.ui.adapter.VideoPrivateAdapter;
import com.app.util.CommonUtils;
import com.base.ui.fragment.ActionBarFragment;
import com.base.util.date.DateUtil;
import com.base.util.listener.ApiCallback;
import com.base.widget.LoadingDialog;
import com.base.widget.pullrefresh.TowHeadRefreshListView;
import com.wbtech.ums.UmsAgent;

import java.util.ArrayList;

/**
 * Ta的私房视频 详情
 */
public class VideoPrivateActivity extends BCBaseActivity implements View.OnClickListener,ApiCallback,TowHeadRefreshListView.RefreshListener{
    /**
     * Target user read from the intent; when the extra is missing it stays null and
     * getVideoListInfo never sends a request, so the screen keeps its initial layout.
     */
    private UserBase userBase;
    private TowHeadRefreshListView video_listview;
    private TextView tv_video_page_des;
    /**
     * Built once in initView and reused; every successful load clears it and sets the new list, so
     * refreshes replace items instead of appending them.
     */
    private VideoPrivateAdapter videoPrivateAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the flag is already in place while the base class's
        // onCreate runs.
        setIsInitViewShowMenu(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_private_layout);
        // Must be read before getVideoListInfo below, which sends nothing while userBase is null.
        userBase= (UserBase) getIntent().getSerializableExtra("userBase");
        initActionBarView();
        initView();
        // Runs after initView because the callbacks write to video_listview and tv_video_page_des.
        getVideoListInfo();
    }

    /**
     * The request carries only the user's id and uses this activity as callback; onResponeStart,
     * onSuccess and onFailure each check for the "/msg/privateVideoList" url before acting on it.
     */
    private void getVideoListInfo()
    {
        if(userBase!=null)
        {
            ApiManager.getInstance().getPrivateVideoList(new VideoPrivateRequest(userBase.getId()), VideoPrivateResponse.class, this);
        }
    }

    private void initActionBarView() {
        ActionBarFragment actionBarFragment = (ActionBarFragment) getSupportFragmentManager()
                .findFragmentById(R.id.action_bar_fragment);
        // Hides the default left view, then installs a back button that logs a "btnBack" event and
        // finishes the activity.
        actionBarFragment.setLeftVisibility(View.GONE);
        actionBarFragment.setTitle("Ta的私房视频");
        actionBarFragment.setLeftButton(R.drawable.btn_back_selector,
                new ActionBarFragment.OnActionBarClickListener() {

                    @Override
                    public void onClick(View v) {
                        UmsAgent.onEvent(mContext, "btnBack");
                        finish();
                    }
                });
    }
    private void initView()
    {
        video_listview= (TowHeadRefreshListView) findViewById(R.id.video_listview);
        tv_video_page_des= (TextView) findViewById(R.id.tv_video_page_des);

        // Only pull-down refresh is enabled; load-more stays off, and onLoadMore only runs its
        // fast-click check.
        video_listview.setPullRefreshEnable(true);
        video_listview.setPullLoadEnable(false);
        video_listview.setXListViewListener(this);
        video_listview.setRefreshTime(DateUtil.format("yyyy-MM-dd HH:mm"));
        // The null check keeps the existing adapter and its data if initView ever runs again.
        if (videoPrivateAdapter == null) {
            videoPrivateAdapter = new VideoPrivateAdapter(this);
        }
        video_listview.setAdapter(videoPrivateAdapter);
    }

    @Override
    public void onSuccess(String url, Object resultObj)
    {
        // The dialog is dismissed before the finishing check, so it is closed even when the
        // activity is going away and no views are touched.
        dismissLoadingDialog();
        if(isFinishing()) return;
        // Ends the pull-refresh animation for any url, before the url is checked.
        video_listview.stopRefresh();
        if ("/msg/privateVideoList".equals(url))
        {
            if(resultObj instanceof VideoPrivateResponse){
                VideoPrivateResponse videoPrivateResponse= (VideoPrivateResponse) resultObj;
                if(null==videoPrivateResponse) {
                    tv_video_page_des.setText(getString(R.string.net_error_click));
                    tv_video_page_des.setVisibility(View.VISIBLE);
                    video_listview.setVisibility(View.GONE);
                    return;
                }
                ArrayList<VideoPrivate> arrayList=videoPrivateResponse.getVideoPrivates();
                // A null list and an empty list both show the "no private videos yet" text and
                // hide the list.
                if(null==arrayList||0==arrayList.size())
                {
                    tv_video_page_des.setText("小主还没有私房视频，再等等吧");
                    tv_video_page_des.setVisibility(View.VISIBLE);
                    video_listview.setVisibility(View.GONE);
                }else
                {
                    // Clearing before setting makes a pull-to-refresh replace the old rows rather
                    // than add duplicates.
                    videoPrivateAdapter.clearData();
                    videoPrivateAdapter.setData(arrayList);
                    videoPrivateAdapter.notifyDataSetChanged();
                    video_listview.setVisibility(View.VISIBLE);
                    tv_video_page_des.setVisibility(View.GONE);
                }
            }else
            {
                // Any result that is not a VideoPrivateResponse is shown the same way as a network
                // error.
                tv_video_page_des.setText(getString(R.string.net_error_click));
                tv_video_page_des.setVisibility(View.VISIBLE);
                video_listview.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void onResponeStart(final String url)
    {
        if ("/msg/privateVideoList".equals(url))
        {
            showLoadingDialog("获取数据中...");
        }
        // The back-cancel listener is attached to whatever loading dialog the base class holds,
        // for any url; pressing back then cancels the task for that url through ApiManager.
        LoadingDialog loadingDialog = getLoadingDialog();
        if (loadingDialog != null)
        {
            loadingDialog.setOnBackCancelListener(new LoadingDialog.OnBackCancelListener() {
                @Override
                public void onBackCancel(DialogInterface dialog)
                {
                    ApiManager.getInstance().cancelTask(VideoPrivateActivity.this, url);
                }
            });
        }
    }

    @Override
    public void onLoading(String s, long l, long l2) {

    }

    @Override
    public void onFailure(String url, Throwable throwable, int statusCode,
                          String strMsg)
    {
        // For the list url, failure shows a toast, stops the refresh animation and swaps the list
        // for a retry message; the dialog is dismissed for every url.
        if ("/msg/privateVideoList".equals(url))
        {
            CommonUtils.showToast("获取信息失败！");
            video_listview.stopRefresh();
            video_listview.setVisibility(View.GONE);
            tv_video_page_des.setVisibility(View.VISIBLE);
            tv_video_page_des.setText("网络不给力，请稍后重试");
        }
        dismissLoadingDialog();
    }

    @Override
    public void onClick(View v)
    {
        int viewId = v.getId();
        if (viewId == R.id.iv_video_private_image_two_item)
        {
            // The clicked view's tag supplies the VideoPrivate; a null tag or a missing UserVideo
            // means nothing is played.
            final VideoPrivate videoPrivate=(VideoPrivate)v.getTag();
            // Each of the three item actions calls judgeServiceByType with the same arguments; its
            // listener acts only when getIsVip() is 1, and any other value does nothing here.
            judgeServiceByType(4, 17, 0, false, new Response.Listener<ServiceConfigResponse>() {
                @Override
                public void onResponse(ServiceConfigResponse response)
                {
                    if(response.getIsVip()==1)
                    {
                        if(null!=videoPrivate)
                        {
                            UserVideo userVideo=videoPrivate.getUserVideo();
                            if(null!=userVideo) {
                                playVedio(userVideo.getVideoUrl());
                            }
                        }
                    }
                }
            });

        }else if (viewId == R.id.iv_video_private_unlock_item)
        {
            judgeServiceByType(4, 17, 0, false, new Response.Listener<ServiceConfigResponse>() {
                @Override
                public void onResponse(ServiceConfigResponse response)
                {
                    if(response.getIsVip()==1)
                    {
                        // Unlock only shows a toast; no request is made.
                        CommonUtils.showToast("您已解锁");
                    }
                }
            });

        }else if (viewId == R.id.iv_video_private_comment_item)
        {
            judgeServiceByType(4, 17, 0, false, new Response.Listener<ServiceConfigResponse>() {
                @Override
                public void onResponse(ServiceConfigResponse response)
                {
                    if(response.getIsVip()==1)
                    {
                        // Comment likewise only shows a toast.
                        CommonUtils.showToast("对方暂时禁止评论");
                    }
                }
            });

        }
    }

    /**
     * A null or empty URL is ignored; otherwise VideoActivity starts with the URL in the
     * "videoUrl" extra.
     */
    private void playVedio(String url) {
        if(!TextUtils.isEmpty(url)) {
            Intent playVedio = new Intent(VideoPrivateActivity.this.mContext, VideoActivity.class);
            playVedio.putExtra("videoUrl", url);
            startActivity(playVedio);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();


    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onRefresh() {
        // When CommonUtils.isFastClick(1000L) reports a repeat, the refresh indicator is stopped
        // without sending a request, so the list is not stuck in its refreshing state.
        if (CommonUtils.isFastClick(1000L)) {
            video_listview.stopRefresh();
            return;
        }
        getVideoListInfo();
    }

    @Override
    public void onLoadMore() {
        // Paging is disabled in initView, so there is nothing to load here.
        if (CommonUtils.isFastClick(500L)) {
            return;
        }
    }
}
