package com.app.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.app.BCApplication;
import com.app.R;
import com.app.api.ApiManager;
import com.app.model.User;
import com.app.model.UserBase;
import com.app.model.request.SendMsgRequest;
import com.app.model.response.SendMsgResponse;
import com.app.testing.Recorder;
import com.app.testing.Screens;
import com.app.testing.ServerRule;
import com.app.ui.activity.HomeActivity;
import com.app.ui.activity.MessageContentActivity;

/** Steps the messaging job tests share: opening screens as the app does and using their views. */
final class Chats {

    private Chats() {
    }

    /** The member as the app's lists hand a member to the chat (a UserBase). */
    static UserBase userBase(User user) {
        UserBase base = new UserBase();
        base.setId(user.getId());
        base.setNickName(user.getNickName());
        base.setGender(user.getGender());
        base.setAge(user.getAge());
        return base;
    }

    /** Sends a text through the app's own call, as the logged-in member (another device's part). */
    static void sendThroughApi(String uid, String text) {
        Recorder sent = new Recorder();
        ApiManager.getInstance().sendMsg(new SendMsgRequest(uid, text, "0", 0), SendMsgResponse.class, sent);
        assertEquals(1, ((SendMsgResponse) sent.await()).getIsSucceed());
    }

    /** Opens the chat with a member the way BCBaseActivity.jumpMessagePage does. */
    static MessageContentActivity open(UserBase other) {
        return (MessageContentActivity) Screens.launch(
                new Intent(BCApplication.getApplication(), MessageContentActivity.class).putExtra("userBase", other));
    }

    /** Opens the chat and waits for its input box (the server's reply type 1). */
    static MessageContentActivity openForWriting(UserBase other) {
        final MessageContentActivity chat = open(other);
        ServerRule.runUntil("the chat's input box", () -> chat.findViewById(R.id.edit_layout).isShown());
        return chat;
    }

    /** Types the text into the chat's input box and taps send. */
    static void send(MessageContentActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.edit_text)).setText(text);
        chat.findViewById(R.id.send_btn).performClick();
    }

    /** Launches the home screen (as after a login) and taps its message tab. */
    static HomeActivity inbox() {
        HomeActivity home = (HomeActivity) Screens.launch(new Intent(BCApplication.getApplication(), HomeActivity.class));
        clickText(home.getWindow().getDecorView(), "消息");
        return home;
    }

    /** The list of the screen whose adapter (inside any header/footer wrapper) is of this type. */
    static ListView list(View root, Class<? extends Adapter> adapterType) {
        if (root instanceof ListView) {
            Adapter adapter = ((ListView) root).getAdapter();
            if (adapter instanceof HeaderViewListAdapter) {
                adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
            }
            if (adapterType.isInstance(adapter)) {
                return (ListView) root;
            }
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView found = list(group.getChildAt(i), adapterType);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The shown TextView with exactly this text, or null. */
    static TextView findText(View root, String text) {
        if (!root.isShown()) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString().trim())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the shown text: the nearest clickable view holding it. */
    static void clickText(View root, String text) {
        TextView view = findText(root, text);
        assertTrue("no \"" + text + "\" shown in " + Screens.texts(root), view != null);
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getParent() instanceof AbsListView) {
                AbsListView list = (AbsListView) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
            if (v.isClickable()) {
                v.performClick();
                return;
            }
        }
        throw new AssertionError("\"" + text + "\" cannot be tapped");
    }

    /** Puts a finger down on the view (true) or lifts it (false). */
    static void touch(View view, boolean down) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, down ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_UP,
                view.getWidth() / 2f, view.getHeight() / 2f, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Holds a finger on the view for longer than a long press takes. */
    static void longPress(View view) {
        touch(view, true);
        ServerRule.runFor(1000);
        touch(view, false);
    }

    /** Holds a finger on a row of the list for longer than a long press takes. */
    static void longPressRow(ListView list, View row) {
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        list.dispatchTouchEvent(down);
        down.recycle();
        ServerRule.runFor(1000);
        now = SystemClock.uptimeMillis();
        MotionEvent up = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0);
        list.dispatchTouchEvent(up);
        up.recycle();
    }

    /** Waits until the activity shows a fragment (e.g. a dialog) of this type, and returns it. */
    static <T extends Fragment> T awaitShown(final FragmentActivity activity, final Class<T> type) {
        ServerRule.runUntil(type.getSimpleName() + " shown", () -> shown(activity, type) != null);
        return shown(activity, type);
    }

    /** The fragment of this type the activity shows (dialogs included), or null. */
    static <T extends Fragment> T shown(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isAdded()) {
                return type.cast(f);
            }
        }
        return null;
    }

    /** The next started activity of this class, skipping others the app started meanwhile. */
    static Intent started(Class<?> type) {
        for (Intent next = Screens.nextStarted(); next != null; next = Screens.nextStarted()) {
            if (next.getComponent().getClassName().equals(type.getName())) {
                return next;
            }
        }
        return null;
    }
}
