/*
 * Each test registers a fresh member through Accounts, which leaves the app logged in as them,
 * then opens MyAuthenticationActivity and drives it by clicks. Server replies arrive
 * asynchronously, so every step waits with ServerRule.runUntil for a visible sign: a disabled
 * button, a toast or a finishing screen. Results are checked twice, on the centre's labels and on
 * what Calls.myInfo reads back from the server. verifyPhone must run before a code is read with
 * lastSmsCode, because it is what asks the server to send one.
 */
package com.app.jobs;

import static com.app.testing.Screens.clickInDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.app.R;
import com.app.api.ApiManager;
import com.app.model.User;
import com.app.model.request.GetVerifyCodeRequest;
import com.app.model.request.VerifyPhoneRequest;
import com.app.model.response.GetVerifyCodeResponse;
import com.app.model.response.VerifyPhoneResponse;
import com.app.testing.Accounts;
import com.app.testing.Calls;
import com.app.testing.Recorder;
import com.app.testing.Screens;
import com.app.testing.ServerRule;
import com.app.ui.activity.MyAuthenticationActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The verification centre (jobs.md 52): the phone check by SMS code (and taking back a number
 * bound to another account), the ID-card check, and the verified state shown back in the centre.
 */
@RunWith(RobolectricTestRunner.class)
public class VerificationJobsTest {

    /**
     * The rule's server is where SMS codes are read and where registrations and checks land.
     */
    @Rule
    public final ServerRule rule = new ServerRule();

    @Test
    public void thePhoneIsVerifiedWithTheSmsCodeAndShownInTheCentre() {
        // Gender 0 and age 31; this member is the one logged in for the rest of the test.
        User me = Accounts.register(0, 31);
        Activity centre = openCentre();
        TextView phoneState = (TextView) centre.findViewById(R.id.tv_auth_phone_des);
        assertEquals("去认证", phoneState.getText().toString());

        Activity verify = verifyPhone(centre, "13800138001");
        // The code is read for the same number that verifyPhone requested it for.
        enterCodeAndConfirm(verify, rule.server.lastSmsCode("13800138001"));

        // The verify screen finishing is the only sign waited on that the check passed; the
        // centre's label is then read without a further wait.
        ServerRule.runUntil("the check", () -> verify.isFinishing());
        assertEquals("13800138001", phoneState.getText().toString());
        User held = Calls.myInfo();
        assertEquals(me.getId(), held.getId());
        assertEquals("13800138001", held.getMobile());
        assertEquals(1, held.getIsVerifyMobile());
    }

    @Test
    public void aNumberBoundToAnotherAccountIsTakenBackAfterLookingItUp() {
        // The first member binds the number directly through ApiManager, with no screens, so it is
        // already taken when the second member tries.
        Accounts.register(1, 27);
        Recorder code = new Recorder();
        ApiManager.getInstance().getVerifyCode(new GetVerifyCodeRequest("13800138002"), GetVerifyCodeResponse.class, code);
        code.await();
        Recorder bound = new Recorder();
        ApiManager.getInstance().verifyPhone(new VerifyPhoneRequest("13800138002",
                rule.server.lastSmsCode("13800138002"), 0), VerifyPhoneResponse.class, bound);
        assertEquals(1, ((VerifyPhoneResponse) bound.await()).getIsSucceed());

        // A second registration moves the logged-in session to this new member.
        User me = Accounts.register(0, 29);
        Activity centre = openCentre();
        Activity verify = verifyPhone(centre, "13800138002");
        // The code is kept because the rebinding step submits the same one again, without asking
        // for a new code.
        String sms = rule.server.lastSmsCode("13800138002");
        enterCodeAndConfirm(verify, sms);
        // Because the number is bound elsewhere, a dialog appears; tapping its cancel id leads to
        // a toast naming the bound account.
        clickInDialog(verify, R.id.tv_common_dialog_cancel);
        ServerRule.runUntil("the look-up", () -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().contains("已绑定账号"));
        assertFalse("the screen stays open for the rebinding check", verify.isFinishing());

        // The second confirm, on the same open screen, takes the number back for the logged-in
        // member.
        enterCodeAndConfirm(verify, sms);
        ServerRule.runUntil("the rebinding check", () -> verify.isFinishing());
        assertEquals("13800138002", ((TextView) centre.findViewById(R.id.tv_auth_phone_des)).getText().toString());
        assertEquals("13800138002", Calls.myInfo().getMobile());
        assertEquals(me.getId(), Calls.myInfo().getId());
    }

    @Test
    public void theIdCardIsCheckedByTheServerAndShownVerifiedInTheCentre() {
        Accounts.register(1, 24);
        Activity centre = openCentre();
        TextView idState = (TextView) centre.findViewById(R.id.tv_shiming_no_des);
        assertEquals("去认证", idState.getText().toString());
        centre.findViewById(R.id.rl_renzheng_shiming).performClick();
        Activity identity = Screens.launch(Screens.nextStarted());

        ((EditText) identity.findViewById(R.id.et_auth_identity_name)).setText("王小丽");
        ((EditText) identity.findViewById(R.id.et_auth_identity_card)).setText("11010519900307");
        // The 14-digit number is refused with a format toast, and the screen stays open.
        identity.findViewById(R.id.tv_auth_identity_yes).performClick();
        ServerRule.runUntil("the refusal", () -> "身份证号码格式不正确".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(identity.isFinishing());
        assertEquals(0, Calls.myInfo().getIsVerifyIdentity());

        ((EditText) identity.findViewById(R.id.et_auth_identity_card)).setText("110105199003072345");
        // The 18-digit number is accepted, so the screen finishes and the centre reads 已认证.
        identity.findViewById(R.id.tv_auth_identity_yes).performClick();
        ServerRule.runUntil("the check", () -> identity.isFinishing());
        assertEquals("已认证", idState.getText().toString());
        assertEquals(1, Calls.myInfo().getIsVerifyIdentity());
    }

    /** "我的认证" as the Me tab opens it (BCBaseActivity.jumpAuthentication). */
    private static Activity openCentre() {
        return Screens.launch(MyAuthenticationActivity.class);
    }

    /** Taps the centre's phone item and, on the screen it opens, asks for a code to the phone. */
    private static Activity verifyPhone(Activity centre, String phone) {
        centre.findViewById(R.id.rl_renzheng_phone).performClick();
        // The intent the tap asked the system for is launched by hand, since Robolectric starts
        // nothing itself.
        Activity verify = Screens.launch(Screens.nextStarted());
        ((EditText) verify.findViewById(R.id.et_auth_phone_mobile)).setText(phone);
        TextView getCode = (TextView) verify.findViewById(R.id.tv_auth_phone_getcode);
        getCode.performClick();
        // The get-code button turns disabled once the code has been sent, and that is the state
        // waited on.
        ServerRule.runUntil("the code sent", () -> !getCode.isEnabled());
        return verify;
    }

    /**
     * Only types the code and submits; each caller waits for its own outcome.
     */
    private static void enterCodeAndConfirm(Activity verify, String code) {
        ((EditText) verify.findViewById(R.id.et_auth_phone_code)).setText(code);
        verify.findViewById(R.id.tv_auth_phone_yes).performClick();
    }

}
