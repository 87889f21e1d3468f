package com.app.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.base.ui.fragment.ActionBarFragment;

/**
 * Shows "对方正在输入中..." as the chat title for a few seconds, then the other user's name again.
 */
public class TypingIndicator {

    /** How long the typing text stays, as in MessageContenFragment's own typing hint. */
    private static final long SHOW_TIME = 5000L;

    /**
     * Bound to the main looper, so the title restore runs on the UI thread whichever thread calls
     * showTyping.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable restoreTitle;

    public void showTyping(final ActionBarFragment actionBar, final String name) {
        // Cancels the earlier pending restore, so repeated typing events extend the time instead
        // of an older timer bringing the title back early.
        stopTyping();
        actionBar.setTitle("对方正在输入中...");
        restoreTitle = new Runnable() {
            @Override
            public void run() {
                // With an empty name, the title keeps the typing text.
                if (!TextUtils.isEmpty(name)) {
                    actionBar.setTitle(name);
                }
            }
        };
        handler.postDelayed(restoreTitle, SHOW_TIME);
    }

    /**
     * Cancels a pending title restore.
     */
    public void stopTyping() {
        if (restoreTitle != null) {
            handler.removeCallbacks(restoreTitle);
            restoreTitle = null;
        }
    }
}
