package com.app.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.net.Uri;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.app.BCApplication;
import com.app.R;
import com.app.api.ApiManager;
import com.app.model.User;
import com.app.model.request.MatchSlideRequest;
import com.app.model.response.MatchSlideResponse;
import com.app.testing.Accounts;
import com.app.testing.Recorder;
import com.app.testing.Screens;
import com.app.testing.ServerRule;
import com.app.ui.activity.HomeActivity;
import com.app.ui.fragment.MySpaceTabFragment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * The "Me" jobs (jobs.md 49-55): the Me tab, the avatar, the photo album, editing the profile,
 * the voice greeting and the settings pages, each started as the app starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

    @Rule
    public final ServerRule rule = new ServerRule();

    @Test
    public void meTabShowsMyProfileAndRefreshesOnTheDiamondBroadcast() {
        User me = Accounts.register(0, 30);
        likeMe(me);
        Accounts.login(me);

        Activity home = Screens.launch(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        View meTab = openMeTab(home);
        TextView likeCount = (TextView) meTab.findViewById(R.id.tv_me_love_num);
        ServerRule.runUntil("the like count", () -> likeCount.getVisibility() == View.VISIBLE);
        System.out.println(Screens.texts(meTab));
        assertEquals("1", likeCount.getText().toString());
        assertEquals(me.getNickName(), ((TextView) meTab.findViewById(R.id.nick_name)).getText().toString());

        likeMe(me);
        Accounts.login(me);
        home.sendBroadcast(new Intent("com.bc.UPDATE_DIAMOND").putExtra("diamondCount", -1));
        ServerRule.runUntil("the new like count", () -> "2".equals(likeCount.getText().toString()));
    }

    @Test
    public void theAvatarTakenFromTheGalleryIsUploadedAsTheNewHead() throws Exception {
        User me = Accounts.register(1, 26);
        Activity home = Screens.launch(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        View meTab = openMeTab(home);
        ServerRule.runUntil("my profile", () -> meTab.findViewById(R.id.tv_me_love_num) != null
                && meTab.findViewById(R.id.header_view).hasOnClickListeners());
        meTab.findViewById(R.id.header_view).performClick();
        Activity upHead = Screens.launch(Screens.nextStarted());

        grantCameraAndStorage();
        upHead.findViewById(R.id.tv_up_head_yes).performClick();
        byte[] picture = pickFromGallery(upHead);

        ServerRule.runUntil("the upload", () -> upHead.isFinishing());
        assertArrayEquals(picture, rule.server.avatar(me.getId()));
    }

    @Test
    public void albumPhotosAreUploadedAndDeletedFromTheGridAndThePreview() throws Exception {
        User me = Accounts.register(0, 33);
        Activity home = Screens.launch(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        View meTab = openMeTab(home);
        ServerRule.runUntil("my profile", () -> meTab.findViewById(R.id.lin_up_pic).hasOnClickListeners());
        meTab.findViewById(R.id.lin_up_pic).performClick();
        Activity album = Screens.launch(Screens.nextStarted());
        GridView grid = (GridView) album.findViewById(R.id.fg_my_photo);
        ServerRule.runUntil("the add cell", () -> grid.getAdapter().getCount() == 1);

        grantCameraAndStorage();
        clickItem(grid, 0);
        byte[] first = pickFromGallery(album);
        ServerRule.runUntil("the first photo", () -> grid.getAdapter().getCount() == 2);
        clickItem(grid, 0);
        byte[] second = pickFromGallery(album);
        ServerRule.runUntil("the second photo", () -> grid.getAdapter().getCount() == 3);
        assertEquals(2, rule.server.photos(me.getId()).size());
        assertArrayEquals(first, rule.server.photos(me.getId()).get(0));

        grid.getOnItemLongClickListener().onItemLongClick(grid, cell(grid, 1), 1, 1);
        clickInDialog(album, R.id.tv_common_dialog_ok);
        ServerRule.runUntil("the long-pressed photo deleted", () -> grid.getAdapter().getCount() == 2);
        assertEquals(1, rule.server.photos(me.getId()).size());
        assertArrayEquals(second, rule.server.photos(me.getId()).get(0));

        clickItem(grid, 1);
        Activity preview = Screens.launch(Screens.nextStarted());
        preview.findViewById(R.id.btn_delete_image).performClick();
        clickInDialog(preview, R.id.tv_common_dialog_ok);
        ServerRule.runUntil("the previewed photo deleted", () -> preview.isFinishing());
        assertEquals(0, rule.server.photos(me.getId()).size());
    }

    /** A new member likes me (swipes right on my card); the app is then logged in as them. */
    private static void likeMe(User me) {
        Accounts.register(1, 25);
        Recorder slide = new Recorder();
        ApiManager.getInstance().matchSlide(new MatchSlideRequest(1, me.getId()), MatchSlideResponse.class, slide);
        slide.await();
    }

    /** Taps the fifth tab ("我的") of the home screen and returns the Me tab's view. */
    private static View openMeTab(Activity home) {
        Fragment tabs = ((FragmentActivity) home).getSupportFragmentManager().findFragmentById(R.id.tab_bar_fragment);
        ViewGroup tabBar = (ViewGroup) ((ViewGroup) tabs.getView()).getChildAt(2);
        tabBar.getChildAt(4).performClick();
        ServerRule.runUntil("the Me tab", () -> meFragment(tabs) != null && meFragment(tabs).getView() != null);
        return meFragment(tabs).getView();
    }

    private static void grantCameraAndStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * With the app's picture dialog open: taps "从相册选择", and hands the activity what a gallery
     * app gives back for a picked photo (a JPEG the test writes). Returns the photo's bytes.
     */
    private static byte[] pickFromGallery(Activity activity) throws Exception {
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

    private static View cell(GridView grid, int position) {
        return grid.getAdapter().getView(position, null, grid);
    }

    private static void clickItem(GridView grid, int position) {
        grid.performItemClick(cell(grid, position), position, position);
    }

    /** Lets the dialog fragment show, then clicks the view with this id in it. */
    private static void clickInDialog(Activity activity, int id) {
        ServerRule.runUntil("a dialog with the button", () -> inDialog(activity, id) != null);
        inDialog(activity, id).performClick();
        ServerRule.runFor(100);
    }

    private static View inDialog(Activity activity, int id) {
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

    private static void clickText(View root, String text) {
        View view = findText(root, text);
        assertNotNull("no view shows " + text, view);
        view.performClick();
    }

    private static View findText(View view, String text) {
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

    private static Fragment meFragment(Fragment tabs) {
        for (Fragment f : tabs.getChildFragmentManager().getFragments()) {
            if (f instanceof MySpaceTabFragment) {
                return f;
            }
        }
        return null;
    }
}
