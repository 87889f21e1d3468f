/*
 * Checks MessageStore's round trip under Robolectric with a plain Application. Two boxes and a
 * message are saved, then read back through the store's load and count calls. Those calls answer
 * through callbacks that land in AtomicReferences, which await polls while running the main
 * looper. tearDown closes the store after each test.
 */
package com.app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.app.model.Message;
import com.app.model.MsgBox;
import com.app.model.UserBase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MessageStoreTest {

    @After
    public void tearDown() {
        MessageStore.close();
    }

    /** Waits for a callback, letting the main looper run the results posted to it. */
    private static <T> T await(AtomicReference<T> result) throws InterruptedException {
        // Polls for up to five seconds. Idling the main looper each round runs whatever was posted
        // to it, so results delivered there can arrive. On timeout the reference is still null and
        // assertNotNull fails the test.
        long end = System.currentTimeMillis() + 5000;
        while (result.get() == null && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("no callback", result.get());
        return result.get();
    }

    /**
     * Adapts an AtomicReference to the store's callback, so a result set on any thread is visible
     * to await on the test thread.
     */
    private static <T> MessageStore.ResultCallback<T> into(final AtomicReference<T> result) {
        return new MessageStore.ResultCallback<T>() {
            @Override
            public void callBack(T t) {
                result.set(t);
            }
        };
    }

    @Test
    public void savesAndReadsBoxesMessagesAndUnreadCount() throws InterruptedException {
        MessageStore store = MessageStore.getInstance(RuntimeEnvironment.getApplication());

        UserBase sender = new UserBase();
        sender.setId("u1");
        sender.setNickName("小红");
        MsgBox unread = new MsgBox();
        unread.setId("b1");
        unread.setUid("u1");
        unread.setTime("2024-01-02 10:00:00");
        // b1 has the later time and two unread messages; b2 keeps its default unread count.
        unread.setUnReadCount(2);
        unread.setUserBase(sender);
        store.saveMsgBox(unread);
        MsgBox read = new MsgBox();
        read.setId("b2");
        read.setUid("u2");
        read.setTime("2024-01-01 10:00:00");
        store.saveMsgBox(read);

        Message message = new Message();
        message.setId("m1");
        message.setUid("u1");
        message.setContent("你好");
        message.setCreateDate("2024-01-02 10:00");
        message.setMsgType(1);
        store.saveMessage(message);

        AtomicReference<List<MsgBox>> boxes = new AtomicReference<List<MsgBox>>();
        // Page 1, size 20, which is large enough to hold both saved boxes.
        store.loadUserMessages(1, 20, into(boxes));
        assertEquals(2, await(boxes).size());
        // u1's box, the one with the later time, is expected first, and its UserBase comes back
        // with the sender's nickname.
        assertEquals("u1", boxes.get().get(0).getUid());
        assertEquals("小红", boxes.get().get(0).getUserBase().getNickName());

        AtomicReference<List<Message>> messages = new AtomicReference<List<Message>>();
        // Reads u1's conversation, page 1 with size 30; only one message was saved for it.
        store.loadUserMessages("u1", 1, 30, into(messages));
        assertEquals(1, await(messages).size());
        assertEquals("你好", messages.get().get(0).getContent());

        AtomicReference<Integer> unreadCount = new AtomicReference<Integer>();
        store.countUnreadMsgBoxCount(into(unreadCount));
        // The count is of boxes with unread messages, not of the messages: b1's two unread give 1,
        // and b2 adds nothing.
        assertEquals(1, (int) await(unreadCount));

        // Marking u1's conversation read clears b1, so the count drops from 1 to 0.
        store.setMsgRead("u1");
        AtomicReference<Integer> afterRead = new AtomicReference<Integer>();
        store.countUnreadMsgBoxCount(into(afterRead));
        assertEquals(0, (int) await(afterRead));
    }
}
