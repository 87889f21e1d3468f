package com.app.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.app.R;
import com.app.testing.ServerRule;
import com.app.ui.fragment.MySpaceTabFragment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

/** What the Me jobs' tests do on screen: the Me tab, picking a photo, dialogs, grid cells. */
final class MeScreens {

    private MeScreens() {
    }

    /** Taps the fifth tab ("我的") of the home screen and returns the Me tab's view. */
    static View openMeTab(Activity home) {
        Fragment tabs = openTab(home, 4);
        ServerRule.runUntil("the Me tab", () -> meFragment(tabs) != null && meFragment(tabs).getView() != null);
        return meFragment(tabs).getView();
    }

    static void grantCameraAndStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * With the app's picture dialog open: taps "从相册选择", and hands the activity what a gallery
     * app gives back for a picked photo (a JPEG the test writes). Returns the photo's bytes.
     */
    static byte[] pickFromGallery(Activity activity) throws Exception {
        ComponentName gallery = new ComponentName("com.android.gallery3d", "com.android.gallery3d.app.PickActivity");
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addActivityIfNotPresent(gallery);
        IntentFilter pick = new IntentFilter(Intent.ACTION_PICK);
        pick.addCategory(Intent.CATEGORY_DEFAULT);
        pick.addDataType("image/*");
        pm.addIntentFilterForActivity(gallery, pick);

        Dialog dialog = ShadowDialog.getLatestDialog();
        clickText(dialog.getWindow().getDecorView(), "从相册选择");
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

    static View cell(GridView grid, int position) {
        return grid.getAdapter().getView(position, null, grid);
    }

    static void clickItem(GridView grid, int position) {
        grid.performItemClick(cell(grid, position), position, position);
    }

    /** Lets the dialog fragment show, then clicks the view with this id in it. */
    static void clickInDialog(Activity activity, int id) {
        ServerRule.runUntil("a dialog with the button", () -> inDialog(activity, id) != null);
        inDialog(activity, id).performClick();
        ServerRule.runFor(100);
    }

    static View inDialog(Activity activity, int id) {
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

    static void clickText(View root, String text) {
        View view = findText(root, text);
        assertNotNull("no view shows " + text, view);
        view.performClick();
    }

    static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the home screen's tab at this index (0 缘分 … 4 我的); returns the tab bar fragment. */
    static Fragment openTab(Activity home, int index) {
        Fragment tabs = ((FragmentActivity) home).getSupportFragmentManager().findFragmentById(R.id.tab_bar_fragment);
        ViewGroup tabBar = (ViewGroup) ((ViewGroup) tabs.getView()).getChildAt(2);
        tabBar.getChildAt(index).performClick();
        ServerRule.runFor(100);
        return tabs;
    }

    static Fragment meFragment(Fragment tabs) {
        for (Fragment f : tabs.getChildFragmentManager().getFragments()) {
            if (f instanceof MySpaceTabFragment) {
                return f;
            }
        }
        return null;
    }
}
