/*
 * Robolectric tests drive the home activity against the server held by ServerRule. Each test
 * registers members through Accounts and triggers server-side actions through Calls or ApiManager,
 * then inspects the screen with the Screens and HomeSupport helpers. Every test checks what the UI
 * shows (tabs, badges, dialogs, toasts, popups), and most also check what the server recorded,
 * such as greetings and matches. Asynchronous work is advanced with ServerRule.runFor or runUntil
 * and the main Looper's idleFor, so each assertion runs only after the work it depends on.
 */
package com.app.jobs;

import static com.app.jobs.HomeSupport.click;
import static com.app.jobs.HomeSupport.home;
import static com.app.jobs.HomeSupport.open;
import static com.app.testing.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.BCApplication;
import com.app.R;
import com.app.api.ApiManager;
import com.app.model.AdapterModeMember;
import com.app.model.Image;
import com.app.model.User;
import com.app.model.UserBase;
import com.app.model.Yuanfen;
import com.app.model.request.MatchLikeRequest;
import com.app.model.response.ReturnMsgResponse;
import com.app.service.GeTuiIntentService;
import com.app.testing.Accounts;
import com.app.testing.Calls;
import com.app.testing.Recorder;
import com.app.testing.Screens;
import com.app.testing.ServerRule;
import com.app.ui.activity.HomeActivity;
import com.app.ui.activity.MatchSuccessActivity;
import com.app.ui.activity.PKNewActivity;
import com.app.ui.activity.RegisterActivity;
import com.igexin.sdk.message.GTTransmitMessage;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The home shell after login: its tabs and badges, the way out, and what it pops up. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    /**
     * Tests read the server's records through rule.server, for example with greeted and matched,
     * after acting in the UI.
     */
    @Rule
    public final ServerRule rule = new ServerRule();

    @Test
    public void tabsSwitchAndTheMessagesTabCountsUnreadMail() {
        User me = Accounts.register(0, 28);
        User her = Accounts.register(1, 24);
        // This greeting to me is sent before me logs in; the assertions expect it to be counted by
        // the 消息 badge as 1 and listed in the inbox under her nickname.
        Calls.greet(me.getId());
        Accounts.login(me);
        HomeActivity home = home();
        assertEquals(HomeActivity.HOME_TAB_YUANFEN, home.getCurrentTabId());
        assertNotNull(text(home, "小雨"));
        // The badge is taken as child 1 of the tappable 消息 tab view, so a change in that tab
        // layout's child order breaks this cast or index.
        TextView badge = (TextView) ((ViewGroup) Screens.tappable(home.getWindow().getDecorView(), "消息")).getChildAt(1);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("the greeting waiting in the inbox", "1", badge.getText().toString());

        // The assertions pin the label-to-id pairing as the activity has it: 附近 selects
        // HOME_TAB_SEARCH and shows the nearby list, while 搜索 selects HOME_TAB_NEAR_BY and shows
        // the recycler view.
        click(home, "附近");
        assertEquals(HomeActivity.HOME_TAB_SEARCH, home.getCurrentTabId());
        assertTrue(home.findViewById(R.id.lv_nearby_person_list).isShown());
        assertNull("the grid is hidden", text(home, "小雨"));
        click(home, "搜索");
        assertEquals(HomeActivity.HOME_TAB_NEAR_BY, home.getCurrentTabId());
        assertTrue(home.findViewById(R.id.recycler_view_rv).isShown());
        click(home, "消息");
        assertNotNull("the inbox shows the greeting", text(home, her.getNickName()));
        click(home, "我的");
        assertNotNull(text(home, me.getNickName()));
        click(home, "缘分");
        assertEquals(HomeActivity.HOME_TAB_YUANFEN, home.getCurrentTabId());
        assertNotNull("the grid shows again", text(home, "小雨"));
        // Collects every member id from every cell of every row of the cached yuanfen response. If
        // ids are [a, b, a], the list has 3 entries against a set of 2, so the assertion fails on
        // any member placed in two cells.
        List<String> listed = new ArrayList<>();
        for (AdapterModeMember row : BCApplication.getApplication().getYuanfenResponse().getListGroup()) {
            for (Yuanfen cell : row.getItemMap().values()) {
                listed.add(cell.getUserBase().getId());
            }
        }
        assertEquals("each member once: " + listed, new HashSet<>(listed).size(), listed.size());
    }

    @Test
    public void backAsksBeforeLeavingAndCountsTodaysGreetings() {
        Accounts.register(0, 30);
        // Built through a controller rather than home() so that the exit intent can later be
        // delivered to this same instance with newIntent.
        ActivityController<HomeActivity> controller = Screens.controller(HomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        HomeActivity home = controller.get();
        HomeSupport.loaded();
        // Two greetings are sent after loading, so the leave dialog must report 2.
        Calls.greet("100001");
        Calls.greet("100002");

        // Back goes straight to onKeyDown, and 500 ms are then run so the fragment tagged "dialog"
        // is attached before it is looked up.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ServerRule.runFor(500);
        DialogFragment ask = Screens.dialog(home, "dialog");
        assertTrue(Screens.texts(ask), Screens.texts(ask).contains("您今天打了2个招呼，继续努力哦~"));

        click(ask.getView().findViewById(R.id.tv_common_dialog_ok));
        // Confirming does not finish home directly. It starts HomeActivity again with exit_flag
        // set to 1, and home finishes only once that intent reaches the existing instance.
        Intent exit = Screens.started(HomeActivity.class);
        assertEquals(1, exit.getIntExtra("exit_flag", 0));
        controller.newIntent(exit);
        assertTrue("Home closes", home.isFinishing());
    }

    /** Home, on top of the task, after the two minutes that bring up its say-hi card; the card. */
    private static View sayHiCard(HomeActivity home) {
        // Home is the task's top activity (Robolectric keeps no task list of its own).
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(home, HomeActivity.class);
        shadowOf((ActivityManager) home.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));

        // Idling the main looper for two minutes fires the delayed work that brings up the card,
        // and runUntil then waits for it to become visible.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        View popup = home.findViewById(R.id.popup_video_view);
        // The card closes itself after 9 s, so it is taken as soon as it shows.
        ServerRule.runUntil("the say-hi card shows", () -> popup.getVisibility() == View.VISIBLE);
        return popup;
    }

    @Test
    public void aSayHiCardPopsUpAfterTwoMinutesAndGreets() {
        User me = Accounts.register(0, 27);
        HomeActivity home = home();
        View popup = sayHiCard(home);
        assertEquals("小雨", ((TextView) popup.findViewById(R.id.popup_video_name)).getText().toString());

        // Tapping the miss button must record a greeting to 100001, the member the card shows, and
        // hide the card.
        click(popup.findViewById(R.id.popup_video_miss));
        assertTrue(rule.server.greeted(me.getId(), "100001"));
        assertEquals(View.GONE, popup.getVisibility());
    }

    @Test
    public void aSayHiCardGreetingRefusedForWantOfAHeadImageAsksForOne() {
        User me = Accounts.register(0, 27);
        // Five greetings are spent before home opens. The card's greeting is then refused, which
        // shows up as no greeting recorded to 100001 and the upload-head-image dialog.
        for (String uid : new String[]{"100002", "100003", "100004", "100005", "100006"}) {
            Calls.greet(uid);
        }
        HomeActivity home = home();
        click(sayHiCard(home).findViewById(R.id.popup_video_miss));

        assertFalse(rule.server.greeted(me.getId(), "100001"));
        DialogFragment ask = Screens.dialog(home, "dialog");
        assertNotNull("the server's -40 brings up the upload-a-head-image dialog", ask);
        assertTrue(Screens.texts(ask), Screens.texts(ask).contains("上传头像后才能继续打招呼"));
    }

    @Test
    public void aSuperLikePushLetsTheMemberLikeBackAndMatch() {
        User me = Accounts.register(0, 29);
        User her = Accounts.register(1, 25);
        // her is made VIP with the slike5 plan before the super like is sent; await blocks until
        // the call answers, so the server holds the super like before me logs in.
        rule.server.setVip(her.getId(), true);
        rule.server.grantPlan(her.getId(), "slike5");
        Recorder superLike = new Recorder();
        ApiManager.getInstance().matchSuperLike(new MatchLikeRequest(me.getId()), ReturnMsgResponse.class, superLike);
        superLike.await();
        Accounts.login(me);
        HomeActivity home = home();

        // The push the server sends through Getui, as the app's push service receives it.
        String push = "{\"receiUserId\":\"" + me.getId() + "\",\"appPushType\":11,\"pushContent\":\""
                + her.getNickName() + "超级喜欢了你\",\"pushedUser\":{\"id\":\"" + her.getId() + "\",\"nickName\":\""
                + her.getNickName() + "\",\"age\":25}}";
        GeTuiIntentService service = Robolectric.buildService(GeTuiIntentService.class).create().get();
        service.onReceiveMessageData(home, new GTTransmitMessage(push.getBytes(StandardCharsets.UTF_8)));
        ServerRule.runFor(500);

        DialogFragment ask = Screens.dialog(home, "superLikeMatchDialog");
        assertNotNull(ask);
        // Accepting in the dialog must record the match on the server, open MatchSuccessActivity
        // with the acceptance text, and show the success toast.
        click(ask.getView().findViewById(R.id.tv_super_like_dialog_ok));
        assertTrue(rule.server.matched(me.getId(), her.getId()));
        Activity match = open(MatchSuccessActivity.class);
        assertTrue(Screens.texts(match),
                Screens.texts(match).contains("你接受了" + her.getNickName() + "的“超级喜欢”，你们配对成功啦！"));
        assertEquals("配对成功，快去聊天吧", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aNewMemberGreetsTheSuggestedPeopleWithOneKey() {
        // Registration leads to HomeActivity and from there to PKNewActivity; awaitStarted picks
        // up each started intent so that it can be launched.
        Screens.launch(RegisterActivity.class).findViewById(R.id.btn_register).performClick();
        Screens.launch(Screens.awaitStarted(HomeActivity.class));
        List<UserBase> suggested = BCApplication.getApplication().getUserBases();
        // More than four suggestions are required, so the one-key greeting is checked over several
        // members.
        assertTrue("the server suggests people at registration", suggested.size() > 4);

        Activity pk = Screens.launch(Screens.awaitStarted(PKNewActivity.class));
        click(pk.findViewById(R.id.tv_onkey_hello));

        String me = BCApplication.getApplication().getCurrentUser().getId();
        for (UserBase someone : suggested) {
            assertTrue(someone.getId(), rule.server.greeted(me, someone.getId()));
        }
        assertEquals("一键打招呼成功", ShadowToast.getTextOfLatestToast());
        assertTrue(pk.isFinishing());
        // After the one-key greeting the application's suggested list is null, so a later visit
        // cannot greet the same people again.
        assertNull("nobody is greeted twice", BCApplication.getApplication().getUserBases());
    }

    @Test
    public void theOneKeyGreetingShowsASuggestedMemberWhoseHeadImageHasOnlyAThumbnail() {
        User me = Accounts.register(0, 28);
        // The suggested member's Image has only a thumbnail URL set; the grid must still build one
        // cell for it and the greeting must still reach 100001.
        UserBase someone = new UserBase();
        someone.setId("100001");
        someone.setNickName("小雨");
        Image head = new Image();
        head.setThumbnailUrl("http://adtest.example/file/head.png");
        someone.setImage(head);
        ArrayList<UserBase> suggested = new ArrayList<>(Collections.singletonList(someone));
        BCApplication.getApplication().setUserBases(suggested);

        PKNewActivity pk = Screens.launch(PKNewActivity.class);
        ServerRule.runFor(500);
        assertEquals("the member's cell", 1, ((ViewGroup) pk.findViewById(R.id.grid_onkey_image)).getChildCount());
        click(pk.findViewById(R.id.tv_onkey_hello));
        assertTrue(rule.server.greeted(me.getId(), "100001"));
    }
}
