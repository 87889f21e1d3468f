package com.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.app.testing.Accounts;
import com.app.testing.Screens;
import com.app.testing.ServerRule;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start of the program, the host's part only: starts the server stand-in on a free loopback
 * port, points the JVM's HTTP proxy at it, launches the app's launcher activity in Robolectric
 * (with the manifest's BCApplication), lets the main looper run, starts each activity the app asks
 * for, and prints every screen it reaches (activity and visible texts). Not part of the default
 * test run; see the README for the command. {@code -Dstart.seconds=N} sets how long it runs;
 * with {@code -Dstart.saved=true} a member first registers through the app's own call, which the
 * app saves as its account, and the app then starts again from its launcher.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Rule
    public final ServerRule server = new ServerRule();

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        if (Boolean.getBoolean("start.saved")) {
            System.out.println("saved account: " + Accounts.register(1, 26).getAccount());
            // Waits for the saved account before the user is cleared, so the launch below goes
            // through the saved-account path.
            Accounts.awaitSaved(1);
            BCApplication.getApplication().setCurrentUser(null); // as in a new process
        }
        List<Activity> started = new ArrayList<>();
        started.add(Screens.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())));
        Activity shown = null;
        String shownTexts = null;
        // Runs for 20 seconds unless start.seconds is set.
        long end = System.currentTimeMillis() + 1000L * Long.getLong("start.seconds", 20);
        while (System.currentTimeMillis() < end) {
            // Robolectric's main looper is paused, so idleFor moves its clock 100 ms and lets
            // posted and delayed work run. The sleep gives background threads time to answer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            // Activities the app starts are only recorded, so each one is launched here, at most
            // one per pass.
            Intent next = Screens.nextStarted();
            if (next != null) {
                started.add(Screens.launch(next));
            }
            Activity top = topActivity(started);
            if (top == null) {
                continue;
            }
            String texts = Screens.texts(top);
            // Prints only when the top activity or its texts change.
            if (top != shown || !texts.equals(shownTexts)) {
                System.out.println("screen: " + top.getClass().getName());
                System.out.println("  texts: " + texts);
                shown = top;
                shownTexts = texts;
            }
        }
    }

    private static Activity topActivity(List<Activity> started) {
        // The newest started activity that is still alive is the one in front.
        for (int i = started.size() - 1; i >= 0; i--) {
            Activity activity = started.get(i);
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                return activity;
            }
        }
        return null;
    }
}
