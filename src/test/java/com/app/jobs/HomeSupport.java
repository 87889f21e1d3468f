package com.app.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.app.api.ApiManager;
import com.app.model.UserBase;
import com.app.model.request.MatchSlideRequest;
import com.app.model.request.SayHelloRequest;
import com.app.model.response.MatchSlideResponse;
import com.app.model.response.SayHelloResponse;
import com.app.testing.Recorder;
import com.app.testing.Screens;
import com.app.testing.ServerRule;
import com.app.ui.activity.HomeActivity;
import com.app.widget.dialog.PaySelectDialog;
import com.base.BaseApplication;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.robolectric.RuntimeEnvironment;

/** What the home and discovery job tests share: starting Home, finding and clicking views. */
final class HomeSupport {

    private HomeSupport() {
    }

    private static RequestQueue watchedQueue;
    private static final Set<Request<?>> unanswered = Collections.newSetFromMap(new ConcurrentHashMap<Request<?>, Boolean>());

    /**
     * Lets the app run until every call it has made is answered (and the answer handled), then a
     * moment more for what it does next.
     */
    static void settle() {
        RequestQueue queue = BaseApplication.getInstance().getRequestQueue();
        if (queue != watchedQueue) {
            watchedQueue = queue;
            unanswered.clear();
            queue.addRequestEventListener(new RequestQueue.RequestEventListener() {
                @Override
                public void onRequestEvent(Request<?> request, int event) {
                    if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                        unanswered.add(request);
                    } else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                        unanswered.remove(request);
                    }
                }
            });
        }
        ServerRule.runFor(300);
        ServerRule.runUntil("the app's calls are answered", () -> unanswered.isEmpty());
        ServerRule.runFor(500);
    }

    /** Opens Home as the app does after a login, and lets the first tab load. */
    static HomeActivity home() {
        HomeActivity home = (HomeActivity) Screens.launch(
                new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        settle();
        ServerRule.runFor(1000);
        settle();
        return home;
    }

    /** Opens the screen of the next intent the app started, after checking it is of this type. */
    static Activity open(Class<? extends Activity> type) {
        Intent next = started(type);
        assertNotNull("the app started " + type.getSimpleName(), next);
        Activity activity = Screens.launch(next);
        settle();
        return activity;
    }

    /** The next intent the app started for this screen, skipping others; null if none. */
    static Intent started(Class<? extends Activity> type) {
        Intent next;
        while ((next = Screens.nextStarted()) != null) {
            if (next.getComponent().getClassName().equals(type.getName())) {
                return next;
            }
        }
        return null;
    }

    /** The member the started intent carries ("userBase"). */
    static String userOf(Intent intent) {
        return ((UserBase) intent.getSerializableExtra("userBase")).getId();
    }

    /** A shown TextView with exactly this text, or null. */
    static TextView text(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString().trim())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = text(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static TextView text(Activity activity, String text) {
        return text(activity.getWindow().getDecorView(), text);
    }

    /** The nearest clickable view holding the text (the cell, row or button a finger would tap). */
    static View tappable(View root, String text) {
        View view = text(root, text);
        assertNotNull("shown: " + text, view);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        return view;
    }

    static void click(Activity activity, String text) {
        click(tappable(activity.getWindow().getDecorView(), text));
    }

    /** Taps the view and lets the app do what the tap starts. */
    static void click(View view) {
        view.performClick();
        settle();
    }

    /** The dialog the app shows under its usual tag "dialog", or null. */
    static Fragment dialog(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentByTag("dialog");
    }

    static boolean payDialogShown(FragmentActivity activity) {
        return dialog(activity) instanceof PaySelectDialog;
    }

    /** The texts a dialog fragment shows. */
    static String texts(DialogFragment dialog) {
        return Screens.texts(dialog.getDialog().getWindow().getDecorView());
    }

    /** The current member greets another through the app's call (setting a scene up). */
    static void greet(String uid) {
        Recorder done = new Recorder();
        ApiManager.getInstance().sayHello(new SayHelloRequest(uid, 3, 1), SayHelloResponse.class, done);
        done.await();
        assertEquals(1, ((SayHelloResponse) done.result).getIsSucceed());
    }

    /** The current member slides another's card (1 like, 0 pass) through the app's call. */
    static void slide(String uid, int type) {
        Recorder done = new Recorder();
        ApiManager.getInstance().matchSlide(new MatchSlideRequest(type, uid), MatchSlideResponse.class, done);
        done.await();
    }
}
