/*
 * Turns the system screen-on and screen-off broadcasts into ScreenStateEvent posts on the app's
 * event bus, with true for on and false for off. A screen-on also calls the optional restart
 * listener after the event is posted. The receiver registers itself in its constructor, so
 * creating one is enough to start listening.
 */
package com.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.app.util.EventBusHelper;
import com.base.callback.ScreenStateEvent;

/**
 * 屏幕亮灭监听：创建时注册到 context，亮屏、灭屏时发 ScreenStateEvent，亮屏时再通知重启定时。
 */
public class ScreenStateReceiver extends BroadcastReceiver {

    private RestartListener restartListener;

    public ScreenStateReceiver(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        // Registers with the given context here, and no code in this class unregisters it, so the
        // owner of that context has to unregister it when done.
        context.registerReceiver(this, filter);
    }

    public void setRestartListener(RestartListener restartListener) {
        this.restartListener = restartListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
            EventBusHelper.getInstance().post(new ScreenStateEvent(true));
            // The listener is optional and may be set after construction; without one, a screen-on
            // only posts the event.
            if (restartListener != null) {
                restartListener.onRestart();
            }
        } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            EventBusHelper.getInstance().post(new ScreenStateEvent(false));
        }
    }

    /**
     * 亮屏时重启定时
     */
    public interface RestartListener {
        void onRestart();
    }
}
