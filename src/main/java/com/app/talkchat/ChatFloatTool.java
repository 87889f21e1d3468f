/*
 * Manages one floating chat overlay window, shared across the app through static fields.
 * createChatFloatView builds a ChatFloatView and adds it to the window manager. updateUsedPercent
 * writes text into its time label. removeChatFloatView detaches the view and clears the reference,
 * so a later create builds a fresh one. The window manager and layout params are created once and
 * reused for every later view, and checkFloatPermission reports whether overlays may be drawn.
 */
package com.app.talkchat;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.app.R;
import com.app.util.CommonUtils;

public class ChatFloatTool {

    /**
     * Cached on first use from whichever context is passed first; contexts passed later are not
     * used to look it up again.
     */
    private static WindowManager mWindowManager;

    /**
     * Non-null exactly while the overlay is attached, which is what isWindowShowing reports.
     */
    private static ChatFloatView chatFloatView;
    /**
     * Kept after removal, so every later view gets the same flags and position.
     */
    private static WindowManager.LayoutParams chatFloatParams;

    public static void createChatFloatView(Context context) {
        WindowManager windowManager = getWindowManager(context);
        // A call while a view already exists does nothing, so at most one overlay is added at a
        // time.
        if (chatFloatView == null) {
            chatFloatView = new ChatFloatView(context);
            if (chatFloatParams == null) {
                chatFloatParams = new WindowManager.LayoutParams();
                chatFloatParams.type = WindowManager.LayoutParams.TYPE_PHONE;
                chatFloatParams.format = PixelFormat.RGBA_8888;

                // The window takes no key focus, and touches outside its bounds go to the windows
                // behind it.
                chatFloatParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

                // With RIGHT|TOP gravity, x and y are offsets from the top-right corner: x = 0
                // keeps it flush right, and y moves it 65 dp down.
                chatFloatParams.gravity = Gravity.RIGHT | Gravity.TOP;
                chatFloatParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                chatFloatParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                chatFloatParams.x = 0;
                chatFloatParams.y = CommonUtils.dpToPx(65.0F);
            }

            chatFloatView.setParams(chatFloatParams);
            windowManager.addView(chatFloatView, chatFloatParams);
        }

    }

    public static void removeChatFloatView(Context context) {
        if (chatFloatView != null) {
            WindowManager windowManager = getWindowManager(context);
            windowManager.removeView(chatFloatView);
            // Clearing the reference lets the next create call build and add a new view.
            chatFloatView = null;
        }
    }

    public static void updateUsedPercent(Context context, String timeText) {
        // With no overlay showing, the text is dropped.
        if (chatFloatView != null) {
            TextView percentView = (TextView) chatFloatView.findViewById(R.id.tv_chat_float_time);
            percentView.setText(timeText);
        }
    }

    public static boolean isWindowShowing() {
        return chatFloatView != null;
    }


    private static WindowManager getWindowManager(Context context) {
        if (mWindowManager == null) {
            mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        return mWindowManager;
    }

    public static boolean checkFloatPermission(Context context) {
        // Overlay drawing is a runtime setting only from API 23; on older versions this always
        // returns true.
        if (Build.VERSION.SDK_INT >= 23) {
            return Settings.canDrawOverlays(context);
        }
        return true;
    }

}
