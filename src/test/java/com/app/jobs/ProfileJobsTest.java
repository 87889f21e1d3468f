/*
 * Drives the Me-related screens under Robolectric against the local server that ServerRule holds.
 * Each test registers a member through Accounts, launches the activity the app would start, clicks
 * its views, and waits with ServerRule.runUntil before asserting on the views or on what the
 * server stored. Screens launches activities, finds dialogs and picks from the gallery, and
 * Calls.myInfo reads back the profile the server holds. The helpers at the end build the
 * edit-screen intent, turn picker wheels and grant permissions. They also change the profile on
 * the server through ApiManager directly, so that a screen has something new to fetch.
 */
package com.app.jobs;

import static com.app.jobs.HomeSupport.openMeTab;
import static com.app.jobs.HomeSupport.openTab;
import static com.app.testing.Screens.cell;
import static com.app.testing.Screens.clickInDialog;
import static com.app.testing.Screens.clickItem;
import static com.app.testing.Screens.inDialog;
import static com.app.testing.Screens.pickFromGallery;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.BCApplication;
import com.app.R;
import com.app.api.ApiManager;
import com.app.data.DataPool;
import com.app.model.IdNamePair;
import com.app.model.LocationInfo;
import com.app.model.request.RegisterRequest;
import com.app.model.request.UploadMyInfoRequest;
import com.app.model.User;
import com.app.model.response.UploadMyInfoResponse;
import com.app.model.response.UserReturnResponse;
import com.app.testing.Accounts;
import com.app.testing.Calls;
import com.app.testing.RecordingMediaRecorder;
import com.app.testing.Recorder;
import com.app.testing.Screens;
import com.app.testing.ServerRule;
import com.app.ui.activity.AboutActivity;
import com.app.ui.activity.HomeActivity;
import com.app.ui.activity.PerfectInformationToLetter;
import com.app.ui.activity.SettingActivity;
import com.app.ui.activity.WebViewActivity;
import com.app.ui.activity.TranscribeVoiceActivity;
import com.app.util.voice.VoiceStorage;
import com.app.widget.dialog.InterceptInfoDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The "Me" jobs (jobs.md 49-55): the Me tab, the avatar, the photo album, editing the profile,
 * the voice greeting and the settings pages, each started as the app starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

    /**
     * A fresh rule for each test; the tests read rule.server to see what the app uploaded or
     * deleted.
     */
    @Rule
    public final ServerRule rule = new ServerRule();

    @Test
    public void meTabShowsMyProfileAgainWhenShownAndAfterACall() {
        // likeMe registers a second member, which logs the app in as them, so login(me) is needed
        // afterwards to come back to this account before the Me tab opens.
        User me = Accounts.register(0, 30);
        likeMe(me);
        Accounts.login(me);

        Activity home = Screens.launch(HomeActivity.class);
        View meTab = openMeTab(home);
        TextView likeCount = (TextView) meTab.findViewById(R.id.tv_me_love_num);
        // The count is filled in only after the profile fetch answers, so the test waits for the
        // view to become visible before reading "1", the one like from likeMe.
        ServerRule.runUntil("the like count", () -> likeCount.getVisibility() == View.VISIBLE);
        assertEquals("1", likeCount.getText().toString());
        assertEquals(me.getNickName(), ((TextView) meTab.findViewById(R.id.nick_name)).getText().toString());

        TextView signature = (TextView) meTab.findViewById(R.id.tv_me_signature);
        // Switching to tab 3 hides the Me tab, so the openMeTab call below counts as showing it
        // again.
        openTab(home, 3);
        // The signature changes on the server while the tab is hidden; it can only reach the view
        // through a new fetch.
        saveMonologue("周末去爬山");
        openMeTab(home);
        ServerRule.runUntil("the profile fetched again on show", () -> "周末去爬山".equals(signature.getText().toString()));

        saveMonologue("今晚有空");
        // The tab stays shown here, so only this broadcast, with a diamond count of -1, can make
        // the Me tab fetch the profile a second time.
        home.sendBroadcast(new Intent("com.bc.UPDATE_DIAMOND").putExtra("diamondCount", -1));
        ServerRule.runUntil("the profile fetched again after a call", () -> "今晚有空".equals(signature.getText().toString()));
    }

    @Test
    public void theAvatarTakenFromTheGalleryIsUploadedAsTheNewHead() throws Exception {
        User me = Accounts.register(1, 26);
        Activity home = Screens.launch(HomeActivity.class);
        View meTab = openMeTab(home);
        // The header gets its click listener only once the profile has loaded; clicking it earlier
        // would start nothing.
        ServerRule.runUntil("my profile", () -> meTab.findViewById(R.id.tv_me_love_num) != null
                && meTab.findViewById(R.id.header_view).hasOnClickListeners());
        meTab.findViewById(R.id.header_view).performClick();
        // The header click starts the avatar screen; nextStarted hands back that intent so it can
        // be launched.
        Activity upHead = Screens.launch(Screens.nextStarted());

        // Granted before tapping yes, so the camera and gallery path is not held up by a
        // permission request.
        grantCameraAndStorage();
        upHead.findViewById(R.id.tv_up_head_yes).performClick();
        byte[] picture = pickFromGallery(upHead);

        // The screen finishes once the upload answers; the server's avatar must then hold exactly
        // the picked bytes.
        ServerRule.runUntil("the upload", () -> upHead.isFinishing());
        assertArrayEquals(picture, rule.server.avatar(me.getId()));
    }

    @Test
    public void albumPhotosAreUploadedAndDeletedFromTheGridAndThePreview() throws Exception {
        User me = Accounts.register(0, 33);
        Activity home = Screens.launch(HomeActivity.class);
        View meTab = openMeTab(home);
        // The album asks for /space/myInfo too; while the Me tab's own call is out, ApiManager
        // hands the album's answer to the Me tab (the first caller of an endpoint), so the album
        // is opened once the Me tab shows the profile it fetched.
        TextView nickName = (TextView) meTab.findViewById(R.id.nick_name);
        ServerRule.runUntil("my profile", () -> me.getNickName().equals(nickName.getText().toString()));
        meTab.findViewById(R.id.lin_up_pic).performClick();
        Activity album = Screens.launch(Screens.nextStarted());
        GridView grid = (GridView) album.findViewById(R.id.fg_my_photo);
        // A count of 1 means only the add cell is shown; each uploaded photo adds one cell, so 2
        // and 3 below mean one and two photos.
        ServerRule.runUntil("the add cell", () -> grid.getAdapter().getCount() == 1);

        grantCameraAndStorage();
        // Cell 0 is the add cell, and it is tapped again for the second photo.
        clickItem(grid, 0);
        byte[] first = pickFromGallery(album);
        ServerRule.runUntil("the first photo", () -> grid.getAdapter().getCount() == 2);
        clickItem(grid, 0);
        byte[] second = pickFromGallery(album);
        ServerRule.runUntil("the second photo", () -> grid.getAdapter().getCount() == 3);
        assertEquals(2, rule.server.photos(me.getId()).size());
        // The server keeps the photos in upload order, so index 0 is the first pick.
        assertArrayEquals(first, rule.server.photos(me.getId()).get(0));

        // The long-press listener is called directly on cell 1. After the delete, the server keeps
        // only the second photo, which shows that cell 1 held the first one.
        grid.getOnItemLongClickListener().onItemLongClick(grid, cell(grid, 1), 1, 1);
        clickInDialog(album, R.id.tv_common_dialog_ok);
        // The grid drops back to the add cell plus one photo.
        ServerRule.runUntil("the long-pressed photo deleted", () -> grid.getAdapter().getCount() == 2);
        assertEquals(1, rule.server.photos(me.getId()).size());
        assertArrayEquals(second, rule.server.photos(me.getId()).get(0));

        // Cell 1 now holds the remaining photo, and tapping it opens the preview screen, whose own
        // delete button removes it.
        clickItem(grid, 1);
        Activity preview = Screens.launch(Screens.nextStarted());
        preview.findViewById(R.id.btn_delete_image).performClick();
        clickInDialog(preview, R.id.tv_common_dialog_ok);
        // The preview finishes once the delete answers, leaving the member with no photos on the
        // server.
        ServerRule.runUntil("the previewed photo deleted", () -> preview.isFinishing());
        assertEquals(0, rule.server.photos(me.getId()).size());
    }

    @Test
    public void theProfileEditedWithThePickersIsSavedAndReturnedByTheServer() {
        Accounts.register(0, 35);
        // The edit screen gets the logged-in user as its userBase extra, as built by editScreen.
        Activity screen = Screens.launch(editScreen());

        screen.findViewById(R.id.nick_name_item_view).performClick();
        ServerRule.runUntil("the nickname box", () -> inDialog(screen, R.id.et_change_info_nick) != null);
        ((EditText) inDialog(screen, R.id.et_change_info_nick)).setText("  晚风  ");
        clickInDialog(screen, R.id.tv_change_info_ok);
        screen.findViewById(R.id.height_item_view).performClick();
        // Index 182 - 140 = 42 selects 182, and the assertions show that this wheel counts up from
        // 140.
        spin(screen, 182 - 140);
        clickInDialog(screen, R.id.tv_change_info_ok);
        screen.findViewById(R.id.income_item_view).performClick();
        spin(screen, 3);
        clickInDialog(screen, R.id.tv_change_info_ok);
        // The same index 3 is read from DataPool's income list, so the expected id follows
        // whatever list the wheel showed.
        IdNamePair income = DataPool.getInstance(screen).getIncomeList().get(3);
        // Checked before saving: the rows already show the trimmed name and the picked height.
        assertTrue(Screens.texts(screen).contains("晚风 | 身高 | 182 | "));

        screen.findViewById(R.id.save).performClick();
        ServerRule.runUntil("the save", () -> screen.isFinishing());
        // Read back from the server after the screen finished saving, so these values are what the
        // save uploaded.
        User held = Calls.myInfo();
        assertEquals("晚风", held.getNickName());
        assertEquals("182", held.getHeight());
        assertEquals(income.getId(), held.getIncome());
    }

    @Test
    public void theTagsPickedOnTheEditScreenAreSaved() {
        Accounts.register(0, 35);
        Activity screen = Screens.launch(editScreen());
        // A profile refresh meanwhile leaves the screen its own copy of the user, as on a device.
        Calls.myInfo();

        // The add button opens the tag dialog; awaitDialog waits until it is attached under the
        // tag "dialog".
        screen.findViewById(R.id.rl_auto_tags_add).performClick();
        ListView tags = (ListView) Screens.awaitDialog(screen, "dialog").getView().findViewById(R.id.lv_tag_type_dialog_list);
        // Positions are offset by the list's header count so they pick entries 2 and 4 of
        // getMyTags, the same entries the final assertion reads.
        clickItem(tags, tags.getHeaderViewsCount() + 2);
        clickItem(tags, tags.getHeaderViewsCount() + 4);
        clickInDialog(screen, R.id.tv_tag_type_dialog_ok);
        screen.findViewById(R.id.save).performClick();
        ServerRule.runUntil("the save", () -> screen.isFinishing());

        List<IdNamePair> all = DataPool.getInstance(screen).getMyTags();
        // The saved disposition ids must equal those two tags, in the order they were tapped.
        assertEquals(Arrays.asList(all.get(2).getId(), all.get(4).getId()), Calls.myInfo().getListDisposition());
    }

    @Test
    public void theTagListStillShowsItsTagsWhenTheEditScreenIsRecreated() {
        Accounts.register(0, 35);
        // A controller is used so the activity can be recreated, as on a configuration change.
        ActivityController<PerfectInformationToLetter> edit = Screens.controller(PerfectInformationToLetter.class, editScreen());
        edit.get().findViewById(R.id.rl_auto_tags_add).performClick();
        // The dialog must be showing before recreate, so that it is the fragment manager that
        // brings it back.
        Screens.awaitDialog(edit.get(), "dialog");

        edit.recreate();
        // After recreate, edit.get() returns the new activity, so the dialog and its list are
        // looked up again.
        View tags = Screens.awaitDialog(edit.get(), "dialog").getView().findViewById(R.id.lv_tag_type_dialog_list);
        // The restored list must fill itself again; "温柔" is one of the tag names it has to show.
        ServerRule.runUntil("the tags", () -> Screens.texts(tags).contains("温柔"));
    }

    @Test
    public void theInterceptPromptLeadsToCompletingTheBasicProfileWithABirthday() {
        LocationInfo fix = new LocationInfo();
        fix.setProvince("北京");
        fix.setCity("东城区");
        Recorder registered = new Recorder();
        // Registers through ApiManager with a location fix (北京, 东城区) instead of Accounts.register;
        // Recorder.await blocks until the answer arrives.
        ApiManager.getInstance().register(new RegisterRequest(30, 0, fix), UserReturnResponse.class, registered);
        registered.await();
        // Nothing in the app shows this prompt yet; it is shown here over a screen of the app.
        FragmentActivity host = (FragmentActivity) Screens.launch(AboutActivity.class);
        new InterceptInfoDialog().show(host.getSupportFragmentManager(), "intercept");
        clickInDialog(host, R.id.sure);
        // The sure button starts the screen for completing the profile, which is launched from its
        // intent.
        Activity complete = Screens.launch(Screens.nextStarted());
        // The rows are the children of the first child of the container: row 1 is the birthday and
        // rows 5 to 7 are accepted as offered.
        ViewGroup rows = (ViewGroup) ((ViewGroup) complete.findViewById(R.id.container)).getChildAt(0);

        rows.getChildAt(1).performClick();
        // Month index 2 and day index 6 give the "-03-07" the assertion checks, so both wheels
        // start from 1; the year wheel is left as it opens.
        spin(complete, R.id.wv_birthday_month, 2);
        spin(complete, R.id.wv_birthday_day, 6);
        clickInDialog(complete, R.id.tv_birthday_ok);
        // Each of rows 5 to 7 is confirmed with the picker's default; the assertions show these
        // include height 170 and weight 130.
        for (int row = 5; row <= 7; row++) {
            rows.getChildAt(row).performClick();
            clickInDialog(complete, R.id.tv_change_info_ok);
        }
        View save = complete.findViewById(R.id.save);
        // The message lists the row texts, so a failure shows which row stayed empty.
        assertTrue("every row is filled: " + Screens.texts(rows), save.isEnabled());
        save.performClick();
        // The success toast is the only sign the save finished, since this screen is not checked
        // for finishing.
        ServerRule.runUntil("the save", () -> "修改资料成功".equals(ShadowToast.getTextOfLatestToast()));

        // The year wheel was not turned, and the saved year shows that it opens 25 years before
        // the current one.
        int year = Calendar.getInstance().get(Calendar.YEAR) - 25;
        User held = Calls.myInfo();
        assertEquals(year + "-03-07", held.getBirthday());
        // Calendar.MONTH counts from 0, so March 7 encodes as 2 * 100 + 7 = 207. On or after that
        // date in the current year the age is 25; before it, for example Feb 28 (128), the
        // birthday has not come yet and the age is 24.
        assertEquals(Calendar.getInstance().get(Calendar.MONTH) * 100 + Calendar.getInstance().get(Calendar.DAY_OF_MONTH) >= 207 ? 25 : 24, held.getAge());
        assertEquals("170", held.getHeight());
        assertEquals("130", held.getWeight());
    }

    @Test
    public void theVoiceGreetingHeldOnTheRecordButtonIsUploadedAsTheAutoReply() throws Exception {
        User me = Accounts.register(1, 23);
        // The voice screen is opened only after the app's config holds its reply section.
        ServerRule.runUntil("the config", () -> BCApplication.getInstance().getConfigInfo().getReplyCfg() != null);
        Screens.grant(Manifest.permission.RECORD_AUDIO);
        // As BCBaseActivity.uploadImage opens it for a woman without a voice after her avatar upload.
        Activity voice = Screens.launch(new Intent(RuntimeEnvironment.getApplication(), TranscribeVoiceActivity.class)
                .putExtra("from", "avoidSayHello"));
        View record = voice.findViewById(R.id.transcribe_record_button);
        View again = voice.findViewById(R.id.record_again_button);
        // The re-record button stays invisible until a recording has been uploaded, so its later
        // visibility marks success.
        assertEquals(View.INVISIBLE, again.getVisibility());

        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // A press released 100 ms later is a tap. After 200 ms of looper time the app must have
        // answered it with the too-short toast.
        record.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 10, 10, 0));
        ServerRule.runFor(200);
        assertEquals("a tap records too little to send", "说话时间太短", ShadowToast.getTextOfLatestToast());

        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // The microphone's part: what MediaRecorder writes to the file the app gave it.
        byte[] amr = RecordingMediaRecorder.amr(4 * 50);
        // Written to the temp file for this member while the button is held, so the upload sends
        // exactly these bytes.
        Files.write(new File(VoiceStorage.getInstance().getFilePath(me.getId() + "temp")).toPath(), amr);
        // VoiceRecorder times the recording by the wall clock and keeps only those over 2 s.
        long pressed = System.currentTimeMillis();
        // The wait passes real time because the recorder reads the wall clock; 3200 ms is safely
        // over its 2 s minimum.
        ServerRule.runUntil("the button held 3 s", () -> System.currentTimeMillis() - pressed > 3200);
        record.dispatchTouchEvent(MotionEvent.obtain(0, 3200, MotionEvent.ACTION_UP, 10, 10, 0));

        // The re-record button appears once the upload answers; the server's reply voice must then
        // equal the written bytes.
        ServerRule.runUntil("the voice uploaded", () -> again.getVisibility() == View.VISIBLE);
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        assertArrayEquals(amr, rule.server.replyVoice(me.getId()));
    }

    @Test
    public void theSettingsPagesOpenTheConfiguredH5PagesAndAboutUs() {
        Accounts.register(0, 40);
        // The pages' addresses come from the config, so the settings screen is opened only once
        // the about section has arrived.
        ServerRule.runUntil("the config", () -> BCApplication.getInstance().getConfigInfo().getAboutCfg() != null);
        Activity settings = Screens.launch(SettingActivity.class);

        settings.findViewById(R.id.rv_setting_safety).performClick();
        // nextStarted with a class checks that the started intent targets WebViewActivity; its url
        // extra is the configured page.
        Intent page = Screens.nextStarted(WebViewActivity.class);
        assertEquals("http://adtest.example/h5/securityCenter.do", page.getStringExtra("url"));
        Activity web = Screens.launch(page);
        assertTrue(Screens.texts(web).contains("安全中心"));
        String loaded = shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
        // The web view loads the configured page with a query string appended, so only the prefix
        // up to "?" is fixed.
        assertTrue(loaded, loaded.startsWith("http://adtest.example/h5/securityCenter.do?"));

        settings.findViewById(R.id.rv_setting_help).performClick();
        // The help row is checked only by its intent: the url and title extras, without launching
        // the page.
        page = Screens.nextStarted();
        assertEquals("http://adtest.example/h5/helpAnswer.do", page.getStringExtra("url"));
        assertEquals("帮助答疑", page.getStringExtra("title"));

        settings.findViewById(R.id.rv_setting_about).performClick();
        Activity about = Screens.launch(Screens.nextStarted());
        assertTrue(Screens.texts(about), Screens.texts(about).contains("关于我们"));
        // The about screen must show its title and a version line built from the app's version
        // name.
        assertTrue(Screens.texts(about), Screens.texts(about).contains("版本 1.0"));
    }

    /** Turns the wheel of the open picker to the item at index, as a finger would. */
    /** The profile edit screen for the current user, as the app opens it. */
    private static Intent editScreen() {
        // The intent carries the current user object itself. The tags test refreshes the profile
        // afterwards, and this screen keeps the object it was given.
        return new Intent(RuntimeEnvironment.getApplication(), PerfectInformationToLetter.class)
                .putExtra("userBase", BCApplication.getInstance().getCurrentUser());
    }

    private static void spin(Activity screen, int index) {
        // Single-wheel pickers share the wheel id wv_change_info, so this overload fixes it.
        spin(screen, R.id.wv_change_info, index);
    }

    private static void spin(Activity screen, int wheelId, int index) {
        // The picker dialog appears asynchronously, so the wheel is awaited before Screens.spin
        // turns it.
        ServerRule.runUntil("the wheel", () -> inDialog(screen, wheelId) != null);
        Screens.spin(inDialog(screen, wheelId), index);
    }

    private static void grantCameraAndStorage() {
        // The avatar and album tests both grant these three before picking from the gallery.
        Screens.grant(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** The signature changes on the server (saved through the app's own call). */
    private static void saveMonologue(String monologue) {
        UploadMyInfoRequest request = new UploadMyInfoRequest();
        request.setMonologue(monologue);
        Recorder saved = new Recorder();
        // Goes straight to the server through ApiManager rather than through a screen, and await
        // returns only once the save has answered.
        ApiManager.getInstance().uploadMyInfo(request, UploadMyInfoResponse.class, saved);
        saved.await();
    }

    /** A new member likes me (swipes right on my card); the app is then logged in as them. */
    private static void likeMe(User me) {
        // Registering logs the app in as this 25-year-old member, who then slides on me with 1.
        Accounts.register(1, 25);
        Calls.slide(me.getId(), 1);
    }
}
