/*
 * Simulates a finger drag by sending synthetic MotionEvents to a View or an Activity on the main
 * thread. An ACTION_DOWN is posted first. Message 1, carrying a GestureBean, then starts a handler
 * loop: each handling sends one ACTION_MOVE at the interpolated point, increments the bean's count
 * and reposts itself. When the count reaches totalCount, an ACTION_UP at the end point closes the
 * gesture. The handlers hold the target weakly and end the loop without an UP once it is gone,
 * finishing or detached.
 */
package com.app.util.gesture;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.RequiresApi;
import android.support.v4.view.ViewCompat;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * Touch模拟事件发送器，滑动版本
 */
@SuppressWarnings("unused")
public class GestureTouchUtils {

    /**
     * Step delays in milliseconds; mediumStep is the initializer of GestureBean.period, which its
     * constructor then overwrites.
     */
    public static int smallStep = 10;
    public static int mediumStep = 100;
    public static int largeStep = 1000;

    private static long defaultDuration = 2000;

    public static void simulateActivityTouch(Activity activity, float x1, float y1,
                                             float x2, float y2, long duration, int period) {
        // Passing 0 as customPeriod makes the Activity handler wait period milliseconds between
        // steps.
        dispatchSimulatedTouch(activity, x1, y1, x2, y2, duration, period, 0);
    }

    /**
     * Targets that are neither a View nor an Activity are ignored, and no events are sent.
     */
    private static void dispatchSimulatedTouch(Object targetContext,
                                               float x1, float y1, float x2, float y2, long duration, int period,
                                               int customPeriod) {
        // Only the DOWN event uses this time; each later MOVE and UP takes a fresh uptime as both
        // its down time and its event time.
        long downTime = SystemClock.uptimeMillis();

        if (targetContext instanceof View) {
            View view = (View) targetContext;
            Handler handler = new ViewTouchHandler(view);
            MotionEvent start = MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, x1, y1, 0);
            handler.post(() -> view.onTouchEvent(start));
            // The down event is posted to the main thread like the later events, and the first move
            // is queued right after it with no delay. Each later step then reposts itself after
            // period milliseconds.
            Message.obtain(handler, 1, new GestureBean(x1, y1, x2, y2, duration, period, customPeriod)).sendToTarget();
        } else if (targetContext instanceof Activity) {
            Activity activity = (Activity) targetContext;
            Handler handler = new ActivityTouchHandler(activity);
            MotionEvent start = MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, x1, y1, 0);
            handler.post(() -> activity.dispatchTouchEvent(start));
            Message.obtain(handler, 1, new GestureBean(x1, y1, x2, y2, duration, period, customPeriod))
                    .sendToTarget();
        }

    }

    @SuppressWarnings("unused")
    static class ActivityTouchHandler extends Handler {
        WeakReference<Activity> activityRef;

        ActivityTouchHandler(Activity activity) {
            super(Looper.getMainLooper());
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // A collected or finishing activity ends the loop at once, so the gesture is left
            // without an UP event.
            Activity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            long downTime = SystemClock.uptimeMillis();
            GestureBean bean = (GestureBean) msg.obj;
            long count = bean.count;
            if (count % 10 == 0) {
                Log.i("GestureTouchUtils", "handleMessage: " + count);
            }
            // Once count reaches totalCount, the UP lands exactly on the end point and nothing is
            // reposted; with 20 steps, moves go out for counts 0 to 19, the last at start plus 19
            // offsets.
            if (count >= bean.totalCount) {
                MotionEvent motionEvent = MotionEvent.obtain(downTime, downTime,
                        MotionEvent.ACTION_UP, bean.endX, bean.endY, 0);
                activity.dispatchTouchEvent(motionEvent);
            } else {
                MotionEvent motionEvent = MotionEvent.obtain(downTime, downTime,
                        MotionEvent.ACTION_MOVE, bean.startX + bean.ratioX * count, bean.startY + count * bean.ratioY, 0);
                activity.dispatchTouchEvent(motionEvent);
                bean.count++;
                Message nextMessage = new Message();
                nextMessage.obj = bean;
                // A positive customPeriod overrides period as the step delay; the View handler has
                // no such override.
                if (bean.customPeriod > 0) {
                    sendMessageDelayed(nextMessage, bean.customPeriod);
                } else {
                    sendMessageDelayed(nextMessage, bean.period);
                }
            }
        }
    }


    @SuppressWarnings("unused")
    static class ViewTouchHandler extends Handler {
        WeakReference<View> viewRef;

        ViewTouchHandler(View view) {
            super(Looper.getMainLooper());
            viewRef = new WeakReference<>(view);
        }

        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        @Override
        public void handleMessage(Message msg) {
            View view = viewRef.get();
            // A view that has been collected or is no longer attached ends the loop silently,
            // again with no UP event.
            boolean isAttached = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                    ? view != null && view.isAttachedToWindow()
                    : view != null && ViewCompat.isAttachedToWindow(view);
            if (isAttached) {
                long downTime = SystemClock.uptimeMillis();
                GestureBean bean = (GestureBean) msg.obj;
                long count = bean.count;
                if (count >= bean.totalCount) {
                    MotionEvent motionEvent = MotionEvent.obtain(downTime, downTime,
                            MotionEvent.ACTION_UP, bean.endX, bean.endY, 0);
                    // onTouchEvent is called directly rather than dispatchTouchEvent, so an
                    // OnTouchListener on the view and its children do not see these events.
                    view.onTouchEvent(motionEvent);
                } else {
                    MotionEvent motionEvent = MotionEvent.obtain(downTime, downTime,
                            MotionEvent.ACTION_MOVE, bean.startX + bean.ratioX * count, bean.startY + count * bean.ratioY, 0);
                    view.onTouchEvent(motionEvent);
                    bean.count++;
                    Message nextMessage = new Message();
                    nextMessage.obj = bean;
                    sendMessageDelayed(nextMessage, bean.period);
                }
            }
        }
    }
}
