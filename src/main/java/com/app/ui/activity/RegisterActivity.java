/*
 * Collects age and gender for a new account, then either registers directly or, when opened with a
 * phone number and SMS code, completes a phone login with the same details. On creation it reads
 * those extras, fills the age wheel, registers a receiver for a close action and starts the
 * permission flow. Its needs method sets up platform info, records activation and calls initApp.
 * Register and mobileLogin answers arrive through ApiCallback; on success the app is marked logged
 * in, the home screen starts and the close action is broadcast. When logging is enabled, rapid
 * taps on the layout open test tools.
 */
package com.app.ui.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.BCApplication;
import com.app.R;
import com.app.api.ApiManager;
import com.app.config.LogConfig;
import com.app.model.LocationInfo;
import com.app.model.User;
import com.app.model.request.RegisterRequest;
import com.app.model.request.UserMobileLoginRequest;
import com.app.model.response.InitAppResponse;
import com.app.model.response.UserReturnResponse;
import com.app.ui.BCBaseActivity;
import com.app.util.CommonUtils;
import com.app.util.WheelView;
import com.app.util.request.AppPreferences;
import com.app.widget.dialog.TestAllToolDialog;
import com.base.BaseApplication;
import com.base.ui.fragment.ActionBarFragment;
import com.base.util.LogUtil;
import com.base.util.PermissionUtil;
import com.base.util.listener.ApiCallback;
import com.base.util.text.StringUtils;
import com.base.widget.LoadingDialog;
import com.wbtech.ums.UmsAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class RegisterActivity extends BCBaseActivity implements View.OnClickListener,
        ApiCallback {

    /**
     * Holds the user returned by a successful register or mobileLogin.
     */
    private User user = null;

    /**
     * 接收器
     */
    private final BroadcastReceiver closeActivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.alw.CLOSE_ACTIVITY".equals(action)) {
                RegisterActivity.this.finish();
            }
        }
    };

    private RadioButton btnMen = null;
    private RadioButton btnWomen = null;
    private Button btnOk = null;

    private static final int GENDER_MEN = 0;
    private static final int GENDER_WOMEN = 1;

    /**
     * 性别
     */
    private int gender = GENDER_MEN;

    /**
     * Tap counter for clickEnterTest; a timer started by the first tap resets it together with
     * isShowConfig one second later.
     */
    private int onClickCount = 0;
    private boolean isShowConfig = false;

    /**
     * 手机号码注册
     */
    private String mobile;
    /**
     * Together with mobile, taken from the intent; if either is missing, the register button does
     * plain registration or the phone-registration redirect.
     */
    private String smsCode;
    /**
     * Age sent with the request; 25 is the entry at index 7 of the list built in after(), the
     * index passed to setSeletion (18 + 7 = 25).
     */
    private int mItem = 25;

    private WheelView mWheelView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onRestoreInstanceState(savedInstanceState);

        setContentView(R.layout.register_v2_layout);
        ActionBarFragment actionbarFragment = (ActionBarFragment) getSupportFragmentManager()
                .findFragmentById(R.id.action_bar_fragment);
        actionbarFragment.setLeftButton(R.drawable.btn_back_selector,
                new ActionBarFragment.OnButtonClickListener() {
                    @Override
                    public void onClick(View v) {
                        UmsAgent.onEvent(mContext, "btnBack");
                        onBackPressed();
                    }
                });
        actionbarFragment.setTitle("");

        // Absent extras leave these null.
        mobile = getIntent().getStringExtra("mobile");
        smsCode = getIntent().getStringExtra("smsCode");
        initView();

        // Registered here and unregistered in onDestroy.
        registCloseActivityReceiver();

        // Asked on every creation; the system's answer returns through onRequestPermissionsResult
        // below.
        RegisterActivityPermissionsDispatcher.needsWithPermissionCheck(this);
    }

    /**
     * 注册窗口关闭接收器
     */
    private void registCloseActivityReceiver() {
        IntentFilter filter = new IntentFilter("com.alw.CLOSE_ACTIVITY");
        registerAppReceiver(this, closeActivityReceiver, filter);
    }

    /**
     * 初始化布局
     */
    private void initView() {
        // 测试入口
        RelativeLayout rl_reg = findViewById(R.id.rv_reg_layout);
        rl_reg.setOnClickListener(this);

        // 登录按钮
        TextView btnLogin = findViewById(R.id.btn_login);
        // Replaces this screen with LoginActivity.
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UmsAgent.onEvent(mContext, "loginBtnClick");
                Intent intent = new Intent(mContext, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        });

        // 协议按钮
        TextView btnProtocal = findViewById(R.id.btn_protocal);
        btnProtocal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        mWheelView = findViewById(R.id.wheelView);

        // Fills the wheel before setSeletion so the index refers to loaded items.
        after();

        mWheelView.setSeletion(7);

        mWheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {

            @Override
            public void onSelected(int position, String s) {
                // Labels look like "25岁"; splitting on "岁" leaves "25" as the first token, which
                // becomes mItem. Every label comes from after(), so the parse sees only digits.
                StringTokenizer stringTokenizer = new StringTokenizer(s, "岁");
                String age = stringTokenizer.nextToken();
                mItem = Integer.parseInt(age);
                LogUtil.debug(position + "注册选择的年龄" + age + "传值的年龄" + mItem);
            }
        });

        // 性别选择
        findViewById(R.id.btn_men_layout).setOnClickListener(this);
        findViewById(R.id.btn_women_layout).setOnClickListener(this);

        btnMen = findViewById(R.id.btn_men);
        btnWomen = findViewById(R.id.btn_women);
        btnOk = findViewById(R.id.btn_register);
        btnOk.setOnClickListener(this);
        // Men is the default; both gender rows enable btnOk, which is enabled here as well.
        gender = GENDER_MEN;
        btnMen.setChecked(true);
        btnWomen.setChecked(false);
        btnOk.setEnabled(true);
    }

    public void after() {
        List<String> items = new ArrayList<>();
        // Ages 18 through 99 inclusive, 82 entries, each with the suffix the listener strips.
        for (int i = 18; i < 100; i++) {
            items.add(i + "岁");
        }
        mWheelView.setItems(items);
    }


    /**
     * 进入注册
     */
    private void userRegister(final int age) {
        LocationInfo location = BCApplication.getInstance().getLocationInfo();

        // If either extra is missing, plain registration runs; with both present, mobileLogin
        // carries the number and code along with age, gender and location.
        if (StringUtils.isEmpty(mobile) || StringUtils.isEmpty(smsCode)) {
            ApiManager.getInstance().register(new RegisterRequest(age, gender, location),
                    UserReturnResponse.class, this);
        } else {
            UserMobileLoginRequest mobileLoginRequest = new UserMobileLoginRequest(mobile, smsCode, age, gender, location);
            ApiManager.getInstance().mobileLogin(mobileLoginRequest, UserReturnResponse.class, this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the registration in onCreate.
        unregisterReceiver(closeActivityReceiver);
    }

    @Override
    public void onResponeStart(String apiName) {
        // Both calls share one loading text; pressing back on the dialog cancels the task under
        // its apiName.
        if ("/user/register".equals(apiName)) {
            showLoadingDialog("正在注册");
        } else if ("/user/mobileLogin".equals(apiName)) {
            showLoadingDialog("正在注册");
        }
        LoadingDialog loadingDialog = getLoadingDialog();
        if (loadingDialog != null) {
            loadingDialog
                    .setOnBackCancelListener(new LoadingDialog.OnBackCancelListener() {
                        @Override
                        public void onBackCancel(DialogInterface dialog) {
                            ApiManager.getInstance().cancelTask(
                                    RegisterActivity.this, apiName);
                        }
                    });

        }
    }

    @Override
    public void onLoading(String apiName, long count, long current) {
    }

    @Override
    public void onSuccess(String apiName, Object object) {
        dismissLoadingDialog();
        // Any other result, such as initApp's, only closes the loading dialog.
        if ("/user/register".equals(apiName) || "/user/mobileLogin".equals(apiName)) {
            UserReturnResponse response;
            if (object instanceof UserReturnResponse) {
                response = (UserReturnResponse) object;
                if (response != null) {
                    int isSucceed = response.getIsSucceed();
                    User user = response.getUser();
                    // Success needs both isSucceed 1 and a returned user; every other case shows
                    // the same failure toast.
                    if (isSucceed == 1 && user != null) {
                        this.user = response.getUser();
                        BCApplication.getInstance().setLoggedIn(true);
                        BCApplication.getInstance().setUserBases(response.getListUser());
                        startHomeActivity();
                    } else {
                        CommonUtils.showToast("注册失败，请重新注册！");
                    }
                } else {
                    CommonUtils.showToast("注册失败，请重新注册！");
                }
            } else {
                CommonUtils.showToast("注册失败，请重新注册！");
            }
        }
    }

    /**
     * 启动首页
     */
    private void startHomeActivity() {
        Intent intent = new Intent(mContext, HomeActivity.class);

        // onLoginSuccess runs before the home screen starts.
        BCApplication.getInstance().onLoginSuccess();

        startActivity(intent);
        // This screen's own receiver also reacts to the broadcast, and finish() follows as well.
        sendBroadcast(new Intent("com.alw.CLOSE_ACTIVITY"));
        finish();
    }

    @Override
    public void onFailure(String apiName, Throwable t, int errorNo,
                          String strMsg) {
        // A server message always wins; the generic toast appears only for register or mobileLogin
        // without one, and other calls that fail without a message show nothing. The dialog closes
        // in every case.
        if (!StringUtils.isEmpty(strMsg)) {
            CommonUtils.showToast(strMsg);
        } else if ("/user/register".equals(apiName) || "/user/mobileLogin".equals(apiName)) {
            CommonUtils.showToast("注册失败，请重新注册！");
        }
        dismissLoadingDialog();
    }

    /**
     * OnClickListener
     */
    @Override
    public void onClick(View v) {
        if (R.id.btn_register == v.getId()) {
            int age = mItem;
            // 通过手机号码注册的用户 (a registration that carries the number and its code is the
            // phone registration itself, and goes on)
            if ((StringUtils.isEmpty(mobile) || StringUtils.isEmpty(smsCode))
                    && "1".equals(AppPreferences.getInstance().getString2("Mobilephoneregistered"))) {
                jumpPhoneRegLogin();
            } else {
                userRegister(age);
            }

        } else if (R.id.rv_reg_layout == v.getId()) {
            // The test entry responds only while LogConfig.logEnabled is set.
            if (LogConfig.logEnabled) {
                clickEnterTest();
            }
        } else if (v.getId() == R.id.btn_men_layout) {
            gender = GENDER_MEN;
            btnMen.setChecked(true);
            btnWomen.setChecked(false);
            btnOk.setEnabled(true);
        } else if (v.getId() == R.id.btn_women_layout) {
            gender = GENDER_WOMEN;
            btnMen.setChecked(false);
            btnWomen.setChecked(true);
            btnOk.setEnabled(true);
        }
    }

    /**
     * 一秒内连续点击多次显示开发测试工具
     */
    private void clickEnterTest() {
        // Example: the first tap schedules a reset one second later; a fourth tap within that
        // second makes the count 4, above 3, so the dialog opens and the count goes back to 0.
        if (onClickCount == 0) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isShowConfig = false;
                    onClickCount = 0;
                }
            }, 1000);
        }

        onClickCount++;
        if (onClickCount > 3) {
            isShowConfig = true;
        }

        if (isShowConfig) {
            onClickCount = 0;
            isShowConfig = false;
            TestAllToolDialog.newInstance().showIfAble(getSupportFragmentManager(), this);
        }
    }

    @Override
    @NeedsPermission({Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE})
    public void needs() {
        // Only READ_PHONE_STATE is checked; without it nothing is initialised, whatever else was
        // granted.
        if (PermissionUtil.hasPermission(BaseApplication.getAppContext(), android.Manifest.permission.READ_PHONE_STATE)) {
            BCApplication.getInstance().initPlatformInfo();

            UmsAgent.trackActivation(mContext, "jihuo");

            ApiManager.getInstance().initApp(InitAppResponse.class, this);
        }
    }

    @Override
    @OnShowRationale({Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE})
    public void showRationale(PermissionRequest request) {
        // No explanation is shown; the request goes straight on to the system prompt.
        request.proceed();
    }

    @Override
    @OnPermissionDenied({Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE})
    public void denied() {
        // Only a toast; registration still works, but initApp is not called.
        CommonUtils.showToast("您已经禁止了相关权限");
    }

    @Override
    @OnNeverAskAgain({Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE})
    public void neverAskAgain() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to RegisterActivityPermissionsDispatcher, which matches it to the
        // request made in onCreate.
        RegisterActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }
}
