/*
 * Checks the Getui push path end to end. loggedInWithPush registers a member and waits until the
 * server holds that member's client id. push then hands a JSON message to
 * PushManager.deliverMessage and runs the looper for 200 ms. Each test checks where the app sent
 * the message: the next started activity, the last broadcast, or a view or dialog on the home
 * screen. SENDER is the sender in every push, and message builds a chat push addressed to the
 * logged-in member.
 */
package com.app.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.app.R;
import com.app.model.User;
import com.app.model.UserBase;
import com.app.model.VideoChatPushMsg;
import com.app.talkchat.VideoInvitationActivity;
import com.app.testing.Accounts;
import com.app.testing.ServerRule;
import com.app.testing.Screens;
import com.app.ui.activity.CallChatActivity;
import com.app.ui.activity.HomeActivity;
import com.app.ui.activity.UserSpaceInfoActivity;
import com.app.ui.activity.WelcomeActivity;
import com.app.ui.activity.WindowActivity;
import com.app.ui.activity.WindowTopActivity;
import com.igexin.sdk.PushManager;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * Getui push: started after login when the server's push config says so, the client id bound to
 * the member and uploaded, and the pushed messages routed by type (jobs 78-80). The server has no
 * push channel of its own: the pushes are handed to the Getui stand-in as the server would send
 * them.
 */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {

    @Rule
    public final ServerRule rule = new ServerRule();

    /** A sample member of the server, as a push names its sender. */
    private static final String SENDER = "{\"id\":\"100001\",\"nickName\":\"小雨\",\"age\":23,\"height\":\"163\","
            + "\"image\":{\"thumbnailUrl\":\"http://adtest.example/file/member-100001-1.png\"}}";

    /**
     * Animation frames only when the looper's clock reaches them: Robolectric otherwise moves the
     * clock on to a delayed animation's start (the floats' ripples), seconds at a time.
     */
    @Before
    public void framesFollowTheClock() {
        ShadowChoreographer.setPaused(true);
    }

    @Test
    public void loginStartsPushAndUploadsTheClientIdBoundToTheMember() {
        User me = loggedInWithPush();

        // State 1 is the server's record that the uploaded client id was bound to this member.
        assertEquals("the alias is bound to the member", 1, rule.server.clientIdState(me.getId()));
    }

    @Test
    public void aCallPushForAnotherMemberIsDroppedAndOneForMeRings() {
        User me = loggedInWithPush();

        // Addressed to another member id, so the app must drop it: nothing is started.
        push("{\"receiUserId\":\"999999\",\"appPushType\":1,\"msgType\":32,\"sendUser\":" + SENDER + "}");
        assertNull(Screens.nextStarted());

        // The same call push (appPushType 1, msgType 32), now for me, must start the call screen
        // with the sender as its userBase.
        push("{\"receiUserId\":\"" + me.getId() + "\",\"appPushType\":1,\"msgType\":32,\"sendUser\":" + SENDER + "}");
        Intent call = Screens.nextStarted(CallChatActivity.class);
        assertEquals("小雨", ((UserBase) call.getSerializableExtra("userBase")).getNickName());
    }

    @Test
    public void videoPushesOpenTheInviteOrTellTheCallScreenItWasCancelledRefusedOrEnded() {
        User me = loggedInWithPush();
        // The prefix is left open; each push below closes the videoMsg object and the outer object
        // with "}}".
        String video = "{\"receiUserId\":\"" + me.getId() + "\",\"appPushType\":2,\"videoMsg\":";

        // pushType 1 is an invitation: it starts VideoInvitationActivity carrying the channel id.
        push(video + "{\"pushType\":1,\"channelId\":\"c1\",\"sendUser\":" + SENDER + "}}");
        Intent invite = Screens.nextStarted(VideoInvitationActivity.class);
        assertEquals("c1", ((VideoChatPushMsg) invite.getSerializableExtra("videoChatPushMsg")).getChannelId());

        List<String> told = new ArrayList<>();
        // Codes 2, 4 and 6 map in order to the cancel, refuse and force-end broadcasts. Only the
        // last broadcast sent after each push is recorded, so each code must send its own.
        for (int code : new int[] {2, 4, 6}) {
            push(video + "{\"pushType\":" + code + "}}");
            List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
            told.add(sent.get(sent.size() - 1).getAction());
        }
        assertEquals(Arrays.asList("com.look.VIDEO_CANCEL", "com.look.VIDEO_REFUSE", "com.look.FORCE_END"), told);
    }

    @Test
    public void pushesOnHomeShowTheRemindFloatTheSomeoneLikesYouDialogAndTheCardsLikesCounter() {
        User me = loggedInWithPush();
        // The home screen is opened and drained before the pushes, so the floats and dialogs below
        // have a host.
        HomeActivity home = HomeSupport.homeDrained();

        // appPushType 4 shows the remind float with the push text; clicking it opens the space of
        // the member named in pushedUser.
        push("{\"receiUserId\":\"" + me.getId() + "\",\"appPushType\":4,\"pushContent\":\"小雨刚刚看了你的资料\","
                + "\"pushedUser\":" + SENDER + "}");
        View remind = home.findViewById(R.id.remind_View);
        assertEquals(View.VISIBLE, remind.getVisibility());
        assertTrue(Screens.texts(remind).contains("小雨刚刚看了你的资料"));
        remind.performClick();
        assertEquals("100001", HomeSupport.userOf(Screens.nextStarted(UserSpaceInfoActivity.class)));

        // appPushType 10 opens the dialog tagged someLoveYouDialog with the pushed text.
        push("{\"receiUserId\":\"" + me.getId() + "\",\"appPushType\":10,\"pushContent\":\"有1个人喜欢了你\"}");
        assertTrue(Screens.texts(Screens.dialog(home, "someLoveYouDialog")).contains("有1个人喜欢了你"));

        // The cards tab is opened first, since the count from appPushType 9 is shown there.
        HomeSupport.click(home, "搜索");
        push("{\"receiUserId\":\"" + me.getId() + "\",\"appPushType\":9,\"pushContent\":\"个人喜欢了你\",\"count\":2}");
        assertTrue("the cards tab shows the counter", Screens.text(home, "个人喜欢了你") != null);
    }

    @Test
    public void aMessagePushWhileTheAppIsInFrontShowsTheTopPopupOnHome() {
        User me = loggedInWithPush();
        HomeActivity home = HomeSupport.homeDrained();

        push(message(me, "周末有空吗？"));
        View popup = home.findViewById(R.id.popup_top_msg_view);
        // The popup appears only after the sender's picture is handled, so the test waits instead
        // of checking after push's 200 ms.
        ServerRule.runUntil("the popup shows with the sender's picture", () -> popup.getVisibility() == View.VISIBLE);
        String shown = Screens.texts(popup);
        assertTrue(shown, shown.contains("小雨") && shown.contains("周末有空吗？"));
    }

    @Test
    public void aMessagePushOutsideTheAppShowsTheTopCardOrTheLockScreenWindow() {
        User me = loggedInWithPush();
        Application app = RuntimeEnvironment.getApplication();
        // A process list naming only this app as cached makes the app count as not in front, so
        // the message takes the out-of-app path.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), android.os.Process.myPid(), null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Arrays.asList(process));

        push(message(me, "周末有空吗？"));
        Activity card = Screens.launch(Screens.nextStarted());
        // With the screen unlocked, the message shows the top card with the sender's age and
        // height.
        assertTrue(card instanceof WindowTopActivity);
        String shown = Screens.texts(card);
        assertTrue(shown, shown.contains("小雨") && shown.contains("23岁") && shown.contains("163cm"));
        card.findViewById(R.id.tv_window_top_look).performClick();
        assertOpensTheAppFromThePush();

        // With the keyguard locked, the same message opens the lock-screen window instead.
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(true);
        push(message(me, "周末有空吗？"));
        Activity window = Screens.launch(Screens.nextStarted());
        assertTrue(window instanceof WindowActivity);
        String locked = Screens.texts(window);
        assertTrue(locked, locked.contains("小雨") && locked.contains("周末有空吗？"));
        window.findViewById(R.id.ll_window_body).performClick();
        assertOpensTheAppFromThePush();
    }

    private static void assertOpensTheAppFromThePush() {
        // Both outside views open the app through WelcomeActivity with from set to pushNewMessage.
        assertEquals("pushNewMessage", Screens.nextStarted(WelcomeActivity.class).getStringExtra("from"));
    }

    /** A chat message push from the sample member to me. */
    private static String message(User me, String text) {
        // msgType 1 makes this a chat message, where msgType 32 above was a call.
        return "{\"receiUserId\":\"" + me.getId() + "\",\"appPushType\":1,\"msgType\":1,\"type\":1,"
                + "\"title\":\"新消息\",\"text\":\"" + text + "\",\"sendUser\":" + SENDER + "}";
    }

    /** Logs a new member in (the server's config turns push on) and waits for the client id. */
    private User loggedInWithPush() {
        User me = Accounts.register(0, 30);
        // The config turns push on, so registering ends with an upload of the client id, which the
        // push tests depend on.
        ServerRule.runUntil("the client id is uploaded", () -> rule.server.clientId(me.getId()) != null);
        return me;
    }

    /** Hands a push to the Getui stand-in and lets the app handle it. */
    private static void push(String json) {
        // deliverMessage must accept the bytes, and runFor then gives the app 200 ms of looper
        // time to route the message.
        assertTrue(PushManager.getInstance().deliverMessage(json.getBytes(StandardCharsets.UTF_8)));
        ServerRule.runFor(200);
    }
}
