/*
 * A started, never-bound service that writes lifecycle logs in debug builds and sends the
 * org.alw.dfreceiver.restart broadcast twice: once when it is created and again when it is
 * destroyed.
 */
package com.app.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.base.util.LogUtil;
import com.base.util.file.FileNameUtils;

public class DfService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        if (LogUtil.DEBUG){
            LogUtil.log("loop", "DfService onCreate");
            FileNameUtils.writeLog("DfService onCreate");
        }
        sendBroadcast(new Intent("org.alw.dfreceiver.restart"));

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (LogUtil.DEBUG){
            LogUtil.log("loop", "DfService onStartCommand");
            FileNameUtils.writeLog("DfService onStartCommand");
        }
        // The incoming flags are replaced by the START_STICKY constant before the call is passed
        // to the base class, and the base Service's return value is what reaches the system.
        return super.onStartCommand(intent, Service.START_STICKY, startId);
    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        if (LogUtil.DEBUG){
            LogUtil.log("loop", "DfService onDestroy");
            FileNameUtils.writeLog("DfService onDestroy");
        }
        stopForeground(true);
        sendBroadcast(new Intent("org.alw.dfreceiver.restart"));

        super.onDestroy();
    }


}
