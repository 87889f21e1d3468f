package com.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.AppServer;

/**
 * The start of the program, the host's part only: starts the server stand-in on a free loopback
 * port, points the JVM's HTTP proxy at it, launches the app's launcher activity in Robolectric
 * (with the manifest's BCApplication), lets the main looper run, starts each activity the app asks
 * for, and prints every screen it reaches (activity and visible texts). Not part of the default
 * test run; see the README for the command. {@code -Dstart.seconds=N} sets how long it runs.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        AppServer server = AppServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        try {
            Application app = RuntimeEnvironment.getApplication();
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            List<ActivityController<?>> started = new ArrayList<>();
            started.add(launch(launch));
            Activity shown = null;
            String shownTexts = null;
            long end = System.currentTimeMillis() + 1000L * Long.getLong("start.seconds", 20);
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
                Intent next = shadowOf(app).getNextStartedActivity();
                if (next != null && next.getComponent() != null) {
                    started.add(launch(next));
                }
                Activity top = topActivity(started);
                if (top == null) {
                    continue;
                }
                String texts = visibleTexts(top.getWindow().getDecorView());
                if (top != shown || !texts.equals(shownTexts)) {
                    System.out.println("screen: " + top.getClass().getName());
                    System.out.println("  texts: " + texts);
                    shown = top;
                    shownTexts = texts;
                }
            }
        } finally {
            server.stop();
        }
    }

    private static ActivityController<?> launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup();
    }

    private static Activity topActivity(List<ActivityController<?>> started) {
        for (int i = started.size() - 1; i >= 0; i--) {
            Activity activity = started.get(i).get();
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                return activity;
            }
        }
        return null;
    }

    private static String visibleTexts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                out.append(out.length() == 0 ? "" : " | ").append(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
