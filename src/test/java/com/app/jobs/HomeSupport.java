package com.app.jobs;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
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
import com.app.R;
import com.app.model.User;
import com.app.model.UserBase;
import com.app.testing.Screens;
import com.app.testing.ServerRule;
import com.app.ui.activity.HomeActivity;
import com.app.ui.activity.UserSpaceInfoActivity;
import com.app.ui.fragment.MySpaceTabFragment;
import com.app.widget.dialog.PaySelectDialog;
import com.base.BaseApplication;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.robolectric.RuntimeEnvironment;

/**
 * What the job tests share about Home and the screens it leads to: starting Home, its tabs,
 * a member's profile, clicking and letting the app answer.
 */
final class HomeSupport {

    private HomeSupport() {
    }

    /**
     * The queue the listener is attached to. It is compared by identity, so a new application and
     * its new queue get their own listener and a fresh count.
     */
    private static RequestQueue watchedQueue;
    /**
     * Requests queued and not yet finished. The set is concurrent because Volley can raise these
     * events off the main thread, on its dispatcher threads.
     */
    private static final Set<Request<?>> unanswered = Collections.newSetFromMap(new ConcurrentHashMap<Request<?>, Boolean>());

    /**
     * Lets the app run until every call it has made is answered (and the answer handled), then a
     * moment more for what it does next.
     */
    static void settle() {
        RequestQueue queue = BaseApplication.getInstance().getRequestQueue();
        // The listener is added once per queue. Adding it on every call would stack listeners that
        // all update the same set.
        if (queue != watchedQueue) {
            watchedQueue = queue;
            // Requests left from an earlier queue never finish on this one, so they would hold the
            // wait below forever.
            unanswered.clear();
            queue.addRequestEventListener(new RequestQueue.RequestEventListener() {
                @Override
                public void onRequestEvent(Request<?> request, int event) {
                    if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                        unanswered.add(request);
                    } else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                        // Volley raises FINISHED after the response is delivered. An empty set
                        // therefore also means the answers were handled.
                        unanswered.remove(request);
                    }
                }
            });
        }
        // This gives the step just taken time to queue its calls. Without it the set can still be
        // empty and the wait below returns at once.
        ServerRule.runFor(300);
        ServerRule.runUntil("the app's calls are answered", () -> unanswered.isEmpty());
        // A handled answer may start a screen or a further call. This time lets those begin.
        ServerRule.runFor(500);
    }

    /** Opens Home as the app does after a login, and lets the first tab load. */
    static HomeActivity home() {
        HomeActivity home = Screens.launch(HomeActivity.class);
        loaded();
        return home;
    }

    /** Lets a Home just opened load its first tab. */
    static void loaded() {
        settle();
        // The first tab may only make its calls after the first round is answered, so the settle
        // is repeated after a pause.
        ServerRule.runFor(1000);
        settle();
    }

    /** Opens Home as the app does after login, and forgets the screens and services it asks for on its way. */
    static HomeActivity homeDrained() {
        HomeActivity home = Screens.launch(HomeActivity.class);
        ServerRule.runFor(1500);
        // Empties the queue of started screens, so that later started/nextStarted checks see only
        // what the test's own steps start.
        while (Screens.nextStarted() != null) {
            // drained
        }
        // The same for services the app started on its way to Home.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) {
            // drained
        }
        return home;
    }

    /** Opens the screen of the next intent the app started, after checking it is of this type. */
    static Activity open(Class<? extends Activity> type) {
        Intent next = Screens.started(type);
        assertNotNull("the app started " + type.getSimpleName(), next);
        Activity activity = Screens.launch(next);
        settle();
        return activity;
    }

    /** The member the started intent carries ("userBase"). */
    static String userOf(Intent intent) {
        // An intent without this extra fails here with a NullPointerException.
        return ((UserBase) intent.getSerializableExtra("userBase")).getId();
    }

    static void click(Activity activity, String text) {
        click(Screens.tappable(activity.getWindow().getDecorView(), text));
    }

    /** Taps the view and lets the app do what the tap starts. */
    static void click(View view) {
        view.performClick();
        settle();
    }

    static boolean payDialogShown(Activity activity) {
        return Screens.dialog(activity, "dialog") instanceof PaySelectDialog;
    }

    // ---- the Me tab ----

    /** Taps the fifth tab ("我的") of the home screen and returns the Me tab's view. */
    static View openMeTab(Activity home) {
        Fragment tabs = openTab(home, 4);
        // The tab's fragment is added after the tap and its view only later, so the wait checks
        // for both.
        ServerRule.runUntil("the Me tab", () -> meFragment(tabs) != null && meFragment(tabs).getView() != null);
        return meFragment(tabs).getView();
    }

    /** Taps the home screen's tab at this index (0 缘分 … 4 我的); returns the tab bar fragment. */
    static Fragment openTab(Activity home, int index) {
        Fragment tabs = ((FragmentActivity) home).getSupportFragmentManager().findFragmentById(R.id.tab_bar_fragment);
        // The third child of the tab bar fragment's root is taken as the row of tabs. The index
        // passed in counts that row's children in order.
        ViewGroup tabBar = (ViewGroup) ((ViewGroup) tabs.getView()).getChildAt(2);
        tabBar.getChildAt(index).performClick();
        ServerRule.runFor(100);
        return tabs;
    }

    private static Fragment meFragment(Fragment tabs) {
        for (Fragment f : tabs.getChildFragmentManager().getFragments()) {
            if (f instanceof MySpaceTabFragment) {
                return f;
            }
        }
        // Null until the Me tab's fragment has been added.
        return null;
    }

    // ---- a member's profile ----

    /** Her profile as jumpUserSpace opens it (the microphone allowed for a call), once loaded. */
    static FragmentActivity profile(User her) {
        // The permission is granted before launch, so the profile already has it when it starts.
        Screens.grant(Manifest.permission.RECORD_AUDIO);
        Intent profile = new Intent(RuntimeEnvironment.getApplication(), UserSpaceInfoActivity.class);
        profile.putExtra("userBase", her);
        FragmentActivity space = (FragmentActivity) Screens.launch(profile);
        TextView name = space.findViewById(R.id.tv_user_space_name);
        // The name shown equals the nickname only once the profile's data has loaded.
        ServerRule.runUntil("the profile is shown", () -> her.getNickName().equals(name.getText().toString()));
        return space;
    }

    /** Taps voice chat and confirms the price dialog; returns what the dialog showed. */
    static String confirmCall(FragmentActivity space) {
        space.findViewById(R.id.btn_user_space_voice).performClick();
        // The tag is spelled as the app spells it.
        DialogFragment confirm = Screens.awaitDialog(space, "voideChatSureDialog");
        String texts = Screens.texts(confirm.getView());
        // The texts are read before OK, because confirming may take the dialog away.
        confirm.getView().findViewById(R.id.tv_voice_chat_dialog_ok).performClick();
        return texts;
    }
}
