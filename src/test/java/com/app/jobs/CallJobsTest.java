package com.app.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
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
import com.app.ui.activity.UserSpaceInfoActivity;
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
import java.time.Duration;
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

    private String joinedChannel;

    @After
    public void peerLeaves() {
        if (joinedChannel != null) {
            RtcEngine.remoteUserLeft(joinedChannel, PEER);
        }
    }

    @Test
    public void aVipWithDiamondsCallsFromAProfileAndTheCallConnects() {
        User her = Accounts.register(1, 24);
        User me = Accounts.register(0, 30);
        rule.server.setVip(me.getId(), true);
        rule.server.addDiamonds(me.getId(), 50);
        Accounts.login(me);

        FragmentActivity space = profile(her);
        String confirm = confirmCall(space);
        assertTrue(confirm, confirm.contains("余额：50钻石") && confirm.contains("10钻石/分钟"));
        Activity call = Screens.launch(started(VoiceChatActivity.class));
        TextView time = call.findViewById(R.id.tv_video_time);
        assertEquals("正在为你努力接通中...", time.getText().toString());
        assertEquals(View.GONE, call.findViewById(R.id.ll_voice_audio).getVisibility());

        peerAnswers(call);
        assertEquals("00:00", time.getText().toString());
        assertEquals(View.VISIBLE, call.findViewById(R.id.ll_voice_audio).getVisibility());
        ServerRule.runFor(3000);
        assertTrue(time.getText().toString(), time.getText().toString().startsWith("00:0"));
        assertEquals(her.getNickName(), ((TextView) call.findViewById(R.id.tv_video_nick_name)).getText().toString());

        TextView follow = call.findViewById(R.id.tv_voice_follow);
        assertEquals("关注", follow.getText().toString());
        follow.performClick();
        ServerRule.runUntil("followed", () -> "取消关注".equals(follow.getText().toString()));
    }

    @Test
    public void aCallIsMinimisedToAFloatingTimerOnlyWithTheOverlayPermission() {
        User her = Accounts.register(1, 24);
        User me = Accounts.register(0, 30);
        rule.server.setVip(me.getId(), true);
        rule.server.addDiamonds(me.getId(), 50);
        Accounts.login(me);
        FragmentActivity call = (FragmentActivity) callFromProfile(her);
        peerAnswers(call);
        ServerRule.runFor(3000);

        call.findViewById(R.id.iv_voice_minimize).performClick();
        DialogFragment hint = dialog(call, "chatFloatDialog");
        hint.getView().findViewById(R.id.tv_permission_hint_open).performClick();
        Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());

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
        User her = Accounts.register(1, 24);
        User me = Accounts.register(0, 30);
        rule.server.setVip(me.getId(), true);
        rule.server.addDiamonds(me.getId(), 50);
        Accounts.login(me);

        Activity call = callFromProfile(her);
        peerAnswers(call);
        talk(65);
        call.findViewById(R.id.ll_voice_refuse).performClick();

        Intent rating = started(CallEndActivity.class);
        assertTrue(call.isFinishing());
        assertEquals("01:05", rating.getStringExtra("mtalkTime"));
        assertEquals("two started minutes at 10 diamonds", 20, rating.getIntExtra("mdiamondCost", 0));
        assertEquals(30, rule.server.diamonds(me.getId()));
        assertEquals("ended", rule.server.callState(joinedChannel));
    }

    @Test
    public void whenTheOtherEndLeavesTheCallIsEndedAndSettled() {
        User her = Accounts.register(1, 24);
        User me = Accounts.register(0, 30);
        rule.server.setVip(me.getId(), true);
        rule.server.addDiamonds(me.getId(), 50);
        Accounts.login(me);
        Activity call = callFromProfile(her);
        peerAnswers(call);
        talk(20);

        RtcEngine.remoteUserLeft(joinedChannel, PEER);
        Intent rating = started(CallEndActivity.class);
        assertTrue(call.isFinishing());
        assertEquals("00:20", rating.getStringExtra("mtalkTime"));
        assertEquals(40, rule.server.diamonds(me.getId()));
    }

    @Test
    public void theCallEndsByItselfWhenTheDiamondsAreUsedUp() {
        User her = Accounts.register(1, 24);
        User me = Accounts.register(0, 30);
        rule.server.setVip(me.getId(), true);
        rule.server.addDiamonds(me.getId(), 20);
        Accounts.login(me);

        Activity call = callFromProfile(her);
        peerAnswers(call);
        talk(119);
        assertTrue("still talking at 1:59", !call.isFinishing());

        talk(2);
        Intent rating = started(CallEndActivity.class);
        assertTrue(ShadowToast.showedToast("通话钻石已消耗完毕，请及时充值"));
        assertEquals("02:00", rating.getStringExtra("mtalkTime"));
        assertEquals(0, rule.server.diamonds(me.getId()));
    }

    @Test
    public void twoMinutesBeforeTheEndAManIsSentToBuyDiamondsAndWhatHeBuysLengthensTheCall() {
        User her = Accounts.register(1, 24);
        User me = Accounts.register(0, 30);
        rule.server.setVip(me.getId(), true);
        rule.server.addDiamonds(me.getId(), 40);
        Accounts.login(me);

        Activity call = callFromProfile(her);
        peerAnswers(call);
        talk(121);
        started(MyDiamondActivity.class);
        assertTrue(ShadowToast.showedToast("通话钻石即将消耗完毕，请及时充值"));

        // What a completed purchase would give: 60 diamonds more, 6 minutes of talk more
        rule.server.addDiamonds(me.getId(), 60);
        talk(240 - 121 + 20);
        assertTrue("the 30 s query took the new balance: the call goes on past 4:00", !call.isFinishing());
        assertEquals(100, rule.server.diamonds(me.getId()));
    }

    @Test
    public void hangingUpBeforeTheAnswerCancelsTheCallFreeOfCharge() {
        User her = Accounts.register(1, 24);
        User me = Accounts.register(0, 30);
        rule.server.setVip(me.getId(), true);
        rule.server.addDiamonds(me.getId(), 50);
        Accounts.login(me);

        Activity call = callFromProfile(her);
        String channel = ((VideoConfig) call.getIntent().getSerializableExtra("videoConfig")).getChannelId();
        ServerRule.runFor(5000);
        call.findViewById(R.id.ll_voice_refuse).performClick();
        ServerRule.runUntil("the call screen closes", call::isFinishing);

        assertEquals("已取消", ShadowToast.getTextOfLatestToast());
        assertEquals("cancelled", rule.server.callState(channel));
        assertEquals(50, rule.server.diamonds(me.getId()));
    }

    @Test
    public void anUnansweredCallIsCancelledAtTheServersTimeout() {
        User her = Accounts.register(1, 24);
        User me = Accounts.register(0, 30);
        rule.server.setVip(me.getId(), true);
        rule.server.addDiamonds(me.getId(), 50);
        Accounts.login(me);

        Activity call = callFromProfile(her);
        String channel = ((VideoConfig) call.getIntent().getSerializableExtra("videoConfig")).getChannelId();
        talk(46);

        assertTrue(call.isFinishing());
        assertTrue(ShadowToast.showedToast("等待超时已挂断"));
        ServerRule.runUntil("the server cancelled the call", () -> "cancelled".equals(rule.server.callState(channel)));
    }

    @Test
    public void theRatingIsSentWithATagAndAGiftTheMemberCannotPayForSendsHimToBuyDiamonds() {
        User her = Accounts.register(1, 24);
        User me = Accounts.register(0, 30);
        rule.server.setVip(me.getId(), true);
        rule.server.addDiamonds(me.getId(), 50);
        Accounts.login(me);
        Activity call = callFromProfile(her);
        peerAnswers(call);
        talk(30);
        call.findViewById(R.id.ll_voice_refuse).performClick();
        Activity rating = Screens.launch(started(CallEndActivity.class));
        assertTrue(Screens.texts(rating).contains("00:30"));

        rating.findViewById(R.id.tv_call_end_yes).performClick();
        assertEquals("请至少选择一个标签", ShadowToast.getTextOfLatestToast());

        GridView tags = rating.findViewById(R.id.gridview_calle_end_tags);
        tags.performItemClick(tags.getAdapter().getView(0, null, tags), 0, 0);
        GridView gifts = rating.findViewById(R.id.gridview_calle_end_gifts);
        assertEquals(4, gifts.getAdapter().getCount());
        gifts.performItemClick(gifts.getAdapter().getView(3, null, gifts), 3, 0);
        rating.findViewById(R.id.tv_call_end_yes).performClick();
        started(MyDiamondActivity.class);
        assertTrue(!rating.isFinishing());
        assertEquals(0, rule.server.callScore(joinedChannel));

        gifts.performItemClick(gifts.getAdapter().getView(3, null, gifts), 3, 0);
        rating.findViewById(R.id.tv_call_end_yes).performClick();
        ServerRule.runUntil("the rating is sent", rating::isFinishing);
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        assertEquals(5, rule.server.callScore(joinedChannel));
        assertEquals("the 30 s call cost 10", 40, rule.server.diamonds(me.getId()));
    }

    @Test
    public void withoutVipTheCallOpensThePayDialogAndWithoutDiamondsTheDiamondShop() {
        User her = Accounts.register(1, 24);
        User me = Accounts.register(0, 30);
        rule.server.addDiamonds(me.getId(), 50);
        Accounts.login(me);

        FragmentActivity space = profile(her);
        confirmCall(space);
        dialog(space, "dialog");
        assertTrue(space.getSupportFragmentManager().findFragmentByTag("dialog") instanceof PaySelectDialog);
        assertTrue(nothingStarted(VoiceChatActivity.class));

        rule.server.setVip(me.getId(), true);
        rule.server.addDiamonds(me.getId(), -50);
        confirmCall(space);
        started(MyDiamondActivity.class);
        assertTrue(nothingStarted(VoiceChatActivity.class));
    }

    @Test
    public void theCameraGreetingPretendsSheAcceptedAndThenAsksToPay() {
        User her = Accounts.register(1, 24);
        User me = Accounts.register(0, 30);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);

        FragmentActivity camera = (FragmentActivity) Screens.launch(cameraGreeting(her));
        assertTrue(Screens.texts(camera).contains(her.getNickName()));
        ServerRule.runFor(12500);
        assertTrue(Screens.texts(camera).contains("对方已接受,正在等待中..."));
        DialogFragment wait = dialog(camera, "videoWaitDialog");
        wait.getView().findViewById(R.id.tv_video_wait_dialog_cancel).performClick();
        assertTrue(camera.isFinishing());
        ServerRule.runFor(500);
        Accounts.login(her);
        assertEquals("[视频邀请已取消]", lastMessageFrom(me));
    }

    @Test
    public void theCameraGreetingOfAPayerEndsAsBusy() {
        User her = Accounts.register(1, 24);
        User me = Accounts.register(0, 30);
        rule.server.setVip(me.getId(), true);

        FragmentActivity camera = (FragmentActivity) Screens.launch(cameraGreeting(her));
        ServerRule.runUntil("the greeting ends", camera::isFinishing);
        assertEquals("通话中，请稍后再拨打", ShadowToast.getTextOfLatestToast());
        assertEquals(null, camera.getSupportFragmentManager().findFragmentByTag("videoWaitDialog"));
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

        confirmCall(profile(her));
        ServerRule.runUntil("the message", () -> ShadowToast.showedToast("对方正在通话中，请稍后再拨"));
        assertTrue(nothingStarted(VoiceChatActivity.class));
    }

    @Test
    public void theCalleesRefusalPushedToTheCallerClosesHisCallScreen() {
        User her = Accounts.register(1, 24);
        User me = Accounts.register(0, 30);
        rule.server.setVip(me.getId(), true);
        rule.server.addDiamonds(me.getId(), 50);
        Accounts.login(me);
        Activity call = callFromProfile(her);
        String channel = ((VideoConfig) call.getIntent().getSerializableExtra("videoConfig")).getChannelId();

        Accounts.login(her);
        Recorder refuse = new Recorder();
        ApiManager.getInstance().refuseVideoChat(new VideoChatRefuseRequest(channel), ReturnMsgResponse.class, refuse);
        refuse.await();
        Accounts.login(me);
        push(callNotice(me, her, channel, 4));

        ServerRule.runUntil("the call screen closes", call::isFinishing);
        assertTrue(ShadowToast.showedToast("对方已拒绝"));
        assertEquals(50, rule.server.diamonds(me.getId()));
    }

    @Test
    public void aForcedEndPushedDuringTheCallEndsAndSettlesIt() {
        User her = Accounts.register(1, 24);
        User me = Accounts.register(0, 30);
        rule.server.setVip(me.getId(), true);
        rule.server.addDiamonds(me.getId(), 50);
        Accounts.login(me);
        Activity call = callFromProfile(her);
        peerAnswers(call);
        talk(10);

        push(callNotice(me, her, joinedChannel, 6));
        Intent rating = started(CallEndActivity.class);
        assertTrue(call.isFinishing());
        assertEquals("00:10", rating.getStringExtra("mtalkTime"));
        assertEquals(40, rule.server.diamonds(me.getId()));
    }

    // ---- incoming, through the Getui stand-in ----

    @Test
    public void anIncomingCallAnsweredOpensTheCallScreenAsTheCalledSide() {
        User me = Accounts.register(0, 30);
        User her = Accounts.register(1, 24);
        VideoChatLaunchResponse launch = herCall(her, me);
        Accounts.login(me);

        push(invite(me, her, launch, 1));
        Activity invite = Screens.launch(started(VideoInvitationActivity.class));
        assertTrue(Screens.texts(invite).contains(her.getNickName() + " | 邀请您语音聊天"));
        invite.findViewById(R.id.tv_invite_accept).performClick();

        Activity call = Screens.launch(started(VoiceChatActivity.class));
        assertTrue(invite.isFinishing());
        assertEquals("talking", rule.server.callState(launch.getChannelId()));
        peerAnswers(call);
        assertEquals("00:00", ((TextView) call.findViewById(R.id.tv_video_time)).getText().toString());
    }

    @Test
    public void anIncomingCallRefusedIsRefusedAtTheServerAndACancelledOneCloses() {
        User me = Accounts.register(0, 30);
        User her = Accounts.register(1, 24);
        VideoChatLaunchResponse first = herCall(her, me);
        Accounts.login(me);
        push(invite(me, her, first, 1));
        Activity invite = Screens.launch(started(VideoInvitationActivity.class));
        invite.findViewById(R.id.tv_invite_refuse).performClick();
        assertTrue(invite.isFinishing());
        ServerRule.runUntil("the server has the refusal", () -> "refused".equals(rule.server.callState(first.getChannelId())));

        VideoChatLaunchResponse second = herCall(her, me);
        Accounts.login(me);
        push(invite(me, her, second, 1));
        Activity again = Screens.launch(started(VideoInvitationActivity.class));
        push(invite(me, her, second, 2));
        ServerRule.runUntil("the cancelled invitation closes", again::isFinishing);
        assertEquals("对方已取消", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPushForAnotherMemberIsDropped() {
        User other = Accounts.register(0, 33);
        User me = Accounts.register(0, 30);
        User her = Accounts.register(1, 24);
        VideoChatLaunchResponse launch = herCall(her, other);
        Accounts.login(me);

        push(invite(other, her, launch, 1));
        assertTrue(nothingStarted(VideoInvitationActivity.class));
    }

    @Test
    public void theRobotVideoInviteNeverConnectsAndItsHangUpTellsTheCaller() {
        User her = Accounts.register(1, 24);
        User me = Accounts.register(0, 30);
        // As the server's video cards show a member: no video file
        UserVideo video = new UserVideo();
        video.setVideoUrl("");
        her.setVideoView(video);
        Push push = new Push();
        push.setReceiUserId(me.getId());
        push.setAppPushType(1);
        push.setMsgType(32);
        push.setSendUser(her);
        push(push);

        FragmentActivity ring = (FragmentActivity) Screens.launch(started(CallChatActivity.class));
        assertTrue(Screens.texts(ring).contains(her.getNickName() + " | 邀请您视频聊天"));
        ring.findViewById(R.id.tv_listen).performClick();
        DialogFragment wait = dialog(ring, "videoWaitDialog");
        assertTrue(nothingStarted(VoiceChatActivity.class));
        wait.getView().findViewById(R.id.tv_video_wait_dialog_pay).performClick();
        assertEquals(0, started(BuyServiceActivity.class).getIntExtra("renewFlag", -1));

        ring.findViewById(R.id.tv_hangup).performClick();
        assertTrue(ring.isFinishing());
        ServerRule.runFor(500);
        Accounts.login(her);
        assertEquals("[视频邀请已取消]", lastMessageFrom(me));
    }

    @Test
    public void aVoiceInvitationAnsweredCallsTheInviterBackAndOneRefusedTellsHer() {
        User her = Accounts.register(1, 24);
        User me = Accounts.register(0, 30);
        rule.server.setVip(me.getId(), true);
        rule.server.addDiamonds(me.getId(), 50);
        Accounts.login(me);
        Push push = new Push();
        push.setReceiUserId(me.getId());
        push.setAppPushType(6);
        push.setSendUser(her);

        push(push);
        FragmentActivity invite = (FragmentActivity) Screens.launch(started(VoiceStrategyInviteActivity.class));
        assertTrue(Screens.texts(invite).contains(her.getNickName() + " | 想和您语音聊天"));
        invite.findViewById(R.id.tv_invite_accept).performClick();
        dialog(invite, "voideChatSureDialog").getView().findViewById(R.id.tv_voice_chat_dialog_ok).performClick();
        Intent call = started(VoiceChatActivity.class);
        ServerRule.runUntil("the invitation closes once the call is placed", invite::isFinishing);
        String channel = ((VideoConfig) call.getSerializableExtra("videoConfig")).getChannelId();
        assertEquals("ringing", rule.server.callState(channel));

        push(push);
        Activity second = Screens.launch(started(VoiceStrategyInviteActivity.class));
        second.findViewById(R.id.tv_invite_refuse).performClick();
        assertTrue(second.isFinishing());
        ServerRule.runFor(500);
        Accounts.login(her);
        assertEquals("[语音邀请已取消]", lastMessageFrom(me));
    }

    // ---- steps ----

    /** Opens her profile, taps voice chat, confirms in the dialog; returns the call screen. */
    static Activity callFromProfile(User her) {
        FragmentActivity space = profile(her);
        confirmCall(space);
        return Screens.launch(started(VoiceChatActivity.class));
    }

    /** Her profile, once loaded. */
    static FragmentActivity profile(User her) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Intent profile = new Intent(RuntimeEnvironment.getApplication(), UserSpaceInfoActivity.class);
        profile.putExtra("userBase", her);
        FragmentActivity space = (FragmentActivity) Screens.launch(profile);
        TextView name = space.findViewById(R.id.tv_user_space_name);
        ServerRule.runUntil("the profile is shown", () -> her.getNickName().equals(name.getText().toString()));
        return space;
    }

    /** Taps voice chat and confirms the price dialog; returns what the dialog showed. */
    static String confirmCall(FragmentActivity space) {
        space.findViewById(R.id.btn_user_space_voice).performClick();
        DialogFragment confirm = dialog(space, "voideChatSureDialog");
        String texts = Screens.texts(confirm.getView());
        confirm.getView().findViewById(R.id.tv_voice_chat_dialog_ok).performClick();
        return texts;
    }

    /** The camera greeting to her, as BCBaseActivity.jumpCameraCallChat starts it. */
    private static Intent cameraGreeting(User her) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CallChatCameraActivity.class);
        intent.putExtra("userBase", her);
        return intent;
    }

    /** She calls him (VIP, with diamonds) through the app's own call launch, as herself. */
    private VideoChatLaunchResponse herCall(User her, User him) {
        rule.server.setVip(her.getId(), true);
        rule.server.addDiamonds(her.getId(), 50);
        Accounts.login(her);
        Recorder launch = new Recorder();
        ApiManager.getInstance().launchVideoChat(new VideoChatLaunchRequest(him.getId(), 2, 2),
                VideoChatLaunchResponse.class, launch);
        VideoChatLaunchResponse response = (VideoChatLaunchResponse) launch.await();
        assertEquals(1, response.getRespCode());
        return response;
    }

    /** The server's push about a call: 2 cancelled, 4 refused, 6 ended by the server. */
    private static Push callNotice(User to, User from, String channel, int pushType) {
        Push push = new Push();
        push.setReceiUserId(to.getId());
        push.setAppPushType(2);
        push.setVideoMsg(new VideoChatPushMsg(channel, 0, from, 2, 0, 1, pushType));
        return push;
    }

    /** The server's push of a call invitation (pushType 1) or of its cancel (2). */
    private static Push invite(User to, User from, VideoChatLaunchResponse launch, int pushType) {
        VideoChatPushMsg msg = new VideoChatPushMsg(launch.getChannelId(), launch.getCanTalkTime(), from, 2,
                launch.getTimeout(), 1, pushType);
        Push push = new Push();
        push.setReceiUserId(to.getId());
        push.setAppPushType(2);
        push.setVideoMsg(msg);
        return push;
    }

    /**
     * Hands the push to the app through the Getui stand-in, after starting push as the app does
     * when its config turns push on.
     */
    private static void push(Push push) {
        PushService.initPush();
        assertTrue(PushManager.getInstance().deliverMessage(new Gson().toJson(push).getBytes(StandardCharsets.UTF_8)));
        ServerRule.runFor(100);
    }

    /** The last message the logged-in member has from the other. */
    private static String lastMessageFrom(User other) {
        Recorder messages = new Recorder();
        ApiManager.getInstance().getMsgList(new GetMsgListRequest(0, other.getId(), ""), GetMsgListResponse.class, messages);
        List<Message> list = ((GetMsgListResponse) messages.await()).getListMsg();
        return list.get(list.size() - 1).getContent();
    }

    /** The remote user joins the call's channel. */
    private void peerAnswers(Activity call) {
        VideoConfig config = (VideoConfig) call.getIntent().getSerializableExtra("videoConfig");
        joinedChannel = config.getChannelId();
        RtcEngine.remoteUserJoined(joinedChannel, PEER, false);
        ServerRule.runFor(100);
    }

    /** Lets a call run for the seconds, in steps of a quarter second. */
    private static void talk(int seconds) {
        for (int i = 0; i < seconds * 4; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Whether the app asked for no activity of the type (others started are passed). */
    static boolean nothingStarted(Class<? extends Activity> type) {
        ServerRule.runFor(500);
        for (Intent i = Screens.nextStarted(); i != null; i = Screens.nextStarted()) {
            if (i.getComponent().getClassName().equals(type.getName())) {
                return false;
            }
        }
        return true;
    }

    /** The dialog fragment the activity shows under the tag, once it is on screen. */
    static DialogFragment dialog(FragmentActivity activity, String tag) {
        ServerRule.runUntil("dialog " + tag, () -> {
            DialogFragment d = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
            return d != null && d.getView() != null;
        });
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Waits for the app to start an activity of the type (others started meanwhile are passed). */
    static Intent started(Class<? extends Activity> type) {
        final Intent[] found = new Intent[1];
        ServerRule.runUntil(type.getSimpleName() + " started", () -> {
            for (Intent i = Screens.nextStarted(); i != null; i = Screens.nextStarted()) {
                if (i.getComponent().getClassName().equals(type.getName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        assertNotNull(found[0]);
        return found[0];
    }
}
