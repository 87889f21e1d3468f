/*
 * Holds process-wide state as the app's Application subclass. It keeps a static instance reached
 * through getInstance, device and build details gathered into a PlatformInfo in onCreate, the
 * logged-in user, server config, and cached responses and counters that screens read and write
 * through plain accessors. The PlatformInfo feeds getPlatformJson and appendCommonParams, which
 * give the base networking layer the device and build parameters for each request. Members from
 * the yuanfen response are handed out in pages of five on a background task. registerCallback
 * resolves the day's login time through MessageStore, resets the daily tasks when that time is not
 * today, and then notifies the registered callbacks.
 */
package com.app;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.StrictMode;
import android.support.multidex.MultiDex;
import android.telephony.TelephonyManager;

import com.app.account.MessageStore;
import com.app.api.ApiManager;
import com.app.config.AppConfig;
import com.app.config.LogConfig;
import com.app.model.AdapterModeMember;
import com.app.model.LocationInfo;
import com.app.model.PlatformInfo;
import com.app.model.User;
import com.app.model.UserBase;
import com.app.model.db.DBTask;
import com.app.model.response.CheckVersionResponse;
import com.app.model.response.GetConfigInfoResponse;
import com.app.model.response.GetRegisterQAResponse;
import com.app.model.response.GetYuanfenResponse;
import com.app.util.CommonUtils;
import com.app.util.GlideImageLoader;
import com.app.util.request.AppPreferences;
import com.base.BaseApplication;
import com.base.BaseConfig;
import com.base.task.BaseAsyncTask;
import com.base.util.LogUtil;
import com.base.util.PermissionUtil;
import com.base.util.TelephonyUtil;
import com.base.util.date.DateUtil;
import com.base.util.device.DeviceInfoUtil;
import com.base.util.text.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BCApplication extends BaseApplication {
    /**
     * Set by onCreate through setApplication, so getApplication and getInstance return null until
     * the framework has created this object.
     */
    private static BCApplication application;
    private PlatformInfo platformInfo;
    private User currentUser;
    private UserBase currentUserBase;
    private GetConfigInfoResponse configInfo;
    /**
     * Source of the member list that clearMemberList, addMembers and loadMembersPage work on; all
     * three do nothing when it is null.
     */
    private GetYuanfenResponse yuanfenResponse = null;
    public MediaPlayer mediaPlayer = null;
    private ArrayList<UserBase> userBases;
    private CheckVersionResponse checkVersionResponse = null;
    private boolean inForeground = false;
    private int userCount;
    /**
     * Empty until registerCallback has resolved a login time; while it stays empty, each
     * registerCallback call starts a new MessageStore lookup.
     */
    private String loginTime = "";
    private long lastSyncTime = 0L;
    private long sessionStartTime = 0L;
    private ArrayList<UserBase> recentUsers;
    /**
     * Starts at -1, which sits outside any list position, so a screen can tell that nothing has
     * been selected yet.
     */
    private int selectedIndex = -1;
    private int[] selectedIds = null;
    private int pendingIndex = 0;
    private GetRegisterQAResponse registerQAResponse = null;
    private boolean verified = false;
    private boolean firstLaunch = false;
    private int unreadMessageCount = 0;
    private int matchCount = 0;
    private boolean videoCommentEnabled = false;
    private String deviceModel = "";
    /**
     * Starts at -1 until a caller sets a real platform type.
     */
    private int platformType = -1;
    private int lastIndex;
    public int getUserCount() {
        return userCount;
    }

    public void setCurrentUserBase(UserBase currentUserBase) {
        this.currentUserBase = currentUserBase;
    }

    private int retryCount;
    private LocationInfo locationInfo = null;


    public LocationInfo getLocationInfo() {
        return locationInfo;
    }

    public void setLocationInfo(LocationInfo locationInfo) {
        this.locationInfo = locationInfo;
    }

    /**
     * Listeners for the resolved login time; registerCallback adds to this list and
     * notifyCallbacks walks a copy of it.
     */
    private List<MessageStore.ResultCallback<String>> callbacks = new ArrayList();

    /**
     * Callback for results produced off the main thread, such as a page of members from
     * loadMembersPage; it is separate from MessageStore.ResultCallback, which registerCallback
     * uses.
     */
    public interface ResultCallback<T> {
        void onResult(T result);
    }
    public int getPlatformType() {
        return platformType;
    }
    public void setPlatformType(int platformType) {
        this.platformType = platformType;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed once the base context is attached and before other code loads
        // classes from secondary dex files, so it follows the super call.
        MultiDex.install(this);
    }
    @Override
    public void onCreate() {
        super.onCreate();
        // The static instance is published first, so code reached from here onward can use
        // getInstance.
        setApplication(this);
        initPlatformInfo();
        // An empty VM policy is installed, so file URI exposure is not reported
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
    }

    /**
     * Collects the screen size from BaseConfig, the device and subscriber ids from the telephony
     * service, and build, network and package details into one PlatformInfo.
     */
    public void initPlatformInfo() {
        BaseConfig config = BaseConfig.getInstance();
        int w = config.getScreenWidth();
        int h = config.getScreenHeight();
        String deviceId = null;
        String subscribeId =null;
        TelephonyManager tm = TelephonyUtil.getTelephonyManager(this);
        if (tm != null) {
            // Both ids stay null when no telephony manager is returned; the constructor below
            // turns null or empty ids into "".
            deviceId = tm.getDeviceId();
            subscribeId = tm.getSubscriberId();
        } else {
            if (!PermissionUtil.hasPermission(BaseApplication.getInstance(), "android.permission.READ_PHONE_STATE")) {
            }
        }
        // Any exception while building the PlatformInfo is swallowed, and platformInfo then keeps
        // its previous value, which is null on the first call from onCreate.
        try {
            PlatformInfo pi = new PlatformInfo(getVersion(), getFidFromManifest(), getPhonetype(), getProduct(), getDeviceModel(), StringUtils.isEmpty(deviceId) ? "" : deviceId, w, h, Build.VERSION.RELEASE, DeviceInfoUtil.getNetworkType(getApplicationContext()), StringUtils.isEmpty(subscribeId) ? "" : subscribeId, DeviceInfoUtil.getDeviceSignature(), getRelease(), this.getPackageName(), this.getAppLabel());
            setPlatformInfo(pi);
        } catch (Exception ignored) {
        }
    }

    public static BCApplication getApplication() {
        return application;
    }

    public static BCApplication getInstance() {
        return getApplication();
    }

    public static void setApplication(BCApplication application) {
        BCApplication.application = application;
    }

    /**
     * Builds the value once from brand and device, joined by an underscore, for example brand
     * "acme" and device "x1" give "acme_x1", and then returns the cached string.
     */
    public String getDeviceModel() {
        if (StringUtils.isEmpty(deviceModel)) {
            deviceModel = Build.BRAND + "_" + Build.DEVICE;
        }
        return deviceModel;
    }

    /**
     * Returns the fid held in memory only when LogConfig.logEnabled is set and that fid is
     * non-empty. In every other case it reads the "fid" entry from the application's manifest
     * meta-data, and falls back to "" when the package lookup fails.
     */
    public String getFidFromManifest() {
        String fid = getFid();
        if (!LogConfig.logEnabled || StringUtils.isEmpty(fid)) {
            fid = "";
            try {
                PackageManager pm = getPackageManager();
                ApplicationInfo ai = pm.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
                fid = ai.metaData.get("fid").toString();
                if (fid != null) {
                    return fid;
                } else {
                    return "";
                }
            } catch (PackageManager.NameNotFoundException e) {

                e.printStackTrace();
            }
        }
        return fid;
    }

    /**
     * Reads the "version" entry from manifest meta-data rather than the package version name; a
     * failed package lookup returns "".
     */
    public String getVersion() {
        String version = "";
        try {
            PackageManager pm = getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            version = ai.metaData.get("version").toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    public String getRelease() {
        return CommonUtils.getMetaValue("release");
    }

    /**
     * Returns the versionName from PackageInfo, or "" when the package cannot be found.
     */
    public String getVersionName() {
        String versionName = "";
        try {
            versionName = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Uses the "product" meta-data value and falls back to "3" when that value is empty.
     */
    public String getProduct() {
        String product = CommonUtils.getMetaValue("product");
        if (StringUtils.isEmpty(product)) {
            product = "3";
        }
        return product;
    }

    private String getPhonetype() {
        return "3";
    }

    public PlatformInfo getPlatformInfo() {
        return platformInfo;
    }

    public void setPlatformInfo(PlatformInfo platformInfo) {
        this.platformInfo = platformInfo;
    }

    public User getCurrentUser() {
        return currentUser;
    }

    /**
     * A non-null user also has its gender stored in AppPreferences, so the gender survives in
     * preferences; setting null only clears the in-memory user.
     */
    public void setCurrentUser(User currentUser) {
        if (currentUser != null) {
            AppPreferences.getInstance().setGender(currentUser.getGender());
        }
        this.currentUser = currentUser;
    }

    /**
     * Lazily creates an empty response, so callers never receive null, even before the server
     * config has been set.
     */
    public GetConfigInfoResponse getConfigInfo() {
        if (configInfo == null) {
            configInfo = new GetConfigInfoResponse();
        }
        return configInfo;
    }

    public void setConfigInfo(GetConfigInfoResponse configInfo) {
        this.configInfo = configInfo;
    }

    public GetYuanfenResponse getYuanfenResponse() {
        return yuanfenResponse;
    }

    public void setYuanfenResponse(final GetYuanfenResponse yuanfenResponse) {
        this.yuanfenResponse = yuanfenResponse;
    }

    /**
     * Empties the list held inside the response before dropping the response, so any other holder
     * of that same list sees it emptied as well.
     */
    public void clearMemberList() {
        if (yuanfenResponse != null) {
            ArrayList<AdapterModeMember> allMembers = yuanfenResponse.getListGroup();
            if (allMembers != null) {
                allMembers.clear();
            }
            yuanfenResponse = null;
        }
    }

    /**
     * Appends to the list inside the current response; nothing happens when there is no response,
     * when members is null, or when the response has no list.
     */
    public void addMembers(ArrayList<AdapterModeMember> members) {
        if (yuanfenResponse != null && members != null) {
            ArrayList<AdapterModeMember> allMembers = yuanfenResponse.getListGroup();
            if (allMembers != null) {
                allMembers.addAll(members);
            }
        }
    }

    public void setVideoCommentEnabled(boolean videoCommentEnabled) {
        this.videoCommentEnabled = videoCommentEnabled;
    }

    /**
     * Runs on a background task and hands the result to callback through onTaskResult. The
     * callback is never called when yuanfenResponse is null. It receives null when the list is
     * missing or empty, or when the page starts past the end of the list.
     */
    public void loadMembersPage(final int page, final BCApplication.ResultCallback<ArrayList<AdapterModeMember>> callback) {
        if (yuanfenResponse != null) {
            new BaseAsyncTask<Void, Void, ArrayList<AdapterModeMember>>() {
                private int pageNumber;
                private int startIndex;

                private int pageSize = 5;
                // The list reference is taken when the task is created, so later calls that
                // replace yuanfenResponse do not change which list this page is read from.
                final ArrayList<AdapterModeMember> allMembers = yuanfenResponse.getListGroup();

                @Override
                protected ArrayList<AdapterModeMember> runInBackground(Void... voids) {
                    if (LogUtil.enabled) {
                        LogUtil.debug("allMembers === " + (allMembers != null ? allMembers.size() : 0) + ", page " + page);
                    }
                    if (allMembers != null) {
                        int size = allMembers.size();
                        if (size > 0) {
                            // Negative page numbers are treated as the first page.
                            if (page < 0) {
                                pageNumber = 1;
                            } else {
                                pageNumber = page;
                            }
                            // Pages are numbered from 1 in steps of pageSize. With 12 members,
                            // page 2 starts at index 5 and collects indices 5 to 9, page 3
                            // collects 10 and 11, and page 4 starts at 15, which is past the end,
                            // so the task returns null.
                            startIndex = (pageNumber - 1) * pageSize;
                            if (LogUtil.enabled) {
                                LogUtil.debug("index === " + startIndex + ", pagesize === " + pageSize);
                            }
                            if (startIndex != -1 && startIndex < size) {
                                ArrayList<AdapterModeMember> result = new ArrayList();

                                for (int i = startIndex; i < size; ++i) {
                                    // Caps the page at pageNumber * pageSize; the loop keeps
                                    // running to size but adds nothing beyond that bound.
                                    if (i < pageNumber * pageSize) {
                                        try {
                                            AdapterModeMember member = allMembers.get(i);
                                            if (LogUtil.enabled) {
                                                LogUtil.debug(pageNumber * pageSize + "===================>" + i);
                                                LogUtil.debug("======getItemMap============>" + member.getItemMap());
                                                LogUtil.debug("<========end===========>");
                                            }

                                            result.add(member);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }

                                return result;
                            }
                        }
                    }

                    return null;
                }

                @Override
                protected void onTaskResult(ArrayList<AdapterModeMember> result) {
                    callback.onResult(result);
                }
            }.executeTask();
        }
    }


    public ArrayList<UserBase> getUserBases() {
        return userBases;
    }

    public void setUserBases(ArrayList<UserBase> userBases) {
        this.userBases = userBases;
    }

    public long getLastSyncTime() {
        return lastSyncTime;
    }

    public void setLastSyncTime(long lastSyncTime) {
        this.lastSyncTime = lastSyncTime;
    }

    public ArrayList<UserBase> getRecentUsers() {
        return recentUsers;
    }

    public void setRecentUsers(ArrayList<UserBase> recentUsers) {
        this.recentUsers = recentUsers;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public int[] getSelectedIds() {
        return selectedIds;
    }

    public void setSelectedIds(int[] selectedIds) {
        this.selectedIds = selectedIds;
    }

    public int getPendingIndex() {
        return pendingIndex;
    }

    public void setPendingIndex(int pendingIndex) {
        this.pendingIndex = pendingIndex;
    }

    @Override
    public String getAppName() {
        return AppConfig.appName;
    }

    @Override
    public String getLogUrl() {
        return AppConfig.logUrl;
    }

    @Override
    public JSONObject getPlatformJson() {
        // Serializes the same PlatformInfo that appendCommonParams draws from, so the JSON form
        // and the URL form carry the same values.
        return ApiManager.toJson2(getPlatformInfo());
    }

    // Appends the platform parameters that the URL does not contain yet; the extended set only when requested
    @Override
    public String appendCommonParams(boolean encrypted, String methodName) {
        PlatformInfo pi = getPlatformInfo();
        StringBuffer sb = new StringBuffer(methodName);
        // The separator is chosen by whether the incoming string already has a query part, so
        // "a.do" gets "?" and "a.do?x=1" gets "&".
        if (methodName.indexOf("?") >= 0) {
            sb.append("&");
        } else {
            sb.append("?");
        }
        // Each presence check is a plain substring search over the whole incoming string, path
        // included, so any occurrence of the key text counts as present.
        if (methodName.indexOf("version=") < 0) {
            sb.append("version=" + pi.getVersion());
            sb.append("&");
        }
        if (methodName.indexOf("fid=") < 0) {
            sb.append("fid=" + pi.getFid());
            sb.append("&");
        }
        if (methodName.indexOf("os=") < 0) {
            sb.append("os=android");
            sb.append("&");
        }
        if (methodName.indexOf("systemVersion=") < 0) {
            sb.append("systemVersion=" + pi.getSystemVersion());
            sb.append("&");
        }
        if (methodName.indexOf("platform=") < 0) {
            sb.append("platform=" + pi.getPlatform());
            sb.append("&");
        }
        if (methodName.indexOf("netType=") < 0) {
            sb.append("netType=" + pi.getNetType());
            // Without the extended set the string ends after netType with no trailing "&". For
            // "a.do" the result is
            // "a.do?version=…&fid=…&os=android&systemVersion=…&platform=…&netType=…". If netType
            // is already present, the string ends with the "&" added after platform.
            if (encrypted) {
                sb.append("&");
            }
        }
        if (encrypted) {
            if (methodName.indexOf("product=") < 0) {
                sb.append("product=" + pi.getProduct());
                sb.append("&");
            }
            if (methodName.indexOf("phonetype=") < 0) {
                sb.append("phonetype=" + pi.getPhonetype());
                sb.append("&");
            }
            if (methodName.indexOf("pid=") < 0) {
                sb.append("pid=" + pi.getPid());
                sb.append("&");
            }
            if (methodName.indexOf("w=") < 0) {
                sb.append("w=" + pi.getW());
                sb.append("&");
            }
            if (methodName.indexOf("h=") < 0) {
                sb.append("h=" + pi.getH());
                sb.append("&");
            }
            if (methodName.indexOf("release=") < 0) {
                sb.append("release=" + pi.getRelease());
                sb.append("&");
            }
            if (methodName.indexOf("pkgName=") < 0) {
                sb.append("pkgName=" + pi.getPkgName());
            }
        }

        return sb.toString();
    }

    @Override
    public String getUrlSuffix() {
        return ".do";
    }

    @Override
    public String getBaseUrl() {
        return AppConfig.resolveBaseUrl();
    }

    @Override
    public String getHomeActivityClass() {
        return AppConfig.homeActivityClass;
    }

    @Override
    public boolean isLogEnabled() {
        return AppConfig.logEnabled;
    }

    @Override
    public String getActivationPath() {
        return AppConfig.activationPath;
    }

    @Override
    public int getClientType() {
        return 1;
    }

    public void setRegisterQAResponse(GetRegisterQAResponse registerQAResponse) {
        this.registerQAResponse = registerQAResponse;
    }

    /**
     * Adds the callback and, while no login time is known, asks MessageStore for the stored one
     * asynchronously. The callbacks are also notified at once with the current loginTime, which is
     * "" on the first call. Each later notification goes to every callback registered so far, not
     * only to the new one.
     */
    public void registerCallback(MessageStore.ResultCallback<String> callback) {
        callbacks.add(callback);
        if(StringUtils.isEmpty(loginTime)){
            MessageStore messageStore = MessageStore.getInstance(application);
            messageStore.getLoginTime(new MessageStore.ResultCallback()
            {
                @Override
                public void callBack(Object o ){
                    String login_time = (String)o;
                    handleLogin(login_time);
                }
                public void handleLogin(String time) {
                    if (LogUtil.enabled) {
                        LogUtil.debug("登录时间："+time+", " + "是否今天登录："+ DateUtil.isToday(time));
                    }
                    // A stored time that is not today starts a new day. Yesterday's task is
                    // checked for the say-hello dialog, the flag in AppPreferences is set, old
                    // tasks are cleared, and the current time is stored as the new login time with
                    // a fresh task.
                    if(!DateUtil.isToday(time)){
                            try {
                                DBTask task = messageStore.getLoginTask();
                                if (LogUtil.enabled) {
                                    LogUtil.debug("登录 昨天的打过招呼task:"+task);
                                }
                                if(task!=null){
                                    int showSayHelloDialogCount = task.getShowSayHelloDialogCount();

                                    if (LogUtil.enabled) {
                                        LogUtil.debug("登录 昨天的打过招呼数："+showSayHelloDialogCount);
                                    }
                                    // The broadcast is sent only when yesterday's task shows no
                                    // say-hello dialog and the user is a monthly user.
                                    if((showSayHelloDialogCount<=0) && CommonUtils.isMonthlyUser()){

                                        sendBroadcast(new Intent("com.base.SHOW_YESTERDAY_SAYHELLO_DIALOG"));
                                    }
                                }
                            } catch (Exception e) {
                                if (LogUtil.enabled) {
                                    e.printStackTrace();
                                }
                            }

                        AppPreferences.getInstance().setSayHelloDialogShown(true);

                        messageStore.clearTasks();
                        // Replaces the stale time with the current time in "yyyy-MM-dd HH:mm:ss"
                        // form, and that value is what gets cached and passed to the callbacks
                        // below.
                        time = DateUtil.formatNow("yyyy-MM-dd HH:mm:ss");
                        messageStore.setLoginTime(time);
                        messageStore.saveTask(new DBTask(time),time);
                    }

                    setLoginTime(time);

                    notifyCallbacks(time);
                }
            });
        }
        notifyCallbacks(loginTime);
    }

    public void setLoginTime(String loginTime) {
        this.loginTime = loginTime;
    }

   public void unregisterCallback(MessageStore.ResultCallback<String> callback){
        // Removal locks on the list itself, so it is serialized with any other code that locks on
        // callbacks.
        synchronized(callbacks){
            callbacks.remove(callback);
        }
    }
   private void notifyCallbacks(String param){
        try{
            // Iterating a copy lets a callback unregister itself during the call. An exception
            // from one callback ends the loop, so the callbacks after it are skipped for that
            // notification.
            for(MessageStore.ResultCallback<String> item : new ArrayList<MessageStore.ResultCallback<String>>(callbacks)){
                item.callBack(param);
            }
        } catch(Exception e){
            e.printStackTrace();
        }
    }

    public void setLastIndex(int lastIndex) {
        this.lastIndex = lastIndex;
    }

    public boolean isVerified() {
        return verified;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public long getSessionStartTime() {
        return sessionStartTime;
    }

    public void setSessionStartTime(long sessionStartTime) {
        this.sessionStartTime = sessionStartTime;
    }

    public CheckVersionResponse getCheckVersionResponse() {
        return checkVersionResponse;
    }

    public void setCheckVersionResponse(CheckVersionResponse checkVersionResponse) {
        this.checkVersionResponse = checkVersionResponse;
    }


    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public int getUnreadMessageCount() {
        return unreadMessageCount;
    }

    public void setUnreadMessageCount(int unreadMessageCount) {
        this.unreadMessageCount = unreadMessageCount;
    }

    public int getMatchCount() {
        return matchCount;
    }

    public void setMatchCount(int matchCount) {
        this.matchCount = matchCount;
    }

    public void setInForeground(boolean inForeground) {
        this.inForeground = inForeground;
    }

    /**
     * Returns the label the package manager reports, cast to String, or "" when the package lookup
     * fails.
     */
    public String getAppLabel() {
        String label;
        try {
            Context ctxt = getApplicationContext();
            PackageManager pm = ctxt.getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(getPackageName(), 0);
            label = (String) pm.getApplicationLabel(ai);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            label = "";
        }
        return label;
    }
    /**
     * Allowed only when the config response has an otherCfg whose getIsEnterVideoComment() value
     * is exactly 1. Because getConfigInfo never returns null, a missing otherCfg is what decides
     * the case before the server config arrives.
     */
    public boolean isVideoCommentAllowed() {
        boolean allowed = true;
        GetConfigInfoResponse response = getApplication().getConfigInfo();
        if (response != null && response.getOtherCfg() != null) {
            if (response.getOtherCfg().getIsEnterVideoComment() != 1) {
                allowed = false;
            }
        } else {
            allowed = false;
        }
        return allowed;
    }

    public boolean isPrivacyAccepted() {
        return false;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public void setSessionState(int sessionState) {
        this.sessionState = sessionState;
    }

    public int getVisitCount() {
        return visitCount;
    }

    public void setVisitCount(int visitCount) {
        this.visitCount = visitCount;
    }

    public int getLaunchCount() {
        return launchCount;
    }

    public void setLaunchCount(int launchCount) {
        this.launchCount = launchCount;
    }

    private String channel;
    private String fid;
    private int sessionState;
    private int visitCount = 0;
    private int launchCount;

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Trims the image memory cache on every trim callback, whatever the level value.
        GlideImageLoader.getInstance().trimMemoryCache(getApplication());
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Unlike onTrimMemory, a low-memory callback clears the image memory cache entirely.
        GlideImageLoader.getInstance().clearMemoryCache(getApplication());
    }

    public String getUserMobile() {
        User user = getCurrentUser();
        // Falls back to "" when no user is logged in.
        return user != null ? user.getMobile() : "";
    }
    private int identityState;
    public int getVerifyIdentity() {
        User user = getCurrentUser();
        // Falls back to -1 when no user is logged in, so callers can tell a missing user apart
        // from any value the user object holds.
        return user != null ? user.getIsVerifyIdentity():-1;
    }


    public int getIdentityState() {
        return identityState;
    }

    public void setIdentityState(int identityState) {
        this.identityState = identityState;
    }
}
