/*
 * Runs the app's background polling with one-shot AlarmManager alarms. Each schedule method posts
 * a broadcast back to this receiver with its own action and request code, and onReceive re-arms
 * that alarm before doing the round's work, so each loop keeps itself alive. Connectivity changes
 * and boot re-arm the loops. The notification, video and gift fetches go through ApiManager with
 * this receiver as the callback, and onSuccess routes each reply by API path. Replies move the
 * cursors (message time and box id) in AppPreferences that the next request sends back.
 */
package com.app.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.app.BCApplication;
import com.app.api.ApiManager;
import com.app.model.MsgBox;
import com.app.model.PushMsg;
import com.app.model.User;
import com.app.model.UserBase;
import com.app.model.db.DBHeadMenu;
import com.app.model.request.GetLoopMsgRequest;
import com.app.model.response.GetLoopMsgResponse;
import com.app.model.response.GiftLoopMsgResponse;
import com.app.helper.PushService;
import com.app.helper.VideoPreloader;
import com.app.ui.activity.CallChatActivity;
import com.app.util.CommonUtils;
import com.app.util.request.AppPreferences;
import com.base.util.LogUtil;
import com.base.util.file.FileNameUtils;
import com.base.util.listener.ApiCallback;
import com.base.util.text.StringUtils;

import java.util.ArrayList;

public class AlarmReceiver extends BroadcastReceiver implements ApiCallback {

    /**
     * Set on every onReceive and read later from network callbacks that run after the broadcast
     * has been handled, for the video preload and the gift dialog broadcast.
     */
    private static Context appContext;

    @Override
    public void onReceive(Context context, Intent intent) {
        appContext = context;
        String action = intent.getAction();
        if (LogUtil.DEBUG) {
            LogUtil.verbose("loop", "AlarmReceiver action " + action);
			FileNameUtils.writeLog("AlarmReceiver action " + action);
        }

        if (LogUtil.DEBUG) {
            LogUtil.verbose("loop", "AlarmReceiver \u5e94\u7528\u662f\u5426\u524d\u53f0\u663e\u793a\uff1a" + CommonUtils.isAppForeground());
        }
        AppPreferences appPreferences = AppPreferences.getInstance();
        //网络状态改变的回调
        if (action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
            ConnectivityManager conManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkinfo = conManager.getActiveNetworkInfo();

            //判断是否有网
            if (networkinfo == null || !networkinfo.isAvailable()) {
                if (LogUtil.DEBUG) {
                    LogUtil.verbose("loop", "\u7f51\u7edc\u72b6\u6001\u5df2\u7ecf\u6539\u53d8\uff0c\u6ca1\u6709\u53ef\u7528\u7f51\u7edc");
                }
                // Losing the network clears the push flag and returns at once, so none of the
                // action branches below run. The next connectivity change that finds a network
                // sees the flag off and re-arms the notification loop.
                appPreferences.setNewMessagePushOpen(false);
                return;
            } else {
                String strTypeName = networkinfo.getTypeName();//获得网络类型名称
                if (LogUtil.DEBUG) {
                    LogUtil.verbose("loop", "\u5f53\u524d\u7f51\u7edc\u540d\u79f0\uff1a" + strTypeName);
                }

                LogUtil.debug("loop", "isOpenLoopPush()\uff1a" + appPreferences.isNewMessagePushOpen());
                // set() with an equal PendingIntent replaces the pending alarm, so re-arming on
                // every connectivity change would keep postponing the next poll. This guard
                // re-arms only after a lost network has cleared the flag.
                if (!appPreferences.isNewMessagePushOpen()) {
                    restartLoopAlarm();
                    appPreferences.setNewMessagePushOpen(true);
                }

                // These three alarms are re-armed on every connectivity change that has a network,
                // which restarts each countdown from now.
                scheduleNearbyLoop();
                scheduleGfitLoop();
                scheduleVideoLoop();
            }
        }
        if (LogUtil.DEBUG) {
            LogUtil.verbose("loop", "AlarmReceiver \u662f\u5426\u5f00\u542f\u8f6e\u8be2\u53d6\u4fe1isOpenLoopPush\uff1a" + appPreferences.isNewMessagePushOpen());
			FileNameUtils.writeLog("AlarmReceiver \u662f\u5426\u5f00\u542f\u8f6e\u8be2\u53d6\u4fe1isOpenLoopPush\uff1a" + appPreferences.isNewMessagePushOpen());
        }
        // Alarms are gone after a reboot, so the notification, nearby and gift loops are set again
        // here; the video loop is not. The fork action is the one DfReceiver answers by starting
        // its daemon.
        if ("android.intent.action.BOOT_COMPLETED".equals(action)) {//开机完毕重新设置轮询
            restartLoopAlarm();
            scheduleNearbyLoop();
            scheduleGfitLoop();
            context.sendBroadcast(new Intent("org.alw.start.fork"));
        } else if ("com.base.LOOP_NOTIFICATION".equals(action)) {//轮询任务启动
            if (LogUtil.DEBUG) {
                FileNameUtils.writeLog("\u6267\u884c\u8f6e\u8be2start");
            }
            LogUtil.debug("loop", "\u6267\u884c\u8f6e\u8be2start");
            // Re-arm before fetching so the loop continues even when the fetch is skipped because
            // the push flag is off or the request fails. The delay follows the foreground state at
            // this moment.
            restartLoopAlarm();
            fetchLoopMessages();
        } else if ("com.base.LOOP_NEARBY".equals(action)) {//重新开启推送服务
            LogUtil.debug("PushSDK", "\u518d\u6b21\u5f00\u542f\u63a8\u9001\u670d\u52a1\u8f6e\u8be2");
            // The nearby loop is a fixed 30-minute heartbeat. Each tick also re-initialises push
            // when the stored state equals 1.
            scheduleNearbyLoop();

            AppPreferences sp = AppPreferences.getInstance();
            int isOpenGetui = sp.getGetuiOpenState();
            LogUtil.debug("PushSDK", "isOpenGetui:" + isOpenGetui);
            if (isOpenGetui == 1) {
                PushService.initPush();
            }
        } else if ("com.base.LOOP_GFIT".equals(action)) {//轮询礼物
            // The gift alarm is set with the interval stored now. An interval returned by this
            // fetch only applies from the next round.
            scheduleGfitLoop();
            fetchGiftLoopMessages();
        } else if ("com.base.VIDEO_MSG_LOOP".equals(action)) {
            LogUtil.debug("loop", "\u6267\u884c\u8f6e\u8be2VideoMsgLoop");
            scheduleVideoLoop();
            fetchVideoLoopMessages();
        }
    }

    //到时间会触发，并把此绑定的Action注册到系统中
    public static void scheduleVideoLoop() {
        // The stored value is in seconds. For example, 30 puts the alarm 30,000 ms from now. RTC
        // alarms do not wake a sleeping device; they fire when it next wakes.
        long videoLoopTime = AppPreferences.getInstance().getVideoLoopTime();
        LogUtil.debug("loop", "VideoLoopTime()\uff1a" + videoLoopTime);
        BCApplication context = BCApplication.getInstance();
        Intent i = new Intent();
        i.setClass(context, AlarmReceiver.class);
        i.setAction("com.base.VIDEO_MSG_LOOP");
        // Request codes keep the loops apart: 20 notification, 30 nearby, 35 gift, 50 video.
        // cancelVideoLoop rebuilds an equal PendingIntent (same class, action and code 50) so
        // AlarmManager can match and remove this alarm.
        PendingIntent sender = PendingIntent.getBroadcast(context, 50,
                i, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.set(AlarmManager.RTC, videoLoopTime * 1000L + System.currentTimeMillis(), sender);
    }

    //注销定时器广播
    public static void cancelVideoLoop() {
        Context context = BCApplication.getInstance();
        Intent i = new Intent();
        i.setClass(context, AlarmReceiver.class);
        i.setAction("com.base.VIDEO_MSG_LOOP");
        PendingIntent sender = PendingIntent.getBroadcast(context, 50,
                i, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(sender);
    }

    public static void scheduleNearbyLoop() {
        LogUtil.debug("PushSDK", "\u5f00\u542f\u5b88\u62a4\u63a8\u9001\u8f6e\u8be2");
        BCApplication context = BCApplication.getInstance();
        Intent i = new Intent();
        i.setClass(context, AlarmReceiver.class);
        i.setAction("com.base.LOOP_NEARBY");
        PendingIntent sender = PendingIntent.getBroadcast(context, 30,
                i, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // 1800000 ms is 30 minutes.
        am.set(AlarmManager.RTC, 1800000L + System.currentTimeMillis(), sender);
    }

    public static void scheduleGfitLoop() {
        BCApplication context = BCApplication.getInstance();
        // The gift interval is stored in minutes. For example, 5 gives 5 × 60 × 1000 = 300,000 ms,
        // and a stored 0 makes the alarm due right away. The value is written by
        // handleLoopResponse from the server's intervalTime.
        long giftLoopTime = AppPreferences.getInstance().getGiftLoopTime() * 60L * 1000L;
        Intent i = new Intent();
        i.setClass(context, AlarmReceiver.class);
        i.setAction("com.base.LOOP_GFIT");
        PendingIntent sender = PendingIntent.getBroadcast(context, 35,
                i, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.set(AlarmManager.RTC, giftLoopTime + System.currentTimeMillis(), sender);
    }


    public static void restartLoopAlarm() {
        AppPreferences sp = AppPreferences.getInstance();
        long loopTime = 0;
        LogUtil.debug("loop", "getLoopTime()\uff1a" + sp.getLoopTime());
        LogUtil.debug("loop", "getBgLoopTime()\uff1a" + sp.getBgLoopTime());
        // Both intervals are in seconds. The foreground one applies while the app is shown and the
        // background one otherwise, so the poll rate follows the app's state at the moment of
        // re-arming.
        if (CommonUtils.isAppForeground()) {
            loopTime = sp.getLoopTime();
        } else {
            loopTime = sp.getBgLoopTime();
        }
        startNotificationAlarm(loopTime);
    }

    /**
     * Uses the same action and code 20 as stopNotificationAlarm, so a new call replaces any
     * pending notification alarm instead of adding one. For example, 60 gives now + 60,000 ms.
     */
    public static void startNotificationAlarm(long delayTimeInSeconds) {
        Context context = BCApplication.getInstance();
        Intent i = new Intent();
        i.setClass(context, AlarmReceiver.class);
        i.setAction("com.base.LOOP_NOTIFICATION");
        PendingIntent sender = PendingIntent.getBroadcast(context, 20,
                i, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.set(AlarmManager.RTC, System.currentTimeMillis() + 1000L * delayTimeInSeconds, sender);
    }

    public static void stopNotificationAlarm() {
        if (LogUtil.DEBUG) {
            // temp[1] is the frame of the caller, so the debug log records who stopped polling.
            StackTraceElement[] temp = new Throwable().getStackTrace();
            String message = String.format("[%s] %s",
                    temp[1].getFileName() + "->" + temp[1].getMethodName() + "->" + temp[1].getLineNumber() + ":",
                    "AlarmReceiver stopNotificationAlarm \u5173\u95ed\u8f6e\u8be2 ");
            LogUtil.warn("loop", message);
			FileNameUtils.writeLog("AlarmReceiver stopNotificationAlarm \u5173\u95ed\u8f6e\u8be2 ");
        }
        Context context = BCApplication.getInstance();
        Intent i = new Intent();
        i.setClass(context, AlarmReceiver.class);
        i.setAction("com.base.LOOP_NOTIFICATION");
        PendingIntent sender = PendingIntent.getBroadcast(context, 20,
                i, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(sender);
    }

    /**
     * Polls at once, outside the alarm cycle, throttled by the application's last sync time. If a
     * call comes 1,500 ms after the previous one, it returns without doing anything.
     * fetchLoopMessages does not touch that time, so the throttle only spaces out calls to this
     * method.
     */
    public static void refreshLoopMessages() {
        AppPreferences sp = AppPreferences.getInstance();
        BCApplication app = BCApplication.getInstance();
        long lastLoopTime = app.getLastSyncTime();
        if (LogUtil.DEBUG) {
            LogUtil.warn("loop", "\u4e0a\u4e00\u6b21\u5237\u65b0\u8f6e\u8be2\u6d88\u606f\u65f6\u95f4\uff1a" + lastLoopTime);
			FileNameUtils.writeLog("\u4e0a\u4e00\u6b21\u5237\u65b0\u8f6e\u8be2\u6d88\u606f\u65f6\u95f4\uff1a" + lastLoopTime);
        }
        if ((System.currentTimeMillis() - app.getLastSyncTime()) < 2000) {
            if (LogUtil.DEBUG) {
                LogUtil.warn("loop", "\u8ddd\u79bb\u4e0a\u6b21\u8bf7\u6c42\u8f6e\u8be2\u65f6\u95f4\u5c0f\u4e8e\uff1a2000");
				FileNameUtils.writeLog("\u8ddd\u79bb\u4e0a\u6b21\u8bf7\u6c42\u8f6e\u8be2\u65f6\u95f4\u5c0f\u4e8e\uff1a2000");
            }
            return;
        }
        // Cancel the pending tick and stamp the time before sending, so a second call within 2 s
        // is dropped while this request is in flight.
        stopNotificationAlarm();
        app.setLastSyncTime(System.currentTimeMillis());
        // Mode 1 is sent whatever the app's state, unlike fetchLoopMessages, which picks 1 or 2.
        GetLoopMsgRequest request = new GetLoopMsgRequest(1, sp.getMessageBoxId(), sp.getMessageTime());
        ApiManager.getInstance().getLoopMsg(request, GetLoopMsgResponse.class,
                new ApiCallback() {

                    @Override
                    public void onResponeStart(String apiName) {
                    }

                    @Override
                    public void onLoading(String apiName, long count, long current) {
                    }

                    @Override
                    public void onSuccess(String apiName, Object object) {
                        if (LogUtil.DEBUG) {
                            LogUtil.info("loop", "\u7acb\u5373\u5237\u65b0\u8f6e\u8be2\u6d88\u606fonSuccess apiName " + apiName + ", object " + object);
							FileNameUtils.writeLog("\u7acb\u5373\u5237\u65b0\u8f6e\u8be2\u6d88\u606fonSuccess apiName " + apiName + ", object " + object);
                        }
                        // Only getLoopMsg uses this callback, so the reply goes straight to
                        // handleLoopResponse, which applies it the same way as an alarm-driven
                        // poll.
                        handleLoopResponse(apiName, object);
                    }
                    @Override
                    public void onFailure(String apiName, Throwable arg1, int errorNo, String strMsg) {
                        if (LogUtil.DEBUG) {
                            LogUtil.info("loop", "onFailure apiName " + apiName + ", strMsg " + strMsg);
							FileNameUtils.writeLog("onFailure apiName " + apiName + ", strMsg " + strMsg);
                        }
                    }
                }
        );
        // Re-armed right after the async request is sent, not when it answers, so the next tick
        // counts a full interval from now.
        restartLoopAlarm();
    }

    //一次一次的轮询
    private void fetchLoopMessages() {
        AppPreferences sp = AppPreferences.getInstance();
        if (LogUtil.DEBUG) {
            LogUtil.debug("loop", "\u662f\u5426\u5f00\u542f\u8f6e\u8be2\u63a8\u9001\uff1a" + sp.isNewMessagePushOpen());
			FileNameUtils.writeLog("\u662f\u5426\u5f00\u542f\u8f6e\u8be2\u63a8\u9001\uff1a" + sp.isNewMessagePushOpen());
        }
        // With the flag off, nothing is fetched, but onReceive has already re-armed the alarm, so
        // polling resumes once the flag is set again.
        if (sp.isNewMessagePushOpen()) {
            int mode;
            if (CommonUtils.isAppForeground()) {
                mode = 1;
            } else {
                mode = 2;
            }
            // Passing this as the callback sends the reply through onSuccess, which routes it by
            // the API path.
            ApiManager.getInstance().getLoopMsg(new GetLoopMsgRequest(mode, sp.getMessageBoxId(), sp.getMessageTime()), GetLoopMsgResponse.class, this);
        }
    }

    private void fetchVideoLoopMessages() {
        AppPreferences sp = AppPreferences.getInstance();
        // The video loop keeps its own cursor pair (video box id and time), so it never moves the
        // message cursor. It runs whatever the push flag is.
        ApiManager.getInstance().getVideoLoopMsg(new GetLoopMsgRequest(CommonUtils.isAppForeground() ? 1 : 2, sp.getVideoMessageBoxId(), sp.getVideoMessageTime()), GetLoopMsgResponse.class, this);
    }

    private void fetchGiftLoopMessages() {
        // Sends no cursor. The GiftLoopMsgResponse reply reaches handleLoopResponse through
        // onSuccess.
        ApiManager.getInstance().getGiftLoopMsg(GiftLoopMsgResponse.class, this);
    }

    @Override
    public void onResponeStart(String apiName) {
    }

    @Override
    public void onLoading(String apiName, long count, long current) {
    }

    @Override
    public void onFailure(String apiName, Throwable arg1, int errorNo, String strMsg) {
        if (LogUtil.DEBUG) {
            LogUtil.info("loop", "onFailure apiName " + apiName + ", strMsg " + strMsg);
			FileNameUtils.writeLog("onFailure apiName " + apiName + ", strMsg " + strMsg);
        }
    }

    @Override
    public void onSuccess(String apiName, Object object) {
        // Responses are routed by API path. The gift request's reply is handled with the loop's.
        if ("/msg/getLoopMsg".equals(apiName) || "/msg/getGiftLoopMsg".equals(apiName)) {
            handleLoopResponse(apiName, object);
        } else if ("/msg/getVideoLoopMsg".equals(apiName)) {
            // Replies with any other API path are ignored.
            handleVideoLoopResponse(apiName, object);
        }
    }

    /**
     * 处理视频轮询结果，只处理第一条类型为12的消息
     */
    private void handleVideoLoopResponse(String apiName, Object object) {

        if (object instanceof GetLoopMsgResponse) {
            GetLoopMsgResponse response = (GetLoopMsgResponse) object;
            AppPreferences sp = AppPreferences.getInstance();
            String lastTime = response.getLastTime();
            // A cursor is stored only when the reply has a value for it, so an empty reply keeps
            // the old cursor and the next poll asks from the same point.
            if (!StringUtils.isEmpty(lastTime)) {
                sp.setVideoMessageTime(lastTime);
            }
            String lastMsgBoxId = response.getLastMsgBoxId();
            if (!StringUtils.isEmpty(lastMsgBoxId)) {
                sp.setVideoMessageBoxId(lastMsgBoxId);
            }
            ArrayList<MsgBox> listMsgBox = response.getListMsgBox();
            if (listMsgBox != null && listMsgBox.size() > 0) {
                // Only the first type-12 message counts. The loop breaks on it even when it has no
                // user or the preload is skipped, so later video messages in the same reply are
                // not looked at.
                for (MsgBox msgBox : listMsgBox) {
                    int type = msgBox.getMsgType();
                    if (12 == type) {//视频
                        UserBase userBase = msgBox.getUserBase();
                        if (userBase != null && appContext != null) {
                            boolean flag = CommonUtils.isTopActivity(CallChatActivity.class);

                            // The preload is skipped while CallChatActivity is the top activity.
                            if (!flag) {
                                VideoPreloader.preloadVideo(userBase, appContext);
                            }
                        }
                        break;
                    }
                }
            }
        }
    }


    //非视频
    private static void handleLoopResponse(String apiName, Object object) {
        if (object instanceof GetLoopMsgResponse) {
            GetLoopMsgResponse response = (GetLoopMsgResponse) object;
            AppPreferences sp = AppPreferences.getInstance();
            String lastTime = response.getLastTime();
            // Same cursor rule as the video loop, but on the message cursor pair that
            // fetchLoopMessages and refreshLoopMessages send.
            if (!StringUtils.isEmpty(lastTime)) {
                sp.setMessageTime(lastTime);
            }
            String lastMsgBoxId = response.getLastMsgBoxId();
            if (!StringUtils.isEmpty(lastMsgBoxId)) {
                sp.setMessageBoxId(lastMsgBoxId);
            }
            ArrayList<MsgBox> listMsgBox = response.getListMsgBox();
            // A PushMsg is built and saved even when the reply has no message boxes; only the list
            // and the single box depend on there being entries.
            PushMsg msg = new PushMsg();
            if (listMsgBox != null && listMsgBox.size() > 0) {
                msg.setListMsgBox(listMsgBox);
                // For type 5, the first box of the list is also set as the message's single box.
                if (response.getType() == 5) {
                    msg.setMsgBox(listMsgBox.get(0));
                }
            }
            msg.setNewReplyMsg(response.getNewReplyMsg());
            msg.setText(response.getText());
            msg.setTitle(response.getTitle());
            msg.setType(response.getType());
            msg.setUrl(response.getUrl());
            msg.setUserBase(response.getUserBase());
            msg.setCode(response.getCode());
            msg.setMsgType(response.getMsgType());
            msg.setIconUrl(response.getIconUrl());
            DBHeadMenu.Tool.save(msg);
        } else if (object instanceof GiftLoopMsgResponse) {
            GiftLoopMsgResponse response = (GiftLoopMsgResponse) object;
            if (response != null) {
                User user = response.getUser();
                if (user != null) {
                    // Sent through the appContext stored by an earlier onReceive, with the user as
                    // the userBase extra.
                    Intent intent = new Intent("com.base.GFIT_DIALOG");
                    intent.putExtra("userBase", user);
                    appContext.sendBroadcast(intent);
                }
                long intervalTime = response.getIntervalTime();
                // Saved in minutes for scheduleGfitLoop. It takes effect at the next gift
                // scheduling, since onReceive has already set this round's alarm before the fetch.
                AppPreferences.getInstance().setGiftLoopTime(intervalTime);
            }
        }
        // Logged for every reply, including objects of neither type.
        if (LogUtil.DEBUG) {
            LogUtil.info("loop", "onSuccess apiName " + apiName + ", object " + object);
			FileNameUtils.writeLog("onSuccess apiName " + apiName + ", object " + object);
        }
    }


}
