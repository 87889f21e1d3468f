/*
 * A sticky service that resets the AlarmReceiver schedules when it is created. It also hands a
 * ScreenStateReceiver a restart listener that repeats the same sequence. On destroy it drops any
 * foreground state and sends the same org.alw.dfreceiver.restart broadcast as DfService.
 */
package com.app.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.app.receiver.AlarmReceiver;
import com.app.receiver.ScreenStateReceiver;
import com.base.util.LogUtil;
import com.base.util.file.FileNameUtils;

public class ScreenListenerServer extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (LogUtil.DEBUG) {
            LogUtil.log("loop", "ScreenListenerServer OnCreate");
            FileNameUtils.writeLog("ScreenListenerServer Service OnCreate");
        }
        // The order matters: the notification alarm is stopped, the loop alarm restarted, the
        // nearby and Gfit loops scheduled, and the video loop cancelled right before it is
        // scheduled again.
        AlarmReceiver.stopNotificationAlarm();
        AlarmReceiver.restartLoopAlarm();
        AlarmReceiver.scheduleNearbyLoop();
        AlarmReceiver.scheduleGfitLoop();
        AlarmReceiver.cancelVideoLoop();
        AlarmReceiver.scheduleVideoLoop();
        new ScreenStateReceiver(getApplicationContext()).setRestartListener(new ScreenStateReceiver.RestartListener() {

            @Override
            public void onRestart() {
                // These six calls repeat onCreate's sequence exactly, so a change to either list
                // has to be made in both places.
                AlarmReceiver.stopNotificationAlarm();
                AlarmReceiver.restartLoopAlarm();
                AlarmReceiver.scheduleNearbyLoop();
                AlarmReceiver.scheduleGfitLoop();
                AlarmReceiver.cancelVideoLoop();
                AlarmReceiver.scheduleVideoLoop();
                if (LogUtil.DEBUG) {
                    LogUtil.log("loop", "ScreenListenerServer Service onRestart重启定时");
                    FileNameUtils.writeLog("ScreenListenerServer Service onRestart重启定时");
                }
            }
        });
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (LogUtil.DEBUG) {
            LogUtil.log("loop", "ScreenListenerServer onStartCommand " + startId);
            FileNameUtils.writeLog("ScreenListenerServer onStartCommand " + startId);
        }
        // After the process is killed the system may recreate the service, which runs onCreate and
        // its alarm sequence again.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (LogUtil.DEBUG) {
            LogUtil.log("loop", "ScreenListenerServer onDestroy");
            FileNameUtils.writeLog("ScreenListenerServer onDestroy");
        }
        stopForeground(true);
        sendBroadcast(new Intent("org.alw.dfreceiver.restart"));

        super.onDestroy();
    }
}
