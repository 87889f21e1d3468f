/*
 * Shows the message-box list and keeps it in step with the server and the local MessageStore. A
 * full refresh asks ApiManager for page 1 of up to 200 boxes; onSuccess saves the returned boxes
 * into MessageStore, then getMsgBoxList reads a page back from the store and passes it into
 * onSuccess again as a list, which fills the adapter. Pull-to-load and event-driven reloads read
 * only from the store. Deleting goes long-press, then confirm dialog, then server delete, then
 * local delete, then a new unread count. pageNum, isAutoRefresh, lastLoadCount, isRefresh and
 * delMsgBox are shared between these paths, so the order of calls matters.
 */
package com.app.ui.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.R;
import com.app.BCApplication;
import com.app.account.MessageStore;
import com.app.api.ApiManager;
import com.app.bean.EnabledHolder;
import com.app.bean.MessageSentEvent;
import com.app.bean.MsgBoxCountEvent;
import com.app.bean.UserListHolder;
import com.app.model.DialogCfg;
import com.app.model.MsgBox;
import com.app.model.PayMaleCfg;
import com.app.model.SayHelloCfg;
import com.app.model.Search;
import com.app.model.User;
import com.app.model.UserBase;
import com.app.model.request.DeleteMsgRequest;
import com.app.model.request.GetMsgBoxListRequest;
import com.app.model.response.DeleteMsgResponse;
import com.app.model.response.GetConfigInfoResponse;
import com.app.model.response.GetMsgBoxListResponse;
import com.app.ui.BCBaseActivity;
import com.app.ui.activity.HomeActivity;
import com.app.ui.activity.MessageContentActivity;
import com.app.ui.adapter.PersonalLetterListAdapter;
import com.app.util.CommonUtils;
import com.app.util.EventBusHelper;
import com.app.util.MessageCache;
import com.app.util.request.AppPreferences;
import com.app.widget.dialog.MsgDelDialog;
import com.base.ui.fragment.MyFragment;
import com.base.util.LogUtil;
import com.base.util.listener.ApiCallback;
import com.base.util.text.StringUtils;
import com.base.widget.LoadingDialog;
import com.base.widget.pullrefresh.PullRefreshListView;
import com.wbtech.ums.UmsAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息fragment
 */
public class PersonalLetterListFragment extends MyFragment implements ApiCallback,
        PullRefreshListView.RefreshListener {

    /**
     * Set in onCreate by casting getActivity(), so the fragment must be hosted by a HomeActivity;
     * the loading dialog is shown and dismissed through it.
     */
    private HomeActivity mActivity;
    private PullRefreshListView listView;
    private TextView emptyView;
    private PersonalLetterListAdapter adapter;
    /**
     * Page size for the server request only; pages read back from the local store use
     * localPageSize (20).
     */
    public static final int pageSize = 200;

    /**
     * Every refresh path resets this to 1 and onLoadMore increments it; onSuccess clears the
     * adapter only when it is 1, so later pages are appended.
     */
    private int pageNum = 1;
    private int localPageSize = 20;

    /**
     * Count returned by the store's count query in getMsgBoxList; onSuccess compares it with the
     * rows shown to decide whether pull-load stays enabled.
     */
    private int totalCount = 0;
    private User user;
    private RecommendDataLinearLayout footerView;
    private RelativeLayout relative;
    private View headerView;
    /**
     * Tracks whether headerView is attached to the list; it is flipped with ! so it must change
     * only together with an actual add or remove.
     */
    private boolean isAddHeaderView;
    /**
     * -1 means no position has been recorded yet, and restoring the scroll position is then
     * skipped.
     */
    private int scrollPos = -1;
    private int scrollTop = -1;
    /**
     * Running number of rows loaded since the last page-1 load, used as the page size for an auto
     * refresh. Example: pages 1 and 2 of 20 give 40, so the reload asks the store for page 1 of
     * size 40 and pageNum is then set back to 2, so the next load-more asks for page 3.
     */
    private int lastLoadCount = 0;
    private int lastLoadPageNum = 0;
    private boolean isAutoRefresh = false;
    /**
     * Box picked in the delete dialog; the "/msg/deleteMsg" success branch of onSuccess uses it
     * and then clears it.
     */
    private MsgBox delMsgBox;
    private View rootView;
    /**
     * 网络请求开始时是否不显示加载框
     */
    private boolean isRefresh = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached once; methods below check it for null before touching the activity.
        mActivity = (HomeActivity) getActivity();
        user = BCApplication.getApplication().getCurrentUser();
        // Subscribes the onEventMainThread methods; onDestroy undoes this.
        EventBusHelper.getInstance().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view recreation, and it is detached from any old parent
        // before being returned because a View can have only one parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.notification_layout, container, false);
        }

        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        // Runs on every view creation: listeners are set again, but the adapter and header view
        // are created only once.
        initView();
        return rootView;

    }

    private void initView() {
        if (listView == null) {
            listView = (PullRefreshListView) rootView.findViewById(R.id.list_view);
        }

        relative = (RelativeLayout) rootView.findViewById(R.id.relative);
        listView.setFooterDividersEnabled(false);
        listView.setHeaderDividersEnabled(false);
        listView.setPullRefreshEnable(true);
        // Pull-load starts off and is turned on in onSuccess only when totalCount exceeds the rows
        // shown.
        listView.setPullLoadEnable(false);
        listView.setPullLoadFooterView(false);
        listView.setXListViewListener(this);
        listView.setDivider(null);
        // The header is inflated once and reused; it works as the empty-list hint for users whose
        // gender is 0.
        if (headerView == null) {
            headerView = View.inflate(getActivity(), R.layout.empty_layout, null);
        }
        TextView tvNoData = (TextView) headerView.findViewById(R.id.msg_empty);
        tvNoData.setText(getResources().getString(R.string.str_no_personal));

        //记录停止滚动时的位置，自动刷新后恢复
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // Saved when scrolling stops, so an auto refresh can put the list back where
                    // the user left it.
                    scrollPos = listView.getFirstVisiblePosition();
                    if (adapter != null) {
                        // Remembers the current page so getMsgBoxList can restore pageNum after an
                        // auto refresh reloads from page 1.
                        lastLoadPageNum = pageNum;
                        if (adapter.getCount() > 0) {
                            View topChildView = listView.getChildAt(0);
                            // Pixel offset of the first visible child, for setSelectionFromTop; it
                            // is recorded only when the adapter has rows.
                            scrollTop = topChildView == null ? 0 : topChildView.getTop();
                        }
                    }
                    if (LogUtil.isDebug) {
                        LogUtil.error("scrollPos === " + scrollPos + " scrollTop === " + scrollTop);
                    }
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int postion, long id) {

                // The item is looked up through the list, so header rows are counted in the
                // position; the type check skips header and footer rows, which are not MsgBox
                // objects.
                Object item = parent.getItemAtPosition(postion);
                if (item instanceof MsgBox) {
                    MsgBox msgBox = (MsgBox) item;
                    if (msgBox != null) {
                        delMsgBoxById(msgBox);
                    }
                }

                // Returning true consumes the long press, so the item click does not also fire.
                return true;
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                UmsAgent.onEvent(mActivity, "listItemClick");
                Object item = parent.getItemAtPosition(position);
                if (item instanceof MsgBox) {
                    MsgBox msgBox = (MsgBox) item;
                    if (msgBox != null) {
                        // Only received-chat rows that have a UserBase open the conversation
                        // screen; other rows only cause a redraw.
                        if (msgBox.getItemType() == MsgBox.RECEIVE_CHAT_MESSAGE_ITEM) {
                            UserBase userBase = msgBox.getUserBase();
                            if (userBase != null) {
                                Intent intent = new Intent(BCApplication.getApplication(), MessageContentActivity.class);
                                intent.putExtra("userBase", userBase);
                                intent.putExtra("msgBox", msgBox);
                                intent.putExtra("isShowMsgGuide", msgBox.getIsShowMsgGuide());
                                startActivity(intent);
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                }

            }
        });
        // The adapter is created once; for a user whose gender is 0, the header is added before
        // setAdapter so it is part of the list from the start.
        if (adapter == null) {
            adapter = new PersonalLetterListAdapter();
            if (user != null && user.getGender() == 0) {
                addHeaderView();
            }
            listView.setAdapter(adapter);
        }

        // This TextView is used by setEmtyView for users whose gender is not 0.
        emptyView = (TextView) rootView.findViewById(R.id.msg_empty);
    }

    /**
     * 长按删除该条信箱
     */
    public void delMsgBoxById(final MsgBox msgBox) {
        if (msgBox != null) {
            // A box whose uid is "1" is never deleted; it is only logged.
            if ("1".equals(msgBox.getUid())) {
                LogUtil.info("Test", "管理员信不让删除");
            } else {
                LogUtil.info("Test", "信箱删除：" + msgBox.getUid());
                // Stored so the server's delete response can remove the same box from the local
                // store.
                delMsgBox = msgBox;
                MsgDelDialog dialog = MsgDelDialog.newInstance();
                dialog.setDelConfirmListener(new MsgDelDialog.DelConfirmListener() {
                    @Override
                    public void onClickDel() {
                        if (adapter == null)
                            return;
                        if (mActivity != null && listView != null) {
                            LogUtil.info("Test", "长按删除MsgBox：" + msgBox.getId());
                            // The server delete is keyed by the UserBase id when there is one,
                            // otherwise by the box uid; the local delete later uses the box id.
                            delMsgByIdServer(msgBox.getUserBase() != null ? msgBox.getUserBase().getId() : msgBox.getUid());
                        }
                    }
                });
                // Nothing is deleted until onClickDel runs; closing the dialog leaves delMsgBox
                // set but no request is sent.
                dialog.show(getActivity().getSupportFragmentManager(), "msgDelDialog");
            }
        }

    }

    /**
     * 从数据库中删除并刷新页面
     */
    private void delMsgBoxByIdLocal(final MsgBox msgBox) {
        // Runs after the server reports success. Once the store row is gone, the unread count is
        // posted again, the row is removed from the adapter, and the "删除中" dialog opened in
        // onResponeStart is dismissed.
        MessageStore.getInstance().deleteMsgBoxById(msgBox.getId(), new MessageStore.SaveCallback() {
            @Override
            public void onSaveOk() {
                unReadCountRefresh();
                adapter.removeMsgBoxById(msgBox.getId());
                mActivity.dismissLoadingDialog();
            }
        });
    }

    /**
     * 从服务器删除
     *
     * @param uid
     */
    private void delMsgByIdServer(String uid) {
        // Sends a fixed user type "1" and an empty action; the reply arrives in onSuccess or
        // onFailure under "/msg/deleteMsg".
        String toUserType = "1";
        String action = "";
        ApiManager ins = ApiManager.getInstance();
        ins.deleteMsg(
                new DeleteMsgRequest(toUserType, uid, action),
                DeleteMsgResponse.class, this);
    }


    @Override
    protected void onVisible(boolean isVisible) {
        // Reloads when the fragment becomes visible, and also when it is hidden but the list is
        // empty. The dialog is shown here, and isRefresh stops onResponeStart from showing a
        // second one.
        if (isVisible || (adapter != null && adapter.getCount() == 0)) {
            isRefresh = true;
            if (mActivity != null) {
                mActivity.showLoadingDialog("获取信箱数据中...");
            }
            initData();
        }
    }

    /***
     * 列表为空时重新加载数据
     */
    public void refreshData(){
        // Does nothing while the list has rows; otherwise it starts the same server fetch as
        // onVisible, but without a dialog of its own.
        if (adapter != null && adapter.getCount() == 0) {
            initData();
        }
    }


    @Override
    public void onResume() {
        LogUtil.debug("test", "PersonalLetterListFragment-onResume()");
        super.onResume();
        if (adapter != null) {
            // Redraws rows on return, for example after a conversation opened from an item click.
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * 第一次加载的时候初始化顺序
     * 0.获取MsgBox列表
     */
    private void initData() {

        // Creates the adapter if initView has not; for gender 0 the header is added first, as in
        // initView.
        if (adapter == null && mActivity != null) {
            adapter = new PersonalLetterListAdapter();
            if (user != null && user.getGender() == 0) {
                addHeaderView();
            }
            listView.setAdapter(adapter);
        }

        // The initialization result is only logged; page 1 is requested from the server in either
        // case.
        MessageStore.getInstance().fetchMsgBoxInitialized(new MessageStore.ResultCallback<Boolean>() {
            @Override
            public void callBack(Boolean result) {
                if (LogUtil.isDebug){
                    LogUtil.error("isInitMsgBox初始化信箱状态： "+result);
                }
                pageNum = 1;
                ApiManager.getInstance().getMsgBoxList(
                        new GetMsgBoxListRequest(pageNum, pageSize, 0),
                        GetMsgBoxListResponse.class, PersonalLetterListFragment.this);
            }
        });
    }


    public void setRecommendList(ArrayList<Search> listUser) {
        // The recommendation footer is used only for users whose gender is not 1; views are looked
        // up again if they are not cached, and the method returns if any is still missing.
        if (user != null && (user.getGender() != 1)) {
            if (mActivity != null && !mActivity.isFinishing()) {
                if (rootView == null) rootView = getView();
                if (rootView == null) return;
                if (relative == null) {
                    relative = (RelativeLayout) rootView.findViewById(R.id.relative);
                }
                if (relative == null) return;
                if (listView == null) {
                    listView = (PullRefreshListView) rootView.findViewById(R.id.list_view);
                }
                if (listView == null) return;
                // The footer is shown when there is no adapter, or when it has fewer than 4 rows
                // and the recommendation list is not empty; otherwise only the background is set
                // and the rows redrawn.
                if (adapter == null || (adapter.getCount() < 4 && (listUser != null && listUser.size() > 0))) {
                    relative.setBackgroundColor(getActivity().getResources().getColor(R.color.default_activity_bg));
                    listView.setPullLoadEnable(false);
                    listView.setPullLoadFooterView(false);
                    // The footer is created and added once; later calls rebind the new user list
                    // into the same view.
                    if (footerView == null) {
                        footerView = new RecommendDataLinearLayout(getActivity().getApplicationContext());
                        footerView.setListUser(listUser);
                        footerView.bindData();
                        listView.addFooterView(footerView);
                    } else {
                        footerView.setListUser(listUser);
                        footerView.bindData();
                    }
                    adapter.notifyDataSetChanged();
                    //传递活动参数
                    if (getActivity() instanceof BCBaseActivity) {
                        // The footer gets the activity only when it is a BCBaseActivity.
                        footerView.setYYActivity((BCBaseActivity) getActivity());
                    }
                } else {
                    relative.setBackgroundColor(getActivity().getResources().getColor(R.color.default_activity_bg));
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    public void clearRecommendList() {

        // Nulling the footer after removing it makes the next setRecommendList create and add a
        // new one.
        if (footerView != null) {
            footerView.clearListUser();
            listView.removeFooterView(footerView);
            footerView = null;
            relative.setBackgroundColor(getActivity().getResources().getColor(R.color.default_activity_bg));
        }
    }

    /*
        自动下载更多
     */
    public void onEventMainThread(EnabledHolder event) {
        // An enabled event turns the reload into an auto refresh: it reloads as many rows as are
        // shown and restores the scroll position. Either way only the local store is read, with no
        // server call and no dialog.
        if (event.getEnabled()) {
            isAutoRefresh = true;
        }
        onRefreshData();//只刷新数据不显示等待条
    }

    public void onEventMainThread(MessageSentEvent event) {
        LogUtil.debug("test", "onEventMainThread(MessageSentEvent event)");
        // Sending a message triggers a server refresh without a dialog; the isFastClick check in
        // onRefresh(boolean) can still drop it.
        onRefresh();
    }


    /**
     * 下拉刷新数据
     */
    public void onRefreshData() {
        // Reads only the local store, so rows appear without waiting for the network.
        if (adapter == null && mActivity != null) {
            adapter = new PersonalLetterListAdapter();
        }
        if (listView != null && listView.getAdapter() == null) {
            listView.setAdapter(adapter);
        }

        pageNum = 1;

        // Once rows exist, the empty-hint header is detached before reloading.
        if (isAddHeaderView && adapter.getCount() > 0 && listView != null) {
            listView.removeHeaderView(headerView);
            isAddHeaderView = !isAddHeaderView;
        }

        getMsgBoxList();
    }

    /**
     * 下拉刷新数据
     */
    public void onRefresh(boolean pro) {

        //防止短时间内频繁刷新
        if (CommonUtils.isFastClick(1000)) {
            return;
        }

        // pro only controls the dialog shown here; isRefresh is set in both cases so
        // onResponeStart never adds a second dialog.
        if (pro) {
            if (mActivity != null) {
                mActivity.showLoadingDialog("获取信箱数据中...");
            }
        }

        if (adapter == null && mActivity != null) {
            adapter = new PersonalLetterListAdapter();
        }

        if (listView != null && listView.getAdapter() == null) {
            listView.setAdapter(adapter);
        }
        isRefresh = true;
        pageNum = 1;

        if (isAddHeaderView && adapter.getCount() > 0 && listView != null) {
            listView.removeHeaderView(headerView);
            isAddHeaderView = !isAddHeaderView;
        }

        // Always page 1 of up to 200 boxes; onSuccess saves them and then reads the displayed page
        // back from the store.
        ApiManager.getInstance().getMsgBoxList(
                new GetMsgBoxListRequest(pageNum, pageSize, 0),
                GetMsgBoxListResponse.class, this);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh entry point; it never shows a dialog.
        onRefresh(false);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate so no events reach a destroyed fragment.
        EventBusHelper.getInstance().unregister(this);

        if (footerView != null) {
            footerView.onDestroy();
        }

        // The message cache is cleared together with the fragment.
        MessageCache.clearCache();
    }

    /**
     * Ends both the pull-refresh and the load-more indicators; it is called on every finishing
     * path, including failures.
     */
    private void onLoad() {
        if (listView != null) {
            listView.stopRefresh();
            listView.stopLoadMore();
        }
    }

    public void listTopAction() {
        if (listView != null) {
            listView.setSelection(0);
        }

    }

    @Override
    public void onLoadMore() {
        //防止短时间内频繁加载
        if (CommonUtils.isFastClick(1500)) {
            return;
        }

        // Load-more reads the next localPageSize page from the store only; because pageNum is
        // above 1, onSuccess appends instead of replacing.
        pageNum++;
        getMsgBoxList();
    }


    @Override
    public void onResponeStart(String apiName) {
        if (mActivity != null) {
            // The dialog depends on the API name: the list fetch shows one unless isRefresh is
            // set, and delete always shows one.
            if ("/msg/getMsgBoxList".equals(apiName)) {
                if (!isRefresh) {
                    mActivity.showLoadingDialog("获取数据中...");
                }else {
                    isRefresh = false;
                }
            } else if("/msg/deleteMsg".equals(apiName)) {
                mActivity.showLoadingDialog("删除中...");
            }

            LoadingDialog loadingDialog = mActivity.getLoadingDialog();
            if (loadingDialog != null) {
                // For any request, pressing back on the current loading dialog cancels that
                // request by its API name.
                loadingDialog.setOnBackCancelListener(new LoadingDialog.OnBackCancelListener() {
                    @Override
                    public void onBackCancel(DialogInterface dialog) {
                        ApiManager.getInstance().cancelTask(PersonalLetterListFragment.this, apiName);
                    }
                });
            }
        }
    }

    @Override
    public void onLoading(String apiName, long count, long current) {
    }

    @Override
    public void onSuccess(String apiName, Object obj) {
        // Store callbacks can arrive after the activity has gone, so all results are dropped then.
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }

        if ("/msg/getMsgBoxList".equals(apiName)) {

            // The same API name carries two kinds of result: the server response object, or a list
            // passed in from getMsgBoxList after reading the store.
            if (obj instanceof GetMsgBoxListResponse) {//服务器返回
                GetMsgBoxListResponse response = (GetMsgBoxListResponse) obj;
                if (response == null) {
                    return;
                }

                // The last time and last box id from the server are saved to preferences.
                AppPreferences.getInstance().setMessageTime(response.getLastTime());
                AppPreferences.getInstance().setMessageBoxId(response.getLastMsgBoxId());
                ArrayList<MsgBox> listMsgBox = response.getListMsgBox();
                // Non-empty results are saved first and then read back through getMsgBoxList, so
                // the list always shows store rows. An empty result only ends loading and updates
                // the empty state, without touching the store.
                if (listMsgBox != null && listMsgBox.size() > 0) {
                    MessageStore.getInstance().saveMessageBoxes(listMsgBox,new MessageStore.SaveCallback() {
                        @Override
                        public void onSaveOk() {

                            getMsgBoxList();

                        }
                    });

                } else {
                    onLoad();
                    mActivity.dismissLoadingDialog();
                    showNoDataTips();
                    setEmtyView();
                }
                // The voice-chat users are posted whether or not any boxes came back.
                List<UserBase> voiceChatUsers=response.getVoiceChatUsers();
                EventBusHelper.getInstance().post(new UserListHolder(voiceChatUsers));


            }else if (obj instanceof ArrayList){//数据库返回结果
                // A store page. Example: for page 1 with 20 rows, the adapter is cleared and
                // lastLoadCount becomes 20; page 2 with 20 more appends them and makes it 40.
                ArrayList<MsgBox> list = (ArrayList<MsgBox>) obj;
                if (adapter == null) {
                    adapter = new PersonalLetterListAdapter();
                }
                // A first page or an auto refresh replaces the rows and restarts the running
                // count; other pages add to it.
                if (pageNum == 1 || isAutoRefresh) {
                    lastLoadCount = 0;
                    adapter.clearData();
                }
                lastLoadCount = lastLoadCount + list.size();
                adapter.setData(list);
                adapter.notifyDataSetChanged();

                // After each store page, the unread box count is posted for badge listeners, and
                // the say-hello preference may be cleared.
                MessageStore.getInstance().countUnreadMsgBoxCount(new MessageStore.ResultCallback<Integer>() {
                    @Override
                    public void callBack(Integer result) {
                        Integer somCount = result;
                        EventBusHelper.getInstance().post(new MsgBoxCountEvent(somCount));
                        AppPreferences appPref = AppPreferences.getInstance();
                        BCApplication application = BCApplication.getApplication();
                        if (LogUtil.isDebug)
                            LogUtil.debug("显示信多isShowMsgSetSayhelloDialog " + appPref.isSayHelloDialogShown() + ", isPay " + CommonUtils.isMonthlyUser());
                        // The preference flag is cleared only when it is set, the user is monthly,
                        // the config has a pay config and no say-hello content, maxNum is above 0,
                        // the count is at least maxNum, and the message tab is current. Example:
                        // maxNum 5 and 7 unread clears it; 4 unread does not.
                        if (appPref.isSayHelloDialogShown() && CommonUtils.isMonthlyUser()) {

                            GetConfigInfoResponse response = application.getConfigInfo();

                            if (response != null) {
                                SayHelloCfg sayCfg = response.getSayHelloCfg();
                                PayMaleCfg payCfg = response.getPayMaleCfg();
                                if (LogUtil.isDebug)
                                    LogUtil.debug("显示信多cfg " + payCfg + ", sayCfg " + sayCfg + ", content " + (sayCfg != null ? sayCfg.getContent() : null));

                                if (payCfg != null && (sayCfg == null || StringUtils.isEmpty(sayCfg.getContent()))) {
                                    int maxNum = payCfg.getMsgDialogNum();
                                    if (LogUtil.isDebug)
                                        LogUtil.debug("显示信多maxNum " + maxNum + ", count " + somCount);
                                    if (maxNum > 0 && somCount >= maxNum) {
                                        DialogCfg dialogCfg = payCfg.getMoreMsgDialogCfg();
                                        if (dialogCfg != null) {
                                            dialogCfg.getTitle();
                                            dialogCfg.getText();
                                            dialogCfg.getBtnText();
                                            if (LogUtil.isDebug)
                                                LogUtil.debug("显示信多getCurrentTabId " + (mActivity != null ? mActivity.getCurrentTabId() : null));
                                            if (mActivity != null && mActivity.getCurrentTabId() == HomeActivity.HOME_TAB_MESSAGE) {
                                                appPref.setSayHelloDialogShown(false);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                });

                // setEmtyView returns the adapter's row count. Pull-load stays on only while the
                // store holds more: totalCount 45 with 40 rows shown enables it, and 45 shown
                // disables it.
                int emptyCount = setEmtyView();
                if (totalCount > emptyCount) {
                    listView.setPullLoadEnable(true);
                    listView.setPullLoadFooterView(true);
                } else {
                    listView.setPullLoadEnable(false);
                    listView.setPullLoadFooterView(false);
                }
                onLoad();
                mActivity.dismissLoadingDialog();
                showNoDataTips();
            }else {
                // Any other object, including null, just ends loading.
                onLoad();
                mActivity.dismissLoadingDialog();
                showNoDataTips();
            }

        } else if ("/msg/deleteMsg".equals(apiName)) {
            if (obj instanceof DeleteMsgResponse) {
                DeleteMsgResponse response = (DeleteMsgResponse) obj;
                if (response != null) {
                    // Only 1 counts as success; anything else shows a failure toast and keeps the
                    // local row.
                    int isSucceed = response.getIsSucceed();
                    response.getMsg();
                    if (isSucceed == 1) { //成功
                        // delMsgBox is cleared right after the local delete starts, so a repeated
                        // response does not delete twice.
                        if (delMsgBox != null) {

                            //删除数据库
                            delMsgBoxByIdLocal(delMsgBox);
                            delMsgBox = null;
                        }
                    } else {
                        mActivity.dismissLoadingDialog();
                        CommonUtils.showToast("删除失败");
                    }
                } else {
                    mActivity.dismissLoadingDialog();
                    CommonUtils.showToast("删除失败");
                }
            }else {
                mActivity.dismissLoadingDialog();
            }
        }
        //取消网络请求
        ApiManager.getInstance().cancelTask(this, apiName);
    }

    /**
     * Posts the store's unread box count; it is used after a local delete.
     */
    private void unReadCountRefresh() {

        MessageStore.getInstance().countUnreadMsgBoxCount(new MessageStore.ResultCallback<Integer>() {
            @Override
            public void callBack(Integer result) {

                Integer somCount = result;
                EventBusHelper.getInstance().post(new MsgBoxCountEvent(somCount));
            }
        });
    }



    /**
     * 添加空数据提示图
     */
    private int setEmtyView() {
        // Users whose gender is 0 always see the list, with the header as the empty hint, which is
        // removed once rows exist. Other users see emptyView instead of the list when the count is
        // 0. With no adapter the count returned is 0.
        int adapterCount = 0;
        if (adapter != null) {
            adapterCount = adapter.getCount();
            if (LogUtil.isDebug)
                LogUtil.debug("adapterCount " + adapterCount + ", totalCount " + totalCount);
            if (user != null && user.getGender() == 0) {
                if (isAddHeaderView && adapterCount > 0) {
                    listView.removeHeaderView(headerView);
                    isAddHeaderView = !isAddHeaderView;

                }
                listView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            } else if (adapterCount <= 0) {
                listView.setVisibility(View.GONE);
                emptyView.setText(getResources().getString(
                        R.string.str_no_personal));
                emptyView.setVisibility(View.VISIBLE);
            } else {
                listView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            }

        }

        return adapterCount;
    }

    private void showNoDataTips() {

        // The header is shown while attached and hidden when it is not attached and the adapter
        // has no rows.
        if (isAddHeaderView) {
            headerView.setVisibility(View.VISIBLE);
        } else {
            if ((adapter.getCount() < 1) && (!isAddHeaderView)) {
                headerView.setVisibility(View.GONE);
            }

        }
    }

    private void addHeaderView() {
        // Added only on page 1, only once, and only while the adapter is empty, so it never sits
        // above real rows.
        if (pageNum == 1 && !isAddHeaderView && adapter.getCount() < 1) {
            listView.addHeaderView(headerView);
            isAddHeaderView = !isAddHeaderView;
        }

    }

    /***
     * 从数据库中获取 数据
     */
    private void getMsgBoxList(){
        // Reads from the local store in two steps: a count query sets totalCount, then a page
        // query runs with the matching load call, and its rows go to onSuccess. The gender 0
        // branch uses the filtered queries; the other branch uses the user-message queries.
        final MessageStore db = MessageStore.getInstance();
        UserBase me = BCApplication.getApplication().getCurrentUser();
        if(me == null) return;

        CommonUtils.isDisturbHelloLetter();

        if (me.getGender()==0){
            db.countUnreadNonSystem(new MessageStore.ResultCallback<Integer>() {
                @Override
                public void callBack(Integer result) {
                    // With no count, loading stops and the current rows stay on screen.
                    if (result ==null) {
                        PersonalLetterListFragment.this.onLoad();
                        PersonalLetterListFragment.this.mActivity.dismissLoadingDialog();
                        return;
                    }
                    totalCount = result;
                    // A count of 0 ends loading without clearing the adapter, so rows from before
                    // stay until something else clears them.
                    if (totalCount > 0) {
                        // An auto refresh reloads every row shown so far in one page; a normal
                        // load uses 20.
                        int pagSize =  PersonalLetterListFragment.this.isAutoRefresh ? PersonalLetterListFragment.this.lastLoadCount : PersonalLetterListFragment.this.localPageSize;
                        db.loadFilteredMsgBoxes(PersonalLetterListFragment.this.pageNum, pagSize, new MessageStore.ResultCallback<List<MsgBox>>() {
                            @Override
                            public void callBack(List<MsgBox> result) {

                                // The page goes through onSuccess, which handles it when the store
                                // returns an ArrayList; other list types only end loading there.
                                PersonalLetterListFragment.this.onSuccess("/msg/getMsgBoxList", result);

                                // 自动下载更多后恢复滚动位置
                                if (isAutoRefresh) {

                                    if (scrollPos != -1 && scrollTop != -1 && listView != null) {
                                        listView.setSelectionFromTop(scrollPos, scrollTop);
                                    }

                                    pageNum = lastLoadPageNum;
                                    isAutoRefresh = false;
                                }
                            }
                        });

                    } else {
                        PersonalLetterListFragment.this.onLoad();
                        PersonalLetterListFragment.this.mActivity.dismissLoadingDialog();
                    }
                }
            });
        }else {
            db.countUnreadMsgBoxes(new MessageStore.ResultCallback<Integer>() {
                @Override
                public void callBack(Integer result) {
                    // Unlike the gender 0 branch, this one also updates the header hint when the
                    // count is null or 0.
                    if (result ==null) {
                        PersonalLetterListFragment.this.onLoad();
                        PersonalLetterListFragment.this.mActivity.dismissLoadingDialog();
                        PersonalLetterListFragment.this.showNoDataTips();
                        return;
                    }

                    totalCount = result;
                    if (totalCount > 0) {
                        // The page size is chosen the same way as in the gender 0 branch.
                        int pagSize =  PersonalLetterListFragment.this.isAutoRefresh ? PersonalLetterListFragment.this.lastLoadCount : PersonalLetterListFragment.this.localPageSize;
                        db.loadUserMessages(PersonalLetterListFragment.this.pageNum, pagSize, new MessageStore.ResultCallback<List<MsgBox>>() {
                            @Override
                            public void callBack(List<MsgBox> result) {

                                PersonalLetterListFragment.this.onSuccess("/msg/getMsgBoxList", result);

                                // 自动下载更多后恢复滚动位置
                                if (isAutoRefresh) {

                                    if (scrollPos != -1 && scrollTop != -1 && listView != null) {
                                        listView.setSelectionFromTop(scrollPos, scrollTop);
                                    }

                                    pageNum = lastLoadPageNum;
                                    isAutoRefresh = false;
                                }
                            }
                        });

                    } else {
                        PersonalLetterListFragment.this.onLoad();
                        PersonalLetterListFragment.this.mActivity.dismissLoadingDialog();
                        PersonalLetterListFragment.this.showNoDataTips();
                    }
                }
            });
        }


    }

    @Override
    public void onFailure(String apiName, Throwable arg1, int errorNo,
                          String strMsg) {
        // Failures after the activity has gone are ignored; otherwise the server message is shown
        // as a toast and loading stops.
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        CommonUtils.showToast(strMsg);
        onLoad();
        ApiManager.getInstance().cancelTask(this, apiName);
        mActivity.dismissLoadingDialog();

        // A failed list fetch still updates the empty state; a failed delete adds a second toast
        // and leaves delMsgBox set.
        if ("/msg/getMsgBoxList".equals(apiName)) {
            setEmtyView();
        } else if("/msg/deleteMsg".equals(apiName)) {
            CommonUtils.showToast("删除失败！");
        }
    }

    @Override
    protected boolean isTrace() {
        // Returns false for the isTrace hook that the base class calls.
        return false;
    }

}
