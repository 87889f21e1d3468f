package com.app.testing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import javax.imageio.ImageIO;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starting screens as the system would, following the screens the app starts, and reading and
 * using what they show: texts, dialogs, buttons, list rows, wheels, the gallery's answer.
 */
public final class Screens {

    private Screens() {
    }

    /** The activities launched since the last closeAll(). */
    private static final List<ActivityController<? extends Activity>> launched = new ArrayList<>();

    /** Creates, starts and resumes the activity the intent names. */
    public static Activity launch(Intent intent) {
        try {
            return controller(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Takes the steps as on a device before Android 13: the receivers they register ask the sender for the app's own permission. */
    public static <T> T beforeAndroid13(Supplier<T> steps) {
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.S_V2);
        try {
            return steps.get();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    /** Sends the broadcast from another app installed on the device, and lets it arrive. */
    public static void broadcastFromAnotherApp(Intent intent) {
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        other.applicationInfo = new ApplicationInfo();
        other.applicationInfo.packageName = other.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(other);
        try {
            RuntimeEnvironment.getApplication().createPackageContext(other.packageName, 0).sendBroadcast(intent);
        } catch (PackageManager.NameNotFoundException e) {
            throw new AssertionError(e);
        }
        ServerRule.runFor(500);
    }

    /** Creates, starts and resumes the screen, started with a plain intent as the app starts it. */
    public static <T extends Activity> T launch(Class<T> type) {
        return controller(type, new Intent(RuntimeEnvironment.getApplication(), type)).get();
    }

    /** Creates, starts and resumes the screen; its controller drives it on (new intents, pause). */
    public static <T extends Activity> ActivityController<T> controller(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        launched.add(controller);
        return controller;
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

    // ---- the screens the app starts ----

    /** The next activity the app asked the system to start, or null. */
    public static Intent nextStarted() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return next != null && next.getComponent() != null ? next : null;
    }

    /** The next activity the app asked the system to start, which must be of this type. */
    public static Intent nextStarted(Class<? extends Activity> type) {
        Intent next = nextStarted();
        assertEquals(type.getName(), next == null ? null : next.getComponent().getClassName());
        return next;
    }

    /** The next started activity of this type, passing over others the app started; null if none. */
    public static Intent started(Class<?> type) {
        for (Intent next = nextStarted(); next != null; next = nextStarted()) {
            if (next.getComponent().getClassName().equals(type.getName())) {
                return next;
            }
        }
        return null;
    }

    /** Lets the app run until it starts the screen; other screens started meanwhile are passed over. */
    public static Intent awaitStarted(Class<? extends Activity> type) {
        AtomicReference<Intent> found = new AtomicReference<>();
        ServerRule.runUntil(type.getSimpleName() + " started", () -> {
            found.set(started(type));
            return found.get() != null;
        });
        return found.get();
    }

    /** Whether the app, let run half a second, asked for no activity of the type (others are passed). */
    public static boolean nothingStarted(Class<? extends Activity> type) {
        ServerRule.runFor(500);
        return started(type) == null;
    }

    // ---- dialogs ----

    /** The dialog fragment the screen shows under the tag, or null. */
    public static DialogFragment dialog(Activity activity, String tag) {
        return (DialogFragment) ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** The dialog fragment the screen shows under the tag, once it is on screen. */
    public static DialogFragment awaitDialog(Activity activity, String tag) {
        ServerRule.runUntil("dialog " + tag, () -> dialog(activity, tag) != null && dialog(activity, tag).getView() != null);
        return dialog(activity, tag);
    }

    /** The view with this id in a dialog fragment the screen shows, or null. */
    public static View inDialog(Activity activity, int id) {
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null
                    && ((DialogFragment) f).getDialog().isShowing()) {
                View view = ((DialogFragment) f).getDialog().getWindow().getDecorView().findViewById(id);
                if (view != null) {
                    return view;
                }
            }
        }
        return null;
    }

    /** Lets the dialog fragment show, then clicks the view with this id in it. */
    public static void clickInDialog(Activity activity, int id) {
        ServerRule.runUntil("a dialog with the button", () -> inDialog(activity, id) != null);
        inDialog(activity, id).performClick();
        ServerRule.runFor(100);
    }

    // ---- what a screen shows ----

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

    /** The texts a dialog fragment's window shows. */
    public static String texts(DialogFragment dialog) {
        return texts(dialog.getDialog().getWindow().getDecorView());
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

    /** The shown TextView under the view with exactly this text, or null. */
    public static TextView text(View root, String text) {
        return root.isShown() ? find(root, text) : null;
    }

    public static TextView text(Activity activity, String text) {
        return text(activity.getWindow().getDecorView(), text);
    }

    private static TextView find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The button under the view with this text. */
    public static Button button(View root, String text) {
        TextView found = text(root, text);
        if (!(found instanceof Button)) {
            throw new AssertionError("no button " + text + " in " + texts(root));
        }
        return (Button) found;
    }

    /** The nearest clickable view holding the text (the cell, row or button a finger would tap). */
    public static View tappable(View root, String text) {
        View view = text(root, text);
        assertNotNull("shown: " + text, view);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Taps the shown text: the nearest clickable view holding it, or the list row holding it. */
    public static void tap(View root, String text) {
        TextView view = text(root, text);
        assertNotNull("no \"" + text + "\" shown in " + texts(root), view);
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

    /** The row (a child of the list) that shows this text. */
    public static View row(ViewGroup list, String text) {
        View view = text(list, text);
        assertNotNull("listed: " + text, view);
        while (view.getParent() != list) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The view the adapter makes for the item at this position. */
    public static View cell(AdapterView<?> grid, int position) {
        return grid.getAdapter().getView(position, null, grid);
    }

    public static void clickItem(AdapterView<?> grid, int position) {
        grid.performItemClick(cell(grid, position), position, position);
    }

    /** Scrolls the app's wheel picker to the row (40 dp each) and lifts the finger, as a user picks. */
    public static void spin(View wheel, int row) {
        ServerRule.runFor(100);
        wheel.scrollTo(0, row * (int) (40 * wheel.getResources().getDisplayMetrics().density));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        ServerRule.runFor(300);
    }

    // ---- the device ----

    public static void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    /**
     * With the app's picture dialog open: taps "从相册选择", and hands the activity what a gallery
     * app gives back for a picked photo (a JPEG the test writes). Returns the photo's bytes.
     */
    public static byte[] pickFromGallery(Activity activity) throws Exception {
        ComponentName gallery = new ComponentName("com.android.gallery3d", "com.android.gallery3d.app.PickActivity");
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addActivityIfNotPresent(gallery);
        IntentFilter pick = new IntentFilter(Intent.ACTION_PICK);
        pick.addCategory(Intent.CATEGORY_DEFAULT);
        pick.addDataType("image/*");
        pm.addIntentFilterForActivity(gallery, pick);

        Dialog dialog = ShadowDialog.getLatestDialog();
        tap(dialog.getWindow().getDecorView(), "从相册选择");
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, request.getAction());

        File photo = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "DCIM/photo" + System.nanoTime() + ".jpg");
        photo.getParentFile().mkdirs();
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 48; y++) {
                image.setRGB(x, y, (x * 4) << 16 | (y * 5) << 8 | 0x80);
            }
        }
        ImageIO.write(image, "jpg", photo);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        return Files.readAllBytes(photo.toPath());
    }
}
