package com.app.jobs;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.app.BCApplication;
import com.app.R;
import com.app.model.User;
import com.app.model.UserBase;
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
        // Copies only id, nickname, gender and age.
        UserBase base = new UserBase();
        base.setId(user.getId());
        base.setNickName(user.getNickName());
        base.setGender(user.getGender());
        base.setAge(user.getAge());
        return base;
    }

    /** Opens the chat with a member the way BCBaseActivity.jumpMessagePage does. */
    static MessageContentActivity open(UserBase other) {
        // The extra key "userBase" is the one the chat reads its member from.
        return (MessageContentActivity) Screens.launch(
                new Intent(BCApplication.getApplication(), MessageContentActivity.class).putExtra("userBase", other));
    }

    /** Opens the chat with the member and waits for its input box (the server's reply type 1). */
    static MessageContentActivity openForWriting(User other) {
        final MessageContentActivity chat = open(userBase(other));
        // Behind the paid-reply wall the input box stays hidden, so this times out for a free
        // member past the free messages.
        ServerRule.runUntil("the chat's input box", () -> chat.findViewById(R.id.edit_layout).isShown());
        return chat;
    }

    /** Types the text into the chat's input box and taps send. */
    static void send(MessageContentActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.edit_text)).setText(text);
        // Send reads the box at the tap, so the text is set first.
        chat.findViewById(R.id.send_btn).performClick();
    }

    /** Launches the home screen (as after a login) and taps its message tab. */
    static HomeActivity inbox() {
        HomeActivity home = Screens.launch(HomeActivity.class);
        Screens.tap(home.getWindow().getDecorView(), "消息");
        return home;
    }

    /** The list of the screen whose adapter (inside any header/footer wrapper) is of this type. */
    static ListView list(View root, Class<? extends Adapter> adapterType) {
        if (root instanceof ListView) {
            Adapter adapter = ((ListView) root).getAdapter();
            // A ListView wraps its adapter once it has headers or footers, so the wrapped one is
            // compared.
            if (adapter instanceof HeaderViewListAdapter) {
                adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
            }
            if (adapterType.isInstance(adapter)) {
                return (ListView) root;
            }
        }
        // Depth-first; the first matching list in tree order wins.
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

    /** Puts a finger down on the view (true) or lifts it (false). */
    static void touch(View view, boolean down) {
        // Down time and event time are equal, at the view's centre in its own coordinates.
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, down ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_UP,
                view.getWidth() / 2f, view.getHeight() / 2f, 0);
        view.dispatchTouchEvent(event);
        // The event isn't used after dispatch, so it goes back to the pool.
        event.recycle();
    }

    /** Holds a finger on the view for longer than a long press takes. */
    static void longPress(View view) {
        touch(view, true);
        // 1000 ms is past the platform's default long press timeout of 500 ms.
        ServerRule.runFor(1000);
        touch(view, false);
    }

    /** Holds a finger on a row of the list for longer than a long press takes. */
    static void longPressRow(ListView list, View row) {
        // getLeft and getTop are in the list's coordinates. So the events go to the list, and its
        // item long press fires.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        list.dispatchTouchEvent(down);
        down.recycle();
        ServerRule.runFor(1000);
        // The lift takes the clock after the wait, not the down time.
        now = SystemClock.uptimeMillis();
        MotionEvent up = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0);
        list.dispatchTouchEvent(up);
        up.recycle();
    }

    /** Waits until the activity shows a fragment (e.g. a dialog) of this type, and returns it. */
    static <T extends Fragment> T awaitShown(final FragmentActivity activity, final Class<T> type) {
        ServerRule.runUntil(type.getSimpleName() + " shown", () -> shown(activity, type) != null);
        // Non-null here, as the wait only ends once it is shown.
        return shown(activity, type);
    }

    /** The fragment of this type the activity shows (dialogs included), or null. */
    static <T extends Fragment> T shown(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Lists from getFragments may hold nulls. isInstance is false for null, so they are
            // skipped; isAdded drops removed fragments.
            if (type.isInstance(f) && f.isAdded()) {
                return type.cast(f);
            }
        }
        return null;
    }
}
