package com.app.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.app.account.MessageStore;
import com.app.api.ApiManager;
import com.base.BaseApplication;
import com.base.util.PermissionUtil;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.rules.ExternalResource;

import stubserver.AppServer;

/**
 * Starts the server stand-in in-process on a free loopback port and points the JVM's HTTP proxy
 * at it, as the app reaches its server (the manifest's api_host gives http://adtest.example);
 * restores the proxy and stops the server afterwards; forgets what an earlier test's app left in
 * the app's static stores (see endAppSession). Also lets the main looper run until a
 * condition holds, advancing the looper's clock, while the network threads do their work.
 */
public class ServerRule extends ExternalResource {

    public AppServer server;
    private LoopbackProxy proxy;

    @Override
    protected void before() {
        endAppSession();
        Accounts.forgetSaved();
        server = AppServer.start(0);
        proxy = LoopbackProxy.pointAt(server.port());
    }

    /**
     * The app's singletons outlive a test (Robolectric makes a new Application for each): drops the
     * calls left waiting, as the app does when it logs out, so that no callback of an earlier
     * test's app answers this one, and closes the message store, which would keep that test's
     * database and preferences, and starts a new event bus and a new fast-tap clock.
     */
    private static void endAppSession() {
        ApiManager.getInstance().cancelAll2();
        MessageStore.close();
        try {
            // a screen or fragment of an earlier test still registered would get this test's events
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
            // nor may an earlier test's last tap count as a fast repeat of this test's first one
            Field lastClick = PermissionUtil.class.getDeclaredField("lastClickTime");
            lastClick.setAccessible(true);
            lastClick.set(null, 0L);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    protected void after() {
        Screens.closeAll();
        endAppSession();
        stopRequestQueue();
        proxy.restore();
        server.stop();
    }

    /**
     * Each test's application starts its own Volley queue (five threads), which a process would
     * end with: stopping it drops the test's calls still out, so that none is answered into the
     * next test, and keeps the threads from piling up over the run.
     */
    private static void stopRequestQueue() {
        RequestQueue queue = BaseApplication.getInstance().getRequestQueue();
        queue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return true;
            }
        });
        queue.stop();
    }

    /**
     * Runs the main looper in steps of 50 ms of its clock (and 10 ms of real time) until the
     * condition holds (a condition that throws does not hold yet); fails after 10 s of real time.
     */
    public static void runUntil(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        Exception last = null;
        while (true) {
            try {
                if (condition.call()) {
                    return;
                }
            } catch (Exception e) {
                last = e;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("not within 10 s: " + what, last);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new AssertionError(what, e);
            }
        }
    }

    /** Lets the main looper's clock run on by the given time, in small steps. */
    public static void runFor(long millis) {
        runFor(millis, 50);
    }

    /** Lets the main looper's clock run on by the given time, in steps of the given length. */
    public static void runFor(long millis, long step) {
        for (long t = 0; t < millis; t += step) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }
}
