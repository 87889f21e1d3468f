/*
 * Lists nearby users in a pull-to-refresh list that is filled page by page from a single server
 * response. A fetch of /nearby/getNearbyUser ends in nearbyListAssigninData, which splits the user
 * list into pages of PAGE_SIZE held in lists; page counts the pages handed to the adapter, and
 * load-more appends the next one after a short delay. Tapping an item opens that user's space, the
 * hi button sends one greeting, and the batch button greets the users of the last page shown and
 * then scrolls on to load more. Every network callback is routed by URL path through the
 * ApiCallback methods, while the loading, error and finished list states are switched through
 * handler messages.
 */
package com.app.ui.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.R;
import com.app.BCApplication;
import com.app.api.ApiManager;
import com.app.bean.CountLabelHolder;
import com.app.model.LocationInfo;
import com.app.model.NearbyUser;
import com.app.model.User;
import com.app.model.UserBase;
import com.app.model.request.BatchSayHelloRequest;
import com.app.model.request.GetNearbyUserRequest;
import com.app.model.request.SayHelloRequest;
import com.app.model.response.BatchSayHelloResponse;
import com.app.model.response.CanFollowResponse;
import com.app.model.response.FollowResponse;
import com.app.model.response.GetNearbyUserResponse;
import com.app.model.response.SayHelloResponse;
import com.app.ui.BCBaseActivity;
import com.app.ui.activity.HomeActivity;
import com.app.ui.adapter.NearbyPersonListAdapter;
import com.app.util.CommonUtils;
import com.app.util.EventBusHelper;
import com.base.ui.fragment.MyFragment;
import com.base.util.date.DateUtil;
import com.base.util.listener.ApiCallback;
import com.base.util.LogUtil;
import com.base.widget.LoadingDialog;
import com.base.widget.pullrefresh.TowHeadRefreshListView;
import com.wbtech.ums.UmsAgent;

import java.util.ArrayList;

public class NearbyFragment extends MyFragment implements View.OnClickListener, ApiCallback, TowHeadRefreshListView.RefreshListener {

    private LayoutInflater inflater = null;
    private View view;
    private TowHeadRefreshListView nearby_person_list;
    private TextView net_error;
    private BCBaseActivity mActivity;
    /**
     * Guards doMoreUpdate so that only one delayed page append is pending at a time; cleared when
     * the append runs or when onRefreshFinish runs.
     */
    private boolean dataLoading = false;
    /**
     * Pages of users from the latest nearby response, each holding at most PAGE_SIZE entries; null
     * until the first successful response.
     */
    private ArrayList<ArrayList<NearbyUser>> lists;

    private ArrayList<NearbyUser> nearbyUsers;
    /**
     * Set just before a pull-down fetch so nearbyListAssigninData clears the adapter before adding
     * the first page of the new data.
     */
    private boolean isOnRefresh = false;
    /**
     * Index of the next page in lists to add. Once the first page is shown it is 1, so page - 1 is
     * always the last page added.
     */
    private int page = 0;// 表示打招呼第几页

    private static final int REMOVE_FOOTER_VIEW = 1;
    private static final int LOADING = 2;
    private static final int LOAD_FINISH = 3;
    private static final int LOAD_ERROR = 4;
    private static final int PAGE_SIZE = 20;
    private NearbyPersonListAdapter nearbyPersonListAdapter;
    /**
     * The user whose hi button was tapped last; the sayHello, follow and canFollow success
     * handlers update this entry.
     */
    private NearbyUser nearbyUser;
    private HomeActivity mContext;
    private LinearLayout batch_hello;
    /**
     * Ensures the bottom spacer footer is added at most once during this fragment's life.
     */
    private boolean isAddPaddingBottomVie = false;
    /**
     * Total users in the latest response; load-more stops when the adapter count reaches this
     * number.
     */
    private int itemloTotla;
    /**
     * Set when a batch greeting covers the final page, which suppresses the "no more" toast on the
     * next load-more.
     */
    private boolean isBatchSayHelloEnd;
    /**
     * getUserIds appends one distance per user to this list, and the whole list goes with each
     * batch greeting request.
     */
    public ArrayList<String> listDistance = new ArrayList<String>();
    /**
     * Running count of users included in batch greetings since the last refresh; while it is at
     * least 1, each load-more scrolls to the start of the new page.
     */
    private int batchSayHelloSize;// 记录群打招呼人数

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = (BCBaseActivity) getActivity();
        mContext = (HomeActivity) getActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;

        // The view is inflated once and reused; it is detached from any earlier parent because an
        // Android view can have only one parent.
        if (null == view) {
            view = inflater.inflate(R.layout.nearby_person_layout, container, false);
        }
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    @Override
    public boolean isSaveState() {
        return false;
    }

    @Override
    protected void onVisible(boolean isVisible) {
        // Runs on every visible change, so each time the fragment is shown the adapter is rebuilt
        // with an empty list and the nearby users are fetched again.
        if (isVisible) {
            initView(inflater, view);
        }
    }

    private void initView(LayoutInflater inflater, View view) {
        EventBusHelper.getInstance().register(this);
        batch_hello = (LinearLayout) view.findViewById(R.id.ll_nearby_batch_hello);
        batch_hello.setOnClickListener(this);
        batch_hello.setVisibility(View.GONE);
        net_error = (TextView) view.findViewById(R.id.tv_person_net_error);
        net_error.setOnClickListener(this);
        nearby_person_list = (TowHeadRefreshListView) view.findViewById(R.id.lv_nearby_person_list);

        nearbyUsers = new ArrayList<>();
        nearbyPersonListAdapter = new NearbyPersonListAdapter(this, nearbyUsers, getActivity());

        nearby_person_list.setAdapter(nearbyPersonListAdapter);
        nearby_person_list.setPullLoadEnable(false);
        nearby_person_list.setPullRefreshEnable(true);

        nearby_person_list.setXListViewListener(this);
        nearby_person_list.setRefreshTime(DateUtil.format("yyyy-MM-dd HH:mm"));
        nearby_person_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int posipos, long id) {
                //统计点击事件
                UmsAgent.onEvent(mContext, "listItemClick");
                NearbyUser nearbyUser = null;
                try {
                    // Rows without a ViewHolderNearbyItem tag make this throw; the exception is
                    // swallowed and nearbyUser stays null, so the click is ignored.
                    NearbyPersonListAdapter.ViewHolderNearbyItem viewHolder = (NearbyPersonListAdapter.ViewHolderNearbyItem) view.getTag();
                    nearbyUser = viewHolder.nearbyUser;
                } catch (Exception e) {
                }
                // Only entries of type 1 open a user space.
                if (nearbyUser != null && 1 == nearbyUser.getType()) {
                    if (LogUtil.DEBUG) {
                        LogUtil.log("Test", "进入对方空间页面getDistance():" + nearbyUser.getDistance());
                    }
                    UserBase userBase = nearbyUser.getUserBase();
                    // Copies the greeting flag onto the UserBase so the space page knows whether a
                    // greeting was already sent.
                    if (nearbyUser.getIsSayHello() == 0) {//未打招呼
                        userBase.setSayHello(false);
                    } else {//已打招呼
                        userBase.setSayHello(true);
                    }
                    toMemberSpace(userBase, posipos, nearbyUser.getDistance());
                }
            }
        });
        //请求最近的用户
        getNearbyPersonLists();
    }

    /**
     * 进入对方空间页面
     *
     * @param userBase
     * @param pos
     * @param distance
     */
    private void toMemberSpace(UserBase userBase, int pos, String distance) {
        if (userBase != null) {
            mActivity.jumpUserSpace(userBase, 1);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_hi_icon://点击"打招呼"按钮
                // The hi button's tag carries its NearbyUser. Storing it in the field lets the
                // response handlers mark that same entry.
                nearbyUser = (NearbyUser) v.getTag();
                //统计打招呼事件
                UmsAgent.onEvent(mContext, "sayHello");
                sayHello(nearbyUser);
                break;

            case R.id.tv_person_net_error:// 重新请求网络
                // Retries the fetch unless CommonUtils.isFastClick reports a tap within 1500 ms.
                if (!CommonUtils.isFastClick(1500)) {
                    getNearbyPersonLists();
                }
                break;
            case R.id.ll_nearby_batch_hello://群打招呼
                if (!CommonUtils.isFastClick(500)) {
                    batchSayHello();
                }
                break;
        }
    }

    /**
     * 向对方打招呼
     *
     * @param nearbyUser
     */
    private void sayHello(NearbyUser nearbyUser) {
        if (nearbyUser != null) {
            // A flag of 1 means the user was already greeted, so only a log line is written and no
            // request is sent.
            if (nearbyUser.getIsSayHello() == 1) {
                LogUtil.log("Test", "已打招呼");
            } else {
                UserBase userBase = nearbyUser.getUserBase();
                if (userBase != null) {
                    mActivity.showLoadingDialog("正在打招呼");
                    if (userBase != null) {
                        String userId = userBase.getId();
                        LogUtil.log("Test", "正在打招呼:" + userId);
                        //通过网络打招呼
                        requestSayHello(userId, nearbyUser.getDistance());
                    }
                }

            }
        }
    }

    /**
     * 发送批量打招呼
     */
    private void batchSayHello() {
        if (lists != null && lists.size() != 0) {
            int listsSize = lists.size();
            ArrayList<NearbyUser> nearbyUsers;
            int pageResid = 1;
            // Picks the last page already shown. With 3 pages and page 1, pageResid is 0. With
            // page 3 (all shown), pageResid is 2 and isBatchSayHelloEnd is set.
            if (page >= listsSize) {
                isBatchSayHelloEnd = true;
                pageResid = listsSize - 1;
            } else {
                pageResid = page - 1;
            }
            mActivity.showLoadingDialog("正在群打招呼");
            nearbyUsers = lists.get(pageResid);
            ArrayList<String> userIds = getUserIds(nearbyUsers);
            requestBatchSayHello(userIds);
        }
    }


    /**
     * 将NearbyUser转成UserId的集合
     *
     * @param nearbyUsers
     * @return
     */
    private ArrayList<String> getUserIds(ArrayList<NearbyUser> nearbyUsers) {
        // Null entries are skipped. A non-null entry with no UserBase still adds its distance but
        // no ID, so the two lists can differ in length.
        ArrayList<String> userIds = new ArrayList<String>();
        if (nearbyUsers == null) return userIds;
        for (NearbyUser nearbyUser : nearbyUsers) {
            if (nearbyUser != null) {
                listDistance.add(nearbyUser.getDistance());
                UserBase userBase = nearbyUser.getUserBase();
                if (userBase != null) {
                    userIds.add(userBase.getId());
                }
            }
        }
        // The count goes up before the request is sent, so a failed batch request still counts
        // toward batchSayHelloSize.
        batchSayHelloSize += userIds.size();
        return userIds;
    }

    /**
     * 通过请求附近的用户列表
     */
    private void getNearbyPersonLists() {
        // Uses the location the application holds at the time of the call; the response arrives
        // through onSuccess or onFailure with this URL.
        LocationInfo locationInfo = BCApplication.getInstance().getLocationInfo();
        GetNearbyUserRequest nearbyUserRequest = new GetNearbyUserRequest(locationInfo);

        ApiManager.getInstance().getNearbyUser(nearbyUserRequest, GetNearbyUserResponse.class, this);
    }

    /**
     * 网络请求，打招呼
     *
     * @param userId
     * @param distance
     */
    private void requestSayHello(String userId, String distance) {
        int sayFrom = 9;
        SayHelloRequest request = new SayHelloRequest(userId, sayFrom, distance);

        ApiManager.getInstance().sayHello(request, SayHelloResponse.class, this);
    }

    /**
     * 群打招呼
     *
     * @param userIds
     */
    private void requestBatchSayHello(ArrayList<String> userIds) {
        int type = 2;//群打招呼的类型
        BatchSayHelloRequest request = new BatchSayHelloRequest(type, userIds, listDistance);
        ApiManager.getInstance().batchSayHello(request, BatchSayHelloResponse.class, this);
    }

    private void showHintDialog() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusHelper.getInstance().unregister(this);
    }

    /**
     * getCount carries a list position that includes header rows. With 2 headers, count 5 maps to
     * adapter index 3. Out-of-range results are ignored.
     */
    public void onEventMainThread(CountLabelHolder event) {
        if (nearbyPersonListAdapter != null && event != null) {
            int pos;
            if (nearby_person_list != null) {
                pos = event.getCount() - nearby_person_list.getHeaderViewsCount();
            } else {
                pos = event.getCount() - 2;//2个表头
            }
            if (pos > -1 && pos < nearbyPersonListAdapter.getCount()) {
                NearbyUser nu = (NearbyUser) nearbyPersonListAdapter.getItem(pos);
                // Only a true flag marks the entry as greeted; a false flag just redraws the list.
                if (event.getFlag()) {
                    nu.setIsSayHello(1);
                }
                nearbyPersonListAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onRefresh() {
        // Clears the batch greeting state and the known total, so nothing from the old data
        // affects load-more after the refresh.
        batchSayHelloSize = 0;
        isBatchSayHelloEnd = false;
        itemloTotla = 0;
        LogUtil.log("Test", "onRefresh");
        // A refresh within 1000 ms of the last one is dropped.
        if (!CommonUtils.isFastClick(1000)) {
            onPullDownRefresh();
        }
    }

    /**
     * 下拉刷新
     */
    public void onPullDownRefresh() {

        // The refetch runs one second later on the handler. isOnRefresh is set only then, so the
        // flag is set when the fetch is sent.
        handler.postDelayed(new Runnable() {// 延迟一秒后重新请求
            @Override
            public void run() {

                isOnRefresh = true;
                getNearbyPersonLists();
            }
        }, 1000);

    }

    /**
     * Clears dataLoading so load-more can run again, stops both list indicators and stamps the
     * refresh time.
     */
    private void onRefreshFinish() {
        dataLoading = false;
        nearby_person_list.stopRefresh();
        nearby_person_list.stopLoadMore();

        nearby_person_list.setRefreshTime(DateUtil.format("yyyy-MM-dd HH:mm"));

        mActivity.dismissLoadingDialog();
    }

    /**
     * 上拉加载
     */
    @Override
    public void onLoadMore() {
        doMoreUpdate();
    }

    /**
     * 加载更多
     */
    private void doMoreUpdate() {

        // No pages exist before the first successful response, and a second pull-up while an
        // append is pending is ignored.
        if (dataLoading || lists == null) {
            return;
        }
        dataLoading = true;


        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Once the adapter holds every user from the response, load-more is turned off
                // instead of adding another page.
                if (itemloTotla == nearbyPersonListAdapter.getCount()) {//如果等于了总数就不再接着加载，而是提示没有更多内容了
                    nearby_person_list.setPullLoadEnable(false);
                    if (!isBatchSayHelloEnd) {
                        CommonUtils.showToast(mContext.getString(R.string.str_no_more));
                    }
                    sendHandlerMsg(REMOVE_FOOTER_VIEW);
                    dataLoading = false;
                } else {
                    // Adapter count below the total means at least one page remains, so
                    // lists.get(page) is in range. With 45 users, count 40 and page 2, the last 5
                    // are added.
                    nearbyPersonListAdapter.addUsers(lists.get(page));
                    nearbyPersonListAdapter.notifyDataSetChanged();

                    page++;

                    dataLoading = false;
                    if (LogUtil.DEBUG) {
                        LogUtil.log("Test", "下次加载第：" + (page + 1) + "页");
                        LogUtil.log("Test", "目前总数为：" + nearbyPersonListAdapter.getCount());
                    }

                    if (batchSayHelloSize >= 1) {
                        // Index of the first user on the page just added. With 40 items after
                        // adding a 20-item page, this is 20, shifted by the header rows for
                        // setSelection.
                        int countPosition = nearbyPersonListAdapter.getCount() - lists.get(page - 1).size();
                        LogUtil.log("Test", "群打招呼数量：" + countPosition);
                        nearby_person_list.setSelection(countPosition + nearby_person_list.getHeaderViewsCount());
                        // After the final page has been appended, load-more is turned off.
                        if (page + 1 > lists.size()) {
                            nearby_person_list.setPullLoadEnable(false);
                            if (batchSayHelloSize < 1) {
                                CommonUtils.showToast(mContext.getString(R.string.str_no_more));
                            }
                            sendHandlerMsg(REMOVE_FOOTER_VIEW);
                            dataLoading = false;
                        }
                    }
                }
            }
        }, 500);
    }


    /**
     * Even when called on the main thread, the message is queued, so the view change runs after
     * the current callback returns.
     */
    private void sendHandlerMsg(int msg) {
        Message message = new Message();
        message.what = msg;
        handler.sendMessage(message);
    }

    /**
     * Created with no Looper argument, so it runs on the Looper of the thread that constructs the
     * fragment; it also runs the delayed fetch and page-append tasks.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case REMOVE_FOOTER_VIEW:
                    nearby_person_list.setPullLoadEnable(false);
                    break;
                case LOADING:
                    // LOADING is sent only while the list is empty, so a full-screen loading
                    // dialog appears on the first load and not on refreshes.
                    mActivity.showLoadingDialog("获取信息中...");
                    //设置不显示错误页面
                    batch_hello.setVisibility(View.GONE);
                    net_error.setVisibility(View.GONE);
                    break;
                case LOAD_FINISH:
                    nearbyPersonListAdapter.notifyDataSetChanged();
                    nearby_person_list.setVisibility(View.VISIBLE);
                    batch_hello.setVisibility(View.GONE);
                    net_error.setVisibility(View.GONE);
                    onRefreshFinish();
                    //附近的人打招呼提示
                    showHintDialog();
                    break;
                case LOAD_ERROR:
                    LogUtil.log("Test", "LOAD_ERROR");
                    nearby_person_list.setVisibility(View.GONE);
                    batch_hello.setVisibility(View.GONE);
                    net_error.setVisibility(View.VISIBLE);
                    onRefreshFinish();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onResponeStart(final String url) {

        // With entries already on screen, the list stays as is during the request instead of
        // switching to the loading state.
        if (!isHaveData()) {
            //进入加载状态
            sendHandlerMsg(LOADING);
        }

        LoadingDialog loadingDialog = mActivity.getLoadingDialog();
        if (loadingDialog != null) {
            loadingDialog.setOnBackCancelListener(new LoadingDialog.OnBackCancelListener() {
                @Override
                public void onBackCancel(DialogInterface dialog) {
                    // A back press on the loading dialog cancels the request for this URL.
                    ApiManager.getInstance().cancelTask(NearbyFragment.this, url);//取消网络请求
                }
            });
        }
        if ("/space/follow".equals(url)) {
            mActivity.showLoadingDialog("关注中...");
        } else if ("/space/canFollow".equals(url)) {
            mActivity.showLoadingDialog("正在取消关注中...");
        }
    }

    @Override
    public void onLoading(String url, long loaded, long total) {
    }

    @Override
    public void onSuccess(String url, Object response) {
        // Responses are matched by URL path. Each branch casts response to the type requested for
        // that path.
        if ("/nearby/getNearbyUser".equals(url)) {
            GetNearbyUserResponse nearbyuserResponse = (GetNearbyUserResponse) response;
            if (nearbyuserResponse == null) {
                // A null body with data already shown keeps the old list and shows a toast; with
                // nothing shown, the error view replaces the list.
                if (isHaveData()) {
                    CommonUtils.showToast("加载失败");
                    onRefreshFinish();
                } else {
                    //进入错误状态
                    sendHandlerMsg(LOAD_ERROR);
                }
            } else {//处理返回的数据
                nearbyListAssigninData(nearbyuserResponse);//填充数据
            }
        } else if ("/msg/sayHello".equals(url)) {
            SayHelloResponse sayHelloResponse = (SayHelloResponse) response;
            if (sayHelloResponse != null)
                sayHelloSuccess(sayHelloResponse);
        } else if ("/msg/batchSayHello".equals(url)) {
            mActivity.dismissLoadingDialog();
            BatchSayHelloResponse batchSayHelloResponse = (BatchSayHelloResponse) response;
            if (batchSayHelloResponse != null)
                batchSayHelloSuccess(batchSayHelloResponse);
        } else if ("/space/canFollow".equals(url)) {
            mActivity.dismissLoadingDialog();
            // On success, the last tapped user is marked as not followed; the server message is
            // shown as a toast in both cases.
            if (response != null && response instanceof CanFollowResponse) {
                CanFollowResponse canFollowResponse = (CanFollowResponse) response;
                if (canFollowResponse.getIsSucceed() == 1) {//取消关注成功处理
                    if (nearbyUser != null && nearbyPersonListAdapter != null) {
                        nearbyUser.setIsFollow(0);
                        nearbyPersonListAdapter.setSayHelloed(nearbyUser);
                        nearbyPersonListAdapter.notifyDataSetChanged();
                    }
                }
                CommonUtils.showToast(canFollowResponse.getMsg());
            }
        } else if ("/space/follow".equals(url)) {
            mActivity.dismissLoadingDialog();
            if (response instanceof FollowResponse) {
                FollowResponse followResponse = (FollowResponse) response;
                if (followResponse.getIsSucceed() == 1) {//关注成功处理
                    if (nearbyUser != null && nearbyPersonListAdapter != null) {
                        nearbyUser.setIsFollow(1);
                        nearbyPersonListAdapter.setSayHelloed(nearbyUser);
                        nearbyPersonListAdapter.notifyDataSetChanged();
                    }
                }
                CommonUtils.showToast(followResponse.getMsg());
            }
        }
    }

    @Override
    public void onFailure(String url, Throwable error, int errorCode, String msg) {
        // The dialog is dismissed first for every URL, including ones no branch below handles.
        mActivity.dismissLoadingDialog();
        if ("/nearby/getNearbyUser".equals(url)) {
            // Cleared so a later fetch will not clear the adapter before adding its first page.
            isOnRefresh = false;
            if (isHaveData()) {
                CommonUtils.showToast("加载失败");
                onRefreshFinish();
            } else {
                //进入错误状态
                sendHandlerMsg(LOAD_ERROR);
            }
        } else if ("/msg/sayHello".equals(url)) {
            LogUtil.log("Test", "onFailure--sayHello--getMsg:" + msg);
            CommonUtils.showToast(msg);
        } else if ("/msg/batchSayHello".equals(url)) {
            LogUtil.log("Test", "onFailure--batchSayHello--getMsg:" + msg);
            CommonUtils.showToast(msg);
        } else if ("/space/follow".equals(url)) {
            CommonUtils.showToast("关注失败！");
        } else if ("/space/canFollow".equals(url)) {
            CommonUtils.showToast("取消关注失败！");
        }
    }


    /**
     * 打招呼成功----返回人信息
     *
     * @param response
     */
    private void sayHelloSuccess(SayHelloResponse response) {
        // isSucceed is 1 on success, and that same value is stored as the user's greeting flag.
        int isSucceed = response.getIsSucceed();
        String helloMsg = response.getMsg();
        if (isSucceed == 1) {//打招呼成功

            mActivity.onCompleteLoadingDialog(mActivity.getResources().getString(R.string.str_sayed_hello_message), mActivity.getResources().getDrawable(R.drawable.say_hello_completed_icon));

            if (nearbyUser != null && nearbyPersonListAdapter != null) {
                nearbyUser.setIsSayHello(isSucceed);
                nearbyPersonListAdapter.setSayHelloed(nearbyUser);
                nearbyPersonListAdapter.notifyDataSetChanged();
            }
        } else {//打招呼不成功
            mActivity.dismissLoadingDialog();
            CommonUtils.showToast(helloMsg);
        }
    }

    /**
     * 群招呼好成功
     *
     * @param response
     */
    private void batchSayHelloSuccess(BatchSayHelloResponse response) {
        nearbyPersonListAdapter.setBatchSayHelloSuccess();
        CommonUtils.showToast(response.getMsg());
        // Posted so the scroll runs after the list has redrawn; it jumps to the end and starts the
        // list's load-more.
        nearby_person_list.post(new Runnable() {
            @Override
            public void run() {
                nearby_person_list.setSelection(nearbyPersonListAdapter.getCount());
                nearby_person_list.startLoadMore();
            }
        });
    }

    /**
     * 判断是否之前加载过
     *
     * @return
     */
    private boolean isHaveData() {
        boolean isFlag;
        // Lets the failure paths choose between keeping the current list with a toast and showing
        // the error view.
        if (nearbyPersonListAdapter == null || nearbyPersonListAdapter.getCount() == 0) {
            isFlag = false;
        } else {
            isFlag = true;
        }
        return isFlag;
    }

    /**
     * 给列表绑定数据
     *
     * @param nearbyuserResponse
     */
    private void nearbyListAssigninData(GetNearbyUserResponse nearbyuserResponse) {
        ArrayList<NearbyUser> nearbyUsers = new ArrayList<NearbyUser>();
        nearbyUsers.clear();
        ArrayList<NearbyUser> dataList = nearbyuserResponse.getListUser();
        // A null user list yields no pages and is dropped by the null check below.
        itemloTotla = dataList == null ? 0 : dataList.size();
        // With PAGE_SIZE 20 and 45 users, this gives 3 pages of 20, 20 and 5. A null user list
        // returns null, so the method stops and the old pages stay.
        ArrayList<ArrayList<NearbyUser>> lists = splitList(dataList, PAGE_SIZE);
        if (lists == null)
            return;
        // The old pages are cleared before the new ones replace them.
        if (this.lists != null) {
            this.lists.clear();
        }
        this.lists = lists;
        if (LogUtil.DEBUG)
            LogUtil.log("Test", "总lists.size():" + this.lists.size());
        // The first page is added and page becomes 1. Load-more is turned on only when at least
        // one page exists.
        page = 0;
        if (isOnRefresh) {
            nearbyPersonListAdapter.clearNearbyUsers();
            isOnRefresh = false;
        }
        if (this.lists.size() > 0) {
            nearbyPersonListAdapter.addUsers(this.lists.get(page));
            page++;
            nearby_person_list.setPullLoadEnable(true);
        } else {
            nearby_person_list.setPullLoadEnable(false);
        }

        // 性别为0且列表超过3项时，只添加一次底部占位视图
        User mUser = BCApplication.getInstance().getCurrentUser();
        if (mUser != null && mUser.getGender() == 0 && nearbyPersonListAdapter != null && nearbyPersonListAdapter.getCount() > 3 && !isAddPaddingBottomVie) {
            final View mView = new View(mContext);
            int nearbyBtnHeight = (int) getResources().getDimension(R.dimen.new_thing_publish_btn_height);
            mView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, nearbyBtnHeight));
            nearby_person_list.addFooterView(mView);
            //修改isAddPaddingBottomVie状态
            isAddPaddingBottomVie = !isAddPaddingBottomVie;
        }
        // Queued last, so the list becomes visible and the refresh ends only after the adapter and
        // footer are updated.
        sendHandlerMsg(LOAD_FINISH);
    }


    /**
     * 将一个list按每份n个拆分成多个list,主要通过偏移量来实现
     *
     * @param source
     * @param <T>
     * @return
     */
    private <T> ArrayList<ArrayList<T>> splitList(ArrayList<T> source, int n) {
        if (source == null) return null;
        int sourceSize = source.size();
        // Rounds up: (45 + 19) / 20 = 3 pages for 45 items.
        int resultSize = (source.size() + n - 1) / n;
        ArrayList<ArrayList<T>> result = new ArrayList<ArrayList<T>>();

        ArrayList<T> value;
        for (int i = 0; i < resultSize; i++) {
            value = new ArrayList<T>();

            for (int j = 0; j < sourceSize; j++) {
                // Gives the 1-based page number of item j. With n 20, items 0 to 19 get 1 and item
                // 20 gets 2. Each page scans the whole source list and keeps only its own items.
                int page = (j + 1 + (n - 1)) / n;
                if (page == (i + 1)) {
                    value.add(source.get(j));
                }
                if (j + 1 == (j + 1) * n) {
                    break;
                }
            }
            result.add(value);
        }
        return result;
    }

    /**
     * 列表跳到顶部
     */
    public void listTopAction() {
        // Does nothing before initView has bound the list.
        if (nearby_person_list != null)
            nearby_person_list.setSelection(0);
    }

}
