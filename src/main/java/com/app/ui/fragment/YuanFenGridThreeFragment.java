/*
 * Shows a two-column grid of member cards fetched from the /search/getCityPopularUser API, and
 * lets the user greet, message or video-call each member. Network pages go into BCApplication,
 * which keeps the stored response and member list. The fragment then reads list pages back through
 * loadMembersPage, and each page re-enters onSuccess under the internal name "localYuanfen" to be
 * appended to the adapter. Two counters drive paging: loadPageNum counts server pages and index
 * counts application pages. The flags isInit, isRefresh and isCloseDialog decide when the adapter
 * is cleared and when the loading dialog closes. When the fragment becomes visible it also sends a
 * position check, and if the detected province differs from the user's stored one it offers to
 * update the user's area.
 */
package com.app.ui.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.R;
import com.app.BCApplication;
import com.app.BCApplication.ResultCallback;
import com.app.api.ApiManager;
import com.app.bean.BooleanFlagHolder;
import com.app.bean.CountLabelHolder;
import com.app.bean.PlaceholderTwo;
import com.app.bean.IdHolder;
import com.app.bean.PlaceholderThree;
import com.app.bean.RefreshEvent;
import com.app.bean.StatusFlagHolder;
import com.app.data.DataPool;
import com.app.model.AdapterModeMember;
import com.app.model.Area;
import com.app.model.IdNamePair;
import com.app.model.Image;
import com.app.model.MatcherInfo;
import com.app.model.ReplyCfg;
import com.app.model.User;
import com.app.model.UserBase;
import com.app.model.Yuanfen;
import com.app.model.request.CheckPositionRequest;
import com.app.model.request.GetYuanfenRequest;
import com.app.model.request.SayHelloRequest;
import com.app.model.request.UploadMyInfoRequest;
import com.app.model.response.CheckPositionResponse;
import com.app.model.response.GetYuanfenResponse;
import com.app.model.response.SayHelloResponse;
import com.app.model.response.SignDialogResponse;
import com.app.model.response.UploadMyInfoResponse;
import com.app.ui.activity.HomeActivity;
import com.app.util.CommonUtils;
import com.app.util.EventBusHelper;
import com.app.util.GlideImageLoader;
import com.app.util.request.AppPreferences;
import com.app.util.request.MessageFileCache;
import com.app.widget.UploadUserImage;
import com.app.widget.dialog.CommonDiaLog;
import com.app.widget.dialog.CustomDialog;
import com.app.widget.dialog.ManUploadPortrait;
import com.app.widget.dialog.SignDialog;
import com.app.widget.dialog.SignScuessDialog;
import com.base.callback.LocationCallback;
import com.base.ui.fragment.MyFragment;
import com.base.util.LogUtil;
import com.base.util.date.DateUtil;
import com.base.util.listener.ApiCallback;
import com.base.util.text.StringUtils;
import com.base.widget.LoadingDialog;
import com.base.widget.pullrefresh.TowHeadRefreshListView;
import com.baidu.location.BDLocation;
import com.wbtech.ums.UmsAgent;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 缘分Fragment
 */

public class YuanFenGridThreeFragment extends MyFragment implements
        OnClickListener, SignDialog.OnSignListener,
        LocationCallback, ApiCallback,
        TowHeadRefreshListView.RefreshListener {

    /**
     * Hosting activity, cast in onCreate; every dialog, navigation and tab check goes through it,
     * so the fragment must be hosted by HomeActivity or onCreate throws ClassCastException.
     */
    private HomeActivity mContext;

    /**
     * Resets isClicked for checkClick; created lazily there and removed from uiHandler in
     * onDestroy so it cannot fire after the fragment is gone.
     */
    private Runnable delayRunable;

    /**
     * One-based page number asked of BCApplication.loadMembersPage; reset to 1 by refresh and
     * cache loads, incremented by onLoadMore, and decremented on a failed list request while above
     * 1.
     */
    private int index = 1;

    /**
     * Page size passed to every GetYuanfenRequest this fragment sends.
     */
    public static final int initSize = 210;

    /**
     * Created in init, so init must have run before onRefresh or setListViewTop post to it.
     */
    private Handler mHandler;

    /**
     * Area sent with the list request; taken from getYFArea, or replaced by the detected area when
     * the user accepts the location-change dialog. It may be null.
     */
    private Area mArea = null;

    /**
     * Last RefreshEvent received from the event bus; it is consumed and cleared in
     * onVisible(false) when it reports needRefresh.
     */
    private RefreshEvent matcherEvent;

    /**
     * True while a full reload is pending; the next "localYuanfen" batch clears the adapter first,
     * checks the portrait dialog, then resets the flag.
     */
    private boolean isRefresh = false;

    /**
     * Marks a load whose loading dialog this fragment must close when the response arrives;
     * cleared on success, on failure, or when the user backs out of the dialog.
     */
    private boolean isInit = false;

    /**
     * Read by the "localYuanfen" branch of onSuccess to decide whether to dismiss the loading
     * dialog; reset after use.
     */
    private boolean isCloseDialog = false;

    private TowHeadRefreshListView mListView;

    /**
     * Retry view shown in place of the list when a list load fails and the adapter is empty;
     * tapping it reloads from page 1.
     */
    private TextView net_error;
    /**
     * Inflated once and reused by every onCreateView call, so views found in init stay valid
     * across re-creations.
     */
    private View view;

    private ImageView mImgReMeiLi;

    /**
     * Server page counter sent in GetYuanfenRequest. loadYuanFenData increments it before sending,
     * and refresh resets it to 0, so the first request after a refresh asks for page 1. A response
     * for page 1 replaces the stored response and later pages are appended; a failure decrements
     * it so the retry asks for the same page.
     */
    private int loadPageNum = 0;
    /**
     * Guard that stops onLoadMore from starting a second load while one is in flight; set false
     * when a load starts, and true after a "localYuanfen" batch is handled or the list request
     * fails.
     */
    private boolean isLoadNetDataCompleted = true;

    /**
     * Checked by delayed runnables so they do nothing once onDestroy has run.
     */
    private boolean isOnDestroy = false;

    /**
     * Set by a StatusFlagHolder event; consumed once by onVisible or onResume, which then
     * refreshes userImage.
     */
    private boolean isUploadEnvent;

    /**
     * Set 1.5 s after locally cached data is shown; the next onResume calls autoRefresh once and
     * clears it.
     */
    private boolean isStartAutoRefresh = false;

    /**
     * Member whose card was last tapped; a later CountLabelHolder event with the same id marks
     * that member as greeted.
     */
    private UserBase onClickMember = null;

    /**
     * Requests a scroll to the first row after the next non-empty batch is added.
     */
    private boolean isRefreshTop = false;

    /**
     * Used only for checkClick's reset runnable and its removal in onDestroy.
     */
    private Handler uiHandler = new Handler();
    /**
     * Debounce flag for checkClick: true from a call until the posted reset runs.
     */
    private boolean isClicked = false;


    /**
     * Returns the pending refresh event, or null once onVisible(false) has consumed it.
     */
    public RefreshEvent getMatcherEvent() {
        return matcherEvent;
    }

    /**
     * Upload-portrait widget bound in showUpLoadUserImage; refreshed when an upload event is
     * pending.
     */
    public UploadUserImage userImage;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = (HomeActivity) getActivity();
    }

    @Override
    public void setInitialSavedState(SavedState state) {
        super.setInitialSavedState(state);
    }

    /**
     * Returns the cached view, inflating it only on the first call. A View can have just one
     * parent, so the view is detached from any earlier container before it is returned; otherwise
     * adding it again would throw IllegalStateException.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // 为了避免每次选中该Fragment都new出一个新的View，所以将View的声明放在类最前面，
        // 当第一次选中该Fragment时此处为null，当第一次选中后，下次再选中时不为null，
        // 避免下面的onCreateView()里每次都new出新的View，他妈的底下还特么用findviewbyid，真无语了
        if (view == null) {     // 只有为空时才去new
            view = inflater.inflate(R.layout.yuanfen_grid_layout, container, false);
        }

        // Runs on every onCreateView, but IsShowSignDialog resets the platform type after showing,
        // so the sign dialog appears once per pending type.
        IsShowSignDialog();
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    // Sign Dialog
    private void IsShowSignDialog() {

        // Shown only when the Sign_Dialog resource flag is true and the application holds a
        // platform type of 0 or more. Setting the type to -1 afterwards keeps later calls from
        // opening the dialog again.
        boolean isShow = mContext.getApplication().getResources().getBoolean(R.bool.Sign_Dialog);

        if (isShow) {
            BCApplication application = BCApplication.getApplication();
            int type = application.getPlatformType();
            if (type >= 0) {

                SignDialog signDialog = SignDialog.newInstance(type);
                signDialog.setOnSignListener(this);
                signDialog.show(mContext.getSupportFragmentManager(), "dialog");
                application.setPlatformType(-1);
            }
        }
    }

    /**
     * Event-bus handler: an enabled BooleanFlagHolder closes the activity's head side menu.
     */
    public void onEventMainThread(BooleanFlagHolder holder) {
        if (holder != null && holder.getEnabled()) {
            // 关闭头像侧边栏
            mContext.closeHeadMenuHome();
        }
    }

    /**
     * 是否有头像
     */
    private boolean isHaveHead() {
        // Returns true only when the current user has an image whose URL does not end in
        // "girl122.png" or "man122.png" and does not contain "nohead1.png". A missing application,
        // user or image gives false. Example: a URL ending "man122.png" gives false.
        BCApplication application = BCApplication.getApplication();
        User user;
        boolean isShowVoiceChat = false;
        if (application != null) {
            user = application.getCurrentUser();
            if (user != null) {
                if (user.getImage() != null) {
                    String userImage = user.getImage().getImageUrl();
                    if (userImage.endsWith("girl122.png") || userImage.endsWith("man122.png") || userImage.contains("nohead1.png")) {// 网络没头像的时候
                        isShowVoiceChat = false;
                    } else {
                        isShowVoiceChat = true;
                    }
                } else {
                    isShowVoiceChat = false;
                }
            }
        }
        return isShowVoiceChat;
    }

    @Override
    public boolean isSaveState() {
        return false;
    }
    @Override
    protected void onVisible(boolean visible) {
        if (visible){
                onInitCreated();
                BCApplication.getApplication().getCurrentUser();
        }else {
            if (matcherEvent != null && matcherEvent.needRefresh()) {
                mArea = getYFArea();
                mContext.showLoadingDialog("获取缘分信息中...");
                isRefreshTop = true;
                refreshYuanFenData();
                // Clearing the verified flag lets the next checkPosition response prompt about a
                // province change again.
                BCApplication.getApplication().setVerified(false);
                matcherEvent = null;
                // Ensures the loading dialog shown above is dismissed when the list response
                // arrives.
                isInit = true;
            }
        }
        // Consumes the upload flag once so the widget is refreshed a single time per event.
        if (isUploadEnvent) {
            isUploadEnvent = false;
            if (userImage != null) {
                userImage.refresh();
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

    }
    /**
     * mArea must be set before loading because loadYuanFenData reads it. init must run first
     * because onSuccess uses mListView and the adapter. With no stored response the page comes
     * from the network; otherwise the stored list is shown. If a location is already known, the
     * location callback is dropped and the position is checked at once; otherwise update()
     * performs the check when a location arrives.
     */
    public void onInitCreated() {
        mArea = getYFArea();
        BCApplication application = BCApplication.getApplication();
        // 前期的設定
        init();

        if (application.getYuanfenResponse() == null) {
            loadYuanFenData(initSize);
        } else {
            loadYuanfenCache();
        }
        EventBusHelper.getInstance().register(this);
        application.registerCallback(this);
        if (application.getLocationInfo() != null) {
            application.unregisterCallback(this);
            CheckPositionRequest request=new CheckPositionRequest(application.getLocationInfo());
            ApiManager.getInstance().checkPosition(request,CheckPositionResponse.class, this);
        }
    }

    @Override
    public void update(BDLocation location) {
        BCApplication application = BCApplication.getApplication();
        application.unregisterCallback(this);
        LogUtil.log("Test", "location:" + location.getLatitude() + "=====" + location.getLongitude());
        CheckPositionRequest request=new CheckPositionRequest(application.getLocationInfo());
        ApiManager.getInstance().checkPosition(request,CheckPositionResponse.class, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isStartAutoRefresh && mListView != null) {
            mListView.autoRefresh();
            isStartAutoRefresh = false;
        }
        if (isUploadEnvent) {
            isUploadEnvent = false;
            if (userImage != null) {
                userImage.refresh();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isOnDestroy = true;
        if (delayRunable != null) {
            uiHandler.removeCallbacks(delayRunable);
            delayRunable = null;
        }
        ApiManager.getInstance().cancelCallback(this);
        EventBusHelper.getInstance().unregister(this);
    }

    /**
     * Pull-to-refresh starts enabled and load-more disabled; load-more is enabled by the first
     * "localYuanfen" batch. Each card is half the usable width, with x_width = screen width -
     * 2*dp_divider - 2*dp_divider_grid - 10. Example: width 1080 px, dp_divider 3 and
     * dp_divider_grid 0 give 1064, so the card is 532 px wide and, with layout_high 150, 682 px
     * tall.
     */
    private void init() {
        mHandler = new Handler();
        mListView = (TowHeadRefreshListView) view
                .findViewById(R.id.yuanfen_grid_view);
        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(false);
        mListView.setXListViewListener(this);
        mListView.setRefreshTime(DateUtil.getCurrentTime("yyyy-MM-dd HH:mm"));
        // The adapter is created once and kept across repeated init calls, so its rows survive the
        // fragment being shown again.
        if (adapter == null) {
            adapter = new YFMemberAdapter();
        }

        AppPreferences sp = AppPreferences.getInstance();
        int mItemWidth;
        int mItemHeight;
        float layout_high = mContext.getResources().getDimension(R.dimen.yf_new_ui_user_info_height);
        float dp_divider_grid = mContext.getResources().getDimension(R.dimen.dp_0);
        float dp_divider = mContext.getResources().getDimension(R.dimen.dp_1);
        float x_width = sp.getScreenWidth() - dp_divider * 2 - dp_divider_grid * 2 - 10.0F;
        float itemSize = x_width / 2;

        mItemWidth = Math.round(itemSize);
        mItemHeight = Math.round(itemSize + layout_high);
        adapter.setItemWidthHeight(mItemWidth, mItemHeight);

        mListView.setAdapter(adapter);

        // 热门美力榜
        mImgReMeiLi = (ImageView) view
                .findViewById(R.id.img_re_meili);
        mImgReMeiLi.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mContext.jumpCharmActivity();
            }
        });

        net_error = (TextView) view.findViewById(R.id.search_fragment_net_error_tv);
        net_error.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 点击刷新
                isCloseDialog = true;
                mContext.showLoadingDialog("获取缘分信息中...");
                refreshYuanFenData();
            }
        });
        showUpLoadUserImage();
    }

    /**
     * Builds a confirm dialog that compares the user's stored province with the detected one in
     * areaTemp. If the stored area has an id but no name, the name is looked up in DataPool's
     * province list by matching the string form of the id (id 5 matches pair id "5"). Confirming
     * uploads the new area, switches mArea and reloads from page 1; cancelling marks the location
     * as verified so later checks do not prompt.
     */
    public void locationChanged(final Area areaTemp) {
        final String title_info = mContext.getResources().getString(R.string.setting_userinfo_aahl_hint);
        String content = mContext.getResources().getString(R.string.str_location_changed_tips);
        Area area = getMemberArea();
        String provinceName = "";
        int provinceId = 0;

        if (area != null) {
            provinceName = area.getProvinceName();
            provinceId = area.getProvinceId();
        }

        if (StringUtils.isEmpty(provinceName) && provinceId > 0) {

            ArrayList<IdNamePair> list = DataPool.getInstance(mContext).getProvinceList();
            if (list != null && list.size() > 0) {
                for (IdNamePair pair : list) {
                    if (!StringUtils.isEmpty(pair.getId())) {
                        if (pair.getId().equals(String.valueOf(provinceId))) {
                            provinceName = pair.getName();
                            LogUtil.print("for() ======provinceName=== " + provinceName);
                            break;
                        }
                    }
                }
            }
        }
        // With no known province name the tip text stands alone; otherwise the name is appended in
        // quotes.
        String address = StringUtils.isEmpty(provinceName) ? content : content + "\" " + provinceName + " \"";
        String ok = mContext.getResources().getString(R.string.str_location_changed_is_ok);
        String warning = ok + "\" " + areaTemp.getProvinceName() + " \"";
        final CommonDiaLog yF_erro_double = CommonDiaLog.newInstance(1, new String[]{title_info, address, warning}, new CommonDiaLog.CommonDialogListener() {

            @Override
            public void onClickOk() {
                mContext.showLoadingDialog("获取缘分信息中...");
                isInit = true;
                // 更新个人信息的接口
                uploadMyInfo(areaTemp);
                mArea = areaTemp;
                refreshYuanFenData();
            }

            @Override
            public void onClickCancal() {
                BCApplication.getApplication().setVerified(true);
            }
        });
        // The dialog is shown only while the yuanfen tab is current and the activity is not
        // finishing, and it is skipped when a CustomDialog is already showing.
        if (mContext.getCurrentTabId() == HomeActivity.HOME_TAB_YUANFEN && mContext != null && !mContext.isFinishing()) {

            CustomDialog dialog = CustomDialog.getInstance();
            if (dialog != null) {
                if (LogUtil.DEBUG) {
                    LogUtil.print("登录 自定义招呼CustomDialog isShow " + dialog.isShow());
                }
                if (CustomDialog.getInstance().isShow()) {
                    return;
                }
            }
            yF_erro_double.show(mContext.getSupportFragmentManager(), "dialog");
        }
    }

    /**
     * Sets the new area on the local user before the request is sent, so getMemberArea returns it
     * at once; the server's answer arrives in onSuccess or onFailure under
     * "/setting/uploadMyInfo".
     */
    private void uploadMyInfo(Area area) {
        UploadMyInfoRequest request=new UploadMyInfoRequest();
        BCApplication application = BCApplication.getApplication();
        if (application != null) {
            User user =application.getCurrentUser();
            if (user != null) {
                user.setArea(area);
            }
        }
        request.setArea(area);
        ApiManager.getInstance().uploadMyInfo(request,UploadMyInfoResponse.class, this);
    }

    private YFMemberAdapter adapter;

    @Override
    public void onSign() {
        if (checkClick()) {
            ApiManager.getInstance().userSignForWriteCard(
                    SignDialogResponse.class, this);
        }
    }

    @Override
    public void onResponeStart(String apiName) {
        if (!this.isAdded()) return;
        if ("/search/getCityPopularUser".equals(apiName)) {
            if (isInit) {
                // 获取缘分数据。
                mContext.showLoadingDialog("获取缘分信息中...");
            }
            setOnBackCancelListener(apiName);
        }
    }

    /**
     * Pressing back on the loading dialog cancels the list or greeting request of this fragment.
     * For the list request it also clears isInit, so a later response no longer closes the dialog
     * on its behalf.
     */
    private void setOnBackCancelListener(final String apiName) {
        LoadingDialog dialog = mContext.getLoadingDialog();
        if (dialog != null) {
            dialog.setOnBackCancelListener(new LoadingDialog.OnBackCancelListener() {
                @Override
                public void onBackCancel(DialogInterface di) {
                    if ("/search/getCityPopularUser".equals(apiName) || "/msg/sayHello".equals(apiName)) {
                        if ("/search/getCityPopularUser".equals(apiName) && isInit){
                            isInit = false;
                        }
                        ApiManager.getInstance().cancelTask(YuanFenGridThreeFragment.this, apiName);
                    }

                }
            });
        }
    }


    @Override
    public void onLoading(String apiName, long bytesDone, long totalBytes) {
    }

    @Override
    public void onSuccess(String apiName, Object response) {

        if ("/search/getCityPopularUser".equals(apiName)) {
            BCApplication application = BCApplication.getApplication();
            if (response==null){
                if (isHaveData()) {// 判断当前页面是否有数据，有则显示toast，无则现实无网络界面
                    CommonUtils.showToast("获取缘分数据失败！");
                }else{
                    // 显示无网络布局
                    mListView.setVisibility(View.GONE);
                    net_error.setVisibility(View.VISIBLE);
                }
            }
            else if (response instanceof GetYuanfenResponse) {

                mListView.setVisibility(View.VISIBLE);
                net_error.setVisibility(View.GONE);
                // A load started with isInit owns the loading dialog, so isCloseDialog is set for
                // the "localYuanfen" step that follows.
                if (isInit) {
                    isCloseDialog = true;
                    isInit = false;
                } else {
                    isCloseDialog = false;
                }

                GetYuanfenResponse localYuanfenResponse = (GetYuanfenResponse) response;

                // Page 1 means a fresh load: the stored member list is cleared and the response
                // stored. Later pages only append their groups to the list.
                if (loadPageNum == 1) {
                    // 清空application中保存的adapterModelMemberList;缘分信息。
                    application.clearMemberList();

                    application.setYuanfenResponse(localYuanfenResponse);
                } else {
                    // 添加缘分数据
                    application.addMembers(localYuanfenResponse.getListGroup());
                }

                // Reads application page index and feeds it back through onSuccess. Example: after
                // a refresh, index is 1, so the first page of the new data replaces the adapter
                // contents.
                application.loadMembersPage(index, new ResultCallback<ArrayList<AdapterModeMember>>() {
                    @Override
                    public void onResult(ArrayList<AdapterModeMember> value) {
                        YuanFenGridThreeFragment.this.onSuccess("localYuanfen", value);
                    }
                });
            }

        } else if ("localYuanfen".equals(apiName)) {
            if (response instanceof ArrayList) {
                // Load-more becomes available only after the first batch has been shown.
                mListView.setPullLoadEnable(true);
                // 显示修改头像dialog。
                if (isRefresh) {
                    showManUploadPortraitDialog();
                }
                if (adapter != null) {
                    // On a refresh the old rows are dropped before the new batch is appended;
                    // setData only appends.
                    if (isRefresh) {
                        // 刷新缘分数据完成，需要清空前一批数据。
                        adapter.clearData();
                        isRefresh = false;
                        isCloseDialog = true;

                    }
                    ArrayList localMemberList = (ArrayList) response;
                    // An empty batch leaves the adapter as it is, apart from any clearing above.
                    if (localMemberList != null && localMemberList.size() > 0) {
                        adapter.setData(localMemberList);
                        adapter.notifyDataSetChanged();
                        if (isRefreshTop) {
                            setListViewTop();
                            isRefreshTop = false;
                        }
                    }
                }
            }
            onLoad();
            if (isCloseDialog) {
                isCloseDialog = false;
                mContext.dismissLoadingDialog();
            }
            // Reopens onLoadMore for the next page.
            isLoadNetDataCompleted = true;
        }else if("/setting/uploadMyInfo".equals(apiName)){

            if(response instanceof UploadMyInfoResponse){
                LogUtil.print("上传资料成功");
                UploadMyInfoResponse updateResponse=(UploadMyInfoResponse)response;
                // An isSucceed value of 0 is reported to the user with the server message; the
                // loading dialog is closed in either case.
                if(updateResponse.getIsSucceed()==0){
                   CommonUtils.showToast(updateResponse.getMsg());
                }
                mContext.dismissLoadingDialog();
            }

        }else if("/setting/checkPosition".equals(apiName)){

            if(response instanceof CheckPositionResponse){
                // Prompts only when the location has not been verified, the detected province id
                // is positive, the user's stored area is known and the two ids differ. Example:
                // stored 5 and detected 7 open the dialog; detected 0 does not.
                Area area=((CheckPositionResponse) response).getArea();

                if(area!=null){
                    BCApplication application = BCApplication.getApplication();
                    if (!application.isVerified()) {
                        int provinceId = area.getProvinceId();
                        Area memberArea = getMemberArea();
                        if (memberArea != null) {
                            if (provinceId != memberArea.getProvinceId() && provinceId > 0) {
                                locationChanged(area);
                            }
                        }
                    }
                }
            }
        }else if("/user/userSignForWriteCard".equals(apiName)){
            if(response instanceof SignDialogResponse){
                SignDialogResponse signResponse= (SignDialogResponse) response;
                // The success dialog appears only for isSucceed 1 with a non-empty detail text;
                // the server message is shown as a toast either way.
                if(signResponse.getIsSucceed()==1&&!StringUtils.isEmpty(signResponse.getMsgDetaile())){
                    SignScuessDialog signScuessDialog= SignScuessDialog.newInstance(signResponse.getMsgDetaile());
                    signScuessDialog.show(mContext.getSupportFragmentManager(), "dialog");
                }
                CommonUtils.showToast(signResponse.getMsg());
            }
            mContext.dismissLoadingDialog();
        }
    }

    /**
     * Opens the portrait-upload dialog only for a user without a valid thumbnail URL whose gender
     * is 0, when the application retry count is 1 and the yuanfen tab is current.
     */
    private void showManUploadPortraitDialog() {
        BCApplication application = BCApplication.getApplication();
        User user = null;
        if (application != null) {
            user = application.getCurrentUser();
            if (user != null) {
                Image img = user.getImage();
                if (img == null || !CommonUtils.isValidUrl(img
                        .getThumbnailUrl())) {
                    if (user.getGender() == 0 && application.getRetryCount() == 1) {
                        if (mContext.getCurrentTabId() == HomeActivity.HOME_TAB_YUANFEN){
                            ManUploadPortrait.getInstance().showDialog(getFragmentManager(), mContext);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onFailure(String apiName, Throwable t, int errorNo,
                          String strMsg) {
        if ("/search/getCityPopularUser".equals(apiName)) {
            if (isInit) {
                isInit = false;
            } else{
                mListView.stopLoading();
            }
            if (index == 1) {
                mListView.stopRefresh();
            }

            if (isHaveData()) {// 判断当前页面是否有数据，有则显示toast，无则现实无网络界面
                if (!StringUtils.isEmpty(strMsg)) {
                    CommonUtils.showToast(strMsg);
                } else {
                    String message = "";
                    if (LogUtil.DEBUG){
                        message = "：" + strMsg;
                    }
                    CommonUtils.showToast("获取缘分数据失败！" + message);
                }
            } else {
                LogUtil.log("Test", "LOAD_ERROR");
                mListView.setVisibility(View.GONE);
                net_error.setVisibility(View.VISIBLE);
            }
            loadPageNum--;
            if (index > 1) {
                index--;
            }
            isRefresh = false;
            mContext.dismissLoadingDialog();
            isLoadNetDataCompleted = true;
        } else if ("/setting/uploadMyInfo".equals(apiName)) {
            LogUtil.print("上传资料失败");
            mContext.dismissLoadingDialog();
        } else if ("/user/userSignForWriteCard".equals(apiName)) {
            CommonUtils.showToast("签到失败");
        }

    }

    /**
     * True when the adapter exists and holds at least one row; decides between a toast and the
     * full-screen error view.
     */
    private boolean isHaveData() {
        if (adapter != null && adapter.getCount() != 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Stops both the pull-refresh and the load-more indicators and stamps the current time as the
     * last refresh.
     */
    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime(DateUtil.getCurrentTime("yyyy-MM-dd HH:mm"));
    }

    @Override
    public void onRefresh() {
        // 防止频繁刷新
        if (!CommonUtils.isFastClick(1000)) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isOnDestroy) {
                        refreshYuanFenData();
                    }
                }
            }, 1);
        }
    }

    public void onEventMainThread(PlaceholderTwo flagHolder) {
        if (flagHolder instanceof PlaceholderTwo) {
        }
    }

    /**
     * General event-bus handler dispatching on type. A CountLabelHolder whose label equals the
     * tapped member's id marks that member greeted and redraws. A RefreshEvent is stored for the
     * next hide. An enabled StatusFlagHolder sets the upload flag, but a disabled one does not
     * clear it. An IdHolder with id 1 scrolls to the top.
     */
    public void onEventMainThread(Object message) {
        if (message instanceof CountLabelHolder) {
            CountLabelHolder label = (CountLabelHolder) message;
            if (onClickMember != null && onClickMember.getId().equals(label.getLabel())) {
                onClickMember.setSayHello(true);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                onClickMember = null;
            }
        } else if (message instanceof RefreshEvent) {
            matcherEvent = (RefreshEvent) message;
        } else if (message instanceof PlaceholderThree) {
            // 不做处理
        } else if (message instanceof StatusFlagHolder) {
            StatusFlagHolder holder = (StatusFlagHolder) message;
            if (holder.getEnabled()) {
                isUploadEnvent = holder.getEnabled();
            }
        }  else if(message instanceof IdHolder){
            int id = ((IdHolder) message).getId();
            if(id == 1){// 滚动到列表顶部
                setListViewTop();
                return ;
            }
        }
    }

    /**
     * 刷新缘分数据
     */
    private void refreshYuanFenData() {
        // index 1 and loadPageNum 0 make the next request page 1, so onSuccess replaces the stored
        // response and isRefresh clears the adapter.
        index = 1;
        isRefresh = true;
        loadPageNum = 0;
        loadYuanFenData(initSize);
    }

    @Override
    public void onLoadMore() {
        // 防止频繁加载
        if (!CommonUtils.isFastClick(500)) {
            if (isLoadNetDataCompleted) {
                index++;
                isLoadNetDataCompleted = false;
                BCApplication.getApplication().loadMembersPage(index, new ResultCallback<ArrayList<AdapterModeMember>>() {
                    @Override
                    public void onResult(ArrayList<AdapterModeMember> adapterModeMembers) {
                        if (adapterModeMembers != null && adapterModeMembers.size() > 0) {
                            YuanFenGridThreeFragment.this.onSuccess("localYuanfen", adapterModeMembers);
                        } else {
                            loadYuanFenData(initSize);
                        }
                    }
                });
            }
        }
    }


    /**
     * Shows page 1 of the stored response. Locally cached data clears the adapter, and 1.5 s later
     * it arms an auto refresh for the next onResume and shows the cache file time as the last
     * refresh. Server data sets isRefresh instead, so the adapter is cleared when the batch
     * arrives. An empty page falls back to a network load.
     */
    private void loadYuanfenCache() {
        final BCApplication application = BCApplication.getApplication();
        final GetYuanfenResponse yuanfenResponse = application.getYuanfenResponse();
        if (yuanfenResponse != null) {// 加载缘分缓存数据
            index = 1;
            application.loadMembersPage(index, new ResultCallback<ArrayList<AdapterModeMember>>() {
                @Override
                public void onResult(ArrayList<AdapterModeMember> value) {
                    if (value != null && value.size() > 0) {
                        if (yuanfenResponse.isLocalData() && mListView != null) {
                            adapter.clearData();
                            // 本地缓存数据，延迟后设置自动刷新
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (!isOnDestroy) {
                                        isStartAutoRefresh = true;
                                        mListView.setLastRefreshTime(MessageFileCache.getMessageFileTime(mContext));
                                    }
                                }
                            }, 1500);
                        } else {
                            isRefresh = true;
                        }
                        YuanFenGridThreeFragment.this.onSuccess("localYuanfen", value);
                    } else {
                        loadYuanFenData(initSize);
                    }

                }
            });
        }
    }

    private void loadYuanFenData(int size) {
        // Marks a load in flight and advances the server page before building the request. When an
        // area is known, its province id is stored in AppPreferences.
        isLoadNetDataCompleted = false;
        loadPageNum++;
        if (mArea != null) {
            AppPreferences.getInstance().setProvinceId(mArea.getProvinceId());
        }
        GetYuanfenRequest request=new GetYuanfenRequest(mArea,loadPageNum,size);
        ApiManager.getInstance().getCityPopularUsers(request,GetYuanfenResponse.class,false, YuanFenGridThreeFragment.this);

    }

    /**
     * 获取区域
     */
    public static Area getYFArea() {

        Area area = getMathcerInfoArea();
        return (area == null || area.getProvinceId() == 0) ? getMemberArea() : area;
    }

    /**
     * 获取区域 mathcerInfo
     */
    private static Area getMathcerInfoArea() {
        BCApplication application = BCApplication.getApplication();
        User user = application.getCurrentUser();
        MatcherInfo matcherInfo;
        if (user != null) {
            matcherInfo = user.getMatcherInfo();
            if (matcherInfo != null) {
                Area area = matcherInfo.getArea();
                if (area != null) {
                    return area;
                }
            }
        }
        return null;
    }

    /**
     * Returns the current user's area, or null without a user.
     */
    private static Area getMemberArea() {
        BCApplication application = BCApplication.getApplication();
        User user = application.getCurrentUser();
        if (user != null) {
            return user.getArea();
        }
        return null;
    }

    /**
     * Binds the upload widget to the activity; every branch of the reply-config check sets it to
     * GONE, and getTimerTask is then called on it.
     */
    private void showUpLoadUserImage() {
        userImage = (UploadUserImage) view.findViewById(R.id.popup_upload_image_view);
        userImage.setYybase(mContext);
        if (BCApplication.getApplication().getCurrentUser() != null) {
            ReplyCfg replyCfg = CommonUtils.getReplyConfig();
            if (replyCfg != null && !isHaveHead()
                    && replyCfg.getNoImgUploadVoice() == 1 && BCApplication.getApplication().getCurrentUser().getGender() == 1
                    && TextUtils.isEmpty(replyCfg.getVoiceUrl())) {
                userImage.setVisibility(View.GONE);
            } else {
                userImage.setVisibility(View.GONE);
            }
        } else {
            userImage.setVisibility(View.GONE);
        }
        userImage.getTimerTask();
    }


    /**
     * 列表滚动到最上面
     */
    private void setListViewTop() {
        // Jumps to the first row; does nothing before init has found the list.
        if (mListView != null) {
            mListView.setSelection(0);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                }
            }, 1);
        }
    }
    /**
     * Returns true for the first call and false while the flag is set. Each call posts a reset 500
     * ms later. Example: a tap at 0 ms returns true, a tap at 200 ms returns false, and the reset
     * posted by the first tap clears the flag at 500 ms.
     */
    protected boolean checkClick() {
        boolean result = !isClicked;
        isClicked = true;
        if (delayRunable == null) {
            delayRunable = new Runnable() {
                @Override
                public void run() {
                    isClicked = false;
                }
            };
        }
        uiHandler.postDelayed(delayRunable, 1000 / 2);
        return result;
    }
    @Override
    public void onClick(View v) {
        int src = v.getId();

    }

    /**
     * Each row is one AdapterModeMember holding two cards under the keys "memberMode1" and
     * "memberMode2". Rows are appended through setData and removed only through clearData. The
     * adapter also serves as the click listener for the greeting icons.
     */
    private class YFMemberAdapter extends BaseAdapter implements OnClickListener {
        private ArrayList<AdapterModeMember> listMembers = new ArrayList<AdapterModeMember>();

        private LayoutInflater inflater;

        /**
         * A size of 0 means not yet set; setLayoutParams leaves the cards at their layout size
         * until both values are non-zero.
         */
        private int mItemWidth = 0;
        private int mItemHeight = 0;

        public YFMemberAdapter() {
            inflater = LayoutInflater.from(mContext);
            BCApplication.getApplication();
        }

        /**
         * Appends to the existing rows; callers clear first when a batch must replace the list.
         */
        private void setData(ArrayList<AdapterModeMember> localMemberList) {
            listMembers.addAll(localMemberList);
        }

        private void clearData() {
            listMembers.clear();
        }

        @Override
        public int getCount() {
            return listMembers != null ? listMembers.size() : 0;
        }

        /**
         * Returns null for positions past the end, which getView treats as nothing to bind.
         */
        @Override
        public Object getItem(int position) {
            if (listMembers == null || position >= getCount()) {
                return null;
            }
            return listMembers.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Inflates a row and its holder only when no view is recycled, and sizes both cards at
         * that moment, so recycled rows keep the size they were inflated with. Each card layout is
         * tagged with its row position and map key before binding.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder = null;
            AdapterModeMember member = (AdapterModeMember) getItem(position);
            if (member != null) {

                if (convertView == null) {
                    viewHolder = new ViewHolder();

                    convertView = inflater.inflate(
                            R.layout.yuanfen_grid_three_item, null);

                    // ( 左 )
                    viewHolder.itemIv1 = (ImageView) convertView
                            .findViewById(R.id.iv_grid_item_layout_1);
                    viewHolder.itemLayout1 = (RelativeLayout) convertView
                            .findViewById(R.id.yf_grid_item_layout_1);

                    //Icon
                    viewHolder.sayHelloIcon1 = (ImageView) convertView
                            .findViewById(R.id.iv_grid_item_sayhello_icon_1);
                    viewHolder.sendMsgIcon1 = (ImageView) convertView
                            .findViewById(R.id.iv_grid_item_sendmsg_icon_1);
                    viewHolder.voiceIcont1 = (ImageView) convertView
                            .findViewById(R.id.iv_grid_item_voice_icon_1);

                    viewHolder.sex1 = (ImageView) convertView
                            .findViewById(R.id.yf_grid_item_sex_1);
                    viewHolder.age1 = (TextView) convertView
                            .findViewById(R.id.yf_grid_item_age_1);
                    viewHolder.distance1 = (TextView) convertView
                            .findViewById(R.id.yf_grid_item_distance_1);
                    viewHolder.tv_nick1 = (TextView) convertView
                            .findViewById(R.id.tv_grid_item_nick_1);
                    viewHolder.yf_green_1 = (LinearLayout) convertView
                            .findViewById(R.id.yf_grid_item_green_1);

                    // ( 右 )
                    viewHolder.itemIv2 = (ImageView) convertView
                            .findViewById(R.id.iv_grid_item_layout_2);
                    viewHolder.itemLayout2 = (RelativeLayout) convertView
                            .findViewById(R.id.yf_grid_item_layout_2);
                    //Icon
                    viewHolder.sayHelloIcon2 = (ImageView) convertView
                            .findViewById(R.id.iv_grid_item_sayhello_icon_2);
                    viewHolder.sendMsgIcon2 = (ImageView) convertView
                            .findViewById(R.id.iv_grid_item_sendmsg_icon_2);
                    viewHolder.voiceIcont2 = (ImageView) convertView
                            .findViewById(R.id.iv_grid_item_voice_icon_2);

                    viewHolder.sex2 = (ImageView) convertView
                            .findViewById(R.id.yf_grid_item_sex_2);
                    viewHolder.age2 = (TextView) convertView
                            .findViewById(R.id.yf_grid_item_age_2);
                    viewHolder.distance2 = (TextView) convertView
                            .findViewById(R.id.yf_grid_item_distance_2);
                    viewHolder.tv_nick2 = (TextView) convertView
                            .findViewById(R.id.tv_grid_item_nick_2);
                    viewHolder.yf_green_2 = (LinearLayout) convertView
                            .findViewById(R.id.yf_grid_item_green_2);
                    // 设置缘分列表Item的宽(Width)高(Height)
                    setLayoutParams(viewHolder.itemLayout1.getLayoutParams(),
                            viewHolder.itemLayout2.getLayoutParams());
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }

                HashMap<String, Yuanfen> memberMap = member.getItemMap();
                if (memberMap != null) {

                    (viewHolder.itemLayout1).setTag(R.id.member_position,
                            position);
                    (viewHolder.itemLayout1).setTag(R.id.member_map_key,
                            "memberMode1");

                    Yuanfen yuanfen = memberMap.get("memberMode1");
                    bindItem(viewHolder.itemIv1, viewHolder.itemLayout1, viewHolder.sayHelloIcon1,
                            viewHolder.sendMsgIcon1, viewHolder.voiceIcont1,
                            viewHolder.sex1, viewHolder.tv_nick1, viewHolder.distance1, viewHolder.age1, viewHolder.yf_green_1, yuanfen);

                    (viewHolder.itemLayout2).setTag(R.id.member_position,
                            position);
                    (viewHolder.itemLayout2).setTag(R.id.member_map_key,
                            "memberMode2");

                    yuanfen = memberMap.get("memberMode2");
                    bindItem(viewHolder.itemIv2, viewHolder.itemLayout2, viewHolder.sayHelloIcon2,
                            viewHolder.sendMsgIcon2, viewHolder.voiceIcont2,
                            viewHolder.sex2, viewHolder.tv_nick2, viewHolder.distance2, viewHolder.age2, viewHolder.yf_green_2, yuanfen);
                }

            }
            return convertView;
        }

        /**
         * item样式編輯，通過成員變量數據
         *
         * @param imageView
         * @param itemLayout
         * @param yuanfen
         */
        private void bindItem(final ImageView imageView, final RelativeLayout itemLayout,
                              final ImageView sayHelloIcon, final ImageView sendMsgIcon,
                              final ImageView voiceIcont, ImageView sexImage, TextView tv_nick,
                              TextView text_km, TextView text_age, LinearLayout linearLayout,
                              final Yuanfen yuanfen) {

            // A card without a UserBase is left as it is. Tapping a card remembers the member for
            // the greeting event and opens the profile. The image loads only for a non-empty URL.
            // Gender 0 shows the boy icon and any other value the girl icon; online state 1 shows
            // the green indicator. Distance text is rendered as HTML and hidden when empty.
            final UserBase member = yuanfen.getUserBase();
            if (member != null) {
                // 设置Tag
                itemLayout.setTag(R.id.member_obj, member);
                itemLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (member != null) {
                            onClickMember = member;
                            //跳转个人详情页
                            mContext.jumpUserSpace(member,0);
                        }
                    }
                });

                Image image = member.getImage();
                if (image != null) {
                    String imageUrl = image.getImageUrl();
                    if (!StringUtils.isEmpty(imageUrl)) {
                        GlideImageLoader.getInstance().loadCropImage(getActivity(), imageView, imageUrl);
                    }
                }
                if (member.getGender() == 0) {
                    sexImage.setBackgroundResource(R.drawable.yh_boy_icon);
                } else {
                    sexImage.setBackgroundResource(R.drawable.remen_girl_icon);
                }
                text_age.setText(""+member.getAge());
                tv_nick.setText(member.getNickName());
                int state = member.getOnlineState();
                if (state == 1) {
                    linearLayout.setVisibility(View.VISIBLE);
                } else {
                    linearLayout.setVisibility(View.GONE);
                }

                String distanceValue = member.getDistance();
                if(StringUtils.isEmpty(distanceValue)){
                    text_km.setVisibility(View.GONE);
                }else {
                    text_km.setVisibility(View.VISIBLE);
                    text_km.setText(Html.fromHtml(distanceValue));
                }

                // Button type 3 shows the message icon and type 4 the video icon; type 2 and any
                // other value show the greeting state.
                int btnType = member.getBtnType();

                if (btnType == 2) {
                    // 打招呼
                    showSayHelloBtn(sayHelloIcon, sendMsgIcon, voiceIcont, member);
                } else if (btnType == 3) {
                    // 发消息
                    showChatBtn(sayHelloIcon, sendMsgIcon, voiceIcont, member);
                } else if (btnType == 4) {
                    // 视频聊天
                    showVoiceChatBtn(sayHelloIcon, sendMsgIcon, voiceIcont, member);
                } else {
                    showSayHelloBtn(sayHelloIcon, sendMsgIcon, voiceIcont, member);
                }
            }
        }

        /**
         * 打招呼
         */
        private void showSayHelloBtn(final ImageView sayHelloIcon, final ImageView sendMsgIcon, final ImageView voiceIcont, final UserBase member) {
            // A member already greeted gets the message icon, which opens the chat page. Otherwise
            // the greeting icon carries the member in its tag, and the adapter's onClick reads it
            // from there.
            if (member.isSayHello()) {
                sendMsgIcon.setTag(member);
                sendMsgIcon.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mContext.jumpMessagePage(member);
                    }
                });

                sayHelloIcon.setVisibility(View.GONE);
                sendMsgIcon.setVisibility(View.VISIBLE);
                voiceIcont.setVisibility(View.GONE);

            } else {
                sayHelloIcon.setTag(member);
                sayHelloIcon.setOnClickListener(this);
                sayHelloIcon.setVisibility(View.VISIBLE);
                sendMsgIcon.setVisibility(View.GONE);
                voiceIcont.setVisibility(View.GONE);
            }
        }

        /**
         * 聊天
         */
        private void showChatBtn(final ImageView sayHelloIcon, final ImageView sendMsgIcon, final ImageView voiceIcont, final UserBase member) {

            // Shows only the message icon; tapping opens the chat page for this member.
            sendMsgIcon.setTag(member);
            sendMsgIcon.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    mContext.jumpMessagePage(member);
                }
            });

            sayHelloIcon.setVisibility(View.GONE);
            sendMsgIcon.setVisibility(View.VISIBLE);
            voiceIcont.setVisibility(View.GONE);
        }

        /**
         * 語音聊天 ---》視頻聊天
         */
        private void showVoiceChatBtn(final ImageView sayHelloIcon, final ImageView sendMsgIcon, final ImageView voiceIcont, final UserBase member) {

            // Shows only the video icon; tapping asks the activity to start a video chat with this
            // member.
            voiceIcont.setTag(member);
            voiceIcont.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    mContext.videoChatLaunchApply(member, 2, 1);
                }
            });

            sayHelloIcon.setVisibility(View.GONE);
            sendMsgIcon.setVisibility(View.GONE);
            voiceIcont.setVisibility(View.VISIBLE);
        }

        /**
         * 缘分列表Item的宽(Width)高(Height)
         */
        private void setLayoutParams(ViewGroup.LayoutParams params1, ViewGroup.LayoutParams params2) {
            // Both sizes must be non-zero, which holds once setItemWidthHeight has been called in
            // init; null params are skipped.
            if (mItemWidth != 0 && mItemHeight != 0) {
                if (params1 != null) {
                    params1.width = mItemWidth;
                    params1.height = mItemHeight;
                }
                if (params2 != null) {
                    params2.width = mItemWidth;
                    params2.height = mItemHeight;
                }
            }
        }

        /**
         * 緣分列表Item需要動態設置寬和高
         *
         * @param w
         * @param h
         */
        public void setItemWidthHeight(int w, int h) {
            // Must be set before rows are first inflated, because getView applies the size only at
            // inflation.
            this.mItemWidth = w;
            this.mItemHeight = h;
        }

        @Override
        public void onClick(View view) {// 点击打招呼时
            UmsAgent.onEvent(mContext, "sayHello");
            Object obj = view.getTag();
            if (obj != null && obj instanceof UserBase) {
                final UserBase member = (UserBase) obj;
                if (!member.isSayHello()) {
                    String id = member.getId();
                    ApiManager.getInstance().sayHello(new SayHelloRequest(id,1),SayHelloResponse.class, new ApiCallback() {
                        @Override
                        public void onResponeStart(String apiName) {
                            // Refers to the fragment; callbacks arriving after it is detached skip
                            // the dialog.
                            if(!isAdded()) return;
                            if("/msg/sayHello".equals(apiName)){
                                mContext.showLoadingDialog("打招呼中...");
                            }
                            // Lets back on the loading dialog cancel this greeting request.
                            setOnBackCancelListener(apiName);
                        }

                        @Override
                        public void onLoading(String apiName, long total, long current) {

                        }

                        @Override
                        public void onSuccess(String apiName, Object responseObj) {
                            mContext.dismissLoadingDialog();
                            if("/msg/sayHello".equals(apiName)){
                                if(responseObj instanceof SayHelloResponse &&responseObj != null){
                                    SayHelloResponse response = (SayHelloResponse) responseObj;
                                    if (response == null){
                                        CommonUtils.showToast("打招呼失败");
                                        mContext.dismissLoadingDialog();
                                    }else if(response.getIsSucceed()==1){
                                        member.setSayHello(true);
                                        CommonUtils.showToast(mContext.getResources().getString(R.string.str_sayed_hello_message));
                                        notifyDataSetChanged();
                                    }else{
                                        member.setSayHello(false);
                                        CommonUtils.showToast(response.getMsg());
                                        mContext.dismissLoadingDialog();
                                        notifyDataSetChanged();
                                    }
                                }else{
                                    CommonUtils.showToast("打招呼失败");
                                    mContext.dismissLoadingDialog();
                                }
                            }

                        }

                        @Override
                        public void onFailure(String apiName, Throwable t, int errorNo, String strMsg) {
                            if ("/msg/sayHello".equals(apiName)) {
                                // A failed request clears the greeted mark so the greeting icon
                                // stays available, and the error text is shown only when
                                // non-empty.
                                member.setSayHello(false);
                                notifyDataSetChanged();
                                mContext.dismissLoadingDialog();
                                if (!StringUtils.isEmpty(strMsg)) {
                                    CommonUtils.showToast(strMsg);
                                }
                            }
                        }
                    });
                } else {
                    CommonUtils.showToast("已打招呼");
                }
            }
        }

        /**
         * 缘分Item ViewHolder相关控件
         */
        public class ViewHolder {
            /**
             * Holds the left-card views (suffix 1) and the right-card views (suffix 2) found once
             * per inflated row.
             */
            private ImageView itemIv1;
            private RelativeLayout itemLayout1;

            private ImageView sayHelloIcon1;
            private ImageView sendMsgIcon1;
            private ImageView voiceIcont1;
            private ImageView itemIv2;
            private RelativeLayout itemLayout2;
            private ImageView sayHelloIcon2;
            private ImageView sendMsgIcon2;
            private ImageView voiceIcont2;

            private ImageView sex1;
            private TextView age1;
            private TextView distance1;
            private TextView tv_nick1;
            private LinearLayout yf_green_1;

            private ImageView sex2;
            private TextView age2;
            private TextView distance2;
            private TextView tv_nick2;
            private LinearLayout yf_green_2;
        }
    }


}
