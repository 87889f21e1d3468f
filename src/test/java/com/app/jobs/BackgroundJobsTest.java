/*
 * Exercises the app's alarm-driven and service work under Robolectric. The tests fire the alarms
 * the app sets through the shadow AlarmManager and run the looper until the server or the message
 * store shows the result. They then check the services and activities that were started or
 * stopped. Choreographer frames are paused before each test, so layout only advances with the
 * looper's clock; one test turns them back on for a configuration change. The helpers find an
 * alarm by its PendingIntent's action, open the gift-ask dialog and pick its first gift, search a
 * view tree by type, and wait on AtomicReferences to read the message store's callbacks.
 */
package com.app.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.app.R;
import com.app.account.MessageStore;
import com.app.model.MsgBox;
import com.app.model.User;
import com.app.model.db.DBHeadMenu;
import com.app.receiver.AlarmReceiver;
import com.app.receiver.DfReceiver;
import com.app.service.DfService;
import com.app.service.DownloadService;
import com.app.testing.Accounts;
import com.app.testing.Calls;
import com.app.testing.LoopbackProxy;
import com.app.testing.Screens;
import com.app.testing.ServerRule;
import com.app.ui.activity.HomeActivity;
import com.app.ui.activity.MyDiamondActivity;
import com.app.util.request.AppPreferences;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipFile;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's background work: the message and gift-ask polling loops on their alarms (jobs 75,
 * 76), the keep-alive daemon (81) and the update check with the package download (82).
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {

    @Rule
    public final ServerRule rule = new ServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    /** Animation frames only when the looper's clock reaches them (see PushJobsTest). */
    @Before
    public void framesFollowTheClock() {
        ShadowChoreographer.setPaused(true);
    }

    @Test
    public void theMessageLoopFetchesNewMessagesOnItsAlarmAndKeepsTheLoopGoing() {
        // a greets and writes to b, then b logs in, so the text is waiting on the server for b's
        // next poll.
        User a = Accounts.register(0, 28);
        User b = Accounts.register(1, 24);
        Accounts.login(a);
        Calls.greet(b.getId());
        Calls.sendText(b.getId(), "晚上好");
        Accounts.login(b);

        // The system tells the app the network is up: the loop starts.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Gives the connectivity receiver time to set the loop's alarm before it is looked up and
        // fired.
        ServerRule.runFor(100);
        alarms().fireAlarm(alarm("com.base.LOOP_NOTIFICATION"));
        ServerRule.runUntil("the new message box is stored", () -> !boxes().isEmpty());

        // The stored box names a, the sender, and holds the text; the head-menu row of type 1
        // carries the same text.
        MsgBox box = boxes().get(0);
        assertEquals(a.getId(), box.getUid());
        assertEquals("晚上好", box.getMsg());
        DBHeadMenu row = headMenus().get(0);
        assertEquals("1", row.getType());
        assertEquals("晚上好", row.getText());
        assertTrue("the cursor moves on", AppPreferences.getInstance().getMessageBoxId().length() > 0);
        // Remaining delay of the rescheduled alarm; for example, a trigger 29 800 ms ahead passes,
        // since the window is (25 000, 30 000] ms.
        long next = alarm("com.base.LOOP_NOTIFICATION").getTriggerAtMs() - System.currentTimeMillis();
        assertTrue("the next poll in the foreground interval (30 s): " + next, next > 25000 && next <= 30000);
    }

    @Test
    public void aMemberWhoWroteAsksForAGiftOnHomeAndGetsIt() {
        User man = Accounts.register(0, 30);
        User woman = Accounts.register(1, 25);
        // The woman, registered last, greets the man; that greeting is what the gift ask on his
        // Home is built on.
        Calls.greet(man.getId());
        Accounts.login(man);
        // 100 diamonds cover the first gift: 100 − 10 leaves the 90 the test waits for below.
        rule.server.addDiamonds(man.getId(), 100);
        HomeActivity home = HomeSupport.homeDrained();

        View ask = giftAsk(home);
        assertTrue(Screens.texts(ask).contains(woman.getNickName()));
        chooseFirstGiftAndReward(ask);

        ServerRule.runUntil("the gift is paid", () -> rule.server.diamonds(man.getId()) == 90);
    }

    @Test
    public void aGiftAskWithoutDiamondsSendsToBuyDiamondsAndSendsNothing() {
        User man = Accounts.register(0, 30);
        Accounts.register(1, 25);
        Calls.greet(man.getId());
        Accounts.login(man);
        HomeActivity home = HomeSupport.homeDrained();

        chooseFirstGiftAndReward(giftAsk(home));

        // Without diamonds, the reward opens MyDiamondActivity instead; the half-second run gives
        // any stray send time to reach the server before the balance is checked to still be 0.
        Screens.nextStarted(MyDiamondActivity.class);
        ServerRule.runFor(500);
        assertEquals(0, rule.server.diamonds(man.getId()));
    }

    @Test
    public void aGiftAskWhoseRewardTheServerRefusesSaysSoAndClosesItsLoadingDialog() throws Exception {
        User man = Accounts.register(0, 30);
        Accounts.register(1, 25);
        Calls.greet(man.getId());
        Accounts.login(man);
        rule.server.addDiamonds(man.getId(), 100);
        HomeActivity home = HomeSupport.homeDrained();
        View ask = giftAsk(home);

        // From here on the server answers every call with an error code of its own, -999.
        HttpServer refusing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        refusing.createContext("/", exchange -> {
            byte[] body = "{\"code\":-999,\"msg\":\"稍后再试\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        refusing.start();
        try {
            // LoopbackProxy now forwards the app's calls to the refusing server, so the reward
            // call gets the -999 answer.
            LoopbackProxy.pointAt(refusing.getAddress().getPort());
            chooseFirstGiftAndReward(ask);
            ServerRule.runUntil("the failure is told", () -> "赠送失败".equals(ShadowToast.getTextOfLatestToast()));
            // The loading dialog opened for the reward must also close on the error path.
            assertFalse(home.getLoadingDialog().isShowing());
        } finally {
            // stop(0) shuts the refusing server without waiting, even when an assertion above
            // failed.
            refusing.stop(0);
        }
    }

    @Test
    public void turningTheScreenWhileAGiftAskShowsKeepsHomeGoing() {
        // Robolectric lays the turned screen's window out through frames, which must run for it.
        ShadowChoreographer.setPaused(false);
        User man = Accounts.register(0, 30);
        Accounts.register(1, 25);
        Calls.greet(man.getId());
        Accounts.login(man);
        // A controller is used instead of a plain launch so the activity can be recreated as on a
        // turned screen.
        ActivityController<HomeActivity> home = Screens.controller(HomeActivity.class, new Intent(app, HomeActivity.class));
        // Gives Home 1.5 s to load and set its gift-ask alarm before giftAsk fires it.
        ServerRule.runFor(1500);
        giftAsk(home.get());

        // Recreation restores the dialog fragment without its member and gift list, so it must
        // close itself instead of failing Home.
        home.recreate();
        ServerRule.runUntil("the restored ask, without its member and gifts, closes",
                () -> Screens.dialog(home.get(), "giftAskForDialog") == null);
        assertFalse(home.get().isFinishing());
    }

    @Test
    public void theForkBroadcastStartsTheKeepAliveServicesAndRemovingTheAppStopsThem() {
        // This broadcast should start DfService and set its restart alarm; the short looper run
        // lets the receiver act.
        app.sendBroadcast(new Intent("org.alw.start.fork"));
        ServerRule.runFor(100);

        assertEquals(DfService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        ShadowAlarmManager.ScheduledAlarm restart = null;
        // Keeps the RTC_WAKEUP alarm among those scheduled; if there are several, the last one
        // found wins.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
            if (alarm.type == AlarmManager.RTC_WAKEUP) {
                restart = alarm;
            }
        }
        // The trigger must be within 1 000 ms of 50 000 ms from now; for example, 49 600 ms
        // passes.
        assertTrue("the services are started again 50 s later, waking the device",
                shadowOf(restart.operation).isService()
                        && Math.abs(restart.getTriggerAtMs() - System.currentTimeMillis() - 50000) < 1000);

        // The system's PACKAGE_REMOVED, handed to the manifest's receiver as the system does (the
        // host matches manifest filters by action only, so a broadcast with data never reaches it).
        AlarmReceiver.restartLoopAlarm(); // the message loop runs, as the splash starts it
        // Removal of another package must stop no service.
        new DfReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.other.app")));
        assertNull(shadowOf(app).getNextStoppedService());

        // The app's own removal stops DfService and cancels the message loop's alarm set just
        // above.
        new DfReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + app.getPackageName())));
        assertEquals(DfService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertNull("the message loop is stopped", findAlarm("com.base.LOOP_NOTIFICATION"));
    }

    @Test
    public void homeOffersTheNewVersionAndTheUpdateIsDownloadedAndInstalled() throws Exception {
        // The server reports version code 2, which makes Home show the update offer.
        rule.server.setConfig("version.newVersionCode", "2");
        Accounts.register(0, 30);
        HomeActivity home = HomeSupport.homeDrained();

        DialogFragment offer = Screens.dialog(home, "dialog");
        assertTrue(Screens.texts(offer), Screens.texts(offer).contains("发现新版本"));
        // 升级 starts DownloadService; its intent is captured next.
        Screens.button(offer.getDialog().getWindow().getDecorView(), "升级").performClick();
        Intent download = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());

        // Robolectric does not run started services by itself, so the service is built from the
        // captured intent and its start command is called by hand.
        Robolectric.buildService(DownloadService.class, download).create().startCommand(0, 1);
        AtomicReference<Intent> started = new AtomicReference<>();
        // Started activities are taken one at a time until the installer's VIEW intent appears.
        ServerRule.runUntil("the package is downloaded and handed to the installer", () -> {
            started.set(shadowOf(app).getNextStartedActivity());
            return started.get() != null && Intent.ACTION_VIEW.equals(started.get().getAction());
        });
        Intent install = started.get();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The downloaded file must open as a zip and contain version.txt, which shows the whole
        // package was written.
        try (ZipFile apk = new ZipFile(new File(install.getData().getPath()))) {
            assertNotNull("a whole package", apk.getEntry("version.txt"));
        }
    }

    // ---- helpers ----

    /** Fires the gift-ask alarm Home has set and returns the dialog it leads to. */
    private View giftAsk(HomeActivity home) {
        // The gift-ask alarm must already be set by Home, or alarm() fails the test with its
        // action.
        alarms().fireAlarm(alarm("com.base.LOOP_GFIT"));
        ServerRule.runUntil("the gift ask shows", () -> Screens.dialog(home, "giftAskForDialog") != null);
        // The extra 200 ms lets the dialog lay out its gift grid before its views are read.
        ServerRule.runFor(200);
        return Screens.dialog(home, "giftAskForDialog").getDialog().getWindow().getDecorView();
    }

    private static void chooseFirstGiftAndReward(View ask) {
        // The gift grid is found by type as the first GridView in the dialog's view tree.
        GridView gifts = find(ask, GridView.class);
        gifts.performItemClick(gifts.getChildAt(0), 0, 0);
        ask.findViewById(R.id.tv_gift_ask_for_reward).performClick();
        // Lets the reward's request go out before the caller starts checking results.
        ServerRule.runFor(200);
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // Searches depth-first: the view itself is tested first, then each child in order; null
        // comes back when nothing in the tree matches.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    /** The alarm the app has set for this action. */
    private ShadowAlarmManager.ScheduledAlarm alarm(String action) {
        ShadowAlarmManager.ScheduledAlarm alarm = findAlarm(action);
        if (alarm == null) {
            // Fails with the action named, instead of a NullPointerException later in the test.
            throw new AssertionError("no alarm for " + action);
        }
        return alarm;
    }

    private ShadowAlarmManager.ScheduledAlarm findAlarm(String action) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
            // Compares the action of the intent saved in each alarm's PendingIntent; the first
            // alarm that matches is returned.
            if (action.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                return alarm;
            }
        }
        return null;
    }

    private static List<MsgBox> boxes() {
        AtomicReference<List<MsgBox>> result = new AtomicReference<>();
        // loadUserMessages answers through a callback, so the list is caught in an AtomicReference
        // and the looper is run until it is set.
        MessageStore.getInstance().loadUserMessages(1, 20, result::set);
        ServerRule.runUntil("the message store answers", () -> result.get() != null);
        return result.get();
    }

    private static List<DBHeadMenu> headMenus() {
        AtomicReference<List<DBHeadMenu>> result = new AtomicReference<>();
        // Same waiting as in boxes(), here for the head-menu rows.
        MessageStore.getInstance().getHeadMenus(result::set);
        ServerRule.runUntil("the message store answers", () -> result.get() != null);
        return result.get();
    }
}
