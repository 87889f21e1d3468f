/*
 * Shows the posts of one topic in a pull-to-refresh list and lets the user praise a post from its
 * row. onCreate reads the topicId extra, builds the action bar and list, then requests the posts.
 * Every request goes through ApiManager with this activity as the ApiCallback, so onResponeStart,
 * onSuccess and onFailure tell list, praise and comment replies apart by their API path string.
 * The post whose praise view was last tapped is held in dynamicTopicZan from onClick until the
 * praise reply, which uses it to adjust the count shown. Each list reply shows either the list or
 * tv_dynamic_topic_des, never both, and that text view also serves as a tap-to-retry control.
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
import com.app.model.request.DynamicListRequest;
import com.app.model.request.DynamicPraiseRequest;
import com.app.model.response.DynamicCommentResponse;
import com.app.model.response.DynamicListResponse;
import com.app.model.response.DynamicPraiseResponse;
import com.app.ui.BCBaseActivity;
import com.app.ui.adapter.DynamicTopicListAdapter;
import com.app.util.CommonUtils;
import com.base.ui.fragment.ActionBarFragment;
import com.base.util.date.DateUtil;
import com.base.util.listener.ApiCallback;
import com.base.util.text.StringUtils;
import com.base.util.LogUtil;
import com.base.widget.LoadingDialog;
import com.base.widget.pullrefresh.TowHeadRefreshListView;
import com.wbtech.ums.UmsAgent;

import java.util.List;

/**
 * 
 * <p>
 * Function: 话题动态
 * </p>
 */
public class DynamicTopicListActivity extends BCBaseActivity implements View.OnClickListener,
        ApiCallback, TowHeadRefreshListView.RefreshListener {
    /** 顶栏Fragment */
    ActionBarFragment actionBarFragment;
    /** 动态——ListView 视图组件 */
    private TowHeadRefreshListView dynamic_topic_listview;
    /** 动态话题_描述 */
    private TextView tv_dynamic_topic_des;
    /** 动态话题Adapter */
    private DynamicTopicListAdapter dynamicTopicListAdapter;
    /** 动态zan item */
    private DynamicTopic dynamicTopicZan;
    /** 动态comment item */
    private DynamicTopic dynamicTopicComment;
    /** 话题id */
    private String topicId;
    /** 每页条数 */
    private final int PAGE_SIZE = 300;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate, so the flag is already set when the base onCreate runs.
        setIsInitViewShowMenu(false);
        super.onCreate(savedInstanceState);
        // 加载动态话题页布局文件
        setContentView(R.layout.dynamic_topic_list_layout);
        // A missing extra leaves topicId null, and getDynamicList then sends nothing, so the
        // screen keeps the layout's defaults.
        topicId = getIntent().getStringExtra("topicId");
        // 初始化 Actionbar
        initActionBarView();
        // 初始化 UI
        initView();
        // 获取动态话题消息列表数据
        getDynamicList();
    }

    /**
     * 
     * <p>
     * Function: 获取动态话题消息列表
     * </p>
     *
     */
    private void getDynamicList() {
        // A null or empty topicId skips the request; this guard also covers pull-to-refresh and
        // retry taps, which both come through here.
        if (!StringUtils.isEmpty(topicId)) {
            // Always asks for page 1 with PAGE_SIZE 300, and onSuccess replaces the whole list
            // rather than appending, so each refresh reloads everything; the reply is recognised
            // in onSuccess by the path /dynamic/getDynamicList.
            ApiManager.getInstance().getDynamicList(
                    new DynamicListRequest(1, PAGE_SIZE, topicId), DynamicListResponse.class, this);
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
        // The reply comes back to onSuccess under /dynamic/praiseDynamic, which reads
        // dynamicTopicZan, so onClick must set that field before calling this.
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
        // Its reply, under /dynamic/commentDynamic, only leads to a toast of the server message in
        // onSuccess.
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
        // This fixed title is replaced by the first post's topic title once a non-empty list
        // arrives.
        actionBarFragment.setTitle("话题动态");
        actionBarFragment.setLeftButton(R.drawable.btn_back_selector,
                new ActionBarFragment.OnLeftClickListener() {
            @Override
            public void onClick(View view) {
                // Records a "btnBack" event through UmsAgent before the activity closes.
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
        // Makes the empty or error message tappable; onClick sends taps on it to getDynamicList as
        // a retry.
        tv_dynamic_topic_des.setOnClickListener(this);

        // 初始化动态话题消息列表
        dynamic_topic_listview.setPullRefreshEnable(true);
        // Load-more stays off because only page 1 is ever requested; pulling down is the only way
        // to reload.
        dynamic_topic_listview.setPullLoadEnable(false);
        // Routes the list's pull events to onRefresh and onLoadMore below.
        dynamic_topic_listview.setXListViewListener(this);
        dynamic_topic_listview.setRefreshTime(DateUtil.getCurrentTime("yyyy-MM-dd HH:mm"));
        // initView runs once from onCreate, so the adapter is built here with this activity as its
        // context.
        if (dynamicTopicListAdapter == null) {
            dynamicTopicListAdapter = new DynamicTopicListAdapter(this);
        }
        dynamic_topic_listview.setAdapter(dynamicTopicListAdapter);
        // 设置列表项监听器
        dynamic_topic_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UmsAgent.onEvent(mContext, "listItemClick");
                // 动态话题消息
                DynamicTopic topic = null;
                try {
                    // The row view's tag should be the adapter's ViewHolder; a null or foreign tag
                    // throws, the exception is swallowed, topic stays null, and the tap is
                    // ignored.
                    topic = ((DynamicTopicListAdapter.ViewHolder) view.getTag()).dynamicTopic;
                } catch (Exception e) {
                }
                if (topic == null) {
                    return;
                } else {
                    // 跳转动态详情页
                    Intent intent = new Intent(mContext, DynamicInfoActivity.class);
                    // DynamicInfoActivity receives the post id in the "dynamicId" extra.
                    intent.putExtra("dynamicId", topic.getDynamicId());
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onSuccess(String apiName, Object response) {
        // The dialog is dismissed before the isFinishing check, so it closes even when the reply
        // lands while the activity is closing.
        dismissLoadingDialog();
        if (this.isFinishing()) {
            return;
        }
        // 关闭刷新头部、脚部视图
        dynamic_topic_listview.stopRefresh();

        if ("/dynamic/getDynamicList".equals(apiName)) {
            if (response instanceof DynamicListResponse) {
                DynamicListResponse listResponse = (DynamicListResponse) response;
                if (listResponse != null) {
                    // 首先清空数据
                    dynamicTopicListAdapter.clearData();
                    List<DynamicTopic> dynamicList = listResponse.getDynamicList();
                    // A null list and an empty list lead to the same message, with the list
                    // hidden.
                    if (dynamicList == null || dynamicList.size() == 0) {
                        tv_dynamic_topic_des.setText("该话题还没有动态，再等等吧");
                        tv_dynamic_topic_des.setVisibility(View.VISIBLE);
                        dynamic_topic_listview.setVisibility(View.GONE);
                    } else {
                        LogUtil.debug("Test", "11111111:" + dynamicList.size());
                        // 设置动态话题名作为顶栏显示
                        actionBarFragment.setTitle(dynamicList.get(0).getTopicTitle());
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
                // Reached when the reply is not a DynamicListResponse, null included; the error
                // text is shown and tapping it retries.
                tv_dynamic_topic_des.setText(getString(R.string.net_error_click));
                tv_dynamic_topic_des.setVisibility(View.VISIBLE);
                dynamic_topic_listview.setVisibility(View.GONE);
            }
        } else if ("/dynamic/praiseDynamic".equals(apiName)) {
            if (response instanceof DynamicPraiseResponse) {
                DynamicPraiseResponse praiseResponse = (DynamicPraiseResponse) response;
                if (praiseResponse != null) {
                    int isSucceed = praiseResponse.getIsSucceed();
                    // Only 1 and 2 count as success; 2 lowers the count and clears isPraise, 1
                    // raises it and sets isPraise. Example: count 5 gives 4 for reply 2 or 6 for
                    // reply 1, while count 0 with reply 2 stays 0 because of the floor below.
                    if (isSucceed == 1 || isSucceed == 2) {
                        // dynamicTopicZan is the post whose praise view was tapped last, set in
                        // onClick before the request.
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
                        // The changed post goes back to the adapter first, then
                        // notifyDataSetChanged redraws the rows so the new count and state show.
                        dynamicTopicListAdapter.updateDynamicTopicZan(dynamicTopicZan);
                        dynamicTopicListAdapter.notifyDataSetChanged();
                        // On success the server's own message is shown rather than a fixed text.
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
                    // The server message is toasted whatever isSucceed holds.
                    int isSucceed = commentResponse.getIsSucceed();
                    CommonUtils.showToast(commentResponse.getMsg());
                }
            }
        }

    }

    @Override
    public void onResponeStart(final String apiName) {
        // Each API path gets its own loading text; any other path opens no new dialog here.
        if ("/dynamic/getDynamicList".equals(apiName)) {
            showLoadingDialog("获取数据中...");
        } else if ("/dynamic/praiseDynamic".equals(apiName)) {// 发赞
            showLoadingDialog("加载中...");
        } else if ("/dynamic/commentDynamic".equals(apiName)) {
            showLoadingDialog("发送中...");
        }
        // Whatever dialog the base class holds gets a back-key listener that cancels this request
        // through ApiManager; apiName is final so the inner class can use it.
        LoadingDialog dialog = getLoadingDialog();
        if (dialog != null) {
            dialog.setOnBackCancelListener(new LoadingDialog.OnBackCancelListener() {
                @Override
                public void onBackCancel(DialogInterface dialog) {
                    ApiManager.getInstance().cancelTask(DynamicTopicListActivity.this, apiName);
                }
            });
        }
    }

    @Override
    public void onLoading(String apiName, long count, long current) {
    }

    @Override
    public void onFailure(String apiName, Throwable t, int errorNo, String strMsg) {
        // A failed list load hides the list and shows a retry text; a failed praise or comment
        // only raises a toast.
        if ("/dynamic/getDynamicList".equals(apiName)) {
            CommonUtils.showToast("获取信息失败！");
            dynamic_topic_listview.stopRefresh();
            dynamic_topic_listview.setVisibility(View.GONE);
            tv_dynamic_topic_des.setVisibility(View.VISIBLE);
            tv_dynamic_topic_des.setText("网络不给力，请稍后重试");
        } else if ("/dynamic/praiseDynamic".equals(apiName)) {
            CommonUtils.showToast("请求失败，稍后重试");
        } else if ("/dynamic/commentDynamic".equals(apiName)) {
            CommonUtils.showToast("发送失败");
        }
        // Dismissed after the branches, for every API path, success or not.
        dismissLoadingDialog();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.tv_dynamic_topic_des) {// 刷新
            getDynamicList();
        } else if (viewId == R.id.iv_dynamic_topic_item_zan) {// 赞
            // The tapped view's tag must be a DynamicTopic; it is kept in the field so the praise
            // reply can update that same post.
            dynamicTopicZan = (DynamicTopic) v.getTag();
            if (dynamicTopicZan != null) {
                doDynamicPraise(dynamicTopicZan.getDynamicId());
            }
        } else if (viewId == R.id.iv_dynamic_topic_item_comment) {// 评论
            // The tapped post is stored, and nothing is sent from this branch.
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
        // Refreshes closer than 1000 ms apart are dropped, and their header is stopped at once.
        if (!CommonUtils.isFastClick(1000L)) {
            getDynamicList();
        } else {
            dynamic_topic_listview.stopRefresh();
        }
    }

    @Override
    public void onLoadMore() {

        // Load-more is switched off in initView, and taps closer than 500 ms apart are ignored by
        // this check.
        if (!CommonUtils.isFastClick(500L)) {

        }
    }
}
