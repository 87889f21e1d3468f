/*
 * A service that returns null from onBind, so it can be started but never bound to.
 */
package com.app.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 个推的自定义推送服务（PushManager.initialize 指定）：推送连接由个推 SDK 在这个服务的进程里维护，服务本身不绑定。
 */
public class GeTuiPushServer extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
