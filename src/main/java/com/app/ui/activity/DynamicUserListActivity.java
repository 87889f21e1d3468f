/*
 * Shows the posts of one user, named by the "uid" extra, in a pull-to-refresh list where each post
 * can be opened or praised. onCreate sets up the action bar and list, then asks ApiManager for the
 * user's posts, with this activity receiving every reply as the ApiCallback. onResponeStart,
 * onSuccess and onFailure branch on the API path string to handle the list, praise and comment
 * calls apart. A praise tap in onClick stores its post in dynamicTopicZan, and the praise reply
 * later changes that post's count and flag before the list is redrawn. The list and
 * tv_dynamic_topic_des switch visibility on each list reply, and tapping the text asks again.
 */
package com.app.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.app.R;
import com.app.api.ApiManager;
import com.app.model.DynamicTopic;
import com.app.model.request.DynamicCommentRequest;
import com.app.model.request.DynamicPraiseRequest;
import com.app.model.request.DynamicUserListRequest;
import com.app.model.response.DynamicCommentResponse;
import com.app.model.response.DynamicPraiseResponse;
import com.app.model.response.DynamicUserListResponse;
import com.app.ui.BCBaseActivity;
import com.app.ui.adapter.DynamicUserListAdapter;
import com.app.util.CommonUtils;
import com.base.ui.fragment.ActionBarFragment;
import com.base.util.listener.ApiCallback;
import com.base.util.text.StringUtils;
import com.base.util.date.DateUtil;
import com.base.widget.LoadingDialog;
import com.base.widget.pullrefresh.TowHeadRefreshListView;
import com.wbtech.ums.UmsAgent;

import java.util.List;

/**
 * 
 * <p>
 * Function: 动态信息页
 * </p>
 */
public class DynamicUserListActivity extends BCBaseActivity implements View.OnClickListener,
        ApiCallback, TowHeadRefreshListView.RefreshListener {
    /** 顶栏Fragment */
    ActionBarFragment actionBarFragment;
    /** 动态话题——ListView 视图组件 */
    private TowHeadRefreshListView dynamic_topic_listview;
    /** 动态话题_描述 */
    private TextView tv_dynamic_topic_des;
    /** 动态信息列表Adapter */
    private DynamicUserListAdapter dynamicTopicListAdapter;
    /** 动态zan item */
    private DynamicTopic dynamicTopicZan;
    /** 动态comment item */
    private DynamicTopic dynamicTopicComment;
    /** 用户id */
    private String uid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the base onCreate already sees the flag.
        setIsInitViewShowMenu(false);
        super.onCreate(savedInstanceState);
        // 加载动态话题页布局文件
        setContentView(R.layout.dynamic_topic_list_layout);
        // Without this extra uid is null, and getDynamicUserList then sends no request.
        uid = getIntent().getStringExtra("uid");
        // 初始化 Actionbar
        initActionBarView();
        // 初始化 UI
        initView();
        // 获取动态消息列表数据
        getDynamicUserList();
    }

    /**
     * 
     * <p>
     * Function: 获取动态消息列表
     * </p>
     *
     */
    private void getDynamicUserList() {
        // A null or empty uid skips the call, for the first load, pull-to-refresh and retry taps
        // alike.
        if (!StringUtils.isEmpty(uid)) {
            // The request carries only the uid, with no page or size, and onSuccess replaces the
            // whole list with the reply.
            ApiManager.getInstance().getUserDynamicList(new DynamicUserListRequest(uid),
                    DynamicUserListResponse.class, this);
        }
    }

    /**
     * 
     * <p>
     * Function: 动态信息——点赞功能
     * </p>
     *
     * @param dynamicId 动态信息id
     */
    private void doDynamicPraise(String dynamicId) {
        // Its reply reaches onSuccess under /dynamic/praiseDynamic, which reads dynamicTopicZan,
        // so onClick sets that field first.
        ApiManager.getInstance().praiseDynamic(new DynamicPraiseRequest(dynamicId),
                DynamicPraiseResponse.class, this);
    }

    /**
     * 
     * <p>
     * Function: 动态信息——评论功能
     * </p>
     *
     * @param dynamicId 动态信息id
     * @param comment 评论信息
     */
    private void doDynamicComment(String dynamicId, String comment) {
        // The reply, under /dynamic/commentDynamic, only produces a toast of the server message.
        ApiManager.getInstance().commentDynamic(new DynamicCommentRequest(dynamicId, comment),
                DynamicCommentResponse.class, this);
    }

    /**
     * 
     * <p>
     * Function: 初始化 Actionbar
     * </p>
     *
     */
    private void initActionBarView() {
        // actionbar
        actionBarFragment = (ActionBarFragment) getSupportFragmentManager().findFragmentById(
                R.id.action_bar_fragment);
        actionBarFragment.setRightVisibility(View.GONE);
        // Unlike the topic screen, this title stays fixed after the list loads.
        actionBarFragment.setTitle("动态");
        actionBarFragment.setLeftButton(R.drawable.btn_back_selector,
                new ActionBarFragment.OnLeftClickListener() {
            @Override
            public void onClick(View view) {
                // Logs a "btnBack" event through UmsAgent, then closes the activity.
                UmsAgent.onEvent(mContext, "btnBack");
                finish();
            }
        });
    }

    /**
     * 
     * <p>
     * Function: 初始化 UI
     * </p>
     *
     */
    private void initView() {
        dynamic_topic_listview = (TowHeadRefreshListView) findViewById(R.id.dynamic_topic_listview);
        tv_dynamic_topic_des = (TextView) findViewById(R.id.tv_dynamic_topic_des);
        // The message view is clickable so that an empty or error message works as a retry button
        // through onClick.
        tv_dynamic_topic_des.setOnClickListener(this);

        // 初始化动态话题消息列表
        dynamic_topic_listview.setPullRefreshEnable(true);
        // Only pull-down reload is offered, since the request has no paging.
        dynamic_topic_listview.setPullLoadEnable(false);
        // Pull events from the list arrive at onRefresh and onLoadMore below.
        dynamic_topic_listview.setXListViewListener(this);
        dynamic_topic_listview.setRefreshTime(DateUtil.getCurrentTime("yyyy-MM-dd HH:mm"));
        // initView runs once from onCreate, so this builds the adapter with this activity as
        // context.
        if (dynamicTopicListAdapter == null) {
            dynamicTopicListAdapter = new DynamicUserListAdapter(this);
        }
        dynamic_topic_listview.setAdapter(dynamicTopicListAdapter);
        // 设置列表项监听器
        dynamic_topic_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 动态话题消息
                DynamicTopic topic = null;
                try {
                    // The row view's tag should be the adapter's ViewHolder; anything else throws,
                    // the empty catch swallows it, and a null topic makes the tap a no-op.
                    topic = ((DynamicUserListAdapter.ViewHolder) view.getTag()).dynamicTopic;
                } catch (Exception e) {
                }
                if (topic == null) {
                    return;
                } else {
                    // 跳转动态详情页
                    Intent intent = new Intent(mContext, DynamicInfoActivity.class);
                    // The detail screen gets the post id in the "dynamicId" extra.
                    intent.putExtra("dynamicId", topic.getDynamicId());
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onSuccess(String apiName, Object response) {
        // Closed before the isFinishing check, so the dialog goes away even if the activity is
        // closing.
        dismissLoadingDialog();
        if (this.isFinishing()) {
            return;
        }
        // 关闭刷新头部、脚部视图
        dynamic_topic_listview.stopRefresh();

        // Only the list path touches the list's visibility; praise and comment replies leave it as
        // it is.
        if ("/dynamic/getUserDynamicList".equals(apiName)) {
            if (response instanceof DynamicUserListResponse) {
                DynamicUserListResponse listResponse = (DynamicUserListResponse) response;
                if (listResponse != null) {
                    // 首先清空数据
                    dynamicTopicListAdapter.clearData();
                    List<DynamicTopic> dynamicList = listResponse.getDynamicList();
                    // Null and empty lists both show the empty-user message and hide the list; the
                    // adapter was already cleared above.
                    if (dynamicList == null || dynamicList.size() == 0) {
                        tv_dynamic_topic_des.setText("该用户还没有动态，再等等吧");
                        tv_dynamic_topic_des.setVisibility(View.VISIBLE);
                        dynamic_topic_listview.setVisibility(View.GONE);
                    } else {
                        dynamicTopicListAdapter.setData(dynamicList);
                        dynamicTopicListAdapter.notifyDataSetChanged();

                        dynamic_topic_listview.setVisibility(View.VISIBLE);
                        tv_dynamic_topic_des.setVisibility(View.GONE);
                    }

                } else {
                    tv_dynamic_topic_des.setText(getString(R.string.net_error_click));
                    tv_dynamic_topic_des.setVisibility(View.VISIBLE);
                    dynamic_topic_listview.setVisibility(View.GONE);
                }
            } else {
                // Any reply that is not a DynamicUserListResponse, null included, shows the error
                // text, which doubles as retry.
                tv_dynamic_topic_des.setText(getString(R.string.net_error_click));
                tv_dynamic_topic_des.setVisibility(View.VISIBLE);
                dynamic_topic_listview.setVisibility(View.GONE);
            }
        } else if ("/dynamic/praiseDynamic".equals(apiName)) {
            if (response instanceof DynamicPraiseResponse) {
                DynamicPraiseResponse praiseResponse = (DynamicPraiseResponse) response;
                if (praiseResponse != null) {
                    int isSucceed = praiseResponse.getIsSucceed();
                    // Reply 1 adds a praise and 2 removes one; other codes fail. Example: count 3
                    // goes to 2 with isPraise 0 for code 2, or to 4 with isPraise 1 for code 1;
                    // from 0, code 2 stays at 0.
                    if (isSucceed == 1 || isSucceed == 2) {
                        int praiseCount = dynamicTopicZan.getPraiseCount();
                        if (isSucceed == 2) {// 减1
                            if (praiseCount - 1 < 0) {
                                dynamicTopicZan.setPraiseCount(0);
                            } else {
                                dynamicTopicZan.setPraiseCount(praiseCount - 1);
                            }
                            dynamicTopicZan.setIsPraise(0);
                        } else {// 加1
                            dynamicTopicZan.setPraiseCount(praiseCount + 1);
                            dynamicTopicZan.setIsPraise(1);
                        }
                        // The adapter receives the changed post, then redraws so the row shows the
                        // new count.
                        dynamicTopicListAdapter.updateDynamicTopicZan(dynamicTopicZan);
                        dynamicTopicListAdapter.notifyDataSetChanged();
                        CommonUtils.showToast(praiseResponse.getMsg());
                    } else {
                        CommonUtils.showToast("请求失败，稍后重试");
                    }
                } else {
                    CommonUtils.showToast("请求失败，稍后重试");
                }
            } else {
                CommonUtils.showToast("请求失败，稍后重试");
            }
        } else if ("/dynamic/commentDynamic".equals(apiName)) {
            if (response != null && response instanceof DynamicCommentResponse) {
                DynamicCommentResponse commentResponse = (DynamicCommentResponse) response;
                if (commentResponse != null) {
                    // The message is shown whatever isSucceed holds.
                    int isSucceed = commentResponse.getIsSucceed();
                    CommonUtils.showToast(commentResponse.getMsg());
                }
            }
        }

    }

    @Override
    public void onResponeStart(final String apiName) {
        // Loading text depends on the path; other paths open no dialog here.
        if ("/dynamic/getUserDynamicList".equals(apiName)) {
            showLoadingDialog("获取动态中...");
        } else if ("/dynamic/praiseDynamic".equals(apiName)) {// 发赞
            showLoadingDialog("加载中...");
        } else if ("/dynamic/commentDynamic".equals(apiName)) {
            showLoadingDialog("发送中...");
        }
        // Pressing back on the dialog cancels this request through ApiManager; apiName is final
        // for the inner class.
        LoadingDialog dialog = getLoadingDialog();
        if (dialog != null) {
            dialog.setOnBackCancelListener(new LoadingDialog.OnBackCancelListener() {
                @Override
                public void onBackCancel(DialogInterface dialog) {
                    ApiManager.getInstance().cancelTask(DynamicUserListActivity.this, apiName);
                }
            });
        }
    }

    @Override
    public void onLoading(String apiName, long count, long current) {
    }

    @Override
    public void onFailure(String apiName, Throwable t, int errorNo, String strMsg) {
        // Only a failed list load changes the screen, hiding the list and showing retry text;
        // praise and comment failures just toast.
        if ("/dynamic/getUserDynamicList".equals(apiName)) {
            CommonUtils.showToast("获取动态失败！");
            dynamic_topic_listview.stopRefresh();
            dynamic_topic_listview.setVisibility(View.GONE);
            tv_dynamic_topic_des.setVisibility(View.VISIBLE);
            tv_dynamic_topic_des.setText("网络不给力，请稍后重试");
        } else if ("/dynamic/praiseDynamic".equals(apiName)) {
            CommonUtils.showToast("请求失败，稍后重试");
        } else if ("/dynamic/commentDynamic".equals(apiName)) {
            CommonUtils.showToast("发送失败");
        }
        // Runs for every path after the branches above.
        dismissLoadingDialog();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.tv_dynamic_topic_des) {// 刷新
            getDynamicUserList();
        } else if (viewId == R.id.iv_dynamic_topic_item_zan) {// 赞
            // The tag must be the row's DynamicTopic; keeping it lets the praise reply update the
            // same object later.
            dynamicTopicZan = (DynamicTopic) v.getTag();
            if (dynamicTopicZan != null) {
                doDynamicPraise(dynamicTopicZan.getDynamicId());
            }
        } else if (viewId == R.id.iv_dynamic_topic_item_comment) {// 评论
            // The post is stored, but no request is sent here.
            dynamicTopicComment = (DynamicTopic) v.getTag();
            if (dynamicTopicComment != null) {
            }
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
        // Pulls closer than 1000 ms apart are dropped, and their header is stopped at once.
        if (!CommonUtils.isFastClick(1000L)) {
            getDynamicUserList();
        } else {
            dynamic_topic_listview.stopRefresh();
        }
    }

    @Override
    public void onLoadMore() {

        // Load-more is switched off in initView; this check drops calls under 500 ms apart.
        if (!CommonUtils.isFastClick(500L)) {

        }
    }
}
