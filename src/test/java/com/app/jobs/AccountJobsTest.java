/*
 * Drives the app's entry screens under Robolectric against the server reached through ServerRule.
 * Each test sets its state through the Accounts helpers or the server's config switches, then
 * launches a screen and clicks its views by id. It lets the looper run until a condition holds,
 * then checks which screen was started next, which user BCApplication holds, which toast was
 * shown, and which accounts are saved. The helpers at the end type credentials or SMS codes into
 * the login screens and read the code the server recorded for a number. They also register a
 * member straight through ApiManager and build the intent WeChat's SDK channel hands back.
 */
package com.app.jobs;

import static com.app.testing.Screens.awaitStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.app.BCApplication;
import com.app.R;
import com.app.account.AccountDb;
import com.app.api.ApiManager;
import com.app.config.AppConfig;
import com.app.model.AccountInfo;
import com.app.model.PlatformInfo;
import com.app.model.User;
import com.app.model.request.SmsCodeGetRequest;
import com.app.model.request.UserMobileLoginRequest;
import com.app.model.response.ReturnMsgResponse;
import com.app.model.response.UserReturnResponse;
import com.app.testing.Accounts;
import com.app.testing.Recorder;
import com.app.testing.Screens;
import com.app.testing.ServerRule;
import com.app.ui.activity.HomeActivity;
import com.app.ui.activity.LoginActivity;
import com.app.ui.activity.PhoneLoginActivity;
import com.app.ui.activity.RegisterActivity;
import com.app.ui.activity.RegisterLeadActivity;
import com.app.ui.activity.WebViewActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Start-up and the ways into the app (jobs 1–6 and 8): the splash with and without a saved
 * account, the registration guide, quick registration, phone login with an SMS code, account and
 * password login with the saved-account picker, and WeChat login.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * Gives each test its server; rule.server is used below to flip config switches and to read
     * the SMS codes it recorded.
     */
    @Rule
    public final ServerRule rule = new ServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void startUpTakesThePlatformInfoFromTheManifest() {
        PlatformInfo info = BCApplication.getApplication().getPlatformInfo();

        // The expected values are the platform fields the app builds at start-up, so changing the
        // manifest's channel or version data breaks these four checks.
        assertEquals("1001", info.getFid());
        assertEquals("1", info.getVersion());
        assertEquals("1.0", info.getRelease());
        assertEquals("3", info.getProduct());
        assertEquals(app.getPackageName(), info.getPkgName());
        // Width and height are compared with the display metrics rather than fixed numbers, so the
        // test holds on whatever screen size Robolectric is configured with.
        assertEquals("the display's size, on a fresh install", app.getResources().getDisplayMetrics().widthPixels, info.getW());
        assertEquals(app.getResources().getDisplayMetrics().heightPixels, info.getH());
    }

    @Test
    public void splashWithoutASavedAccountOpensTheRegistrationGuide() {
        // Launching the launcher intent starts the splash; with nothing saved, the splash must
        // finish itself and start the registration guide.
        Activity welcome = Screens.launch(launcher());

        Intent next = awaitStarted(RegisterLeadActivity.class);
        assertTrue(welcome.isFinishing());
        // Pins the guide's visible texts, in the order Screens.texts reports them: the register
        // button and the two agreement links.
        assertEquals("注册 | 用户协议 | 隐私政策", Screens.texts(Screens.launch(next)));
    }

    @Test
    public void splashWithASavedAccountLogsInAndOpensHome() {
        User saved = Accounts.register(1, 26);
        // Waits until the account is in account.db, because that is where the splash looks for a
        // saved account.
        Accounts.awaitSaved(1);
        BCApplication.getApplication().setCurrentUser(null); // the app starts again

        Screens.launch(launcher());

        awaitStarted(HomeActivity.class);
        assertEquals(saved.getId(), BCApplication.getApplication().getCurrentUser().getId());
        assertTrue("the city's users are fetched before Home",
                BCApplication.getApplication().getYuanfenResponse().getListGroup().size() > 0);
    }

    @Test
    public void aSavedAccountTheServerRefusesLeadsToTheGuide() {
        User saved = Accounts.register(1, 45);
        Accounts.awaitSaved(1);
        BCApplication.getApplication().setCurrentUser(null);
        // Changes the saved password locally while the server keeps the old one, so the splash's
        // automatic login is refused.
        AccountInfo changedElsewhere = Accounts.saved().get(0);
        changedElsewhere.setPassword(saved.getPassword() + "0");
        AccountDb.getInstance(app).saveAccount(changedElsewhere);
        // The launch waits until account.db returns the changed password, so the splash cannot
        // read the old one.
        ServerRule.runUntil("the saved password is out of date",
                () -> !saved.getPassword().equals(Accounts.saved().get(0).getPassword()));

        Screens.launch(launcher());

        awaitStarted(RegisterLeadActivity.class);
        // The refusal is shown as the server's toast and no user is set, which is what sends the
        // splash to the guide instead of Home.
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertEquals(null, BCApplication.getApplication().getCurrentUser());
    }

    @Test
    public void splashFallsBackOnTheOlderSavedAccount() {
        // Registers without waiting for the account.db save and then clears it, so only the
        // preferences written below can log the member in.
        User saved = Accounts.register(0, 33);
        BCApplication.getApplication().setCurrentUser(null);
        Accounts.forgetSaved(); // nothing in account.db, only the older "saved_account" preferences
        // commit writes the preferences synchronously, so they hold the account before the splash
        // starts reading them.
        app.getSharedPreferences("saved_account", 0).edit()
                .putString("account", saved.getAccount()).putString("password", saved.getPassword()).commit();

        Screens.launch(launcher());

        awaitStarted(HomeActivity.class);
        assertEquals(saved.getId(), BCApplication.getApplication().getCurrentUser().getId());
    }

    @Test
    public void beforeAndroid13AnotherAppCannotCloseTheRegistrationGuideOrLogItIn() {
        // The guide is opened with a platform level below 13 via Screens.beforeAndroid13.
        Activity lead = Screens.beforeAndroid13(() -> Screens.launch(RegisterLeadActivity.class));

        // Both actions arrive from another package; neither may show the WeChat failure toast nor
        // finish the guide.
        Screens.broadcastFromAnotherApp(new Intent("com.match.WX_LOGIN"));
        Screens.broadcastFromAnotherApp(new Intent("com.alw.CLOSE_ACTIVITY"));
        assertFalse(ShadowToast.showedToast("微信登录失败"));
        assertFalse(lead.isFinishing());
        // The same close action sent by the app itself must still reach the guide, which shows its
        // receiver is registered and only other senders are ignored.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.alw.CLOSE_ACTIVITY"));
        ServerRule.runUntil("the guide closes", lead::isFinishing);
    }

    @Test
    public void theRegistrationGuideOpensRegisterPhoneLoginAndTheAgreement() {
        Activity lead = Screens.launch(RegisterLeadActivity.class);

        // Each click is checked with Screens.nextStarted against the activity it should start, in
        // the order of the clicks.
        lead.findViewById(R.id.tv_register).performClick();
        Screens.nextStarted(RegisterActivity.class);
        lead.findViewById(R.id.img_phone).performClick();
        Screens.nextStarted(PhoneLoginActivity.class);
        lead.findViewById(R.id.tv_reg_lead_protocal).performClick();
        Intent agreement = Screens.nextStarted(WebViewActivity.class);
        // The agreement opens in WebViewActivity with AppConfig's URL and its title passed as
        // extras.
        assertEquals(AppConfig.regAgreementUrl, agreement.getStringExtra("url"));
        assertEquals("用户协议", agreement.getStringExtra("title"));
    }

    @Test
    public void quickRegistrationByAgeAndGenderOpensHome() {
        Activity register = Screens.launch(RegisterActivity.class);
        register.findViewById(R.id.btn_women_layout).performClick();
        Screens.spin(register.findViewById(R.id.wheelView), 12); // 30岁

        register.findViewById(R.id.btn_register).performClick();

        awaitStarted(HomeActivity.class);
        User user = BCApplication.getApplication().getCurrentUser();
        // The gender and age are read from the user the server returned, so they show what was
        // actually sent in the request.
        assertEquals("the server registered a woman", 1, user.getGender());
        assertEquals(30, user.getAge());
    }

    @Test
    public void theServerSwitchSendsRegistrationToThePhone() {
        // Turns on the server's mobile-registration switch; the splash must run first so the app
        // has read it before RegisterActivity's button is tapped.
        rule.server.setConfig("initApp.isMobileReg", "1");
        Screens.launch(launcher());
        awaitStarted(RegisterLeadActivity.class); // the splash has read the switch from /sys/initApp
        Activity register = Screens.launch(RegisterActivity.class);

        // With the switch on, the register button leads to phone login instead of registering, and
        // nobody is logged in yet.
        register.findViewById(R.id.btn_register).performClick();

        Activity phone = Screens.launch(awaitStarted(PhoneLoginActivity.class));
        assertEquals(null, BCApplication.getApplication().getCurrentUser());
        String mobile = "13700137003";
        logIn(phone, sendCode(phone, mobile));
        // A number the server doesn't know leads from phone login back to registration, which then
        // finishes with this mobile on the user.
        Activity registerByPhone = Screens.launch(awaitStarted(RegisterActivity.class));
        registerByPhone.findViewById(R.id.btn_register).performClick();
        awaitStarted(HomeActivity.class);
        assertEquals(mobile, BCApplication.getApplication().getCurrentUser().getMobile());
    }

    @Test
    public void aNewPhoneNumberRegistersWithItsSmsCode() {
        String mobile = "13800138001";
        Activity phone = Screens.launch(PhoneLoginActivity.class);
        String code = sendCode(phone, mobile);

        logIn(phone, code);

        Intent toRegister = awaitStarted(RegisterActivity.class);
        // The number and code travel to RegisterActivity as extras, so registration can bind the
        // phone without asking for a new code.
        assertEquals(mobile, toRegister.getStringExtra("mobile"));
        assertEquals(code, toRegister.getStringExtra("smsCode"));
        Activity register = Screens.launch(toRegister);
        register.findViewById(R.id.btn_register).performClick();
        awaitStarted(HomeActivity.class);
        assertEquals(mobile, BCApplication.getApplication().getCurrentUser().getMobile());
    }

    @Test
    public void aKnownPhoneNumberLogsInWithItsSmsCode() {
        String mobile = "13900139002";
        // Registers the number straight through the API, then clears the current user so only the
        // SMS login below can set it again.
        User member = registerByPhone(mobile);
        BCApplication.getApplication().setCurrentUser(null);
        Activity phone = Screens.launch(PhoneLoginActivity.class);
        String code = sendCode(phone, mobile);

        logIn(phone, code);

        awaitStarted(HomeActivity.class);
        assertEquals(member.getId(), BCApplication.getApplication().getCurrentUser().getId());
    }

    @Test
    public void aWrongSmsCodeIsToldAndLogsNobodyIn() {
        String mobile = "13600136004";
        Activity phone = Screens.launch(PhoneLoginActivity.class);
        String code = sendCode(phone, mobile);

        // Picks a code surely different from the one sent: if the server sent 000000 the test
        // types 111111, otherwise 000000.
        logIn(phone, code.equals("000000") ? "111111" : "000000");

        // Waits for the server's rejection toast rather than for a fixed time, then checks that
        // the screen stays open and no user is set.
        ServerRule.runUntil("the server's answer is shown", () -> "验证码有误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(phone.isFinishing());
        assertEquals(null, BCApplication.getApplication().getCurrentUser());
    }

    @Test
    public void accountAndPasswordLogInAndOpenHome() {
        User member = Accounts.register(0, 41);
        BCApplication.getApplication().setCurrentUser(null);
        Activity register = Screens.launch(RegisterActivity.class);
        // Login is reached from the registration screen's login button, the way a user gets there.
        register.findViewById(R.id.btn_login).performClick();
        Activity login = Screens.launch(awaitStarted(LoginActivity.class));

        logIn(login, member.getAccount(), member.getPassword());

        awaitStarted(HomeActivity.class);
        assertEquals(member.getId(), BCApplication.getApplication().getCurrentUser().getId());
    }

    @Test
    public void aWrongPasswordIsToldAndStaysOnLogin() {
        User member = Accounts.register(1, 22);
        BCApplication.getApplication().setCurrentUser(null);
        Activity login = Screens.launch(LoginActivity.class);

        // Appending a digit makes the password wrong for an account that exists.
        logIn(login, member.getAccount(), member.getPassword() + "9");

        ServerRule.runUntil("the server's answer is shown", () -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertEquals(null, BCApplication.getApplication().getCurrentUser());
    }

    @Test
    public void theSavedAccountPickerFillsInAndDeletesAnAccount() {
        User first = Accounts.register(0, 30);
        User second = Accounts.register(1, 31);
        // Two registrations leave two rows in account.db, which the login screen's picker reads.
        Accounts.awaitSaved(2);
        Activity login = Screens.launch(LoginActivity.class);
        // The down arrow is shown after the saved accounts are loaded, so the test waits on its
        // visibility before clicking it.
        ServerRule.runUntil("the saved accounts are read", () -> login.findViewById(R.id.edittext_down_arrow).getVisibility() == View.VISIBLE);

        login.findViewById(R.id.edittext_down_arrow).performClick();
        LinearLayout list = login.findViewById(R.id.account_list_layout);
        ServerRule.runUntil("the picker lists both accounts", () -> list.getChildCount() == 2);
        // Screens.row finds the picker row that shows the given account; tapping it fills both
        // fields with that account's saved credentials.
        Screens.row(list, first.getAccount()).performClick();
        assertEquals(first.getAccount(), ((EditText) login.findViewById(R.id.input_account)).getText().toString());
        assertEquals(first.getPassword(), ((EditText) login.findViewById(R.id.input_password)).getText().toString());

        Screens.row(list, second.getAccount()).findViewById(R.id.delete_account).performClick();
        // Deleting asks for confirmation in the fragment tagged dialog; runFor(100) lets it attach
        // before its 确定 button is looked up.
        ServerRule.runFor(100);
        Screens.button(Screens.dialog(login, "dialog").getView(), "确定").performClick();

        ServerRule.runUntil("the deleted account is gone from account.db", () -> Accounts.saved().size() == 1);
        // Only the second account was deleted, so the one row left must be the first.
        assertEquals(first.getAccount(), Accounts.saved().get(0).getAccount());
    }

    @Test
    public void weChatLoginOpensHome() {
        Screens.launch(RegisterLeadActivity.class);
        // Builds a successful WeChat auth response whose code the app must exchange with the
        // server for a login.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "wx-auth-code-1";

        Activity entry = Screens.launch(deliveredByWeChat(resp));

        // The entry screen finishes at once, and Home follows once the server has answered with a
        // member.
        assertTrue(entry.isFinishing());
        awaitStarted(HomeActivity.class);
        assertNotNull("logged in as the member WeChat's code stands for", BCApplication.getApplication().getCurrentUser());
    }

    // ---- helpers ----

    /** What the system starts the app with from the launcher. */
    private Intent launcher() {
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    /** Types the account and password into the login screen and taps log in. */
    private static void logIn(Activity login, String account, String password) {
        ((EditText) login.findViewById(R.id.input_account)).setText(account);
        ((EditText) login.findViewById(R.id.input_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
    }

    /** Types the SMS code into the phone login screen and taps log in. */
    private static void logIn(Activity phone, String code) {
        ((EditText) phone.findViewById(R.id.et_phone_login_code)).setText(code);
        phone.findViewById(R.id.btn_phone_login).performClick();
    }

    /**
     * Types the number, taps "get code" and returns the code the server sent, once the screen has
     * its answer (the countdown runs), so that no later answer's message comes after the test's.
     */
    private String sendCode(Activity phone, String mobile) {
        ((EditText) phone.findViewById(R.id.et_phone_login_phone)).setText(mobile);
        View getCode = phone.findViewById(R.id.tv_phone_login_getcode);
        getCode.performClick();
        // lastSmsCode reads what the server recorded for this number, so the test never needs a
        // real SMS.
        ServerRule.runUntil("the code is sent", () -> rule.server.lastSmsCode(mobile) != null && !getCode.isEnabled());
        return rule.server.lastSmsCode(mobile);
    }

    /** A member registered through the app's phone registration calls. */
    private User registerByPhone(String mobile) {
        Recorder sent = new Recorder();
        // Asks the server to send a code and blocks on the Recorder, so lastSmsCode below returns
        // that code.
        ApiManager.getInstance().sendMobileLoginSmsCode(new SmsCodeGetRequest(mobile), ReturnMsgResponse.class, sent);
        sent.await();
        Recorder registered = new Recorder();
        ApiManager.getInstance().mobileLogin(new UserMobileLoginRequest(mobile, rule.server.lastSmsCode(mobile), 28, 0, null),
                UserReturnResponse.class, registered);
        // The Recorder hands back the response the listener received, cast here to the class the
        // call was given.
        return ((UserReturnResponse) registered.await()).getUser();
    }

    /** The intent WeChat sends back to the app, built by the served WeChat SDK's own channel. */
    private Intent deliveredByWeChat(BaseResp resp) {
        Bundle bundle = new Bundle();
        // The response is written into the bundle in the SDK's own form, so the entry activity can
        // read it back as a SendAuth response.
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        // The target is the entry activity's class inside the app's package, where the SDK channel
        // delivers responses.
        args.targetClassName = "com.telteza.zxdl.wxapi.WXEntryActivity";
        args.content = "weixin://sendresp";
        args.flags = MMessageActV2.Args.INVALID_FLAGS;
        args.bundle = bundle;
        // The send must report success, otherwise awaitStarted below would wait for a start that
        // never comes.
        assertTrue(MMessageActV2.send(app, args));
        return awaitStarted(com.telteza.zxdl.wxapi.WXEntryActivity.class);
    }
}
