/*
 * Handles callbacks from the push SDK service. Pass-through payloads are parsed with Gson into a
 * Push and dropped if they name a different user than the logged-in one. The rest are routed by
 * appPushType: voice calls go to handleCallPush, video calls to handleVideoPush, voice invites to
 * startVoiceInvite, and a fixed set of types is posted on the event bus. Screens that must be
 * noticed are woken with a wake lock that is acquired and released at once. onReceiveClientId
 * binds the current user id as alias and uploads the client id with a status code.
 */
package com.app.service;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;

import com.app.BCApplication;
import com.app.bean.PushHolder;
import com.app.model.Push;
import com.app.model.PushMsg;
import com.app.model.User;
import com.app.model.UserBase;
import com.app.model.VideoChatPushMsg;
import com.app.model.request.UploadClientIdRequest;
import com.app.model.db.DBHeadMenu;
import com.app.talkchat.VideoInvitationActivity;
import com.app.talkchat.VoiceStrategyInviteActivity;
import com.app.ui.activity.CallChatActivity;
import com.app.ui.activity.WindowActivity;
import com.app.ui.activity.WindowTopActivity;
import com.app.util.CommonUtils;
import com.app.util.EventBusHelper;
import com.base.util.LogUtil;
import com.base.util.text.StringUtils;
import com.google.gson.Gson;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;

public class GeTuiIntentService extends GTIntentService {

    /**
     * 透传消息方法的返回，app可以根据该消息进行页面跳转，或者下载信息等
     */
    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        // 透传消息的处理
        byte[] payload = msg.getPayload();
        if (payload != null && payload.length != 0) {
            // The bytes are decoded with the platform default charset.
            String data = new String(payload);
            // 通过Gson转换Push对象
            if (!StringUtils.isEmpty(data)) {
                LogUtil.info("PushSDK", "透传消息-> " + data);
                try {
                    Gson gson = new Gson();
                    Push push = null;
                    // Malformed JSON throws here and is logged by the catch below, so no handler
                    // runs.
                    push = gson.fromJson(data, Push.class);
                    LogUtil.info("PushSDK11111" + push);
                    if (push != null) {

                        String receiUserId = push.getReceiUserId();
                        User user = BCApplication.getApplication().getCurrentUser();
                        //不是我的信，则拦截阻断
                        if (user != null && !user.getId().equals(receiUserId)) {
                            LogUtil.info("Test", "不是我的信，则拦截阻断:" + receiUserId);
                            return;
                        }
                        int type = push.getAppPushType();
                        // Types not matched below, for example 3, 5 or anything above 16, are
                        // ignored after this log line.
                        LogUtil.info("PushSDK类型===" + type);
                        //语音通话
                        if (type == 1) {
                            handleCallPush(context, push);
                        }
                        //视频通话
                        else if (type == 2) {
                            handleVideoPush(context, push);
                        }
                        //语音搭讪
                        else if (type == 6) {
                            UserBase userBase = push.getSendUser();
                            if (userBase != null) {
                                startVoiceInvite(context, 2, userBase);
                            }
                        }
                        //其余类型通过EB分发
                        else if (type == 4 || type == 7 || type == 8 || type == 9
                                || type == 10 || type == 11 || type == 12 || type == 13
                                || type == 14 || type == 15 || type == 16) {
                            postPushEvent(push);
                        }


                    }
                } catch (Exception e) {
                    LogUtil.info("PushSDK", "消息提醒Exception:" + e.toString());
                }
            }
        } else {
            LogUtil.info("PushSDK", "透传消息为空");
        }
    }

    /**
     * 发送push消息的添加到EB上
     */
    private void postPushEvent(Push push) {
        if (push != null) {
            // Subscribers registered for PushHolder receive the push, so they must unwrap it.
            PushHolder holder = new PushHolder(push);
            EventBusHelper.getInstance().post(holder);
        }
    }

    /**
     * 视频推送消息处理
     */
    private void handleVideoPush(Context context, Push push) {
        //视频聊天消息
        VideoChatPushMsg videoChatPushMsg = push.getVideoMsg();
        if (videoChatPushMsg != null) {
            // Code 1 opens the invitation screen only when a sender is present. Codes 2, 4 and 6
            // send cancel, refuse and force-end broadcasts. Any other code does nothing.
            int code = videoChatPushMsg.getPushType();
            //发起请求
            if (code == 1) {
                if (videoChatPushMsg.getSendUser() != null) {
                    Intent intent = new Intent(context, VideoInvitationActivity.class);
                    intent.putExtra("videoChatPushMsg", videoChatPushMsg);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    //唤醒屏幕，亮屏
                    PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                    @SuppressWarnings("deprecation")
                    PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "bright");
                    wl.acquire();
                    wl.release();
                }
                //取消请求
            } else if (code == 2) {
                //通知通话页面处理
                Intent intent = new Intent("com.look.VIDEO_CANCEL");
                context.sendBroadcast(intent);
                // 拒绝
            } else if (code == 4) {
                Intent intent = new Intent("com.look.VIDEO_REFUSE");
                context.sendBroadcast(intent);
            }else if (code == 6){
                LogUtil.info("Test","收到个推通知_强制结束(挂断)");
                Intent intent=new Intent("com.look.FORCE_END");
                context.sendBroadcast(intent);
            }
        }
    }

    /**
     * 语音聊天消息处理
     */
    private void handleCallPush(Context context, Push push) {
        if (push != null) {
            // msgType 32 opens the call screen, 33 opens the invite screen with inviteType 1, and
            // every other value shows the push window.
            int type = push.getMsgType();
            // 表示普通语音电话
            if (type == 32) {
                UserBase userBase = push.getSendUser();
                if (userBase != null) {
                    Intent intent = new Intent(context, CallChatActivity.class);
                    intent.putExtra("userBase", userBase);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
                //此时为语音搭讪型电话
            } else if (type == 33) {
                UserBase userBase = push.getSendUser();
                if (userBase != null) {
                    startVoiceInvite(context, 1, userBase);
                }
            } else {
                //其他类型个推，则显示推送
                showPushWindow(context, push);
            }
        }
    }

    /**
     * 开启语音通话 搭讪界面
     */
    private void startVoiceInvite(Context context, int type, UserBase userBase) {
        // Callers pass 1 from the msgType 33 branch of handleCallPush and 2 from appPushType 6. A
        // null userBase is filtered out before either call.
        Intent intent = new Intent(context, VoiceStrategyInviteActivity.class);
        intent.putExtra("voiceStrategyUser", userBase);
        //1语音电话推送，2直接语音搭讪
        intent.putExtra("inviteType", type);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

        //唤醒屏幕,屏幕亮
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        @SuppressWarnings("deprecation")
        PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "bright");
        wakeLock.acquire();
        wakeLock.release();
    }

    /**
     * 显示推送窗口
     */
    private void showPushWindow(Context context, Push push) {
        // Without a sender, nothing is broadcast, shown or woken.
        UserBase userBase = push.getSendUser();
        if (userBase != null) {
            String tmp = userBase.getNickName();
            Intent mainIntent = new Intent("com.telteza.windowInfo");
            mainIntent.putExtra("text", tmp);
            mainIntent.putExtra("content", push.getText());
            Bundle b = new Bundle();
            b.putSerializable("userBase", userBase);
            mainIntent.putExtras(b);
            // This broadcast goes out whatever the lock or foreground state is. The branches below
            // add a screen or a saved record on top of it.
            context.sendBroadcast(mainIntent);
            KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            //此时说明已经解锁或者为未锁屏
            if (!km.isKeyguardLocked() && !km.inKeyguardRestrictedInputMode()) {
                //如果APP在前台运行
                if (CommonUtils.isAppForeground()) {
                    LogUtil.info("Test","未锁屏消息1111");
                    PushMsg pushMsg = new PushMsg();
                    pushMsg.setText(push.getText());
                    pushMsg.setTitle(push.getTitle());
                    pushMsg.setType(push.getType());
                    pushMsg.setUrl(push.getUrl());
                    pushMsg.setUserBase(push.getSendUser());
                    pushMsg.setCode(push.getCode());
                    pushMsg.setMsgType(push.getMsgType());
                    pushMsg.setIconUrl(push.getIconUrl());
                    DBHeadMenu.Tool.save(pushMsg);
                } else {
                    LogUtil.info("Test","未锁屏消息2222");
                    Intent intent3 = new Intent(context, WindowTopActivity.class);
                    intent3.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Bundle b2 = new Bundle();
                    b2.putSerializable("userBase", userBase);
                    intent3.putExtras(b2);
                    context.startActivity(intent3);
                }
            } else {//此时已经锁屏
                LogUtil.info("Test", "锁屏消息提醒:" + tmp);
                Intent intent2 = new Intent(context, WindowActivity.class);
                intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent2.putExtra("text", tmp);
                intent2.putExtra("content", push.getText());
                context.startActivity(intent2);
            }
            //唤醒屏幕,屏幕亮
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            @SuppressWarnings("deprecation")
            PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "bright");
            wakeLock.acquire();
            wakeLock.release();
        }
    }

    /**
     * 消息提醒,返回当前服务所在进程号
     */
    @Override
    public void onReceiveServicePid(Context context, int pid) {
        LogUtil.info("PushSDK", "onReceiveServicePid -> " + pid);
    }

    /**
     * 接收到个推clientid后绑定别名，并上报clientid及绑定状态
     */
    @Override
    public void onReceiveClientId(Context context, String clientid) {
        LogUtil.info("PushSDK", "onReceiveClientId -> clientid = " + clientid);
        // Every path overwrites the initial 0. An empty clientid gives 3. A non-empty one gives 4,
        // which becomes 1 or 2 only if a user is logged in and bindAlias returns. For example, a
        // valid clientid with no user uploads 4.
        int uploadState = 0;
        if (!StringUtils.isEmpty(clientid)) {
            uploadState = 4;
            try {
                // 将userId与cid绑定
                User user = BCApplication.getApplication().getCurrentUser();
                if (user != null) {
                    if (PushManager.getInstance().bindAlias(context, user.getId())) {
                        //1表示绑定别名成功
                        uploadState = 1;
                    } else {
                        //2表示绑定别名失败
                        uploadState = 2;
                    }
                }
            } catch (Exception e) {
                // 出错时保留状态4
            }
        } else {
            //3表示未成功拿到个推clientId
            uploadState = 3;
        }
        // The upload runs in every case, including an empty clientid with state 3.
        UploadClientIdRequest test = new UploadClientIdRequest(clientid, uploadState);
        com.app.api.ApiManager.getInstance().uploadClientId(test);
    }

    /**
     * 接口判断是否处于离线状态
     */
    @Override
    public void onReceiveOnlineState(Context context, boolean b) {
        LogUtil.info("PushSDK", "onReceiveOnlineState -> " + b);
    }

    /**
     * 指令的返回
     */
    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage gtCmdMessage) {
        LogUtil.info("PushSDK", "onReceiveCommandResult -> " + gtCmdMessage.getPkgName());
    }
}
