/*
 * Shows the call overlay while started. The first start command posts creation of the floating
 * view and shows the intent's callTime. Broadcasts with action "chatFloatTime" update the label
 * after onCreate has registered the receiver. onDestroy removes the view and unregisters the
 * receiver.
 */
package com.app.talkchat;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;

import com.app.ui.BCBaseActivity;

public class ChatFloatViewService extends Service {
    /**
     * Bound to the thread that creates the service, so posted work runs there when the view is
     * added.
     */
    private Handler handler = new Handler();
    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("chatFloatTime");
        BCBaseActivity.registerAppReceiver(this, updateTimeReceiver, intentFilter);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private final BroadcastReceiver updateTimeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Actions other than "chatFloatTime" are ignored, and a missing callTime extra is
            // passed on as null.
            if (intent == null)
                return;
            String action = intent.getAction();
            if ("chatFloatTime".equals(action)) {
                String time = intent.getStringExtra("callTime");
                ChatFloatTool.updateUsedPercent(getApplicationContext(), time);

            }
        }
    };


    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        // Skipped when the overlay already exists, so repeated starts neither add views nor reset
        // the label.
        if (!ChatFloatTool.isWindowShowing()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ChatFloatTool.createChatFloatView(getApplicationContext());
                    // Null when the system restarts the sticky service, in which case the label
                    // keeps its initial 00:00.
                    if (intent != null) {
                        String time = intent.getStringExtra("callTime");
                        // A callTime of "0" becomes "00:00"; any other value, including null, is
                        // shown as given.
                        if("0".equals(time)){
                            time = "00:00";
                        }
                        ChatFloatTool.updateUsedPercent(getApplicationContext(), time);
                    }
                }
            });
        }

        // Asks the system to recreate the service after it is killed, with a null intent in that
        // case.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ChatFloatTool.removeChatFloatView(getApplicationContext());

        // Any exception from unregistering is ignored, so destruction completes.
        try {
            unregisterReceiver(updateTimeReceiver);
        } catch (Exception e) {
        }
    }

}
