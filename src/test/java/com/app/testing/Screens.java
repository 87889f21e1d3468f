package com.app.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Starting screens as the system would, and reading what they show. */
public final class Screens {

    private Screens() {
    }

    /** The activities launched since the last closeAll(). */
    private static final List<ActivityController<? extends Activity>> launched = new ArrayList<>();

    /** Creates, starts and resumes the activity the intent names. */
    public static Activity launch(Intent intent) {
        try {
            Class<? extends Activity> type =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            launched.add(controller);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Takes every activity launched since the last call to its end (destroyed), as the system does
     * when the app goes away; ServerRule calls it after each test, so no screen of one test stays
     * subscribed (EventBus, receivers, timers) into the next.
     */
    public static void closeAll() {
        for (ActivityController<? extends Activity> controller : launched) {
            try {
                controller.close();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        launched.clear();
    }

    /** The next activity the app asked the system to start, or null. */
    public static Intent nextStarted() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return next != null && next.getComponent() != null ? next : null;
    }

    /** The texts of the visible TextViews under the view, joined with " | ". */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    /** The texts an activity shows. */
    public static String texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                out.append(out.length() == 0 ? "" : " | ").append(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
