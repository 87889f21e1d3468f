package com.app.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Counts down, once a second, the seconds left before a message is recalled, showing them as its
 * text and reporting each new value to the listener. At 0 the count stops.
 */
public class ShowTiemTextView extends TextView {

    private static final long TICK_MS = 1000;

    /**
     * Posts on the thread that creates the view, so setText in the tick runs there.
     */
    private final Handler handler = new Handler();
    /** Seconds left. */
    private long time;
    private RemainingTimeListener remainingTimeListener;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Decrements before showing, so the first tick after start() from 5 shows 4.
            time--;
            showTime();
            if (remainingTimeListener != null) {
                remainingTimeListener.onCallBack(time);
            }
            // No further tick at 0 or below; the listener has already received that last value.
            if (time > 0) {
                handler.postDelayed(this, TICK_MS);
            }
        }
    };

    public ShowTiemTextView(Context context) {
        super(context);
    }

    public ShowTiemTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShowTiemTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Sets the seconds left; the count starts with start(). */
    public void setTime(long time) {
        // Does not stop a running count, which carries on from the new value.
        this.time = time;
        showTime();
    }

    public void setRemainingTimeListener(RemainingTimeListener remainingTimeListener) {
        this.remainingTimeListener = remainingTimeListener;
    }

    /** Starts counting down from the time set; a count already running on this view is replaced. */
    public void start() {
        // Removing first keeps only one tick pending, so calling start() twice does not count down
        // twice as fast.
        handler.removeCallbacks(tick);
        // At 0 or below nothing starts, and the listener is never called.
        if (time > 0) {
            handler.postDelayed(tick, TICK_MS);
        }
    }

    public void stop() {
        handler.removeCallbacks(tick);
    }

    private void showTime() {
        setText(time + "秒");
    }

    public interface RemainingTimeListener {
        /** Called each second with the seconds left; 0 or less means the time is up. */
        void onCallBack(long time);
    }
}
