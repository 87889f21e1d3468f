/*
 * Runs the main screen after login. It builds five tab fragments, sends launch and new intents to
 * a tab or another screen (mostly push sources named in the "from" extra), and lays popups over
 * the tabs. onCreate sets things up in a fixed order: force-exit check, event bus and receiver
 * registration, permission check, push routing, init() to build the tabs, unread count and
 * message-box preload, location, then a 120-second timer that polls for the video popup until a
 * response sets isLimit. The onEventMainThread handlers update tab badges, show push-driven
 * dialogs and floating reminders, and react to the screen turning on or off. The activity is also
 * the ApiCallback for most of its requests, and onSuccess and onFailure tell the results apart by
 * URL path.
 */
package com.app.ui.activity;

import android.Manifest;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.android.volley.Response;
import com.app.R;
import com.app.BCApplication;
import com.app.api.ApiManager;
import com.app.bean.IdHolder;
import com.app.bean.MsgBoxCountEvent;
import com.app.bean.MsgTabSwitchEvent;
import com.app.bean.PushHolder;
import com.app.bean.ValueHolder;
import com.app.bean.VipRenewEvent;
import com.app.account.MessageStore;
import com.app.floaticon.CharmRemindController;
import com.app.floaticon.RemindController;
import com.app.floaticon.SuperLightController;
import com.app.floaticon.SuperLikeController;
import com.app.model.LocationInfo;
import com.app.model.MsgBox;
import com.app.model.OtherCfg;
import com.app.model.Push;
import com.app.model.User;
import com.app.model.UserBase;
import com.app.model.db.DBTask;
import com.app.model.request.GetMsgBoxListRequest;
import com.app.model.request.GetRecentlyVisitorRequest;
import com.app.model.request.MatchLikeRequest;
import com.app.model.request.SayHelloRequest;
import com.app.model.response.GetConfigInfoResponse;
import com.app.model.response.GetMsgBoxListResponse;
import com.app.model.response.GetRecentlyVisitor;
import com.app.model.response.ReturnMsgResponse;
import com.app.model.response.SayHelloResponse;
import com.app.model.response.SayHiPopupDataResponse;
import com.app.model.response.ServiceConfigResponse;
import com.app.model.response.UserPush;
import com.app.receiver.AlarmReceiver;
import com.app.service.GeTuiPushServer;
import com.app.ui.BCBaseActivity;
import com.app.ui.fragment.MySpaceTabFragment;
import com.app.ui.fragment.NearbyFragment;
import com.app.ui.fragment.PersonalLetterTabFragment;
import com.app.ui.fragment.VideoCardFragment;
import com.app.ui.fragment.YuanFenGridThreeFragment;
import com.app.util.EventBusHelper;
import com.app.util.CommonUtils;
import com.app.util.RecentlyVisitorHelper;
import com.app.util.request.AppPreferences;
import com.app.widget.PopVisitView;
import com.app.widget.PopupTopMsgView;
import com.app.widget.PopupVideoView;
import com.app.widget.alipaypullnew.AlipayActivitiesDialog;
import com.app.widget.alipaypullnew.PageTracker;
import com.app.widget.dialog.CommonDiaLog;
import com.app.widget.dialog.SomeLoveYouDialog;
import com.app.widget.dialog.SuperLikeMatchDialog;
import com.app.widget.dialog.VipRenewHintDialog;
import com.baidu.location.BDLocation;
import com.base.BaseApplication;
import com.base.BaseConfig;
import com.base.callback.LocationCallback;
import com.base.callback.ScreenStateEvent;
import com.base.model.TabItem;
import com.base.ui.fragment.MyFragment;
import com.base.util.ExitHelper;
import com.base.util.LogUtil;
import com.base.util.PermissionUtil;
import com.base.util.listener.ApiCallback;
import com.base.util.text.StringUtils;
import com.base.widget.TabFragment;
import com.igexin.sdk.PushManager;
import com.statusbar.util.StatusBarUtil;
import com.wbtech.ums.UmsAgent;
import com.wbtech.ums.common.SessionIdFactory;

import java.util.ArrayList;
import java.util.List;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * The annotation makes the permissions processor generate HomeActivityPermissionsDispatcher.
 * onCreate and onRequestPermissionsResult call that class, which passes the outcome of the three
 * permissions to needs, showRationale, denied or neverAskAgain.
 */
@RuntimePermissions
public class HomeActivity extends BCBaseActivity implements LocationCallback, ApiCallback {

    /**
     * Set in onCreate to the platform API level, parsed from the string form Build.VERSION.SDK.
     * Nothing else in this class reads it.
     */
    public int version = 0;
    /**
     * The tab bar fragment from the layout. It is null until init() runs, and getCurrentTabId
     * returns -1 until then.
     */
    private TabFragment actionBarFragment;

    /**
     * False on the first onResume after creation, so the update-version prompt is skipped on that
     * resume and shown on later ones.
     */
    private boolean isInit = false;
    /**
     * Tab ids used by TabItem, selectTab, the focus and double-click listeners and the badge
     * updates. In init, HOME_TAB_SEARCH holds NearbyFragment with the nearby title, and
     * HOME_TAB_NEAR_BY holds VideoCardFragment with the search title.
     */
    public static final int HOME_TAB_YUANFEN = 1000;
    public static final int HOME_TAB_SEARCH = 2000;
    public static final int HOME_TAB_MESSAGE = 3000;
    public static final int HOME_TAB_MY_SPACE = 4000;
    public static final int HOME_TAB_NEAR_BY = 5000;

    /**
     * Created lazily by preLoadMsgBox to post mRunnable. onDestroy removes its callbacks and drops
     * it.
     */
    private Handler mHandler = null;
    private Runnable showUploadImageRun = null;
    /**
     * Set when the application holds pending user bases. startPkActivity opens PKNewActivity only
     * when there are at least four, and then clears the flag.
     */
    private boolean isShowPkActivity = false;
    /**
     * The "from" extra of the launch intent. init reads it to pick the first tab; onNewIntent uses
     * its own local value instead.
     */
    private String from = null;
    /**
     * The current user when the activity is created. Gender 1 turns the head menu off here, in
     * canShowHeadMenu and before each refreshHeadMenu call.
     */
    private User myself = null;
    RecentlyVisitorHelper recentlyVisitorBean = null;
    /**
     * Set through setConditionShowTag. While it is non-null, the back key goes to this fragment
     * instead of opening the exit dialog; passing null brings the exit dialog back.
     */
    private MyFragment SearchConditionShow = null;
    /**
     * Posted one second after preLoadMsgBox finds the message box not yet initialized. onDestroy
     * removes and nulls it so a pending preload does not run after teardown.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // 加载所有数据
            preload();
        }
    };
    /**
     * Registered in onCreate for three actions and unregistered in onDestroy. It can close this
     * activity or show the top-message popup.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.alw.CLOSE_HOME_ACTIVITY".equals(action)) {
                //收到关闭HomeActivity的指令，立即关闭
                finish();
            } else if ("com.base.SHOW_YESTERDAY_SAYHELLO_DIALOG".equals(action)) {
                // 显示昨日打招呼的弹框
            } else if ("com.telteza.windowInfo".equals(action)) {
                //显示角标消息
                final String content = intent.getStringExtra("content");
                // The top-message popup needs both non-empty content and a user; if either is
                // missing, the broadcast is ignored.
                UserBase userBase = (UserBase) intent.getSerializableExtra("userBase");
                if (!StringUtils.isEmpty(content) && userBase != null) {
                    showPopTopMsgDialog(content, userBase);
                }
            }
        }
    };
    /**
     * Registered in each onResume and unregistered in each onPause, so gift dialogs are raised
     * only while this screen is in the foreground.
     */
    private BroadcastReceiver giftReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.base.GFIT_DIALOG".equals(intent.getAction())) {// 赠送礼物弹框
                if (intent != null && intent.hasExtra("userBase") && intent.getSerializableExtra("userBase") != null && intent.getSerializableExtra("userBase") instanceof UserBase) {
                    User user = (User) intent.getSerializableExtra("userBase");
                    if (user != null) {
                        askGiftDialog(user);
                    }
                }
            }
        }
    };
    /**
     * The banner at the top for an incoming message. showPopTopMsgDialog fills it, and the tab
     * listener hides it on the message and my-space tabs.
     */
    private PopupTopMsgView popupTopMsgView;
    /**
     * Handler that runs the video-popup poll. It is created in startShowVideoDialogTimer, and
     * clearPopVideoRun drops it together with the runnable.
     */
    private Handler showVideoWindowsTimer = null;
    private boolean isShowMessageTab = false;
    /**
     * Non-null while a top-message banner is waiting for the user. The tab listener uses it to
     * show the banner again when leaving the message or my-space tab; a click or auto close clears
     * it.
     */
    private UserBase popTopMsgUserBase = null;
    /**
     * False until a sayHiPopupData response arrives, either with users or with type 0. On the next
     * tick after it turns true, the poll removes itself.
     */
    private boolean isLimit = false;
    /**
     * A tick every 120000 ms (120 * 1000). It requests popup data only when this activity is the
     * top one, the message tab is not selected, the popup view is GONE and no card is pending.
     */
    private Runnable showVideoWindowsRun = new Runnable() {

        @Override
        public void run() {
            if (!isLimit) {
                if (isForeground(HomeActivity.this, "com.app.ui.activity.HomeActivity")) {
                    if (getCurrentTabId() != HOME_TAB_MESSAGE) {
                        // 调接口
                        if (popupVideoView != null && popupVideoView.getVisibility() == View.GONE && popVideoUserBase == null) {
                            getPopVideoData();
                        }
                    }
                }
                // Reposts itself two minutes later. The guard stops reposting once
                // clearPopVideoRun has dropped the handler or the runnable.
                if (showVideoWindowsTimer != null && showVideoWindowsRun != null)
                    showVideoWindowsTimer.postDelayed(showVideoWindowsRun, 120 * 1000);
            } else {
                // Once a response has set isLimit, this tick removes the pending run and drops
                // both the handler and the runnable.
                clearPopVideoRun();
            }
        }
    };
    /**
     * The video card popup. popVideoUserBase below holds the user shown on it until a miss, video
     * or auto-close callback clears it.
     */
    private PopupVideoView popupVideoView;
    private UserBase popVideoUserBase;
    /**
     * Looked up once in init; the null check keeps a second init call from looking it up again.
     */
    private PopVisitView mPopVisitView;
    /**
     * Holds the user given to likeMatch until the matchImmediately response. On success, onSuccess
     * passes it to jumpMatchSuccess and then clears it.
     */
    private User matchUser;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The shared application lock is created here if no earlier code created it, before
        // super.onCreate runs.
        if (BCApplication.lock == null) {
            BCApplication.lock = new Object();
        }
        // 设置标题栏的高度,需要在init之前设置
        setHeadMenuPaddingTop(-1);
        super.onCreate(savedInstanceState);
        // Build.VERSION.SDK is the string form of the API level; for example "23" becomes 23.
        version = Integer.valueOf(android.os.Build.VERSION.SDK);
        onRestoreInstanceState(savedInstanceState);
        PageTracker.start(this);
        // The four floating controllers are shown at startup. Push events later fill them through
        // showWithData.
        SuperLikeController.show(this);
        SuperLightController.show(this);
        RemindController.show(this);
        CharmRemindController.show(this);
        AppPreferences config = AppPreferences.getInstance();
        //是否强制退出
        if (config.isForceExit()) {
            // Clearing the flag first keeps the next launch from exiting again. The return skips
            // every registration, request and timer that follows.
            config.setForceExit(false);
            exit();
            return;
        }
        // Needed before init so that a VipRenewEvent posted in init and the badge events reach the
        // onEventMainThread handlers. onDestroy unregisters it.
        EventBusHelper.getInstance().register(this);

        // Generated helper: if the permissions are already granted it calls needs() at once;
        // otherwise it asks for them and the result arrives in onRequestPermissionsResult.
        HomeActivityPermissionsDispatcher.needsWithPermissionCheck(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.alw.CLOSE_HOME_ACTIVITY");
        filter.addAction("com.base.SHOW_YESTERDAY_SAYHELLO_DIALOG");
        filter.addAction("com.telteza.windowInfo");
        // Registered through the base-class helper. onDestroy undoes it with unregisterReceiver
        // inside a try/catch.
        registerAppReceiver(this, mReceiver, filter);
        myself = BCApplication.getApplication().getCurrentUser();
        if (myself != null) {
            // Analytics gets the user id, and the gender as text; for example gender 1 is sent as
            // "1".
            UmsAgent.setUserId(mContext, myself.getId());
            UmsAgent.setUserGender(mContext, myself.getGender() + "");
            if (myself.getGender() == 1) {
                setIsInitViewShowMenu(false);
            }
        }
        // A plain broadcast with only an action and no extras, sent on every create.
        Intent intent = new Intent();
        intent.setAction("org.alw.start.fork");
        sendBroadcast(intent);
        final BCApplication application = BCApplication.getApplication();
        from = getIntent().getStringExtra("from");
        final ArrayList<UserBase> userBases = application.getUserBases();
        // If the application already holds user bases, the PK screen is tried now. It opens only
        // when there are four or more.
        if (userBases != null && userBases.size() > 0) {
            isShowPkActivity = true;
            startPkActivity();
        }
        // isPush both tests and acts. For a known push source it starts the target screen itself
        // and returns true; then every notification from this app is cancelled.
        if (isPush(from, getIntent())) {
            NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // 取消所有通知
            nm.cancelAll();
            if (userBases != null && userBases.size() > 0) {
                isShowPkActivity = true;
            }
        }else {
            UmsAgent.setPushState(mContext, "false");//用户打开程序，未点推送
        }
        // One-shot callback: it only logs the first-login time and unregisters itself on its first
        // call.
        application.registerCallback(new MessageStore.ResultCallback<String>() {

            @Override
            public void callBack(String data) {
                if (LogUtil.enabled) {
                    LogUtil.info("HomeActivity首次登录时间：" + data);
                }
                application.unregisterCallback(this);
            }
        });
        // Builds the layout, the tabs and the popup views. Everything below that uses
        // actionBarFragment or the popups relies on this having run.
        init();
        // 通知未读消息
        MessageStore.getInstance().countUnreadMsgBoxCount(new MessageStore.ResultCallback<Integer>() {

            @Override
            public void callBack(Integer data) {
                // Posting the count reaches onEventMainThread(MsgBoxCountEvent), which sets the
                // app icon badge and the message tab badge.
                EventBusHelper.getInstance().post(
                        new MsgBoxCountEvent(data));
            }
        });
        // Location is requested only when the application has none stored. This activity registers
        // as the callback, and update() stores the first non-null fix.
        LocationInfo locationInfo = application.getLocationInfo();
        if (locationInfo == null) {
            application.registerCallback(this);
            startLocation();
        }
        preLoadMsgBox();
        // Reset before the timer starts, so a new activity polls for the video popup again.
        isLimit = false;
        startShowVideoDialogTimer();
        isCheckVersion();
        AlarmReceiver.cancelVideoLoop();//先取消视频通知的闹铃
        AlarmReceiver.scheduleVideoLoop();
        AlarmReceiver.scheduleGfitLoop();
    }

    //切换到遇见tab
    public void setChangeTab() {
        // Null check because the tab bar exists only after init.
        if (actionBarFragment != null) {
            actionBarFragment.selectTab(HOME_TAB_YUANFEN);
        }
    }

    @Override
    public void update(BDLocation mLocation) {
        // Location updates stop on any callback, even a null one. A null fix leaves this callback
        // registered, and onDestroy removes it.
        stopLocation();
        if (mLocation != null) {
            // Copies the address parts, coordinates, radius, operator and location type into the
            // application's LocationInfo.
            LocationInfo info = new LocationInfo(mLocation.getAddrStr(),
                    mLocation.getProvince(), mLocation.getCity(),
                    mLocation.getCityCode(), mLocation.getDistrict(),
                    mLocation.getStreet(), mLocation.getStreetNumber(),
                    mLocation.getLatitude(), mLocation.getLongitude(),
                    mLocation.getRadius(), mLocation.getOperators(),
                    mLocation.getLocType(), mLocation.getNetworkLocationType());
            BCApplication application = BCApplication.getApplication();
            application.setLocationInfo(info);
            // Unregistering after the first stored fix means later fixes don't overwrite it
            // through this activity.
            application.unregisterCallback(this); // 就拿一个位置就够了
        }
    }

    /**
     * Maps a "from" value to an action and returns true for seven known push sources; null or any
     * other value returns false. The first four re-launch HomeActivity with a new "from" value;
     * onNewIntent has branches for showMsgTab and adminMessage. A null intent falls back to the
     * activity's own intent.
     */
    private boolean isPush(String value, Intent intent) {
        if (intent == null) {
            intent = getIntent();
        }
        if ("pushNewMessage".equals(value)) {
            Intent next = new Intent(mContext, HomeActivity.class);
            next.putExtra("from", "showMsgTab");
            startActivity(next);
            // The push message id, when present, goes into the click analytics event.
            if (intent.hasExtra("msgId")) {
                UmsAgent.onEvent(this, "jpushClick", intent.getStringExtra("msgId"));
            }
            return true;
        } else if ("pushNotice".equals(value)) {
            Intent next = new Intent(mContext, HomeActivity.class);
            next.putExtra("userBase", intent.getSerializableExtra("userBase"));
            next.putExtra("from", "adminMessage");
            startActivity(next);
            return true;
        } else if ("pushMsgBoxNewThingList".equals(value)) {
            Intent next = new Intent(mContext, HomeActivity.class);
            next.putExtra("from", "msgBoxNewThingList");
            startActivity(next);
            return true;
        } else if ("pushMsgBoxQAList".equals(value)) {
            Intent next = new Intent(mContext, HomeActivity.class);
            next.putExtra("from", "msgBoxQAList");
            startActivity(next);
            return true;
        } else if ("pushUserSpace".equals(value)) {
            // Opens the profile of the pushed user straight away; -1 is passed as the second
            // argument of jumpUserSpace.
            UserBase userBase = (UserBase) intent.getSerializableExtra("userBase");
            jumpUserSpace(userBase, -1);
            return true;
        } else if ("pushWapUrl".equals(value)) {// 新webview
            Intent next = new Intent(mContext, WebViewActivity.class);
            next.putExtra("from", "pushWapUrl");
            next.putExtra("url", intent.getSerializableExtra("url"));
            startActivity(next);
            // The slide-in animation is applied only above API level 4.
            if (android.os.Build.VERSION.SDK_INT > 4) {
                overridePendingTransition(R.anim.in_from_right, 0);
            }
            return true;
        } else if ("callChatMessage".equals(value)) {
            return true;
        }
        return false;
    }

    /**
     * Only acts while the flag is set and there are at least four user bases; with three or fewer
     * it does nothing and keeps the flag.
     */
    private void startPkActivity() {
        if (isShowPkActivity) {
            ArrayList<UserBase> userBases = BCApplication.getApplication().getUserBases();
            if (userBases != null && userBases.size() >= 4) {
                Intent intent = new Intent(mContext, PKNewActivity.class);
                startActivity(intent);
                isShowPkActivity = false;
            }
        }
    }

    public void init() {
        // Inflates the layout that holds the tab bar fragment and the popup views found further
        // down.
        setContentView(R.layout.new_home_layout);
        actionBarFragment = (TabFragment) getSupportFragmentManager()
                .findFragmentById(R.id.tab_bar_fragment);
        // Tab codes: 1 yuanfen, 2 HOME_TAB_SEARCH, 5 HOME_TAB_NEAR_BY, 3 message, 4 my space.
        // pushRecall reads its code from the "code" extra (default 1); for example code 4
        // preselects my space. A code outside 1 to 5 marks no tab as selected.
        int action = 1;//默认为第一页
        if ("pushNewMessage".equals(from)) {
            action = 3;//点击推送消息后立即进入消息tab
        } else if ("pushRecall".equals(from)) {
            action = getIntent().getIntExtra("code", 1);
        }
        ArrayList<TabItem> tabFragments = new ArrayList<TabItem>();
        tabFragments.add(new TabItem(HOME_TAB_YUANFEN,
                R.drawable.tab_1_selector, getString(R.string.str_yuan_fen_title),
                R.color.tab_text_color_selector, new YuanFenGridThreeFragment(), action == 1));
        tabFragments.add(new TabItem(HOME_TAB_SEARCH,
                R.drawable.tab_4_selector, getString(R.string.str_nearby_title),
                R.color.tab_text_color_selector, new NearbyFragment(), action == 2));
        // This tab alone uses a transparent text color. It holds VideoCardFragment and is selected
        // by code 5.
        tabFragments.add(new TabItem(HOME_TAB_NEAR_BY,
                R.drawable.tab_2_selector, getString(R.string.str_search_title),
                R.color.transparent, new VideoCardFragment(), action == 5));

        tabFragments.add(new TabItem(HOME_TAB_MESSAGE,
                R.drawable.tab_3_selector, getResources().getString(
                R.string.str_box_title),
                R.color.tab_text_color_selector, new PersonalLetterTabFragment(), action == 3));
        tabFragments.add(new TabItem(HOME_TAB_MY_SPACE,
                R.drawable.tab_5_selector,
                getResources().getString(R.string.str_myspace_title),
                R.color.tab_text_color_selector, new MySpaceTabFragment(),
                action == 4));

        // Runs on every tab change. It syncs the head menu, the popups, the analytics user type,
        // the alarm refresh, the tab analytics and the status bar style.
        actionBarFragment.setup(this, tabFragments,
                new TabFragment.OnTabFocusChangeListener() {

                    @Override
                    public void OnFocusChange(int cur_id, int last_id) {
                        if (recentlyVisitorBean != null) {
                            recentlyVisitorBean.updatePopVisibility();
                        }
                        if (isShowMessageTab) {
                            isShowMessageTab = false;
                        }
                        // The head menu is refreshed only when neither cur_id nor
                        // getCurrentTabId() is one of these four tabs, and then only for users
                        // whose gender is not 1; otherwise it is closed.
                        if (cur_id == HOME_TAB_MESSAGE || getCurrentTabId() == HOME_TAB_NEAR_BY || getCurrentTabId() == HOME_TAB_YUANFEN || getCurrentTabId() == HOME_TAB_MY_SPACE) {
                            closeHeadMenuHome();
                        } else {
                            if (myself != null && myself.getGender() != 1) {
                                refreshHeadMenu();
                            }
                        }
                        // The video card is hidden on the message tab. On other tabs it comes back
                        // only if a card is still pending in popVideoUserBase.
                        if (popupVideoView != null) {
                            if (cur_id != HOME_TAB_MESSAGE) {
                                if (popVideoUserBase != null)
                                    popupVideoView.setVisibility(View.VISIBLE);
                            } else {
                                popupVideoView.setVisibility(View.GONE);
                            }
                        }
                        // The top-message banner is hidden on the message and my-space tabs and
                        // comes back elsewhere only while popTopMsgUserBase is set.
                        if (popupTopMsgView != null) {
                            if (cur_id == HOME_TAB_MESSAGE ||cur_id == HOME_TAB_MY_SPACE) {
                                popupTopMsgView.setVisibility(View.GONE);
                            } else {
                                if (popTopMsgUserBase != null)
                                    popupTopMsgView.setVisibility(View.VISIBLE);
                            }
                        }
                        User curUser = BCApplication.getApplication().getCurrentUser();
                        if (curUser != null) {
                            // Monthly users, or users with 20 or more beans, count as type 1. For
                            // example, 19 beans without a monthly plan gives type 0.
                            if (curUser.getIsMonthly() == 1 || curUser.getBeanCurrencyCount() >= 20) {
                                UmsAgent.userType = 1;
                            } else {
                                UmsAgent.userType = 0;
                            }
                        }
                        AlarmReceiver.refreshLoopMessages();
                        // Each tab logs its own tab event and page code. All tabs use light
                        // status-bar icons on API 23+ except my space, which passes false there
                        // and true as the last argument of setTranslucentStatus.
                        switch (cur_id) {
                            case HOME_TAB_YUANFEN:
                                UmsAgent.onTabEvent(mContext, "yuanFenTab");
                                PageTracker.track(HomeActivity.this, "p1t");
                                if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
                                    StatusBarUtil.setLightStatusBar(HomeActivity.this,true);
                                }
                                setTranslucentStatus(true, R.color.default_activity_bg,false);
                                break;
                            case HOME_TAB_SEARCH:
                                UmsAgent.onTabEvent(mContext, "searchTab");
                                PageTracker.track(HomeActivity.this, "p2t");
                                if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
                                    StatusBarUtil.setLightStatusBar(HomeActivity.this,true);
                                }
                                setTranslucentStatus(true,R.color.default_activity_bg,false);
                                break;
                            case HOME_TAB_NEAR_BY:
                                UmsAgent.onTabEvent(mContext, "nearbyTab");
                                PageTracker.track(HomeActivity.this, "p4t");
                                if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
                                    StatusBarUtil.setLightStatusBar(HomeActivity.this,true);
                                }
                                setTranslucentStatus(true, R.color.default_activity_bg,false);
                                break;
                            case HOME_TAB_MESSAGE:
                                UmsAgent.onTabEvent(mContext, "msgBoxTab");
                                PageTracker.track(HomeActivity.this, "p3t");
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    StatusBarUtil.setLightStatusBar(HomeActivity.this, true);
                                }
                                setTranslucentStatus(true, R.color.default_activity_bg,false);
                                break;
                            case HOME_TAB_MY_SPACE:
                                UmsAgent.onTabEvent(mContext, "mySpaceTab");
                                PageTracker.track(HomeActivity.this, "p5t");
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    StatusBarUtil.setLightStatusBar(HomeActivity.this, false);
                                }
                                setTranslucentStatus(true, R.color.default_activity_bg, true);
                                break;
                        }

                    }
                });
        actionBarFragment
                .setOnTabDoubleClickListener(new TabFragment.OnTabDoubleClickListener() {

                    @Override
                    public void onDoubleClick(int id) {
                        // A double tap posts IdHolder 1, 2 or 4 for the first three tabs. The
                        // message tab and my space post nothing.
                        switch (id) {
                            case HOME_TAB_YUANFEN:
                                EventBusHelper.getInstance().post(new IdHolder(1));
                                break;
                            case HOME_TAB_SEARCH:
                                EventBusHelper.getInstance().post(new IdHolder(2));
                                break;
                            case HOME_TAB_NEAR_BY:
                                EventBusHelper.getInstance().post(new IdHolder(4));
                                break;
                            case HOME_TAB_MESSAGE:
                                break;
                        }
                    }
                });
        // These views come from the layout inflated above, so the popup code only works after init
        // has run.
        popupVideoView = (PopupVideoView) findViewById(R.id.popup_video_view);
        popupTopMsgView = (PopupTopMsgView) findViewById(R.id.popup_top_msg_view);
        if (mPopVisitView == null){
            mPopVisitView = (PopVisitView)findViewById(R.id.recently_visitor);
        }

        // With VipRenewFlag 1 in the cached config, a VipRenewEvent is posted. It reaches
        // onEventMainThread(VipRenewEvent) because onCreate registered with the event bus before
        // calling init.
        GetConfigInfoResponse configInfo = BCApplication.getApplication().getConfigInfo();
        if (configInfo != null) {
            OtherCfg otherCfg = configInfo.getOtherCfg();
            if (otherCfg != null && otherCfg.getVipRenewFlag() == 1) {
                EventBusHelper.getInstance().post(new VipRenewEvent());
            }
        }
    }

    /**
     * Shows the renewal hint. Renew opens the purchase flow through jumpBuyService(1); closing
     * does nothing.
     */
    public void onEventMainThread(VipRenewEvent vipRenewEvent) {
        if (vipRenewEvent != null) {
            VipRenewHintDialog renewHintDialog = VipRenewHintDialog.newInstance();
            renewHintDialog.setListener(new VipRenewHintDialog.RenewHintListener() {
                @Override
                public void onRenewClick() {
                    jumpBuyService(1);
                }

                @Override
                public void onCloseClick() {

                }
            });
            renewHintDialog.show(getSupportFragmentManager(), "renewHintDialog");
        }
    }

    /**
     * Always returns true.
     */
    public boolean isSowSayHelloView() {
        return true;
    }

    /**
     * Returns -1 before init has created the tab bar.
     */
    public int getCurrentTabId() {
        return actionBarFragment == null ? -1 : actionBarFragment.getCurrentTab();
    }


    public void setConditionShowTag(MyFragment fragment){
        SearchConditionShow = fragment;
    }

    /**
     * Back either goes to the registered search-condition fragment or opens the exit dialog. Every
     * key returns false here and super is never called.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (SearchConditionShow != null) {
                SearchConditionShow.onBackPressed();
            } else {
                exitAppDialog();
            }
        }
        return false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // exit_flag 1 exits at once; the extra defaults to 0 when missing.
        int exit = intent.getIntExtra("exit_flag", 0);
        if (LogUtil.enabled) {
            LogUtil.info("onNewIntent退出应用" + exit);
        }
        if (exit == 1) {
            setExit(true);
            exit();
        } else {
            AppPreferences config = AppPreferences.getInstance();
            //是否强制退出
            if (config.isForceExit()) {
                config.setForceExit(false);
                setExit(true);
                exit();
                return;
            }

            // 处理新的跳转
            String from = intent.getStringExtra("from");
            if (LogUtil.enabled) {
                LogUtil.info("onNewIntent from " + from);
            }
            // isPush is tried first, so push sources are handled there. The later branches handle
            // only the plain values mySpace, showMsgTab and adminMessage.
            if (isPush(from, intent)) {
                NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                // 取消所有通知
                nm.cancelAll();
            } else if ("mySpace".equals(from)) {
                if (actionBarFragment != null) {
                    actionBarFragment.selectTab(HOME_TAB_MY_SPACE);
                }
            } else if ("showMsgTab".equals(from)) {
                if (actionBarFragment != null) {
                    actionBarFragment.selectTab(HOME_TAB_MESSAGE);
                }
                // Posted after the tab switch so the message fragment gets MsgTabSwitchEvent(true,
                // 1).
                EventBusHelper.getInstance().post(new MsgTabSwitchEvent(true, 1));
            } else if ("adminMessage".equals(from)) {
                // Opens the conversation for the user carried in the intent, then switches the tab
                // under it to messages.
                Intent next = new Intent(mContext, MessageContentActivity.class);
                next.putExtra("userBase", intent.getSerializableExtra("userBase"));
                next.putExtra("from", "adminMessage");
                startActivity(next);
                if (actionBarFragment != null) {
                    actionBarFragment.selectTab(HOME_TAB_MESSAGE);
                }
            }
        }
        // setIntent is never called, so getIntent() still returns the launch intent; the branches
        // above read the passed intent directly.
        super.onNewIntent(intent);
    }

    /**
     * Removes the pending poll and drops both the handler and the runnable. exit, onDestroy and
     * the poll itself (once isLimit is true) call it.
     */
    private void clearPopVideoRun() {
        if (showVideoWindowsTimer != null) {
            if (showVideoWindowsRun != null) {
                showVideoWindowsTimer.removeCallbacks(showVideoWindowsRun);
                showVideoWindowsRun = null;
            }
            showVideoWindowsTimer = null;
        }
    }

    /**
     * Pending API requests are cancelled and the poll is stopped before the current member is
     * cleared and the activity finishes. The process is killed only on API level 8 or lower.
     */
    private void exit() {
        ApiManager.getInstance().cancelAll2();
        // 清理视频相关轮询的接口
        clearPopVideoRun();
        clearCurrentMember();
        if (mContext != null) {
        }
        finish();
        if (Build.VERSION.SDK_INT <= 8) {
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (LogUtil.enabled) {
            LogUtil.debug("home onResume isInit " + isInit + ", isShowPkActivity " + isShowPkActivity);
        }
        // On the first resume after creation, only isInit is flipped; each later resume calls
        // showUpdateVersionInfo.
        if (isInit) {
            showUpdateVersionInfo();
        }
        if (!isInit) {
            isInit = true;
        }
        // Registered on every resume to pair with the unregister in onPause.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.base.GFIT_DIALOG");
        registerAppReceiver(this, giftReceiver, filter);
    }

    /**
     * Asks for recent visitors with type 1; getRecentlyChatRequest below uses type 2. Both look up
     * visitorIds by the application's user count, and both do nothing while recentlyVisitorBean is
     * null.
     */
    public void getRecentlyVistorRequest() {
        BCApplication mApplication = BCApplication.getApplication();
        if (recentlyVisitorBean != null) {
            ApiManager.getInstance().getRecentlyVisitor(new GetRecentlyVisitorRequest(recentlyVisitorBean.visitorIds.get(mApplication.getUserCount()), 1), GetRecentlyVisitor.class, this);
        }
    }

    public void getRecentlyChatRequest() {
        BCApplication mApplication = BCApplication.getApplication();
        if (recentlyVisitorBean != null) {
            ApiManager.getInstance().getRecentlyVisitor(new GetRecentlyVisitorRequest(recentlyVisitorBean.visitorIds.get(mApplication.getUserCount()), 2), GetRecentlyVisitor.class, this);
        }
    }

    @Override
    protected boolean isTrace() {
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The exception is swallowed so that unregistering a receiver that is not registered
        // cannot crash onPause.
        if (giftReceiver != null) {
            try {
                unregisterReceiver(giftReceiver);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the location callback in case no fix arrived while the activity was alive.
        BCApplication.getApplication().unregisterCallback(this);
        EventBusHelper.getInstance().unregister(this);
        if (mReceiver != null) {
            try {
                unregisterReceiver(mReceiver);
            } catch (Exception e) {
            }
            // Set to null so a second teardown skips the unregister.
            mReceiver = null;
        }
        clearPopVideoRun();
        if (recentlyVisitorBean != null) {
            recentlyVisitorBean.cancelHide();
        }
        // Stops a pending delayed preload so it cannot run after the activity is destroyed.
        if (mHandler != null) {
            if (mRunnable != null) {
                mHandler.removeCallbacks(mRunnable);
                mRunnable = null;
            }
            if (showUploadImageRun != null) {
                mHandler.removeCallbacks(showUploadImageRun);
                showUploadImageRun = null;
            }

            mHandler = null;
        }
        ApiManager.getInstance().cancelAll2();
    }

    @Override
    public void onResponeStart(String url) {
        // A loading dialog is shown only for matchImmediately. onSuccess and onFailure dismiss it
        // for every URL.
        if ("/match/matchImmediately".equals(url)) {
            showLoadingDialog("");
        }
    }

    @Override
    public void onLoading(String url, long count, long current) {
    }

    @Override
    public void onSuccess(String url, Object data) {
        // A non-zero type with at least one user shows a card for the first user; type 0 only sets
        // isLimit. Both stop the poll on its next tick. A non-zero type with an empty list leaves
        // isLimit false, so polling goes on.
        if ("/recommend/sayHiPopupData".equals(url)) {
            SayHiPopupDataResponse response = null;
            if (data instanceof SayHiPopupDataResponse) {
                response = (SayHiPopupDataResponse) data;
                if (response == null) {
                    return;
                }
                int showType = response.getType();
                if (showType != 0) {
                    ArrayList<UserBase> userBaseArrayList = response.getListUser();
                    if (userBaseArrayList != null && userBaseArrayList.size() > 0) {
                        isLimit = true;
                        popVideoUserBase = userBaseArrayList.get(0);
                        showPopVideoDialog(showType, popVideoUserBase);
                    }
                } else {
                    LogUtil.log("Test", "showType==0--setLimit--0");
                    isLimit = true;
                }
            }
        } else if ("/msg/sayHello".equals(url)) {

        } else if ("/msg/sendChatMsg".equals(url)) {
            // On success, a returned user base becomes the application's current user base;
            // without one, the visitor helper opens the message screen.
            if (data instanceof GetRecentlyVisitor) {
                GetRecentlyVisitor getRecentlyVisitor = (GetRecentlyVisitor) data;
                if (getRecentlyVisitor.getIsSucceed() == 1) {
                    if (getRecentlyVisitor.getUserBase() != null) {
                        BCApplication.getApplication().setCurrentUserBase(getRecentlyVisitor.getUserBase());
                    } else if (recentlyVisitorBean != null) {
                        recentlyVisitorBean.openMessageContent();
                    }
                }
            }
        }else if ("/match/matchImmediately".equals(url) && data instanceof ReturnMsgResponse){
            ReturnMsgResponse response = (ReturnMsgResponse) data;
            if (response!=null){
                CommonUtils.showToast(response.getMsg());
                if (response.getIsSucceed() == 1){
                    jumpMatchSuccess(matchUser, 2);
                    matchUser = null;
                }
            }
        }
        // When the Recently_Visitor_Dialog resource is false, this activity's pending callbacks
        // are cancelled after each success.
        if (!getApplication().getResources().getBoolean(R.bool.Recently_Visitor_Dialog)) {
            ApiManager.getInstance().cancelCallback(this);
        }
        dismissLoadingDialog();
    }

    @Override
    public void onFailure(String url, Throwable error, int code, String msg) {
        // A failed chat send falls back to a recent-visitor request. Every failure dismisses the
        // loading dialog and shows the server message.
        if ("/msg/sendChatMsg".equals(url)) {
            getRecentlyVistorRequest();
        }
        dismissLoadingDialog();
        CommonUtils.showToast(msg);
    }

    /**
     * Places the video card above the tab bar: base margin = tab bar height + 1 dp. For example,
     * with a 150 px bar and 1 dp = 3 px, the base is 153. leftVisitParams and popVideoLayoutParams
     * are the same object. An existing margin of 300 (> 253) resets to 153; a margin of 153 stacks
     * at 153 + view height.
     */
    private boolean showPopVideoDialog(int videoCardType, UserBase userBase) {
        if (actionBarFragment != null) {
            RelativeLayout.LayoutParams leftVisitParams = (RelativeLayout.LayoutParams) popupVideoView.getLayoutParams();
            int startBottomMargin = CommonUtils.dpToPx(1);
            if (popupVideoView != null && popupVideoView.getVisibility() == View.VISIBLE) {
                RelativeLayout.LayoutParams popVideoLayoutParams = (RelativeLayout.LayoutParams) popupVideoView.getLayoutParams();
                if (popVideoLayoutParams.bottomMargin > actionBarFragment.getTabBarHeight() + startBottomMargin + 100) {
                    //重叠
                    leftVisitParams.bottomMargin = actionBarFragment.getTabBarHeight() + startBottomMargin;
                } else {
                    //添加在上方
                    leftVisitParams.bottomMargin = actionBarFragment.getTabBarHeight() + startBottomMargin + popupVideoView.getHeight();
                }
            } else {
                leftVisitParams.bottomMargin = actionBarFragment.getTabBarHeight() + startBottomMargin;
            }
            popupVideoView.setLayoutParams(leftVisitParams);
        }
        // Shows the card, then sets the click listener; the method always returns true.
        popupVideoView.show(videoCardType, userBase);
        popupVideoView.setPopVideoClickListener(new PopupVideoView.PopupVideoClickListener() {

            // Each callback clears popVideoUserBase, so the tab listener stops bringing the card
            // back.
            @Override
            public void onClickMiss(UserBase userBase) {
                // 调打招呼IM
                LogUtil.log("Test", "onClickMiss");
                popVideoUserBase = null;
                // Sends a greeting with type 6. The success toast appears without waiting for the
                // response.
                sayHello(userBase);
                CommonUtils.showToast("打招呼成功");
            }

            @Override
            public void onClickVideo(UserBase userBase) {
                LogUtil.log("Test", "onClickVideo");
                popVideoUserBase = null;
                if (userBase != null) {
                    // Starts a video chat request with the fixed arguments 2 and 9.
                    videoChatLaunchApply(userBase, 2, 9);
                }
            }

            @Override
            public void onAutoClose() {
                LogUtil.log("Test", "onAutoClose");
                popVideoUserBase = null;
            }
        });
        return true;
    }

    /**
     * Skipped when the view is missing or the message or my-space tab is selected. Otherwise the
     * banner is placed 48 dp from the top.
     */
    private void showPopTopMsgDialog(String content, UserBase userBase) {
        if (popupTopMsgView == null || getCurrentTabId() == HOME_TAB_MESSAGE ||getCurrentTabId() == HOME_TAB_MY_SPACE) {
            return;
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) popupTopMsgView.getLayoutParams();
        layoutParams.topMargin = CommonUtils.dpToPx(48);
        popupTopMsgView.setLayoutParams(layoutParams);
        popupTopMsgView.show(content, userBase);
        popTopMsgUserBase = userBase;
        // A click opens the conversation and switches to the message tab. Both the click and the
        // auto close clear popTopMsgUserBase.
        popupTopMsgView.setPopTopMsgClickListener(new PopupTopMsgView.TopMsgListener() {
            @Override
            public void onClickPopTopMsg(UserBase userBase) {
                popTopMsgUserBase = null;
                Intent intent = new Intent(mContext, MessageContentActivity.class);
                intent.putExtra("userBase", userBase);
                startActivity(intent);
                if (actionBarFragment != null) {
                    actionBarFragment.selectTab(HOME_TAB_MESSAGE);
                }
            }

            @Override
            public void onAutoClose() {
                popTopMsgUserBase = null;
            }
        });
    }

    /**
     * The first tick fires 120000 ms after start; the runnable reposts itself after that.
     */
    private void startShowVideoDialogTimer() {
        if (showVideoWindowsTimer == null) {
            showVideoWindowsTimer = new Handler();
        }
        showVideoWindowsTimer.postDelayed(showVideoWindowsRun, 120 * 1000);
    }

    /**
     * 判断某个界面是否在前台
     *
     * @param context   Context
     * @param className 界面的类名
     * @return 是否在前台显示
     */
    private boolean isForeground(Context context, String className) {
        boolean isForeground = false;
        if (context == null || StringUtils.isEmpty(className)) {
            return isForeground;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the top task is read. On newer platforms getRunningTasks reports only the caller's
        // own tasks, which covers this app's own activity.
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
        if (list != null && list.size() > 0) {
            ComponentName cpn = list.get(0).topActivity;
            // Compares the fully qualified class name, so the literal passed in must match this
            // class's package and name.
            if (className.equals(cpn.getClassName()))
                isForeground = true;
        }
        return isForeground;
    }

    private void getPopVideoData() {
        // The response is handled in onSuccess under "/recommend/sayHiPopupData".
        ApiManager.getInstance().getSayHiPopupData(SayHiPopupDataResponse.class, this);
    }

    private void sayHello(UserBase userBase) {
        if (userBase != null){
            // The greeting request uses type 6; onSuccess takes no action on "/msg/sayHello".
            SayHelloRequest sayHelloRequest = new SayHelloRequest(userBase.getId(), 6);
            ApiManager.getInstance().sayHello(sayHelloRequest,SayHelloResponse.class,this);
        }
    }

    public void onEventMainThread(ValueHolder holder) {
        if (holder != null) {
            int count = holder.getValue();
            if (actionBarFragment != null) {
                // Sets the HOME_TAB_NEAR_BY badge from the event value, passing 11 (3 * 3 + 2)
                // where the message badge passes 9.
                actionBarFragment.updateTabBadge(HOME_TAB_NEAR_BY, count, 3 * 3 + 2);
            }
        }
    }

    /*
      通过消息事件触发，实时刷新角标
     */
    public void onEventMainThread(MsgBoxCountEvent countEvent) {
        if (countEvent != null) {
            int count = countEvent.getCount();
            // Sets the app icon badge and the message tab badge from the same unread count.
            CommonUtils.updateBadge(count);
            if (actionBarFragment != null) {
                actionBarFragment.updateTabBadge(HOME_TAB_MESSAGE, count, 3 * 3);
            }
        }
    }

    /**
     * 监听屏幕状态，亮屏刷新定时器
     */
    public void onEventMainThread(ScreenStateEvent event) {
        if (event == null) {
            return;
        }
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Events are acted on only while PowerManager reports the screen on, so a screen-off event
        // delivered after the screen is already off is ignored.
        if (powerManager.isScreenOn()) {
            if (event.isScreenOn()) {
                // When the screen comes on, the alarms are refreshed, location restarts, and the
                // current analytics session id is saved if it is not empty.
                AlarmReceiver.refreshLoopMessages();
                startLocation();
                if (!StringUtils.isEmpty(UmsAgent.sessionId)) {
                    BaseConfig baseConfig = BaseConfig.getInstance();
                    baseConfig.saveSessionId(UmsAgent.sessionId);
                }
            } else {
                // Screen-off path: the notification alarm stops, the loop alarm restarts, the old
                // session id is saved, and a new analytics session starts.
                AlarmReceiver.stopNotificationAlarm();
                AlarmReceiver.restartLoopAlarm();

                BaseConfig baseConfig = BaseConfig.getInstance();
                baseConfig.saveSessionId(UmsAgent.sessionId);
                UmsAgent.sessionId = SessionIdFactory.create();
                UmsAgent.startSession(mContext);
            }
        }
    }

    /**
     * exitAppDialog sets this to 0 or 3; the cancel callback exits the app only when it is 1 or 2.
     */
    private int exitType = 0;

    public void exitAppDialog() {
        final MessageStore db = MessageStore.getInstance();
        DBTask loginTask = db.getLoginTask();
        String aliPayExitUrl = "";
        GetConfigInfoResponse configInfo = BCApplication.getApplication().getConfigInfo();
        if (configInfo != null) {
            OtherCfg otherCfg = configInfo.getOtherCfg();
            if (otherCfg != null) {
                aliPayExitUrl = otherCfg.getAliPayExitUrl();
            }
        }
        // The activity dialog is shown instead of the exit dialog while its URL is non-empty and
        // the click state is 0. Either button sets the state to 1, so later back presses reach the
        // exit dialog.
        int isClickReceive = AppPreferences.getInstance().getClickReceiveState();
        if (!StringUtils.isEmpty(aliPayExitUrl) && isClickReceive == 0) {
            AlipayActivitiesDialog aliPayDialog = AlipayActivitiesDialog.newInstance(aliPayExitUrl);
            aliPayDialog.setListener(new AlipayActivitiesDialog.AlipayActivitiesListener() {
                @Override
                public void onCancel() {
                    AppPreferences.getInstance().setClickReceiveState(1);
                }

                @Override
                public void onSure() {
                    AppPreferences.getInstance().setClickReceiveState(1);
                }
            });
            aliPayDialog.show(getSupportFragmentManager(), "aliPayDialog");
        } else {
            // Default dialog texts: a heading, a plain exit question and no content.
            String width = "提示";
            String title = "确认退出应用吗？";
            String content = "";
            exitType = 0;
            if (loginTask != null) {
                int showSayHelloDialogCount = loginTask.getShowSayHelloDialogCount();
                int exitTimes = loginTask.getExitTimes();
                loginTask.getIsSeeAgain();
                int color = getResources().getColor(R.color.color_f25e3d);
                // The retention text is used only with fewer than 20 greetings today and fewer
                // than 2 recorded exits. For example, 10 greetings gives the praise title, 5 gives
                // the encouraging one, and 25 keeps the plain question.
                if (showSayHelloDialogCount < 20) {
                    // 弹框挽留
                    if (exitTimes < 2) {
                        if (showSayHelloDialogCount >= 8) {
                            title = "您今天打了<font color=" + color + ">" + showSayHelloDialogCount + "个招呼</font>，好样的，表现真棒！";
                        } else {
                            title = "您今天打了<font color=" + color + ">" + showSayHelloDialogCount + "个招呼</font>，继续努力哦~";
                        }
                        exitType = 3;
                        content = "确认退出应用吗？";
                    }
                }
            }
            // The first argument selects dialog type 5; the array gives heading, title and
            // content, plus two empty strings.
            CommonDiaLog.create(5,
                    new String[]{width, title, content, "", ""},
                    new CommonDiaLog.CommonDialogListener() {

                        // Confirming reloads the login task, adds one to its exit count and saves
                        // it, then exits through ExitHelper and resets the verified and
                        // video-comment flags.
                        @Override
                        public void onClickOk() {
                            // 退出
                            MessageStore db = MessageStore
                                    .getInstance(mContext);
                            DBTask loginTask = db
                                    .getLoginTask();
                            setExit(true);
                            if (loginTask != null) {
                                loginTask.setExitTimes(loginTask.getExitTimes() + 1);
                                db.saveLoginTask(loginTask);
                            }
                            new ExitHelper(mContext).exit(getLocalClassName());
                            BCApplication.getApplication().setVerified(false);
                            BCApplication.getApplication().setVideoCommentEnabled(false);
                        }

                        @Override
                        public void onClickCancal() {

                            if (exitType == 2 || exitType == 1) {
                                if (loginTask != null) {
                                    loginTask.setExitTimes(loginTask.getExitTimes() + 1);
                                    db.saveLoginTask(loginTask);
                                }
                                setExit(true);
                                new ExitHelper(mContext).exit(getLocalClassName());
                            }
                        }
                    }).show(getSupportFragmentManager(),
                    "dialog");
        }
    }

    @Override
    protected boolean canShowHeadMenu() {
        // The head menu is allowed when no user is known or the user's gender is not 1.
        return myself == null || myself.getGender() != 1;
    }

    public boolean isYuanFenTab() {
        return getCurrentTabId() == HOME_TAB_YUANFEN;
    }

    /**
     * Preloads only when the store reports the message box as not initialized, waiting one second
     * through mRunnable.
     */
    private void preLoadMsgBox() {
        MessageStore mMessageStore = MessageStore.getInstance();
        mMessageStore.fetchMsgBoxInitialized(new MessageStore.ResultCallback<Boolean>() {

            @Override
            public void callBack(Boolean data) {
                if (!data) {
                    // 等待1秒再启动
                    if (mHandler == null) {
                        mHandler = new Handler();
                    }
                    mHandler.postDelayed(mRunnable, 1000L);
                }
            }
        });
    }

    private void preload() {
        final MessageStore db = MessageStore.getInstance();
        // Fetches the message box list with the fixed arguments 1, 200 and 0. This anonymous
        // callback handles the result instead of the activity's own onSuccess.
        ApiManager.getInstance().getMsgBoxList(
                new GetMsgBoxListRequest(
                        1,
                        200, 0), GetMsgBoxListResponse.class, new ApiCallback() {

                    @Override
                    public void onResponeStart(String arg0) {

                    }

                    @Override
                    public void onLoading(String url, long count,
                                          long current) {

                    }

                    @Override
                    public void onSuccess(String url, Object data) {
                        if ("/msg/getMsgBoxList".equals(url)
                                && data instanceof GetMsgBoxListResponse) {
                            GetMsgBoxListResponse response = (GetMsgBoxListResponse) data;
                            AppPreferences pref = AppPreferences
                                    .getInstance();
                            // The last time and last box id are saved even when the list is empty.
                            pref.setMessageTime(response
                                    .getLastTime());
                            pref.setMessageBoxId(response
                                    .getLastMsgBoxId());// 保存ID
                            ArrayList<MsgBox> list = response
                                    .getListMsgBox();
                            if (list != null && list.size() > 0) {
                                // After the boxes are saved, the unread count is recounted and
                                // posted so the badges follow the new data.
                                db.saveMessageBoxes(list, new MessageStore.SaveCallback() {

                                    @Override
                                    public void onSaveOk() {
                                        // 通知未读消息
                                        db.countUnreadMsgBoxCount(new MessageStore.ResultCallback<Integer>() {

                                            @Override
                                            public void callBack(
                                                    Integer data) {
                                                EventBusHelper
                                                        .getInstance()
                                                        .post(new MsgBoxCountEvent(
                                                                data));
                                            }
                                        });
                                        // myself is checked for null here, as in onCreate.
                                        if (myself != null && myself.getGender() != 1) {
                                            refreshHeadMenu();
                                        }
                                    }
                                });
                            }
                        }
                    }

                    // Failures are ignored; nothing here retries the preload.
                    @Override
                    public void onFailure(String url, Throwable e,
                                           int code, String msg) {

                    }
                });
    }

    /**
     * The pushed user is copied into a new User for the dialog and jump paths; with no pushed user
     * that User stays empty. Types 4, 7, 8, 10, 11, 14, 15 and 16 have handlers, and any other
     * type is ignored.
     */
    public void onEventMainThread(PushHolder pushHolder) {
        if (pushHolder != null) {
            Push push = pushHolder.getPush();
            if (push != null) {
                String pushContent = push.getPushContent();
                int appPushType = push.getAppPushType();
                UserPush pushedUser = push.getPushedUser();
                User user = new User();
                if (pushedUser != null) {
                    user.setId(pushedUser.getId() + "");
                    user.setImage(pushedUser.getImage());
                    user.setNickName(pushedUser.getNickName());
                    user.setAge(pushedUser.getAge());
                }
                if (appPushType == 4 || appPushType == 7 || appPushType == 8) {
                    RemindController.showWithData(this, pushedUser, pushContent);
                    RemindController.setClickListener(new RemindController.RemindClickListener() {
                        @Override
                        public void onClickFloatRemind() {
                            LogUtil.log("Test", "onClickFloatRemind");
                            // Opens the profile of the user built from the push, then hides the
                            // floating reminder.
                            jumpUserSpace(user, -1);
                            RemindController.hide(HomeActivity.this);
                        }
                    });
                } else if (appPushType == 10) {
                    LogUtil.print("PushSDK---10喜欢弹框推送" + pushContent);
                    SomeLoveYouDialog someLoveYouDialog = SomeLoveYouDialog.newInstance(pushContent);
                    someLoveYouDialog.setListener(new SomeLoveYouDialog.OnLoveYouListener() {
                        @Override
                        public void onYesOnclick() {
                            jumpWhoLoveMe();
                        }

                        @Override
                        public void onNoClick() {

                        }
                    });
                    someLoveYouDialog.show(getSupportFragmentManager(), "someLoveYouDialog");

                } else if (appPushType == 11) {
                    SuperLikeMatchDialog superLikeMatchDialog = SuperLikeMatchDialog.newInstance(user);
                    superLikeMatchDialog.setListener(new SuperLikeMatchDialog.OnMatchActionListener() {

                        @Override
                        public void onOkClick() {
                            // Confirming the match dialog sends the immediate-match request for
                            // the pushed user.
                            likeMatch(user);
                        }

                        @Override
                        public void onCloseClick() {

                        }
                    });
                    superLikeMatchDialog.show(getSupportFragmentManager(), "superLikeMatchDialog");

                } else if (appPushType == 14) {
                    SuperLightController.showWithData(this, pushedUser, pushContent);
                    SuperLightController.setClickListener(new SuperLightController.SuperLightClickListener() {
                        @Override
                        public void onClickFloatSuperLight() {
                            LogUtil.log("Test", "onClickFloatSuperLight");
                            judgeServiceByType(11, 3, 0, false, new Response.Listener<ServiceConfigResponse>() {

                                @Override
                                public void onResponse(ServiceConfigResponse serviceConfigResponse) {
                                    if (serviceConfigResponse.getSuperLightCount() > 0) {

                                    }
                                }
                            });

                            // The floating view is hidden right away, without waiting for the
                            // service-config response.
                            SuperLightController.hide(HomeActivity.this);
                        }
                    });
                } else if (appPushType == 15) {
                    SuperLikeController.showWithData(this, pushedUser, pushContent);
                    SuperLikeController.setClickListener(new SuperLikeController.SuperLikeClickListener() {

                        @Override
                        public void onClickFloatSuperLike() {
                            LogUtil.log("Test", "onClickFloatSuperLike");
                            // The user is recorded as the super-like target before the service
                            // check is requested.
                            setPaySuperLikeUser(user);
                            judgeServiceByType(-4, 1, 1, false, new Response.Listener<ServiceConfigResponse>() {
                                @Override
                                public void onResponse(ServiceConfigResponse serviceConfigResponse) {
                                    int isVip = serviceConfigResponse.getIsVip();
                                    int superLikeCount = serviceConfigResponse.getSuperLikeCount();
                                }
                            });
                            SuperLikeController.hide(HomeActivity.this);
                        }
                    });
                } else if (appPushType == 16) {
                    CharmRemindController.showWithData(this, pushedUser, pushContent);
                    CharmRemindController.setClickListener(new CharmRemindController.CharmRemindClickListener() {
                        @Override
                        public void onClickFloatCharmRemind() {
                            LogUtil.log("Test", "onClickFloatCharmRemind");
                            jumpCharmActivity();
                            CharmRemindController.hide(HomeActivity.this);
                        }
                    });
                }
            }
        }
    }

    /**
     * Stores the user before the request so onSuccess knows whom to pass to jumpMatchSuccess. A
     * null user sends nothing.
     */
    private void likeMatch(User user){
        if (user != null) {
            matchUser = user;
            MatchLikeRequest request = new MatchLikeRequest(user.getId());
            ApiManager.getInstance().matchImmediately(request,ReturnMsgResponse.class,this);
        }
    }

    /**
     * Platform info and the activation event depend only on READ_PHONE_STATE; the two storage
     * permissions are requested but don't gate anything here.
     */
    @NeedsPermission({Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    @Override
    public void needs() {
        //初始化版本、设备信息
        if (PermissionUtil.hasPermission(BaseApplication.getInstance(), Manifest.permission.READ_PHONE_STATE)) {
            BCApplication.getApplication().initPlatformInfo();
            UmsAgent.onEvent(mContext, "jihuo");
        }
    }

    @OnShowRationale({Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    @Override
    public void showRationale(PermissionRequest request) {
        // Continues the request at once without showing a rationale.
        request.proceed();
    }

    @OnPermissionDenied({Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    @Override
    public void denied() {
        // Shown when any of the three permissions is denied.
        CommonUtils.showToast("您已经禁止了相关权限");
    }

    @OnNeverAskAgain({Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    @Override
    public void neverAskAgain() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Push is initialized after every permission result, whether granted or not, before the
        // dispatcher forwards the result.
        PushManager.getInstance().initialize(this, GeTuiPushServer.class);
        // Forwards the result so the generated helper calls needs, denied or neverAskAgain.
        HomeActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }
}
