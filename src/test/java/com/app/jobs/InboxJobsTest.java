/*
 * Robolectric tests of the inbox tab. Messages are written through the chat screen or
 * Calls.sendText, the receiving member opens the inbox with Chats.inbox, and the tests then read
 * rows, dialogs and toasts and check the server's unread counts through rule.server. boxesOf waits
 * until a row is shown, and rowOf maps the n-th MsgBox to its visible row view, so checks on rows
 * go through these two helpers. Asynchronous work is awaited with runUntil conditions, with a
 * fixed runFor only where nothing appears.
 */
package com.app.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.R;
import com.app.account.MessageStore;
import com.app.model.MsgBox;
import com.app.model.User;
import com.app.testing.Accounts;
import com.app.testing.Calls;
import com.app.testing.Screens;
import com.app.testing.ServerRule;
import com.app.ui.activity.HomeActivity;
import com.app.ui.activity.MessageContentActivity;
import com.app.ui.adapter.PersonalLetterListAdapter;
import com.app.widget.dialog.CommonDiaLog;
import com.app.widget.dialog.MsgDelDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;

/**
 * The inbox (私信 tab of the home screen): the boxes from the server, opening one, deleting one,
 * ignoring all unread; and a whole exchange between two members.
 */
@RunWith(RobolectricTestRunner.class)
public class InboxJobsTest {

    @Rule
    public final ServerRule rule = new ServerRule();

    /** The inbox list once it shows a row. */
    private static ListView boxesOf(HomeActivity home) {
        // The list is filled asynchronously and may not exist yet, so it is looked up again on
        // every poll.
        ServerRule.runUntil("a row in the inbox", () -> {
            ListView list = Chats.list(home.getWindow().getDecorView(), PersonalLetterListAdapter.class);
            return list != null && list.isShown() && rowOf(list, 0) != null;
        });
        return Chats.list(home.getWindow().getDecorView(), PersonalLetterListAdapter.class);
    }

    /** The row view of the n-th box in the list, or null. */
    private static View rowOf(ListView list, int n) {
        // Only items that are MsgBox are counted, so rows of any other item type are skipped. For
        // example, if the first visible position is 3 and child 0 is not a MsgBox but child 1 is,
        // rowOf(list, 0) returns child 1. Only visible children are searched, so a box scrolled
        // out of view yields null. The post-increment compares seen before adding one.
        int seen = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getItemAtPosition(list.getFirstVisiblePosition() + i) instanceof MsgBox && seen++ == n) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void aMessageWrittenByAReachesBsInboxWithItsUnreadMarkAndOpensInTheChat() {
        User a = Accounts.register(0, 28);
        User b = Accounts.register(1, 24);
        Accounts.login(a);
        // a writes through the chat screen, the wait lasts until the server stores the message,
        // and the chat is finished before the account switches to b.
        MessageContentActivity chatOfA = Chats.openForWriting(b);
        Chats.send(chatOfA, "晚上一起吃饭吗");
        ServerRule.runUntil("the server holds the message",
                () -> rule.server.sentMessages(a.getId(), b.getId()).contains("晚上一起吃饭吗"));
        chatOfA.finish();

        Accounts.login(b);
        HomeActivity home = Chats.inbox();
        ListView boxes = boxesOf(home);
        View row = rowOf(boxes, 0);
        String rowTexts = Screens.texts(row);
        assertTrue(rowTexts, rowTexts.contains(a.getNickName()) && rowTexts.contains("晚上一起吃饭吗"));
        assertEquals("the unread mark", View.VISIBLE, row.findViewById(R.id.umsgcnt).getVisibility());
        // Any "1" on the screen is taken as the message tab's unread count.
        assertNotNull("the message tab counts one unread box", Screens.text(home, "1"));

        // The click must start MessageContentActivity for a. Once that chat shows the message, the
        // server's unread count for b from a must be 0.
        boxes.performItemClick(row, boxes.getPositionForView(row), 0);
        Intent open = Screens.started(MessageContentActivity.class);
        assertEquals(a.getId(), HomeSupport.userOf(open));
        MessageContentActivity chatOfB = (MessageContentActivity) Screens.launch(open);
        ServerRule.runUntil("A's message in B's chat",
                () -> Screens.text(chatOfB, "晚上一起吃饭吗") != null);
        assertEquals("read once the chat fetched it", 0, rule.server.unreadCount(b.getId(), a.getId()));
    }

    @Test
    public void aLongPressDeletesTheBoxOnTheServerAndFromTheList() {
        User b = Accounts.register(1, 24);
        User a = Accounts.register(0, 28);
        Accounts.login(b);
        Calls.sendText(a.getId(), "你好");
        Accounts.login(a);
        HomeActivity home = Chats.inbox();
        ListView boxes = boxesOf(home);

        Chats.longPressRow(boxes, rowOf(boxes, 0));
        MsgDelDialog dialog = Chats.awaitShown(home, MsgDelDialog.class);
        dialog.getView().findViewById(R.id.tv_msg_del_dialog_del).performClick();
        ServerRule.runUntil("the box gone from the list", () -> rowOf(boxes, 0) == null);
        // The assertion treats -1 from unreadCount as the server holding no box between a and b.
        assertEquals("no box on the server", -1, rule.server.unreadCount(a.getId(), b.getId()));
    }

    @Test
    public void aBoxMovingUpIntoADeletedBoxsRowShowsNoneOfItsTextOrHead() {
        User b = Accounts.register(1, 24);
        User c = Accounts.register(1, 25);
        User a = Accounts.register(0, 28);
        Accounts.login(b);
        Calls.sendText(a.getId(), "你好");
        Accounts.login(a);
        // An older conversation kept from the server: its last message has no text, and c no head
        // image.
        MsgBox older = new MsgBox();
        older.setId("box-of-c");
        older.setUid(c.getId());
        older.setMsg("");
        // The box is one hour old, older than b's message, and the test expects b's box at row 0
        // and c's at row 1.
        older.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 3600000)));
        older.setUserBase(Chats.userBase(c));
        // saveMessageBoxes reports through a callback; the one-element array lets the lambda set
        // the flag, and the wait keeps the inbox from opening before c's box is stored.
        boolean[] saved = new boolean[1];
        MessageStore.getInstance().saveMessageBoxes(Collections.singletonList(older), () -> saved[0] = true);
        ServerRule.runUntil("c's box kept", () -> saved[0]);
        HomeActivity home = Chats.inbox();
        ListView boxes = boxesOf(home);
        ServerRule.runUntil("both boxes", () -> rowOf(boxes, 1) != null);
        // Waiting for b's head image means row 0 holds a drawable that a reused row view could
        // carry over.
        ServerRule.runUntil("b's head drawn",
                () -> ((ImageView) rowOf(boxes, 0).findViewById(R.id.user_icon)).getDrawable() != null);

        Chats.longPressRow(boxes, rowOf(boxes, 0));
        Chats.awaitShown(home, MsgDelDialog.class).getView().findViewById(R.id.tv_msg_del_dialog_del).performClick();
        ServerRule.runUntil("b's box gone from the list", () -> rowOf(boxes, 1) == null);
        // After b's box is deleted, row 0 shows c's box; its text must be empty and its image
        // null, so nothing of b's may remain in that row.
        View row = rowOf(boxes, 0);
        assertTrue(Screens.texts(row), Screens.texts(row).contains(c.getNickName()));
        assertEquals("", ((TextView) row.findViewById(R.id.desc_text_view)).getText().toString());
        assertNull("no head image", ((ImageView) row.findViewById(R.id.user_icon)).getDrawable());
    }

    @Test
    public void theCustomerServiceBoxCannotBeDeleted() {
        User b = Accounts.register(1, 24);
        // The box is with user "1". A long press must bring up no delete dialog, and the server
        // must still hold the box, since the unread count stays at 0 or above.
        Calls.sendText("1", "你好，请问怎么认证");
        HomeActivity home = Chats.inbox();
        ListView boxes = boxesOf(home);

        Chats.longPressRow(boxes, rowOf(boxes, 0));
        ServerRule.runFor(500);
        assertNull("no delete menu", Chats.shown(home, MsgDelDialog.class));
        assertTrue(rule.server.unreadCount(b.getId(), "1") >= 0);
    }

    @Test
    public void ignoringAllUnreadClearsTheUnreadOnTheServerAndTheBadge() {
        User a = Accounts.register(0, 28);
        User b = Accounts.register(1, 24);
        Accounts.login(a);
        Calls.sendText(b.getId(), "在吗");
        Calls.sendText(b.getId(), "周末有空吗");
        Accounts.login(b);
        HomeActivity home = Chats.inbox();
        boxesOf(home);

        // The right icon asks for confirmation. After OK, both the toast and the server's zero
        // unread count are waited for before checking that no "1" badge remains.
        home.findViewById(R.id.img_right_icon).performClick();
        CommonDiaLog confirm = Chats.awaitShown(home, CommonDiaLog.class);
        confirm.getView().findViewById(R.id.tv_common_dialog_ok).performClick();
        ServerRule.runUntil("the toast", () -> "已忽略全部未读".equals(ShadowToast.getTextOfLatestToast()));
        ServerRule.runUntil("the server's unread cleared", () -> rule.server.unreadCount(b.getId(), a.getId()) == 0);
        assertNull("no unread badge", Screens.text(home, "1"));
    }
}
