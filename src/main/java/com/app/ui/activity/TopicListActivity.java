/*
 * Shows all topics in a pull-to-refresh list that loads pages of 30 through ApiManager, with this
 * activity as the callback for start, success and failure. pageNum holds the next page to request.
 * onSuccess clears the adapter when pageNum is 1, appends each non-empty page, then moves pageNum
 * forward, and it turns load-more on only after a full page. Refresh and a tap on the error text
 * reset pageNum to 1, while load-more requests the current value. When a request yields nothing
 * and the list is empty, the error text replaces the list; tapping a row opens
 * DynamicTopicListActivity with that topic's id.
 */
package com.app.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.R;
import com.app.api.ApiManager;
import com.app.model.TopicModel;
import com.app.model.request.TopicListRequest;
import com.app.model.response.TopicListResponse;
import com.app.ui.BCBaseActivity;
import com.app.util.CommonUtils;
import com.base.ui.fragment.ActionBarFragment;
import com.base.util.LogUtil;
import com.base.util.date.DateUtil;
import com.base.util.listener.ApiCallback;
import com.base.util.text.StringUtils;
import com.base.widget.LoadingDialog;
import com.base.widget.pullrefresh.PullRefreshListView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.wbtech.ums.UmsAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 全部话题
 */
public class TopicListActivity extends BCBaseActivity implements View.OnClickListener, ApiCallback, PullRefreshListView.RefreshListener {
    private Bitmap defaultBitmap = null;
    private static final int LOAD_ERROR = 0X01;
    /**
     * Page size sent with every request; a page shorter than this turns load-more off.
     */
    private final int PAGE_SIZE = 30;
    private PullRefreshListView lv_topic_list;
    private TopicListAdapter topicListAdapter;
    private TextView tv_topic_error;

    /**
     * The adapter holds this same list object, so clearing or appending through the adapter
     * changes this field too.
     */
    private List<TopicModel> topicModels;

    /**
     * Next page number to request; it starts at 1, grows by one for each non-empty page and goes
     * back to 1 on refresh or retry.
     */
    private int pageNum =1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setIsInitViewShowMenu(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topic_list_activity_layout);
        initActionBarView();
        initView();
        // The first load requests page 1; the list and the error view both stay hidden until a
        // response decides which one to show.
        getTopicList(pageNum);
    }

    private void getTopicList(int pageNum) {
        ApiManager.getInstance().getTopicList(new TopicListRequest(pageNum, PAGE_SIZE),TopicListResponse.class, this);
    }

    private void initActionBarView() {
        ActionBarFragment fragment = (ActionBarFragment) getSupportFragmentManager().findFragmentById(R.id.action_bar_fragment);
        fragment.setRightButtonVisibility(View.GONE);
        fragment.setTitle("话题");
        fragment.setLeftButton(R.drawable.btn_back_selector, new ActionBarFragment.OnActionBarClickListener() {
            @Override
            public void onClick(View view) {
                UmsAgent.onEvent(mContext, "btnBack");
                finish();
            }
        });
    }

    private void initView() {
        tv_topic_error = (TextView) findViewById(R.id.tv_topic_error);
        tv_topic_error.setOnClickListener(this);

        lv_topic_list = (PullRefreshListView) findViewById(R.id.lv_topic_list);
        lv_topic_list.setPullRefreshEnable(true);
        // Load-more stays off until a response delivers a full page.
        lv_topic_list.setPullLoadEnable(false);
        lv_topic_list.setRefreshTime(DateUtil.formatNow("yyyy-MM-dd HH:mm"));
        lv_topic_list.setXListViewListener(this);
        // Created before the adapter because the adapter keeps this exact list rather than its
        // own.
        topicModels = new ArrayList<>();
        if (topicListAdapter == null) {
            topicListAdapter = new TopicListAdapter(topicModels, TopicListActivity.this);
        }
        lv_topic_list.setAdapter(topicListAdapter);
        lv_topic_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                UmsAgent.onEvent(mContext, "listItemClick");
                TopicModel topic = null;
                // The topic is taken from the row's ViewHolder tag, not from the position
                // argument, and a row without such a tag is ignored.
                Object obj = view.getTag();
                try {
                    if (obj instanceof TopicListAdapter.ViewHolder) {
                        topic = ((TopicListAdapter.ViewHolder) view.getTag()).topic;
                    }
                } catch (Exception e) {}
                if (topic != null) {
                    //点击进入话题列表页
                    Intent intent = new Intent(mContext, DynamicTopicListActivity.class);
                    intent.putExtra("topicId", topic.getTopicId());
                    startActivity(intent);
                }
            }
        });
        lv_topic_list.setVisibility(View.GONE);
        tv_topic_error.setVisibility(View.GONE);
    }


    private void onRefreshFinish() {
        lv_topic_list.stopRefresh();
        lv_topic_list.stopLoadMore();
        lv_topic_list.setRefreshTime(DateUtil.formatNow("yyyy-MM-dd HH:mm"));
        dismissLoadingDialog();
    }

    /**
     * True only when the adapter holds at least one topic; this decides between a toast that keeps
     * the shown data and the full error view.
     */
    private boolean isHaveData() {
        return !(topicListAdapter == null || topicListAdapter.getCount() == 0);
    }

    @Override
    public void onSuccess(String apiName, Object o) {
        dismissLoadingDialog();
        // A response that arrives while the activity is finishing only closes the loading dialog.
        if (!isFinishing()) {
            onRefreshFinish();
            if ("/dynamic/getTopicList".equals(apiName)) {
                if (o == null) {
                    LogUtil.debug("Test", "onSuccess--object--null");
                    if (isHaveData()) {
                        CommonUtils.showToast("加载失败");
                        onRefreshFinish();
                    } else {
                        sendHandlerMsg(LOAD_ERROR);
                    }
                } else {
                    TopicListResponse topicListResponse = (TopicListResponse) o;
                    if (topicListResponse == null) { //获取话题失败
                        if (isHaveData()) {
                            CommonUtils.showToast("加载失败");
                            onRefreshFinish();
                        } else {
                            sendHandlerMsg(LOAD_ERROR);
                        }
                    } else {  // 正确请求话题
                        //获取新的话题数据
                        if (pageNum == 1) {
                            // On page 1 the old topics are cleared before the new page is checked,
                            // so an empty first page leaves isHaveData false and shows the error
                            // view.
                            topicListAdapter.clearTopicModels();
                        }
                        // This local list is the page just received; it hides the field of the
                        // same name.
                        List<TopicModel> topicModels = topicListResponse.getTopicList();
                        if (null != topicModels && topicModels.size() != 0) {
                            LogUtil.debug("Test", "onSuccess--topicModels != null");
                            // pageNum advances only on a non-empty page, so a failed or empty
                            // load-more requests the same page again next time.
                            pageNum ++;
                            // 设置话题数据到适配器
                            topicListAdapter.setTopicModels(topicModels);
                            topicListAdapter.notifyDataSetChanged();
                            lv_topic_list.setVisibility(View.VISIBLE);
                            tv_topic_error.setVisibility(View.GONE);
                            // Example: a full first page of 30 turns load-more on and sets pageNum
                            // to 2; if page 2 brings 12 topics, the list holds 42 and load-more is
                            // switched off.
                            if (topicModels.size() < PAGE_SIZE) {
                                lv_topic_list.setPullLoadEnable(false);
                            } else {
                                lv_topic_list.setPullLoadEnable(true);
                            }
                        } else {
                            if (isHaveData()) {
                                CommonUtils.showToast("加载失败");
                                onRefreshFinish();
                            } else {
                                sendHandlerMsg(LOAD_ERROR);
                            }
                        }
                    }
                }
            }

        }
    }

    @Override
    public void onResponeStart(final String apiName) {
        if ("/dynamic/getTopicList".equals(apiName)) {
            // The loading dialog appears only when the list is empty, so a refresh or load-more
            // over existing data shows no dialog.
            if (!isHaveData()) {
                showLoadingDialog("获取数据中...");
            }
        }
        // Whenever getLoadingDialog returns a dialog, pressing back on it cancels this api's
        // request through ApiManager.
        LoadingDialog loadingDialog=getLoadingDialog();
        if (loadingDialog!=null){
            loadingDialog.setOnBackCancelListener(new LoadingDialog.OnBackCancelListener() {
                @Override
                public void onBackCancel(DialogInterface dialog) {
                    ApiManager.getInstance().cancelTask(TopicListActivity.this, apiName);
                }
            });
        }
    }

    @Override
    public void onLoading(String apiName, long count, long current) {

    }

    @Override
    public void onFailure(String apiName, Throwable t, int errorNo, String strMsg) {
        // A failure takes the same split as an empty result: keep the data and show a toast, or
        // show the error view.
        if ("/dynamic/getTopicList".equals(apiName)) {
            if (isHaveData()) {
                CommonUtils.showToast("加载失败");
                onRefreshFinish();
            } else {
                sendHandlerMsg(LOAD_ERROR);
            }
        }
        dismissLoadingDialog();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.tv_topic_error) {
            // Guarded by CommonUtils.isFastClick(1500L); when that returns false, loading restarts
            // from page 1.
            if (!CommonUtils.isFastClick(1500L)) {
                pageNum = 1;
                getTopicList(pageNum);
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
        // When CommonUtils.isFastClick(1000) reports a repeat, the pull indicator is stopped and
        // no request is sent.
        if(CommonUtils.isFastClick(1000)){
            lv_topic_list.stopRefresh();
            return;
        }
        // Otherwise the page-1 request goes out 1000 ms later through handler.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                pageNum = 1;
                getTopicList(pageNum);
            }
        },1000);
    }

    @Override
    public void onLoadMore() {
        if(CommonUtils.isFastClick(500)){
            return;
        }
        // pageNum already points at the page after the last one received.
        getTopicList(pageNum);
    }

    /**
     * Called directly, not through a Handler message. Only LOAD_ERROR has an effect: it swaps the
     * list for the error text, turns load-more off and ends the refresh state.
     */
    private void sendHandlerMsg(int messge) {
        switch (messge) {
            case LOAD_ERROR:
                LogUtil.debug("Test", "LOAD_ERROR");
                lv_topic_list.setVisibility(View.GONE);
                tv_topic_error.setVisibility(View.VISIBLE);
                lv_topic_list.setPullLoadEnable(false);
                onRefreshFinish();
                break;
            default:
                break;
        }
    }

    /**
     * Used only to delay the refresh request in onRefresh.
     */
    private Handler handler = new Handler() {
    };


    /***************** TopicLsit列表适配器 **********************/
    private class TopicListAdapter extends BaseAdapter {
        /**
         * Replaced by the list passed to the constructor.
         */
        private List<TopicModel> topics = new ArrayList<>();
        private BCBaseActivity activity;

        /*********** TopicList适配器 **********/
        public TopicListAdapter(List<TopicModel> topics, BCBaseActivity activity) {
            this.activity = activity;
            this.topics = topics;
            // Decoding here fills the activity's defaultBitmap field each time an adapter is
            // built.
            defaultBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.banner_bg);
        }

        @Override
        public int getCount() {
            return topics.size();
        }

        @Override
        public Object getItem(int position) {
            return topics.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is simply the position.
            return position;
        }

        /**
         * 获取话题项
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A row is inflated only when there is no view to reuse; otherwise its ViewHolder
            // comes back from the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(activity, R.layout.topic_list_item_layout, null);

                holder.iv_topic_item_image = (ImageView) convertView.findViewById(R.id.iv_topic_item_image);
                holder.tv_topic_item_title = (TextView) convertView.findViewById(R.id.tv_topic_item_title);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            TopicModel model = topics.get(position);
            holder.tv_topic_item_title.setText(model.getTopicTitle());
            String url = model.getImageUrl();
            // Glide is called only for a non-empty url; it center-crops the image and uses
            // banner_bg both as the placeholder and on error.
            if (!StringUtils.isEmpty(url)) {
                Glide.with(activity)
                        .load(url)
                        .dontAnimate()
                        .placeholder(R.drawable.banner_bg)
                        .error(R.drawable.banner_bg)
                        .bitmapTransform(new CenterCrop(activity))
                        .into(holder.iv_topic_item_image);
            }

            // Stored so that the activity's item click listener can read this row's topic from the
            // holder.
            holder.topic = model;
            return convertView;
        }

        /** 添加一批话题数据 **/
        public void setTopicModels(List<TopicModel> topicModels){
            // Appends the page after the current topics and never replaces them; removing old
            // topics is left to clearTopicModels.
            topics.addAll(topicModels);
        }

        /** 清空话题数据 **/
        public void clearTopicModels(){
            if (topics != null) {
                topics.clear();
                // Notifies at once, so the list shows empty until the new page is appended.
                notifyDataSetChanged();
            }
        }


        /** ListView的item的ViewHolder **/
        public class ViewHolder {
            ImageView iv_topic_item_image;
            TextView tv_topic_item_title;
            public TopicModel topic;
        }
    }


}
