/*
 * Reacts to four broadcasts to keep two services and a daemon process going. The restart action
 * schedules wake-up alarms that start ScreenListenerServer and DfService 50 seconds later. The
 * fork action sends that restart broadcast and starts the daemon through DaemonHelper; boot starts
 * the daemon directly. Removal of this app's own package cancels AlarmReceiver's notification
 * alarm and stops the daemon.
 */
package com.app.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.app.service.DfService;
import com.app.service.ScreenListenerServer;
import com.base.free.DaemonHelper;
import com.base.util.LogUtil;
import com.base.util.file.FileNameUtils;

public class DfReceiver extends BroadcastReceiver {

    private AlarmManager alarmManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            if (LogUtil.DEBUG) {
                LogUtil.trace("loop", "DfReceiver action " + action);
				FileNameUtils.writeLog("DfReceiver action " + action);
            }
            if ("org.alw.dfreceiver.restart".equals(action)) {//重启
                alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

                // The incoming intent is itself retargeted: setClass replaces its component, so
                // both services get an intent carrying the restart action.
                intent.setClass(context, ScreenListenerServer.class);
                PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, 0);
                // 50 * 1000 is 50,000 ms. RTC_WAKEUP fires even if the device is asleep.
                alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 50 * 1000, pendingIntent);

                intent.setClass(context, DfService.class);
                // Both PendingIntents use request code 0, but they target different components and
                // so are distinct, which keeps this alarm from replacing the one above.
                PendingIntent pendingIntent2 = PendingIntent.getService(context, 0, intent, 0);
                alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 50 * 1000, pendingIntent2);

            } else if ("org.alw.start.fork".equals(action)) {//启动一个fork新进程

                if (LogUtil.DEBUG) {
                    LogUtil.trace("loop", "\u542f\u52a8fork\u8fdb\u7a0b");
					FileNameUtils.writeLog("\u542f\u52a8fork\u8fdb\u7a0b");
                }
                context.sendBroadcast(new Intent("org.alw.dfreceiver.restart"));
                // Uses the same process suffix as the boot branch, which the removal branch passes
                // to stop.
                DaemonHelper.getInstance().start(context.getPackageName(), "/com.app.service.DfService", ":df_service_v1", 60);

            } else if ("android.intent.action.BOOT_COMPLETED".equals(action)) {//机器重启
                if (LogUtil.DEBUG) {
                    LogUtil.trace("loop", "\u673a\u5668\u91cd\u542f");
					FileNameUtils.writeLog("\u673a\u5668\u91cd\u542f");
                }
                DaemonHelper.getInstance().start(context.getPackageName(), "/com.app.service.DfService", ":df_service_v1", 60);

            } else if ("android.intent.action.PACKAGE_REMOVED".equals(action)) {//应用卸载
                if (LogUtil.DEBUG) {
                    LogUtil.trace("loop", "\u5e94\u7528\u5378\u8f7d:" + intent.getDataString() + "=" + context.getPackageName());
					FileNameUtils.writeLog("\u5e94\u7528\u5378\u8f7d:" + intent.getDataString() + "=" + context.getPackageName());
                }

                // The data string has the form package: followed by the package name. Removals of
                // other packages are only logged.
                if (("package:" + context.getPackageName()).equals(intent.getDataString())) {
                    AlarmReceiver.stopNotificationAlarm();
                    DaemonHelper.getInstance().stop(context.getPackageName(), ":df_service_v1");
                }
            }
        }

    }

}
