/*
 * Exercises session handling: Accounts.register logs a member in through the app, and each test
 * then changes the session state and launches a settings screen to see how the app reacts. The
 * changes are an old last-login time, a login from outside the app or a password change. The tests
 * check AppPreferences, the app's current user and the server's records. Two helpers talk to the
 * server directly: login goes through ApiManager and returns its Recorder, and
 * logInOnAnotherDevice posts raw JSON with HttpURLConnection.
 */
package com.app.jobs;

import static com.app.testing.Screens.awaitStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.app.BCApplication;
import com.app.R;
import com.app.api.ApiManager;
import com.app.config.AppConfig;
import com.app.model.User;
import com.app.model.request.LoginRequest;
import com.app.model.response.UserReturnResponse;
import com.app.testing.Accounts;
import com.app.testing.Recorder;
import com.app.testing.Screens;
import com.app.testing.ServerRule;
import com.app.ui.activity.ModifyPasswordActivity;
import com.app.ui.activity.RegisterLeadActivity;
import com.app.ui.activity.SettingActivity;
import com.app.ui.activity.SettingUserInfoActivity;
import com.app.util.request.AppPreferences;
import com.base.util.date.DateUtil;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The logged-in session (jobs 9–14): what a login sets up, the daily background login, the forced
 * re-login when the account logs in on another device, switching user, changing the password and
 * the account info screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionJobsTest {

    @Rule
    public final ServerRule rule = new ServerRule();

    @Test
    public void aLoginStoresTheSessionFetchesTheConfigAndUploadsThePushId() {
        // Set before registering so the config fetched at login turns Getui on and carries a loop
        // time of 45.
        rule.server.setConfig("configInfo.pushCfg.isOpenGT", 1);
        rule.server.setConfig("configInfo.pushCfg.loopTime", 45);

        User member = Accounts.register(0, 35);

        // Waits for the client id upload, the last step the login sets off, before checking what
        // was stored.
        ServerRule.runUntil("the push client id reaches the server", () -> rule.server.clientId(member.getId()) != null);
        AppPreferences prefs = AppPreferences.getInstance();
        assertEquals(member.getId(), prefs.getUid());
        assertFalse(prefs.getSessionId().isEmpty());
        assertEquals("the config's loop time is stored", 45, prefs.getLoopTime());
        // The saved-account list is written asynchronously, so the test waits for its single
        // entry.
        ServerRule.runUntil("the account is saved", () -> Accounts.saved().size() == 1);
        assertEquals(member.getAccount(), Accounts.saved().get(0).getAccount());
    }

    @Test
    public void theFirstScreenOfADayLogsInAgainInTheBackground() {
        Accounts.register(1, 28);
        // A last login on an earlier day makes the next screen treat itself as the day's first.
        AppPreferences.getInstance().setLastLoginTime("2020-01-01 09:00:00");

        Screens.launch(SettingActivity.class);

        // Launching the screen triggers the background login, which stores today's time as the
        // last login.
        ServerRule.runUntil("/user/bgLogin renews the login",
                () -> DateUtil.isToday(AppPreferences.getInstance().getLastLoginTime()));
    }

    @Test
    public void aLoginOnAnotherDeviceSendsThisOneBackToTheGuide() throws Exception {
        User member = Accounts.register(1, 27);
        // The other login replaces this device's session on the server, so this device's
        // background login will be refused.
        logInOnAnotherDevice(member);
        AppPreferences.getInstance().setLastLoginTime("2020-01-01 09:00:00"); // opened again the next day

        Activity settings = Screens.launch(SettingActivity.class);

        // The refused background login shows the re-login dialog on the settings screen.
        ServerRule.runUntil("the re-login dialog", () -> Screens.dialog(settings, "dialog") != null);
        View shown = Screens.dialog(settings, "dialog").getView();
        assertTrue(Screens.texts(shown).contains("您的账号已在其它地方登陆，点击确定重新登录"));
        Screens.button(shown, "确定").performClick();
        awaitStarted(RegisterLeadActivity.class);
        // Confirming sends the app to RegisterLeadActivity, finishes the settings screen and
        // clears the current user.
        assertTrue(settings.isFinishing());
        assertNull(BCApplication.getApplication().getCurrentUser());
    }

    @Test
    public void switchingUserLogsOutAndOpensTheGuide() {
        User member = Accounts.register(0, 29);
        Activity settings = Screens.launch(SettingActivity.class);

        settings.findViewById(R.id.rv_setting_switch_user).performClick();
        // 100 ms lets the confirm dialog attach before its ok button is pressed.
        ServerRule.runFor(100);
        Screens.dialog(settings, "dialog").getView().findViewById(R.id.tv_common_dialog_ok).performClick();

        awaitStarted(RegisterLeadActivity.class);
        // Switching user also ends the session on the server, not only in the app.
        assertFalse("the server ended the session", rule.server.hasSession(member.getId()));
        assertNull(BCApplication.getApplication().getCurrentUser());
    }

    @Test
    public void aChangedPasswordReplacesTheOldOne() {
        User member = Accounts.register(1, 24);
        // Kept before the change, so the final logins can try both passwords.
        String oldPassword = member.getPassword();
        Activity info = Screens.launch(SettingUserInfoActivity.class);
        info.findViewById(R.id.setting_userinfo_passwd_layout).performClick();
        Activity modify = Screens.launch(awaitStarted(ModifyPasswordActivity.class));

        ((EditText) modify.findViewById(R.id.account_manage_current_password)).setText(oldPassword);
        ((EditText) modify.findViewById(R.id.account_manage_confirm_password)).setText("newpass88");
        // Only the current and confirm fields are filled before submitting.
        modify.findViewById(R.id.account_manage_btn_submit).performClick();

        awaitStarted(RegisterLeadActivity.class); // log in again
        // errorNo -1 marks the refused login with the old password; the new one must return a
        // result.
        assertEquals("the old password no longer logs in", -1, login(member.getAccount(), oldPassword).errorNo);
        assertNotNull(login(member.getAccount(), "newpass88").result);
    }

    @Test
    public void theAccountInfoScreenShowsIdAndAccount() {
        User member = Accounts.register(0, 38);
        Activity settings = Screens.launch(SettingActivity.class);

        settings.findViewById(R.id.rv_setting_userinfo).performClick();

        Activity info = Screens.launch(awaitStarted(SettingUserInfoActivity.class));
        String shown = Screens.texts(info);
        assertTrue(shown, shown.contains(member.getId()));
        assertTrue(shown, shown.contains(member.getAccount()));
        // Four taps on the hint open the build's info dialog, whose text must show version name
        // 1.0 and code 1.
        for (int i = 0; i < 4; i++) {
            info.findViewById(R.id.setting_userinfo_hint).performClick(); // four quick taps: the build's info
        }
        String config = Screens.texts(Screens.awaitDialog(info, "dialog"));
        assertTrue(config, config.contains("versionName：1.0") && config.contains("versionCode：1"));
    }

    // ---- helpers ----

    private static Recorder login(String account, String password) {
        // Recorder.await blocks until the login answers, so the returned Recorder already holds
        // errorNo or result.
        Recorder callback = new Recorder();
        ApiManager.getInstance().login(new LoginRequest(account, password, 0), UserReturnResponse.class, callback);
        callback.await();
        return callback;
    }

    /** Another phone logs in to the same account (its own request, not through this app). */
    private static void logInOnAnotherDevice(User member) throws Exception {
        // Same base URL the app uses, so it reaches the same server without going through this
        // app's session.
        HttpURLConnection http = (HttpURLConnection) new URL(AppConfig.resolveBaseUrl() + "/user/login.do").openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        try (OutputStream out = http.getOutputStream()) {
            out.write(("{\"account\":\"" + member.getAccount() + "\",\"password\":\"" + member.getPassword() + "\"}")
                    .getBytes(StandardCharsets.UTF_8));
        }
        // getResponseCode sends the request; a 200 shows the server accepted this second login.
        assertEquals(200, http.getResponseCode());
        http.getInputStream().close();
    }
}
