/*
 * Verifies a phone number by SMS code: one button requests a code and locks itself for a 30-second
 * countdown, and the confirm button sends number, code and cmd to verifyPhone. Every API answer
 * comes back through the ApiCallback methods, routed by apiName or by result type. Some
 * verifyPhone error codes open a dialog whose second button calls findBindNum; its success sets
 * cmd to 1, so the next verifyPhone is sent as a rebind. Each verifyPhone answer resets cmd to 0.
 * A successful verification updates the current user, posts the number on the event bus and closes
 * the screen.
 */
package com.app.ui.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.BCApplication;
import com.app.R;
import com.app.api.ApiManager;
import com.app.bean.TextHolder;
import com.app.model.User;
import com.app.model.request.FindBindNumRequest;
import com.app.model.request.GetVerifyCodeRequest;
import com.app.model.request.VerifyPhoneRequest;
import com.app.model.response.FindBindNumResponse;
import com.app.model.response.GetVerifyCodeResponse;
import com.app.model.response.VerifyPhoneResponse;
import com.app.ui.BCBaseActivity;
import com.app.util.CommonUtils;
import com.app.util.EventBusHelper;
import com.app.widget.dialog.CommonDiaLog;
import com.base.util.listener.ApiCallback;
import com.base.util.text.StringUtils;
import com.base.widget.LoadingDialog;
import com.wbtech.ums.UmsAgent;

/**
 * 收费的短信验证
 */
public class PhoneVerificationPayedActivity extends BCBaseActivity implements
        View.OnClickListener, ApiCallback {

    private EditText phoneNumberEdittext;
    private EditText securityIdEdittext;
    private TextView securityButton;
    /**
     * Only a successful findBindNum sets this to 1, and every verifyPhone success or failure puts
     * it back to 0, so a rebind applies to one attempt.
     */
    private int cmd = 0;// 0普通获取验证码，1找回号码重新绑定
    private Handler mHandler = null;
    private int DEFAULT_COUNT_DOWN = 30;
    /**
     * Counts down once per second from DEFAULT_COUNT_DOWN and is restored to it when it reaches
     * zero.
     */
    private int mCountDown = DEFAULT_COUNT_DOWN;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setIsInitViewShowMenu(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phone_verification_payed_layout);

        phoneNumberEdittext = findViewById(R.id.et_auth_phone_mobile);
        securityIdEdittext = findViewById(R.id.et_auth_phone_code);

        securityButton = findViewById(R.id.tv_auth_phone_getcode);
        securityButton.setOnClickListener(this);

        TextView yes = findViewById(R.id.tv_auth_phone_yes);
        TextView no = findViewById(R.id.tv_auth_phone_no);

        yes.setOnClickListener(this);
        no.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.tv_auth_phone_getcode) {
            // 获取验证码
            UmsAgent.onEvent(mContext, "getShortMessageAuthenticationClick");
            String number = phoneNumberEdittext.getText().toString();
            // Only emptiness and a length under 11 are checked here; longer input and non-digit
            // characters go to the server as typed.
            if ("".equals(number)) {
                CommonUtils.showToast(R.string.setting_identity_please_input_number);
            } else if (number.length() < 11) {
                CommonUtils.showToast(R.string.setting_identity_input_count_error);
            } else {
                ApiManager.getInstance().getVerifyCode(new GetVerifyCodeRequest(number), GetVerifyCodeResponse.class, this);
            }
        } else if (id == R.id.tv_auth_phone_yes) {
            String code = securityIdEdittext.getText().toString();
            // Only the code is checked for emptiness; the number is read from its field again, so
            // a number edited after requesting the code is what gets verified.
            if ("".equals(code)) {
                CommonUtils.showToast(R.string.setting_identity_input_security_code);
            } else {
                UmsAgent.onEvent(mContext, "sureSaveClick");
                ApiManager.getInstance().verifyPhone(new VerifyPhoneRequest(phoneNumberEdittext.getText()
                                .toString(), securityIdEdittext.getText().toString(), cmd),
                        VerifyPhoneResponse.class, this);

            }
        } else if (id == R.id.tv_auth_phone_no) {
            finish();
        }
    }

    @Override
    public void onResponeStart(String apiName) {
        // All three known calls show the same text; for any call, the back-cancel listener
        // attaches to whatever dialog getLoadingDialog returns.
        if ("/setting/getVerifyCode".equals(apiName)) {
            showLoadingDialog("请稍后");
        } else if ("/setting/verifyPhone".equals(apiName)) {
            showLoadingDialog("请稍后");
        } else if ("/setting/findBindNum".equals(apiName)) {
            showLoadingDialog("请稍后");
        }
        LoadingDialog loadingDialog = getLoadingDialog();
        if (loadingDialog != null) {
            loadingDialog
                    .setOnBackCancelListener(new LoadingDialog.OnBackCancelListener() {
                        @Override
                        public void onBackCancel(DialogInterface dialog) {
                            // Pressing back on the loading dialog cancels this activity's pending
                            // request under the same apiName.
                            ApiManager.getInstance().cancelTask(
                                    PhoneVerificationPayedActivity.this, apiName);
                        }
                    });

        }
    }

    @Override
    public void onLoading(String apiName, long count, long current) {

    }

    @Override
    public void onSuccess(String apiName, Object result) {
        // Dismissed before branching so every response type closes the spinner.
        dismissLoadingDialog();
        if (result instanceof GetVerifyCodeResponse) {
            GetVerifyCodeResponse response;
            if (result != null) {
                response = (GetVerifyCodeResponse) result;
                int isSucceed = response.getIsSucceed();
                String msg = response.getMsg();
                CommonUtils.showToast(msg);
                // The server message is shown either way, but only isSucceed 1 locks the button; a
                // refused request leaves it free for an immediate retry.
                if (isSucceed == 1) {
                    countDown();// 成功后开启倒计时
                }
            }
        } else if (result instanceof VerifyPhoneResponse) {
            VerifyPhoneResponse response = (VerifyPhoneResponse) result;
            CommonUtils.showToast(response.getMsg());
            // Reset before the success check, so the rebind mode is dropped whether or not this
            // verification passed.
            cmd = 0; // 还原状态值
            if (response.getIsSucceed() == 1) {
                User pUser = BCApplication.getInstance().getCurrentUser();
                // Falls back to an empty string if the field is missing; the user record is
                // updated only when there is a current user.
                String phoneNumber = "";
                if (phoneNumberEdittext != null) {
                    phoneNumber = phoneNumberEdittext.getText().toString();
                }
                if (pUser != null) {
                    pUser.setMobile(phoneNumber);
                    pUser.setIsVerifyMobile(1);
                }

                // Subscribers on the event bus receive the verified number in a TextHolder before
                // this screen closes.
                EventBusHelper.getInstance().post(new TextHolder(phoneNumber));
                finish();
            }
        } else if (result instanceof FindBindNumResponse) {
            FindBindNumResponse response = (FindBindNumResponse) result;
            // The screen stays open so that the next verifyPhone is sent with cmd 1 (rebind).
            if (response.getIsSucceed() == 1) {
                cmd = 1; // 状态改变
            }
            // A failed findBindNum leaves cmd at the 0 set by the verifyPhone failure that opened
            // the dialog.
            CommonUtils.showToast(response.getMsg());
        }
    }

    @Override
    public void onFailure(String apiName, Throwable t, int errorNo,
                          String strMsg) {
        dismissLoadingDialog();

        if ("/setting/verifyPhone".equals(apiName)) {
            // Errors -17, -6 and -16 open the rebind dialog, -18 and -15 show fixed toasts, and
            // anything else shows the server message or a generic one; cmd returns to 0 in every
            // branch.
            if (errorNo == -17) {
                cmd = 0;
                showPhoneAuthDialog();
            } else if (errorNo == -6) {
                cmd = 0;
                showPhoneAuthDialog();
            } else if (errorNo == -16) {
                cmd = 0;
                showPhoneAuthDialog();
            } else if (errorNo == -18) {
                cmd = 0;
                CommonUtils.showToast("号码不是数字");
            } else if (errorNo == -15) {
                cmd = 0;
                CommonUtils.showToast("验证码有误");
            } else {
                if (!StringUtils.isEmpty(strMsg)) {
                    CommonUtils.showToast(strMsg);
                } else {
                    CommonUtils.showToast("加载失败");
                }
                cmd = 0;
            }
        } else {
            // Failures of getVerifyCode and findBindNum show the server message as given.
            CommonUtils.showToast(strMsg);
        }
    }

    private void showPhoneAuthDialog() {
        // CommonDiaLog takes the strings in the fixed order title, text, cancel, ok, cancel_ok;
        // cancel is left empty here.
        String title = getResources().getString(R.string.five_yuan_perche_title);
        String text = getResources().getString(R.string.setting_identity_phone_auth_dialog_text);
        String cancel = "";
        String ok = getResources().getString(R.string.setting_identity_phone_relogin);
        String cancel_ok = getResources().getString(R.string.setting_identity_phone_unbind);
        String[] strings = {title, text, cancel, ok, cancel_ok};

        CommonDiaLog.create(2, strings, new CommonDiaLog.CommonDialogListener() {
                    @Override
                    public void onClickOk() {
                        // The first button clears both fields so the user can start over with
                        // another number.
                        phoneNumberEdittext.setText("");
                        securityIdEdittext.setText("");
                    }

                    @Override
                    public void onClickCancal() {
                        // The second button clears only the code and sends the number still in the
                        // field to findBindNum; its answer reaches onSuccess, which sets cmd on
                        // success.
                        securityIdEdittext.setText("");
                        ApiManager.getInstance().findBindNum(new FindBindNumRequest(phoneNumberEdittext.getText().toString()),
                                FindBindNumResponse.class, PhoneVerificationPayedActivity.this);
                    }
                }
        ).show(getSupportFragmentManager(), "dialog");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key is consumed, so the screen closes only through the no button or a
        // successful verification.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 倒数记时,30秒后重新点击获得验证码
     */
    private void countDown() {
        if (securityButton != null) {
            securityButton.setEnabled(false);
            // Example: the label reads 30 at once, then each one-second tick decrements it,
            // showing 29 down to 10, then 09 to 01 zero-padded; at zero the button is re-enabled
            // with its default text and the counter goes back to 30.
            securityButton.setText(mCountDown + "秒后可重发");
            if (mHandler == null) {
                // Created on first use and reused for later countdowns.
                mHandler = new Handler();
            }
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mCountDown--;
                    if (mCountDown > 0) {
                        securityButton.setText(mCountDown < 10 ? "0" + mCountDown
                                + "秒后可重发" : mCountDown + "秒后可重发");
                        mHandler.postDelayed(this, 1000);
                    } else {
                        securityButton.setEnabled(true);
                        mCountDown = DEFAULT_COUNT_DOWN; // 恢复起始值，准备倒计时
                        securityButton.setText(R.string.setting_identity_auth_phone_free_security);
                        mHandler.removeCallbacks(this);
                    }

                }
            }, 1000);
        }
    }

}
