/*
 * Exercises calls end to end under Robolectric. ServerRule runs the server and advances time,
 * HomeSupport and Screens drive screens and dialogs, RtcEngine's static hooks play the remote side
 * joining and leaving, and PushManager.deliverMessage hands JSON pushes to the app. Helpers build
 * state in order: register both members, set VIP and diamonds, log in, then call. The fields her,
 * me and joinedChannel carry that state from the helpers into the asserts and into the @After
 * hook, which makes the peer leave any channel it joined.
 */
package com.app.jobs;

import static com.app.testing.Screens.awaitStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.app.R;
import com.app.api.ApiManager;
import com.app.helper.PushService;
import com.app.model.Message;
import com.app.model.Push;
import com.app.model.User;
import com.app.model.UserVideo;
import com.app.model.VideoChatPushMsg;
import com.app.model.request.GetMsgListRequest;
import com.app.model.request.VideoChatLaunchRequest;
import com.app.model.request.VideoChatRefuseRequest;
import com.app.model.response.GetMsgListResponse;
import com.app.model.response.ReturnMsgResponse;
import com.app.model.response.VideoChatLaunchResponse;
import com.app.talkchat.ChatFloatViewService;
import com.app.talkchat.VideoConfig;
import com.app.talkchat.VideoInvitationActivity;
import com.app.talkchat.VoiceChatActivity;
import com.app.talkchat.VoiceStrategyInviteActivity;
import com.app.testing.Accounts;
import com.app.testing.Recorder;
import com.app.testing.Screens;
import com.app.testing.ServerRule;
import com.app.ui.activity.BuyServiceActivity;
import com.app.ui.activity.CallChatActivity;
import com.app.ui.activity.CallChatCameraActivity;
import com.app.ui.activity.CallEndActivity;
import com.app.ui.activity.MyDiamondActivity;
import com.app.widget.dialog.PaySelectDialog;
import com.google.gson.Gson;
import com.igexin.sdk.PushManager;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.List;

import io.agora.rtc.RtcEngine;

/**
 * Calls: a paid voice call from a profile (confirm, the server's gates, the call screen on the
 * Agora stand-in, the time limit paid in diamonds, hang-up, rating), and the incoming invitations
 * the Getui stand-in hands the app.
 */
@RunWith(RobolectricTestRunner.class)
public class CallJobsTest {

    /** The other end of a call, as the Agora stand-in's remote user. */
    private static final int PEER = 4242;

    @Rule
    public final ServerRule rule = new ServerRule();

    /** The members of vipWithDiamonds: she is called, I call (a VIP). */
    private User her;
    private User me;
    /**
     * Set only by peerAnswers; it stays null when nobody joined, and then peerLeaves does nothing.
     */
    private String joinedChannel;

    @After
    public void peerLeaves() {
        if (joinedChannel != null) {
            RtcEngine.remoteUserLeft(joinedChannel, PEER);
        }
    }

    @Test
    public void aVipWithDiamondsCallsFromAProfileAndTheCallConnects() {
        vipWithDiamonds(50);

        FragmentActivity space = HomeSupport.profile(her);
        String confirm = HomeSupport.confirmCall(space);
        // The confirm text must show the balance of 50 and the rate of 10 per minute that the cost
        // tests below rely on.
        assertTrue(confirm, confirm.contains("余额：50钻石") && confirm.contains("10钻石/分钟"));
        Activity call = Screens.launch(awaitStarted(VoiceChatActivity.class));
        TextView time = call.findViewById(R.id.tv_video_time);
        // Before the peer joins, the timer label shows the connecting text and the audio controls
        // are hidden.
        assertEquals("正在为你努力接通中...", time.getText().toString());
        assertEquals(View.GONE, call.findViewById(R.id.ll_voice_audio).getVisibility());

        peerAnswers(call);
        // Joining restarts the label at 00:00; after three seconds it still starts with 00:0.
        assertEquals("00:00", time.getText().toString());
        assertEquals(View.VISIBLE, call.findViewById(R.id.ll_voice_audio).getVisibility());
        ServerRule.runFor(3000);
        assertTrue(time.getText().toString(), time.getText().toString().startsWith("00:0"));
        assertEquals(her.getNickName(), ((TextView) call.findViewById(R.id.tv_video_nick_name)).getText().toString());

        TextView follow = call.findViewById(R.id.tv_voice_follow);
        assertEquals("关注", follow.getText().toString());
        // Following goes to the server, so the label only changes once the reply is in, and
        // runUntil waits for that.
        follow.performClick();
        ServerRule.runUntil("followed", () -> "取消关注".equals(follow.getText().toString()));
    }

    @Test
    public void aCallIsMinimisedToAFloatingTimerOnlyWithTheOverlayPermission() {
        FragmentActivity call = (FragmentActivity) answeredCall(50);
        // Three seconds of talk, which the floating timer below shows as 00:03.
        ServerRule.runFor(3000);

        // Without the overlay permission, minimising shows a hint dialog, and its open button
        // starts the overlay settings screen instead of the float service.
        call.findViewById(R.id.iv_voice_minimize).performClick();
        DialogFragment hint = Screens.awaitDialog(call, "chatFloatDialog");
        hint.getView().findViewById(R.id.tv_permission_hint_open).performClick();
        Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());

        // With the permission granted, a second minimise starts ChatFloatViewService with the
        // elapsed time and posts exactly one notification.
        ShadowSettings.setCanDrawOverlays(true);
        call.findViewById(R.id.iv_voice_minimize).performClick();
        ServerRule.runFor(200);
        Intent floating = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(ChatFloatViewService.class.getName(), floating.getComponent().getClassName());
        assertEquals("00:03", floating.getStringExtra("callTime"));
        NotificationManager notifications = (NotificationManager) call.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).size());
    }

    @Test
    public void hangingUpEndsTheCallAndTheCallerPaysEachStartedMinute() {
        Activity call = answeredCall(50);
        // 65 s is one minute and five seconds, so two minutes have started: 2 x 10 = 20 diamonds,
        // and the balance goes from 50 to 30.
        talk(65);
        call.findViewById(R.id.ll_voice_refuse).performClick();

        Intent rating = awaitStarted(CallEndActivity.class);
        assertTrue(call.isFinishing());
        assertEquals("01:05", rating.getStringExtra("mtalkTime"));
        assertEquals("two started minutes at 10 diamonds", 20, rating.getIntExtra("mdiamondCost", 0));
        assertEquals(30, rule.server.diamonds(me.getId()));
        // The server marks the channel ended when the caller hangs up.
        assertEquals("ended", rule.server.callState(joinedChannel));
    }

    @Test
    public void whenTheOtherEndLeavesTheCallIsEndedAndSettled() {
        Activity call = answeredCall(50);
        // 20 s falls within the first minute, so 10 is charged and the balance goes from 50 to 40.
        talk(20);

        RtcEngine.remoteUserLeft(joinedChannel, PEER);
        Intent rating = awaitStarted(CallEndActivity.class);
        assertTrue(call.isFinishing());
        assertEquals("00:20", rating.getStringExtra("mtalkTime"));
        assertEquals(40, rule.server.diamonds(me.getId()));
    }

    @Test
    public void theCallEndsByItselfWhenTheDiamondsAreUsedUp() {
        // 20 diamonds at 10 per minute buy 120 s of talk.
        Activity call = answeredCall(20);
        talk(119);
        assertTrue("still talking at 1:59", !call.isFinishing());

        // Two more seconds pass 120 s, so the app ends the call with a toast; the recorded time is
        // 02:00, not 02:01, and the balance is 0.
        talk(2);
        Intent rating = awaitStarted(CallEndActivity.class);
        assertTrue(ShadowToast.showedToast("通话钻石已消耗完毕，请及时充值"));
        assertEquals("02:00", rating.getStringExtra("mtalkTime"));
        assertEquals(0, rule.server.diamonds(me.getId()));
    }

    @Test
    public void twoMinutesBeforeTheEndAManIsSentToBuyDiamondsAndWhatHeBuysLengthensTheCall() {
        // 40 diamonds buy 240 s; at 121 s only 119 s remain, under two minutes, so the app opens
        // the diamond shop with a warning toast.
        Activity call = answeredCall(40);
        talk(121);
        awaitStarted(MyDiamondActivity.class);
        assertTrue(ShadowToast.showedToast("通话钻石即将消耗完毕，请及时充值"));

        // What a completed purchase would give: 60 diamonds more, 6 minutes of talk more
        rule.server.addDiamonds(me.getId(), 60);
        // 240 - 121 + 20 = 139 more seconds brings the call to 260 s, 20 s past the 240 s that 40
        // diamonds alone would allow.
        talk(240 - 121 + 20);
        assertTrue("the 30 s query took the new balance: the call goes on past 4:00", !call.isFinishing());
        // 40 + 60 = 100: nothing has been deducted while the call is still running.
        assertEquals(100, rule.server.diamonds(me.getId()));
    }

    @Test
    public void hangingUpBeforeTheAnswerCancelsTheCallFreeOfCharge() {
        vipWithDiamonds(50);

        // No peer joins here, so the call is still ringing; 5 s stays under the unanswered
        // timeout.
        Activity call = callFromProfile(her);
        String channel = channelOf(call.getIntent());
        ServerRule.runFor(5000);
        call.findViewById(R.id.ll_voice_refuse).performClick();
        ServerRule.runUntil("the call screen closes", call::isFinishing);

        assertEquals("已取消", ShadowToast.getTextOfLatestToast());
        // The server records the channel as cancelled and the balance stays at 50.
        assertEquals("cancelled", rule.server.callState(channel));
        assertEquals(50, rule.server.diamonds(me.getId()));
    }

    @Test
    public void anUnansweredCallIsCancelledAtTheServersTimeout() {
        vipWithDiamonds(50);

        Activity call = callFromProfile(her);
        String channel = channelOf(call.getIntent());
        // 46 s without an answer passes the timeout, so the app closes the screen with a toast.
        // The server's cancel may land later, so runUntil polls for it.
        talk(46);

        assertTrue(call.isFinishing());
        assertTrue(ShadowToast.showedToast("等待超时已挂断"));
        ServerRule.runUntil("the server cancelled the call", () -> "cancelled".equals(rule.server.callState(channel)));
    }

    @Test
    public void theRatingIsSentWithATagAndAGiftTheMemberCannotPayForSendsHimToBuyDiamonds() {
        Activity call = answeredCall(50);
        talk(30);
        call.findViewById(R.id.ll_voice_refuse).performClick();
        Activity rating = Screens.launch(awaitStarted(CallEndActivity.class));
        assertTrue(Screens.texts(rating).contains("00:30"));

        // Submitting with no tag chosen is refused with a toast.
        rating.findViewById(R.id.tv_call_end_yes).performClick();
        assertEquals("请至少选择一个标签", ShadowToast.getTextOfLatestToast());

        GridView tags = rating.findViewById(R.id.gridview_calle_end_tags);
        Screens.clickItem(tags, 0);
        GridView gifts = rating.findViewById(R.id.gridview_calle_end_gifts);
        // Four gifts; after the 30 s call the balance is 40, and the fourth gift is one the member
        // can't pay for. Submitting with it opens the diamond shop, keeps the rating open and
        // sends no score.
        assertEquals(4, gifts.getAdapter().getCount());
        Screens.clickItem(gifts, 3);
        rating.findViewById(R.id.tv_call_end_yes).performClick();
        awaitStarted(MyDiamondActivity.class);
        assertTrue(!rating.isFinishing());
        assertEquals(0, rule.server.callScore(joinedChannel));

        // A second click on the same gift lets the rating through; it is sent with a score of 5,
        // and the balance still shows only the call's charge.
        Screens.clickItem(gifts, 3);
        rating.findViewById(R.id.tv_call_end_yes).performClick();
        ServerRule.runUntil("the rating is sent", rating::isFinishing);
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        assertEquals(5, rule.server.callScore(joinedChannel));
        assertEquals("the 30 s call cost 10", 40, rule.server.diamonds(me.getId()));
    }

    @Test
    public void withoutVipTheCallOpensThePayDialogAndWithoutDiamondsTheDiamondShop() {
        // Not yet a VIP, though with 50 diamonds: confirming opens PaySelectDialog and no call
        // screen.
        User her = Accounts.register(1, 24);
        User me = Accounts.register(0, 30);
        rule.server.addDiamonds(me.getId(), 50);
        Accounts.login(me);

        FragmentActivity space = HomeSupport.profile(her);
        HomeSupport.confirmCall(space);
        assertTrue(Screens.awaitDialog(space, "dialog") instanceof PaySelectDialog);
        assertTrue(Screens.nothingStarted(VoiceChatActivity.class));

        // Now a VIP, but with 50 - 50 = 0 diamonds: confirming opens the diamond shop, still with
        // no call.
        rule.server.setVip(me.getId(), true);
        rule.server.addDiamonds(me.getId(), -50);
        HomeSupport.confirmCall(space);
        awaitStarted(MyDiamondActivity.class);
        assertTrue(Screens.nothingStarted(VoiceChatActivity.class));
    }

    @Test
    public void theCameraGreetingPretendsSheAcceptedAndThenAsksToPay() {
        User her = Accounts.register(1, 24);
        User me = Accounts.register(0, 30);
        // Registers a single front-facing camera, at id 0, for the greeting's preview.
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);

        FragmentActivity camera = (FragmentActivity) Screens.launch(cameraGreeting(her));
        assertTrue(Screens.texts(camera).contains(her.getNickName()));
        // After 12.5 s the screen shows the accepted text and the wait dialog opens.
        ServerRule.runFor(12500);
        assertTrue(Screens.texts(camera).contains("对方已接受,正在等待中..."));
        DialogFragment wait = Screens.awaitDialog(camera, "videoWaitDialog");
        wait.getView().findViewById(R.id.tv_video_wait_dialog_cancel).performClick();
        assertTrue(camera.isFinishing());
        // Cancelling leaves the cancel notice as the last message she has from me.
        assertEquals("[视频邀请已取消]", lastMessage(her, me));
    }

    @Test
    public void switchingTheCameraOnAPhoneWithOnlyAFrontCameraKeepsTheGreetingOpen() {
        User her = Accounts.register(1, 24);
        Accounts.register(0, 30);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);

        Activity camera = Screens.launch(cameraGreeting(her));
        // With only one camera, switching must not finish the screen.
        camera.findViewById(R.id.tv_call_camera_change).performClick();
        assertTrue(!camera.isFinishing());
    }

    @Test
    public void theCameraGreetingsPayButtonOpensTheBuyScreen() {
        User her = Accounts.register(1, 24);
        Accounts.register(0, 30);

        FragmentActivity camera = (FragmentActivity) Screens.launch(cameraGreeting(her));
        ServerRule.runFor(12500);
        Screens.awaitDialog(camera, "videoWaitDialog").getView().findViewById(R.id.tv_video_wait_dialog_pay).performClick();
        // The -1 default tells a missing extra apart from the expected 0.
        assertEquals(0, awaitStarted(BuyServiceActivity.class).getIntExtra("renewFlag", -1));
    }

    @Test
    public void theCameraGreetingOfAPayerEndsAsBusy() {
        User her = Accounts.register(1, 24);
        User me = Accounts.register(0, 30);
        // For a VIP the greeting ends by itself with the busy toast, and the wait dialog never
        // shows.
        rule.server.setVip(me.getId(), true);

        FragmentActivity camera = (FragmentActivity) Screens.launch(cameraGreeting(her));
        ServerRule.runUntil("the greeting ends", camera::isFinishing);
        assertEquals("通话中，请稍后再拨打", ShadowToast.getTextOfLatestToast());
        assertNull(Screens.dialog(camera, "videoWaitDialog"));
    }

    @Test
    public void callingAMemberWhoIsOnAnotherCallShowsTheServersBusyMessage() {
        User her = Accounts.register(1, 24);
        User other = Accounts.register(0, 40);
        herCall(other, her);
        User me = Accounts.register(0, 30);
        rule.server.setVip(me.getId(), true);
        rule.server.addDiamonds(me.getId(), 50);
        Accounts.login(me);

        // The profile is opened and the call confirmed; the server's busy answer comes back as a
        // toast, and no call screen is started.
        HomeSupport.confirmCall(HomeSupport.profile(her));
        ServerRule.runUntil("the message", () -> ShadowToast.showedToast("对方正在通话中，请稍后再拨"));
        assertTrue(Screens.nothingStarted(VoiceChatActivity.class));
    }

    @Test
    public void theCalleesRefusalPushedToTheCallerClosesHisCallScreen() {
        vipWithDiamonds(50);
        Activity call = callFromProfile(her);
        String channel = channelOf(call.getIntent());

        // She refuses through the API as herself; then the app, logged in as me again, gets the
        // refusal push, type 4.
        Accounts.login(her);
        Recorder refuse = new Recorder();
        ApiManager.getInstance().refuseVideoChat(new VideoChatRefuseRequest(channel), ReturnMsgResponse.class, refuse);
        refuse.await();
        Accounts.login(me);
        push(callNotice(me, her, channel, 4));

        // The screen closes on the push, and with no answer nothing is charged, so the balance
        // stays at 50.
        ServerRule.runUntil("the call screen closes", call::isFinishing);
        assertTrue(ShadowToast.showedToast("对方已拒绝"));
        assertEquals(50, rule.server.diamonds(me.getId()));
    }

    @Test
    public void aForcedEndPushedDuringTheCallEndsAndSettlesIt() {
        Activity call = answeredCall(50);
        talk(10);

        // pushType 6 ends the call from the server; 10 s costs one started minute, taking 50 to
        // 40.
        push(callNotice(me, her, joinedChannel, 6));
        Intent rating = awaitStarted(CallEndActivity.class);
        assertTrue(call.isFinishing());
        assertEquals("00:10", rating.getStringExtra("mtalkTime"));
        assertEquals(40, rule.server.diamonds(me.getId()));
    }

    @Test
    public void beforeAndroid13AnotherAppCannotEndTheCallButTheServersPushStillDoes() {
        vipWithDiamonds(50);
        HomeSupport.confirmCall(HomeSupport.profile(her));
        // The call screen is launched under beforeAndroid13. A FORCE_END broadcast from another
        // app starts no rating screen, while the server's type 6 push does end the call.
        Activity call = Screens.beforeAndroid13(() -> Screens.launch(awaitStarted(VoiceChatActivity.class)));
        peerAnswers(call);
        talk(10);

        Screens.broadcastFromAnotherApp(new Intent("com.look.FORCE_END"));
        assertTrue(Screens.nothingStarted(CallEndActivity.class));
        push(callNotice(me, her, joinedChannel, 6));
        awaitStarted(CallEndActivity.class);
        assertTrue(call.isFinishing());
    }

    // ---- incoming, through the Getui stand-in ----

    @Test
    public void anIncomingCallAnsweredOpensTheCallScreenAsTheCalledSide() {
        User me = Accounts.register(0, 30);
        User her = Accounts.register(1, 24);
        // herCall leaves the app logged in as her, so logging in as me again makes me the member
        // the push is addressed to.
        VideoChatLaunchResponse launch = herCall(her, me);
        Accounts.login(me);

        // pushType 1 is the invitation, and the invite screen names her.
        push(invite(me, her, launch, 1));
        Activity invite = Screens.launch(awaitStarted(VideoInvitationActivity.class));
        assertTrue(Screens.texts(invite).contains(her.getNickName() + " | 邀请您语音聊天"));
        invite.findViewById(R.id.tv_invite_accept).performClick();

        Activity call = Screens.launch(awaitStarted(VoiceChatActivity.class));
        assertTrue(invite.isFinishing());
        // Accepting tells the server, which moves the channel to talking even before the peer
        // joins.
        assertEquals("talking", rule.server.callState(launch.getChannelId()));
        peerAnswers(call);
        assertEquals("00:00", ((TextView) call.findViewById(R.id.tv_video_time)).getText().toString());
    }

    @Test
    public void theVideoLoopBringsACallRingingForMeToItsInviteScreen() {
        User me = Accounts.register(0, 30);
        User her = Accounts.register(1, 24);
        herCall(her, me);
        Accounts.login(me);

        // With her call ringing at the server, the VIDEO_MSG_LOOP broadcast alone brings up
        // CallChatActivity for it, naming her.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.base.VIDEO_MSG_LOOP"));
        Activity ring = Screens.launch(awaitStarted(CallChatActivity.class));
        assertTrue(Screens.texts(ring), Screens.texts(ring).startsWith(her.getNickName() + " | 邀请您"));
    }

    @Test
    public void anIncomingCallRefusedIsRefusedAtTheServerAndACancelledOneCloses() {
        User me = Accounts.register(0, 30);
        User her = Accounts.register(1, 24);
        VideoChatLaunchResponse first = herCall(her, me);
        Accounts.login(me);
        push(invite(me, her, first, 1));
        Activity invite = Screens.launch(awaitStarted(VideoInvitationActivity.class));
        // Refusing closes the screen at once; the server's refused state may come later, so it is
        // polled for.
        invite.findViewById(R.id.tv_invite_refuse).performClick();
        assertTrue(invite.isFinishing());
        ServerRule.runUntil("the server has the refusal", () -> "refused".equals(rule.server.callState(first.getChannelId())));

        VideoChatLaunchResponse second = herCall(her, me);
        Accounts.login(me);
        push(invite(me, her, second, 1));
        Activity again = Screens.launch(awaitStarted(VideoInvitationActivity.class));
        // A type 2 push for the same channel cancels the invitation that is open, closing it with
        // a toast.
        push(invite(me, her, second, 2));
        ServerRule.runUntil("the cancelled invitation closes", again::isFinishing);
        assertEquals("对方已取消", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPushForAnotherMemberIsDropped() {
        User other = Accounts.register(0, 33);
        User me = Accounts.register(0, 30);
        User her = Accounts.register(1, 24);
        // The call and the push are for other while the app is logged in as me, so the push is
        // dropped and no invite screen starts.
        VideoChatLaunchResponse launch = herCall(her, other);
        Accounts.login(me);

        push(invite(other, her, launch, 1));
        assertTrue(Screens.nothingStarted(VideoInvitationActivity.class));
    }

    @Test
    public void theRobotVideoInviteNeverConnectsAndItsHangUpTellsTheCaller() {
        User her = Accounts.register(1, 24);
        User me = Accounts.register(0, 30);
        // As the server's video cards show a member: no video file
        UserVideo video = new UserVideo();
        video.setVideoUrl("");
        her.setVideoView(video);
        // Built by hand rather than through herCall, so no channel exists at the server for this
        // invitation.
        Push push = new Push();
        push.setReceiUserId(me.getId());
        push.setAppPushType(1);
        push.setMsgType(32);
        push.setSendUser(her);
        push(push);

        FragmentActivity ring = (FragmentActivity) Screens.launch(awaitStarted(CallChatActivity.class));
        assertTrue(Screens.texts(ring).contains(her.getNickName() + " | 邀请您视频聊天"));
        // Answering opens no call screen, only the wait dialog, whose pay button leads to the buy
        // screen with renewFlag 0.
        ring.findViewById(R.id.tv_listen).performClick();
        DialogFragment wait = Screens.awaitDialog(ring, "videoWaitDialog");
        assertTrue(Screens.nothingStarted(VoiceChatActivity.class));
        wait.getView().findViewById(R.id.tv_video_wait_dialog_pay).performClick();
        assertEquals(0, awaitStarted(BuyServiceActivity.class).getIntExtra("renewFlag", -1));

        // Hanging up closes the ring screen and leaves the cancel notice as the last message she
        // has from me.
        ring.findViewById(R.id.tv_hangup).performClick();
        assertTrue(ring.isFinishing());
        assertEquals("[视频邀请已取消]", lastMessage(her, me));
    }

    @Test
    public void aVoiceInvitationAnsweredCallsTheInviterBackAndOneRefusedTellsHer() {
        vipWithDiamonds(50);
        // appPushType 6; the same push is delivered twice, first to accept it and then to refuse
        // it.
        Push push = voiceInvitation(me, her);

        push(push);
        FragmentActivity invite = (FragmentActivity) Screens.launch(awaitStarted(VoiceStrategyInviteActivity.class));
        assertTrue(Screens.texts(invite).contains(her.getNickName() + " | 想和您语音聊天"));
        invite.findViewById(R.id.tv_invite_accept).performClick();
        // Accepting asks for confirmation; only the dialog's OK places the call, and the
        // invitation closes after that, leaving the new channel ringing.
        Screens.awaitDialog(invite, "voideChatSureDialog").getView().findViewById(R.id.tv_voice_chat_dialog_ok).performClick();
        Intent call = awaitStarted(VoiceChatActivity.class);
        ServerRule.runUntil("the invitation closes once the call is placed", invite::isFinishing);
        String channel = channelOf(call);
        assertEquals("ringing", rule.server.callState(channel));

        push(push);
        Activity second = Screens.launch(awaitStarted(VoiceStrategyInviteActivity.class));
        second.findViewById(R.id.tv_invite_refuse).performClick();
        assertTrue(second.isFinishing());
        // Refusing closes the invitation and leaves the cancel notice as the last message she has
        // from me.
        assertEquals("[语音邀请已取消]", lastMessage(her, me));
    }

    @Test
    public void aVoiceInvitationAcceptedJustBeforeItsTimeoutStillCallsTheInviterBack() {
        vipWithDiamonds(50);
        push(voiceInvitation(me, her));
        FragmentActivity invite = (FragmentActivity) Screens.launch(awaitStarted(VoiceStrategyInviteActivity.class));
        // 44 s pass before accepting and 2 more before confirming. After 46 s in all, the accepted
        // invitation is still open, and OK still places the call.
        talk(44);
        invite.findViewById(R.id.tv_invite_accept).performClick();
        DialogFragment confirm = Screens.awaitDialog(invite, "voideChatSureDialog");
        talk(2);
        assertTrue("the accepted invitation stays until the call is placed", !invite.isFinishing());
        confirm.getView().findViewById(R.id.tv_voice_chat_dialog_ok).performClick();
        awaitStarted(VoiceChatActivity.class);
    }

    // ---- steps ----

    /** She and I (a VIP with these diamonds) are members; the app is logged in as me. */
    private void vipWithDiamonds(int diamonds) {
        // Order matters: setVip and addDiamonds need the ids from register, and logging in last
        // makes later calls act as me.
        her = Accounts.register(1, 24);
        me = Accounts.register(0, 30);
        rule.server.setVip(me.getId(), true);
        rule.server.addDiamonds(me.getId(), diamonds);
        Accounts.login(me);
    }

    /** As vipWithDiamonds; then my call to her from her profile, answered. */
    private Activity answeredCall(int diamonds) {
        // Sets her and me as vipWithDiamonds does, then has the peer join, which also sets
        // joinedChannel.
        vipWithDiamonds(diamonds);
        Activity call = callFromProfile(her);
        peerAnswers(call);
        return call;
    }

    /** Opens her profile, taps voice chat, confirms in the dialog; returns the call screen. */
    private static Activity callFromProfile(User her) {
        FragmentActivity space = HomeSupport.profile(her);
        HomeSupport.confirmCall(space);
        return Screens.launch(awaitStarted(VoiceChatActivity.class));
    }

    /**
     * The channel id comes from the VideoConfig extra the call screen was started with.
     */
    private static String channelOf(Intent call) {
        return ((VideoConfig) call.getSerializableExtra("videoConfig")).getChannelId();
    }

    /** The camera greeting to her, as BCBaseActivity.jumpCameraCallChat starts it. */
    private static Intent cameraGreeting(User her) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CallChatCameraActivity.class);
        intent.putExtra("userBase", her);
        return intent;
    }

    /** She calls him (VIP, with diamonds) through the app's own call launch, as herself. */
    private VideoChatLaunchResponse herCall(User her, User him) {
        // Leaves the app logged in as her; callers log in again as they need to.
        rule.server.setVip(her.getId(), true);
        rule.server.addDiamonds(her.getId(), 50);
        Accounts.login(her);
        Recorder launch = new Recorder();
        ApiManager.getInstance().launchVideoChat(new VideoChatLaunchRequest(him.getId(), 2, 2),
                VideoChatLaunchResponse.class, launch);
        VideoChatLaunchResponse response = (VideoChatLaunchResponse) launch.await();
        // respCode 1 is an accepted launch; the response carries the channel, talk time and
        // timeout that invite copies.
        assertEquals(1, response.getRespCode());
        return response;
    }

    /** The server's push about a call: 2 cancelled, 4 refused, 6 ended by the server. */
    private static Push callNotice(User to, User from, String channel, int pushType) {
        // A notice carries 0 for talk time and timeout; only the channel, the sender and pushType
        // vary.
        return videoPush(to, new VideoChatPushMsg(channel, 0, from, 2, 0, 1, pushType));
    }

    /** The server's push of a call invitation (pushType 1) or of its cancel (2). */
    private static Push invite(User to, User from, VideoChatLaunchResponse launch, int pushType) {
        // Copies the channel, talk time and timeout from the launch, so the invitation matches the
        // call at the server.
        return videoPush(to, new VideoChatPushMsg(launch.getChannelId(), launch.getCanTalkTime(), from, 2,
                launch.getTimeout(), 1, pushType));
    }

    /** The server's push of a voice invitation from one member to another (appPushType 6). */
    private static Push voiceInvitation(User to, User from) {
        Push push = new Push();
        push.setReceiUserId(to.getId());
        push.setAppPushType(6);
        push.setSendUser(from);
        return push;
    }

    private static Push videoPush(User to, VideoChatPushMsg msg) {
        Push push = new Push();
        push.setReceiUserId(to.getId());
        // appPushType 2 marks a call push that carries a VideoChatPushMsg.
        push.setAppPushType(2);
        push.setVideoMsg(msg);
        return push;
    }

    /**
     * Hands the push to the app through the Getui stand-in, after starting push as the app does
     * when its config turns push on.
     */
    private static void push(Push push) {
        // initPush runs before every delivery. deliverMessage's boolean result must be true, and
        // the following 100 ms lets the app act on the push.
        PushService.initPush();
        assertTrue(PushManager.getInstance().deliverMessage(new Gson().toJson(push).getBytes(StandardCharsets.UTF_8)));
        ServerRule.runFor(100);
    }

    /** The last message the reader has from the other, half a second on, logged in as the reader. */
    private static String lastMessage(User reader, User other) {
        // Waits 500 ms before reading, then logs in as the reader, leaving the app logged in as
        // that member.
        ServerRule.runFor(500);
        Accounts.login(reader);
        Recorder messages = new Recorder();
        ApiManager.getInstance().getMsgList(new GetMsgListRequest(0, other.getId(), ""), GetMsgListResponse.class, messages);
        List<Message> list = ((GetMsgListResponse) messages.await()).getListMsg();
        // Takes the final entry of page 0; an empty list would throw here.
        return list.get(list.size() - 1).getContent();
    }

    /** The remote user joins the call's channel. */
    private void peerAnswers(Activity call) {
        // Sets joinedChannel for the asserts and for peerLeaves; the 100 ms lets the join reach
        // the call screen.
        joinedChannel = channelOf(call.getIntent());
        RtcEngine.remoteUserJoined(joinedChannel, PEER, false);
        ServerRule.runFor(100);
    }

    /** Lets a call run for the seconds, in steps of a quarter second. */
    private static void talk(int seconds) {
        // Advances time in 250 ms slices so timers and server polls run in between; talk(65), for
        // example, takes 260 slices.
        ServerRule.runFor(seconds * 1000L, 250);
    }
}
