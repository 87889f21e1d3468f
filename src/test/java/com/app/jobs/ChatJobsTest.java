/*
 * Robolectric tests that drive the chat screen against a fake server held by a JUnit rule, then
 * check both what the screen shows and what the server recorded, such as sent messages and diamond
 * balances. Each test builds its users through Accounts, opens or launches the chat, acts through
 * views, dialogs and spans, and waits on ServerRule.runUntil or runFor before asserting. Private
 * helpers find a chat row by message type, climb from a text view to the ancestor holding a given
 * id, and tap a link inside a message's spanned text.
 */
package com.app.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.R;
import com.app.account.MessageStore;
import com.app.api.ApiManager;
import com.app.model.Message;
import com.app.model.User;
import com.app.model.UserBase;
import com.app.model.request.SendVoiceMsgRequest;
import com.app.model.response.SendVoiceMsgResponse;
import com.app.testing.Accounts;
import com.app.testing.Calls;
import com.app.testing.Recorder;
import com.app.testing.RecordingMediaRecorder;
import com.app.testing.Screens;
import com.app.testing.ServerRule;
import com.app.ui.activity.GiftMeActivity;
import com.app.ui.activity.MessageContentActivity;
import com.app.ui.activity.MyDiamondActivity;
import com.app.ui.activity.PerfectInformationToLetter;
import com.app.ui.activity.PhoneVerificationPayedActivity;
import com.app.ui.activity.SettingActivity;
import com.app.ui.activity.UserSpaceInfoActivity;
import com.app.ui.adapter.MessageChatAdapter;
import com.app.ui.fragment.MessageContenFragment;
import com.app.widget.dialog.GiftListDialog;
import com.app.widget.dialog.MsgDelDialog;
import com.app.widget.dialog.PaySelectDialog;
import com.base.widget.InsertPictureDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

/**
 * The chat screen (MessageContentActivity with its chat or Q&A fragment): sending text, voice, a
 * photo and gifts, the paid-reply wall, a received voice, links in service messages, deleting a
 * message, the partner's profile, the Q&A mode and customer service.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {

    /**
     * JUnit makes a new test instance for each test method, so each test gets its own rule, and
     * its assertions read `rule.server`.
     */
    @Rule
    public final ServerRule rule = new ServerRule();

    /**
     * Searching from the decor view covers everything in the activity's window, including the
     * fragment's views. It does not cover dialogs, which have their own windows.
     */
    private static View root(MessageContentActivity chat) {
        return chat.getWindow().getDecorView();
    }

    /** The shown row of the chat's first message of this msgType, or null. */
    private static View rowOfType(MessageContentActivity chat, int msgType) {
        // A ListView keeps only the visible rows as children, so child i matches adapter position
        // firstVisible + i, and rows scrolled out of view are never returned. If no list with a
        // MessageChatAdapter is found, the loop does not run and the method returns null.
        ListView list = Chats.list(root(chat), MessageChatAdapter.class);
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            Object item = list.getItemAtPosition(list.getFirstVisiblePosition() + i);
            if (item instanceof Message && ((Message) item).getMsgType() == msgType) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * getPositionForView maps a row back to its adapter position, so the row must still be
     * attached to the list.
     */
    private static Object itemOf(MessageContentActivity chat, View row) {
        ListView list = Chats.list(root(chat), MessageChatAdapter.class);
        return list.getItemAtPosition(list.getPositionForView(row));
    }

    /** The view or its nearest ancestor that holds a view with this id. */
    private static View holder(View view, int id) {
        // Climbs one parent at a time until findViewById can reach the id. For example, it goes
        // from a bubble's text view up to the row that also holds the sent mark. The caller must
        // pass a view that has such an ancestor.
        while (view.findViewById(id) == null) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static void awaitText(final MessageContentActivity chat, final String text) {
        // The first argument describes the state being awaited. The condition is checked again
        // until some view in the chat shows the text.
        ServerRule.runUntil("\"" + text + "\" in the chat", () -> Screens.text(chat, text) != null);
    }

    /** Waits until the chat marks its own message with this text as sent. */
    private static void awaitSent(final MessageContentActivity chat, final String text) {
        ServerRule.runUntil("\"" + text + "\" marked sent", () -> {
            // Screens.text must already find the message text, because the row is reached by
            // climbing up from it.
            return holder(Screens.text(chat, text), R.id.tv_message_send_success)
                    .findViewById(R.id.tv_message_send_success).isShown();
        });
    }

    /**
     * The sender's first five messages go through. The sixth brings up the pay dialog and is
     * refused by the server.
     */
    @Test
    public void aFreeMemberIsStoppedAfterTheFreeMessagesAndMeetsThePaidReplyWall() {
        User b = Accounts.register(1, 24);
        User a = Accounts.register(0, 28);
        MessageContentActivity chat = Chats.openForWriting(b);
        for (int i = 1; i <= 5; i++) {
            Chats.send(chat, "第" + i + "条");
            // The chat pairs each answer with its oldest message still sending, so the next one
            // is typed once this one is marked sent, as answers may come back out of order.
            awaitSent(chat, "第" + i + "条");
        }
        // This sixth message is one past the five that went through, so it should trigger the
        // wall.
        Chats.send(chat, "第6条");
        Chats.awaitShown(chat, PaySelectDialog.class);

        // Exactly five messages reached the server, which shows the sixth was never stored.
        assertEquals(5, rule.server.sentMessages(a.getId(), b.getId()).size());
        ServerRule.runUntil("the refused message left the chat", () -> Screens.text(chat, "第6条") == null);
        // On the wall, the input box is replaced by the paid-reply button with its fixed label.
        assertFalse("no input box", chat.findViewById(R.id.edit_layout).isShown());
        assertEquals("无限和她畅聊", ((TextView) chat.findViewById(R.id.reply_ask_contact_tv)).getText().toString());
        assertTrue(chat.findViewById(R.id.reply_ask_contact_tv).isShown());
    }

    @Test
    public void afterTheFreeMessagesTheChatOpensOnThePaidReplyButtonForAFreeMemberOnly() {
        // All five free messages are sent through the API before any chat screen is opened, so the
        // limit is already reached when the chat loads.
        User b = Accounts.register(1, 24);
        User a = Accounts.register(0, 28);
        for (int i = 1; i <= 5; i++) {
            Calls.sendText(b.getId(), "第" + i + "条");
        }

        MessageContentActivity closed = Chats.open(Chats.userBase(b));
        // The chat has to learn from the server that the limit is reached, so the test waits for
        // the button instead of checking it at once.
        ServerRule.runUntil("the paid reply button", () -> closed.findViewById(R.id.reply_ask_contact_tv).isShown());
        assertFalse(closed.findViewById(R.id.edit_layout).isShown());
        closed.findViewById(R.id.reply_ask_contact_tv).performClick();
        Chats.awaitShown(closed, PaySelectDialog.class);
        closed.finish();

        // After the server marks the sender as VIP, a freshly opened chat must let a sixth message
        // through.
        rule.server.setVip(a.getId(), true);
        MessageContentActivity open = Chats.openForWriting(b);
        Chats.send(open, "第6条");
        ServerRule.runUntil("the sixth message on the server",
                () -> rule.server.sentMessages(a.getId(), b.getId()).size() == 6);
        // An absence can only be checked after some time has passed, so half a second is allowed
        // for a paywall to appear first.
        ServerRule.runFor(500);
        assertNull("no paywall for a VIP", Chats.shown(open, PaySelectDialog.class));
    }

    @Test
    public void anOpenChatPicksUpALaterMessageAndAQuickReplyKeepsTheOrderOfWriting() {
        User me = Accounts.register(0, 28);
        User her = Accounts.register(1, 24);
        Calls.sendText(me.getId(), "在忙吗");
        Accounts.login(me);
        MessageContentActivity chat = Chats.openForWriting(her);
        awaitText(chat, "在忙吗");
        ServerRule.runFor(31000, 1000); // a poll (every 30 s) with nothing new

        // Switching the login to her lets the next Calls.sendText come from her. Logging back in
        // as me leaves the open chat to find her message on its next 30-second poll.
        Accounts.login(her); // she writes again while the chat stays open
        Calls.sendText(me.getId(), "晚上一起吃饭");
        Accounts.login(me);
        ServerRule.runFor(31000, 1000);
        awaitText(chat, "晚上一起吃饭");

        View reply = chat.findViewById(R.id.reply_img);
        assertTrue("the quick-reply icon", reply.isShown());
        reply.performClick();
        // The quick-reply icon opens a dialog with an ArrayAdapter list, and tapping position 0
        // sends the reply the server check below expects.
        Screens.clickItem(Chats.list(Screens.awaitDialog(chat, "dialog").getView(), ArrayAdapter.class), 0);
        ServerRule.runUntil("the quick reply sent",
                () -> rule.server.sentMessages(me.getId(), her.getId()).contains("你好，很高兴认识你"));
        chat.finish();
        MessageContentActivity again = Chats.openForWriting(her);
        awaitText(again, "你好，很高兴认识你");
        // Screens.texts gives one string of all the shown texts. Comparing indexOf positions
        // checks their order on screen. For example, if her message is at 10 and the reply is at
        // 25, then 10 < 25 passes.
        String shown = Screens.texts(again);
        int hers = shown.indexOf("晚上一起吃饭");
        assertTrue("hers first, as written: " + shown, hers >= 0 && hers < shown.indexOf("你好，很高兴认识你"));
    }

    @Test
    public void beforeAndroid13AnotherAppCannotPutAMessageInAnOpenChat() {
        User me = Accounts.register(0, 28);
        User her = Accounts.register(1, 24);
        Accounts.login(me);
        // The chat is opened and its chat fragment awaited while the screen runs as an Android
        // version below 13.
        MessageContentActivity chat = Screens.beforeAndroid13(() -> {
            MessageContentActivity opened = Chats.openForWriting(her);
            Chats.awaitShown(opened, MessageContenFragment.class);
            return opened;
        });

        // A message built to look like one from her is broadcast by another app under the chat's
        // push action, with privateMsg as the extra.
        Message forged = new Message();
        forged.setUid(her.getId());
        forged.setMsgType(1);
        forged.setContent("借我五百块");
        Screens.broadcastFromAnotherApp(new Intent("com.base.PUSH_PRIVATE_MSG").putExtra("privateMsg", forged));
        assertNull(Screens.text(chat, "借我五百块"));
    }

    /**
     * The sender deletes their own sent message with a long press. It must leave the open chat and
     * stay gone after the chat is reopened from stored messages.
     */
    @Test
    public void aLongPressDeletesAnOwnMessage() {
        User b = Accounts.register(1, 24);
        User a = Accounts.register(0, 28);
        MessageContentActivity chat = Chats.openForWriting(b);
        Chats.send(chat, "发错了");
        ServerRule.runUntil("sent", () -> rule.server.sentMessages(a.getId(), b.getId()).contains("发错了"));
        // The half-second wait lets the sent state settle in the chat before the long press.
        ServerRule.runFor(500);

        Chats.longPress(Screens.text(chat, "发错了"));
        // The delete entry of MsgDelDialog is tapped directly through its view id.
        Chats.awaitShown(chat, MsgDelDialog.class).getView().findViewById(R.id.tv_msg_del_dialog_del).performClick();
        ServerRule.runUntil("the message gone from the chat", () -> Screens.text(chat, "发错了") == null);
        chat.finish();
        MessageContentActivity again = Chats.openForWriting(b);
        // The reopened chat is given a second to load its stored messages before checking that the
        // deleted one is absent.
        ServerRule.runFor(1000);
        assertNull("not kept in the message database", Screens.text(again, "发错了"));
    }

    @Test
    public void thePartnersAvatarOpensTheirProfile() {
        User a = Accounts.register(0, 28);
        User b = Accounts.register(1, 24);
        // A writes to B, then the test logs in as B, so the avatar next to "看看我" belongs to A.
        Accounts.login(a);
        Calls.sendText(b.getId(), "看看我");
        Accounts.login(b);
        MessageContentActivity chat = Chats.openForWriting(a);
        awaitText(chat, "看看我");

        holder(Screens.text(chat, "看看我"), R.id.message_member_image)
                .findViewById(R.id.message_member_image).performClick();
        Intent profile = Screens.started(UserSpaceInfoActivity.class);
        assertNotNull("the profile screen", profile);
        // HomeSupport.userOf reads the user id carried by the started intent, and it must be A's.
        assertEquals(a.getId(), HomeSupport.userOf(profile));
    }

    @Test
    public void customerServiceFromTheSettingsAnswersAMessage() {
        User b = Accounts.register(1, 24);
        SettingActivity settings = Screens.launch(SettingActivity.class);
        settings.findViewById(R.id.rv_setting_online_service).performClick();
        Intent open = Screens.started(MessageContentActivity.class);
        // The settings entry starts the chat with the user whose id is "1", which is the one the
        // later checks treat as customer service.
        assertEquals("1", HomeSupport.userOf(open));
        MessageContentActivity chat = (MessageContentActivity) Screens.launch(open);
        ServerRule.runUntil("the input box", () -> chat.findViewById(R.id.edit_layout).isShown());

        Chats.send(chat, "怎么修改头像");
        ServerRule.runUntil("the service's answer", () -> Screens.texts(chat).contains("客服已收到您的留言"));
        // The server must hold exactly this one message from B to "1", and nothing else.
        assertEquals(Arrays.asList("怎么修改头像"), rule.server.sentMessages(b.getId(), "1"));
    }

    @Test
    public void linksInAServiceMessageOpenTheirTargets() {
        Accounts.register(1, 24);
        // A message is sent to "1" first so that the service answers with the message that holds
        // the links. The UserBase is built by hand because no account exists for that id.
        Calls.sendText("1", "你好");
        UserBase service = new UserBase();
        service.setId("1");
        service.setNickName("在线客服");
        MessageContentActivity chat = Chats.open(service);
        ServerRule.runUntil("the service's answer", () -> Screens.texts(chat).contains("客服已收到您的留言"));

        clickLink(chat, "完善资料");
        assertNotNull(Screens.started(PerfectInformationToLetter.class));
        clickLink(chat, "验证手机");
        assertNotNull(Screens.started(PhoneVerificationPayedActivity.class));
        clickLink(chat, "看看谁喜欢我");
        // This link opens a pay dialog inside the chat rather than starting a screen.
        Chats.awaitShown(chat, PaySelectDialog.class);
        clickLink(chat, "上传头像");
        // The latest dialog must be the picture chooser and must be showing. This relies on this
        // link being tapped last.
        assertTrue("the picture chooser", ShadowDialog.getLatestDialog() instanceof InsertPictureDialog
                && ShadowDialog.getLatestDialog().isShowing());
    }

    /** Taps the link with this text in a message of the chat. */
    private static void clickLink(MessageContentActivity chat, String linkText) {
        // The first TextView in the window whose spanned text contains the link text is taken as
        // the message.
        TextView message = linkHolder(root(chat), linkText);
        assertNotNull("a message with the link \"" + linkText + "\"", message);
        Spanned text = (Spanned) message.getText();
        for (URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
            // Only a URLSpan whose covered characters equal the link text exactly is chosen, so a
            // longer link that merely contains the words is skipped.
            if (text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString().equals(linkText)) {
                // Calling onClick on the span runs the link's action without going through a touch
                // event.
                span.onClick(message);
                return;
            }
        }
        // An AssertionError is thrown if the message holds the words but no span covers exactly
        // them.
        throw new AssertionError("no link " + linkText);
    }

    /**
     * This is a depth-first search in child order that returns the first match. Only text that is
     * a Spanned counts, so plain TextViews with the same words are passed over.
     */
    private static TextView linkHolder(View view, String linkText) {
        if (view instanceof TextView && ((TextView) view).getText() instanceof Spanned
                && ((TextView) view).getText().toString().contains(linkText)) {
            return (TextView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = linkHolder(group.getChildAt(i), linkText);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aSampleMemberAsksQuestionsThatAreAnsweredWithATap() {
        User a = Accounts.register(0, 28);
        UserBase sample = new UserBase();
        sample.setId("100001");
        sample.setNickName("小雨");
        sample.setGender(1);
        // Opening the chat with the sample id "100001" starts the question-and-answer mode, which
        // begins with the first question.
        MessageContentActivity chat = Chats.open(sample);
        awaitText(chat, "你喜欢什么样的周末？");

        // Tapping an answer sends it to the server and brings up the next question.
        Screens.tap(root(chat), "在家休息");
        ServerRule.runUntil("the next question", () -> Screens.text(chat, "你理想中的另一半是什么样的？") != null);
        assertEquals(Arrays.asList("在家休息"), rule.server.sentMessages(a.getId(), "100001"));
    }

    @Test
    @Config(shadows = RecordingMediaRecorder.class)
    public void aVoiceMessageRecordedWhileTheButtonIsHeldIsUploaded() {
        User b = Accounts.register(1, 24);
        User a = Accounts.register(0, 28);
        Screens.grant(Manifest.permission.RECORD_AUDIO);
        MessageContentActivity chat = Chats.openForWriting(b);
        // The voice icon swaps the text input for the hold-to-talk button.
        chat.findViewById(R.id.voice_img).performClick();
        View hold = chat.findViewById(R.id.voice_hint_btn);
        assertTrue("the hold-to-talk button", hold.isShown());

        // Pressing the button shows the recording dialog. Releasing it at the later touch call
        // ends the recording and sends it.
        Chats.touch(hold, true);
        assertTrue("recording", ShadowDialog.getLatestDialog().isShowing());
        // The recorder times the speech by the wall clock (System.currentTimeMillis).
        long spoken = System.currentTimeMillis() + 3200;
        // With 3200 ms of wall-clock time between press and release, the chat is expected to show
        // the length as "3''".
        ServerRule.runUntil("three seconds of speech", () -> System.currentTimeMillis() >= spoken);
        Chats.touch(hold, false);
        ServerRule.runUntil("the voice on the server",
                () -> rule.server.sentMessages(a.getId(), b.getId()).equals(Arrays.asList("[语音]")));
        awaitText(chat, "3''");
    }

    @Test
    public void aReceivedVoicePlaysWhenTappedAndLosesItsUnreadMark() throws Exception {
        User a = Accounts.register(0, 28);
        User b = Accounts.register(1, 24);
        Accounts.login(a);
        // These bytes begin with the AMR file header and are sent as the voice data, with "amr" as
        // the format.
        byte[] amr = "#!AMR\n0123456789012345678901234567890".getBytes("ISO-8859-1");
        // The Recorder collects the API callback, and await returns the response once it arrives.
        Recorder sent = new Recorder();
        ApiManager.getInstance().sendVoiceMsg(new SendVoiceMsgRequest(4, b.getId(), amr.length,
                new ByteArrayInputStream(amr), "amr"), SendVoiceMsgResponse.class, sent);
        assertEquals(1, ((SendVoiceMsgResponse) sent.await()).getIsSucceed());
        Accounts.login(b);
        // The shadow media player is given a 4000 ms duration for any source, so playback can
        // start in the test.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(4000, 0));

        MessageContentActivity chat = Chats.openForWriting(a);
        awaitText(chat, "4''");
        // The row is found by climbing from the duration label's parent to the view that holds the
        // voice bubble.
        View row = holder((View) Screens.text(chat, "4''").getParent(), R.id.message_chat_voice_content);
        // The unread mark must be visible before the tap and must stop being visible once playback
        // starts.
        assertEquals("unread", View.VISIBLE, row.findViewById(R.id.unread_voice_messages).getVisibility());
        row.findViewById(R.id.message_chat_voice_content).performClick();
        ServerRule.runUntil("the voice playing", chat::isPlaying);
        assertNotEquals(View.VISIBLE, row.findViewById(R.id.unread_voice_messages).getVisibility());
    }

    @Test
    public void aGiftIsPaidWithDiamondsAndShownOnBothSides() {
        User b = Accounts.register(1, 24);
        User a = Accounts.register(0, 28);
        MessageContentActivity chat = give(a, 100, b, "玫瑰");
        // A balance of 100 that drops to 90 means this gift costs 10 diamonds on the test server.
        ServerRule.runUntil("the gift on the server", () -> rule.server.diamonds(a.getId()) == 90);
        awaitText(chat, "送给TA一个玫瑰");
        assertEquals(Arrays.asList("[礼物]"), rule.server.sentMessages(a.getId(), b.getId()));
        chat.finish();
        // The sender's My gifts screen lists the rose once on its sent tab.
        assertEquals("玫瑰 | ×1", myGifts(R.id.lv_gift_send));

        Accounts.login(b);
        MessageContentActivity chatOfB = Chats.openForWriting(a);
        // On B's side the gift is found as a row of message type 27, and its picture view must be
        // shown.
        ServerRule.runUntil("the gift in B's chat", () -> rowOfType(chatOfB, 27) != null);
        assertTrue("the gift's picture", rowOfType(chatOfB, 27).findViewById(R.id.iv_msg_chat_img_gift).isShown());
        assertEquals("玫瑰 | ×1", myGifts(R.id.lv_gift_receive));
    }

    /** What the tab of My gifts (GiftMeActivity) whose list has this id shows, once loaded. */
    private static String myGifts(int listId) {
        View list = Screens.launch(GiftMeActivity.class).findViewById(listId);
        // The tab's list loads from the server, so the helper waits until some text appears. It
        // returns the texts of the whole list as one string.
        ServerRule.runUntil("my gifts", () -> !Screens.texts(list).isEmpty());
        return Screens.texts(list);
    }

    @Test
    public void aGiftDearerThanTheBalanceLeadsToTheDiamondShop() {
        User b = Accounts.register(1, 24);
        User a = Accounts.register(0, 28);
        // A holds only 20 diamonds, and the chocolate costs more, so giving it starts the diamond
        // shop.
        give(a, 20, b, "巧克力");
        assertNotNull("the diamond shop", Screens.started(MyDiamondActivity.class));
        ServerRule.runFor(500);
        // After a wait, the balance is still 20 and no message was sent, so nothing was charged.
        assertEquals(20, rule.server.diamonds(a.getId()));
        assertTrue(rule.server.sentMessages(a.getId(), b.getId()).isEmpty());
    }

    @Test
    public void theGiftSheetSurvivesTurningTheScreen() {
        User b = Accounts.register(1, 24);
        Accounts.register(0, 28);
        // An ActivityController is needed so that recreate can simulate turning the screen. The
        // chat is started with B's userBase extra, as Chats.open would start it.
        ActivityController<MessageContentActivity> chat = Screens.controller(MessageContentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MessageContentActivity.class).putExtra("userBase", Chats.userBase(b)));
        ServerRule.runUntil("the gift button", () -> chat.get().findViewById(R.id.iv_message_content_gift).isShown());
        chat.get().findViewById(R.id.iv_message_content_gift).performClick();
        Chats.awaitShown(chat.get(), GiftListDialog.class);
        chat.recreate();
        // After recreate, chat.get() returns the new activity, and the gift sheet must be showing
        // in it again.
        assertNotNull("the gift sheet again", Chats.shown(chat.get(), GiftListDialog.class));
    }

    /** A, given these diamonds, picks the gift in the chat with B and taps give; returns the chat. */
    private MessageContentActivity give(User a, int diamonds, User b, String gift) {
        // The diamonds are added on the server before the chat opens, so the gift sheet sees the
        // new balance.
        rule.server.addDiamonds(a.getId(), diamonds);
        MessageContentActivity chat = Chats.openForWriting(b);
        ServerRule.runUntil("the gift button", () -> chat.findViewById(R.id.iv_message_content_gift).isShown());

        chat.findViewById(R.id.iv_message_content_gift).performClick();
        GiftListDialog gifts = Chats.awaitShown(chat, GiftListDialog.class);
        // The short wait lets the gift list fill before the gift is tapped by its name.
        ServerRule.runFor(300);
        Screens.tap(gifts.getView(), gift);
        gifts.getView().findViewById(R.id.tv_give).performClick();
        return chat;
    }

    @Test
    public void newThingMessagesOfBothSidesAreShownInTheChat() {
        User her = Accounts.register(1, 24);
        Accounts.register(0, 28);
        // Her new-thing message (type 7) and mine (type 12), kept as the chat keeps what the
        // server sends.
        Message hers = newThing("nt1", 7, "她发了新鲜事");
        Message mine = newThing("nt2", 12, "我发了新鲜事");
        // A one-element array holds the flag because the anonymous callback can only write to a
        // final local through an object.
        boolean[] saved = new boolean[1];
        // The messages are stored straight into MessageStore under her chat, as if they had come
        // from the server. The chat should then read them from storage.
        MessageStore.getInstance().saveMessages(Chats.userBase(her), null, Arrays.asList(hers, mine),
                new MessageStore.SaveCallback() {
                    @Override
                    public void onSaveOk() {
                        saved[0] = true;
                    }
                });
        // The test waits for onSaveOk so that the chat does not open before the messages are
        // stored.
        ServerRule.runUntil("the messages kept", () -> saved[0]);

        MessageContentActivity chat = Chats.open(Chats.userBase(her));
        awaitText(chat, "她发了新鲜事");
        awaitText(chat, "我发了新鲜事");
    }

    /** A sent new-thing message of the type, dated now. */
    private static Message newThing(String id, int type, String content) {
        Message message = new Message();
        message.setId(id);
        message.setMsgType(type);
        message.setContent(content);
        // The date is written as yyyy-MM-dd HH:mm:ss from the current time, for example
        // "2020-01-02 03:04:05".
        message.setCreateDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        // The message is marked SEND_SUCCESS so that the chat treats it as already delivered.
        message.setSendType(Message.SEND_SUCCESS);
        return message;
    }

    @Test
    public void aPhotoFromTheGalleryIsShownAndKeptInTheChatOnly() throws Exception {
        User b = Accounts.register(1, 24);
        User a = Accounts.register(0, 28);
        // The photo path needs CAMERA and WRITE_EXTERNAL_STORAGE granted before the upload icon is
        // tapped.
        Screens.grant(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        MessageContentActivity chat = Chats.openForWriting(b);
        chat.findViewById(R.id.upload_photo_img).performClick();
        Screens.pickFromGallery(chat);
        ServerRule.runFor(500);

        // The picked photo appears as a row of message type 36.
        View bubble = rowOfType(chat, 36);
        assertNotNull("a photo bubble", bubble);
        assertNotNull("the photo drawn", ((ImageView) bubble.findViewById(R.id.message_image)).getDrawable());
        Message shown = (Message) itemOf(chat, bubble);
        assertTrue(new File(shown.getImageUrl().replace("file://", "")).exists());
        // The photo stays local, so the server records no message for this chat.
        assertTrue("nothing goes to the server", rule.server.sentMessages(a.getId(), b.getId()).isEmpty());
        chat.finish();
        MessageContentActivity again = Chats.openForWriting(b);
        // The reopened chat must show the photo row again, which it can only get from its stored
        // messages.
        ServerRule.runUntil("the photo kept in the message database", () -> rowOfType(again, 36) != null);
    }
}
