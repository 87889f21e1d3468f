/*
 * Logs in with a phone number and an SMS code. The get-code button becomes clickable when the
 * phone field holds exactly 11 characters. Tapping it requests a code, and a reply with isSucceed
 * 1 starts a 60-second countdown on that button. The login button sends phone, code and the stored
 * location. The reply leads to the home screen, to registration or to a toast, while the callbacks
 * show a loading dialog that cancels the request on back. On start it asks for phone-state and
 * location permissions. A CLOSE_ACTIVITY broadcast finishes this screen, and the screen sends that
 * broadcast itself after a successful login.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.app.BCApplication;
import com.app.R;
import com.app.api.ApiManager;
import com.app.model.LocationInfo;
import com.app.model.User;
import com.app.model.request.SmsCodeGetRequest;
import com.app.model.request.UserMobileLoginRequest;
import com.app.model.response.InitAppResponse;
import com.app.model.response.ReturnMsgResponse;
import com.app.model.response.UserReturnResponse;
import com.app.ui.BCBaseActivity;
import com.app.util.CommonUtils;
import com.app.util.EventBusHelper;
import com.base.BaseApplication;
import com.base.ui.fragment.ActionBarFragment;
import com.base.util.PermissionUtil;
import com.base.util.listener.ApiCallback;
import com.base.util.text.StringUtils;
import com.base.widget.LoadingDialog;
import com.wbtech.ums.UmsAgent;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * 手机登录
 */
@RuntimePermissions
public class PhoneLoginActivity extends BCBaseActivity implements
		View.OnClickListener, ApiCallback {
	private EditText et_look_login_phone;
	private EditText et_look_login_code;
	private TextView tv_look_login_getcode;
	private Button btn_login;
	/**
	 * Set only when the login button is tapped, so the -116 branch of onSuccess can forward the
	 * same phone and code to RegisterActivity.
	 */
	private String phone;
	private String code;

	private final BroadcastReceiver closeActivityReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.alw.CLOSE_ACTIVITY".equals(intent.getAction())) {
				finish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		onRestoreInstanceState(savedInstanceState);
		setContentView(R.layout.phone_login_layout);
		// Registered here and unregistered in onDestroy.
		EventBusHelper.getInstance().register(this);
		ActionBarFragment actionBarFragment = (ActionBarFragment) this
				.getSupportFragmentManager().findFragmentById(
						R.id.action_bar_fragment);
		actionBarFragment.setLeftIcon(R.drawable.btn_back_selector,
				new ActionBarFragment.OnLeftIconClickListener() {
					@Override
					public void onClick(View view) {
						UmsAgent.onEvent(mContext, "btnBack");
						onBackPressed();
					}
				});
		actionBarFragment.setTitle("手机登录");
		initView();
		registCloseActivityReceiver();
		// The generated dispatcher calls needs at once if every listed permission is held, and
		// otherwise asks for them. The outcome arrives through onRequestPermissionsResult.
		PhoneLoginActivityPermissionsDispatcher.needsWithPermissionCheck(PhoneLoginActivity.this);
	}

	// ===========================注册关闭activity的broadcast receiver
	private void registCloseActivityReceiver() {
		IntentFilter filter = new IntentFilter("com.alw.CLOSE_ACTIVITY");
		registerAppReceiver(this, closeActivityReceiver, filter);
	}

	private void initView() {
		et_look_login_phone = (EditText) findViewById(R.id.et_phone_login_phone);
		btn_login = (Button) findViewById(R.id.btn_phone_login);
		et_look_login_code = (EditText) findViewById(R.id.et_phone_login_code);
		tv_look_login_getcode = (TextView) findViewById(R.id.tv_phone_login_getcode);
		tv_look_login_getcode.setOnClickListener(this);
		tv_look_login_getcode.setTextColor(getResources().getColor(R.color.color_3d3d3d));
		// This must follow setOnClickListener, which turns clickability back on. Without it the
		// button would accept taps before a full number is typed.
		tv_look_login_getcode.setClickable(false);
	
		btn_login.setOnClickListener(this);
		et_look_login_phone.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Only the length is checked. With 10 characters the button stays unclickable, and
				// with 11 it accepts taps. Both branches set the same color.
				if (s.length() == 11) {
					tv_look_login_getcode.setTextColor(getResources().getColor(R.color.color_3d3d3d));
					tv_look_login_getcode.setClickable(true);
				} else {
					tv_look_login_getcode.setTextColor(getResources().getColor(R.color.color_3d3d3d));
					tv_look_login_getcode.setClickable(false);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		et_look_login_code.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				s.length();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}

		});
	}
	
	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (R.id.tv_phone_login_getcode == viewId) {
			// This local shadows the phone field, so requesting a code does not update the value
			// that login later forwards.
			String phone = et_look_login_phone.getText().toString().trim();
			if (StringUtils.isEmpty(phone)) {
				CommonUtils.showToast("请输入手机号");
			}else{
				getSmsCode(phone);
			}
		} else if (R.id.btn_phone_login == viewId) {
			phone = et_look_login_phone.getText().toString().trim();
			code = et_look_login_code.getText().toString().trim();
			// Both fields must be non-empty, after trimming, before a login request is sent.
			if(StringUtils.isEmpty(phone)||StringUtils.isEmpty(code)){
				CommonUtils.showToast("请输入手机号或验证码");
			}else{
				loginMobile(phone, code);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBusHelper.getInstance().unregister(this);
		// unregisterReceiver throws if the receiver is not registered, so the exception is caught
		// and ignored.
		try {
			unregisterReceiver(closeActivityReceiver);
		}catch (Exception e){

		}
		// Pending countdown ticks are removed so the runnable does not touch the button after the
		// screen is destroyed.
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
			mHandler = null;
		}
	}

	@Override
	public void onResponeStart(String method) {
		if ("/user/mobileLogin".equals(method))
			showLoadingDialog("正在登录");
		else if ("/sms/sendMobileLoginSmsCode".equals(method)) {
			showLoadingDialog("加载中");
		}
		// The back-cancel listener is attached to whatever dialog getLoadingDialog returns. It
		// cancels the task for the method that opened it.
		LoadingDialog loadingDialog = getLoadingDialog();
		if (loadingDialog != null) {
			loadingDialog.setOnBackCancelListener(new LoadingDialog.OnBackCancelListener() {
				@Override
				public void onBackCancel(DialogInterface dialog) {
					ApiManager.getInstance().cancelTask(PhoneLoginActivity.this, method);
				}
			});
		}
	}

	@Override
	public void onLoading(String method, long count, long current) {
	}

	@Override
	public void onSuccess(String method, Object obj) {
		dismissLoadingDialog();
		if ("/sms/sendMobileLoginSmsCode".equals(method)) {
			if (obj != null && obj instanceof ReturnMsgResponse) {
				ReturnMsgResponse result = (ReturnMsgResponse) obj;
				if (result != null) {
					int isSucceed = result.getIsSucceed();
					CommonUtils.showToast(result.getMsg());
					// The server message is shown every time, but only isSucceed 1 starts the
					// countdown.
					if (isSucceed == 1) {
						countDown();
					}
				}
			}
		} else if ("/user/mobileLogin".equals(method)) {
			if (obj instanceof UserReturnResponse) {
				UserReturnResponse result = (UserReturnResponse) obj;
				if (result != null) {
					int isSucceed = result.getIsSucceed();
					User user = result.getUser();
					// The home screen receives this screen's own intent extras. After finishing,
					// the close broadcast also ends any other screen registered for it.
					if (isSucceed == 1 && user != null) {
						Intent intent = new Intent(mContext, HomeActivity.class);
						intent.putExtras(this.getIntent());
						startActivity(intent);
						finish();
						sendBroadcast(new Intent("com.alw.CLOSE_ACTIVITY"));
					} else if (isSucceed == -116) {
						Intent intent = new Intent(mContext, RegisterActivity.class);
						intent.putExtra("mobile", phone);
						intent.putExtra("smsCode", code);
						startActivity(intent);
					} else {
						CommonUtils.showToast(result.getMsg());
					}
				} else {
					CommonUtils.showToast("登录失败，稍后重试");
				}
			} else {
				CommonUtils.showToast("登录失败，稍后重试");
			}
		}
	}

	private Handler mHandler = null;
	private int DEFAULT_COUNT_DOWN = 60;
	/**
	 * Counts down from 60 and is reset to 60 when the countdown ends, so the next code request
	 * starts over.
	 */
	private int mCountDown = DEFAULT_COUNT_DOWN;

	/**
	 * Disables the button and shows the remaining seconds. From 60 it shows "60s", then one tick
	 * per second shows 59s down to 1s. On the tick that reaches 0 the button is re-enabled,
	 * relabelled and the counter reset.
	 */
	private void countDown() {
		if (tv_look_login_getcode != null) {
			tv_look_login_getcode.setEnabled(false);
			tv_look_login_getcode.setTextColor(getColor(R.color.title_bg));
			tv_look_login_getcode.setText(mCountDown + "s");
			if (mHandler == null) {
				mHandler = new Handler();
			}
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mCountDown--;
					if (mCountDown > 0) {
						tv_look_login_getcode.setText(mCountDown + "s");
						tv_look_login_getcode.setTextColor(getColor(R.color.title_bg));
						// The runnable reposts itself one second later until the count reaches
						// zero.
						mHandler.postDelayed(this, 1000);
					} else {
						tv_look_login_getcode.setEnabled(true);
						mCountDown = DEFAULT_COUNT_DOWN;
						tv_look_login_getcode.setTextColor(getColor(R.color.color_3d3d3d));
						tv_look_login_getcode.setText("获取验证码");
						mHandler.removeCallbacks(this);
					}
				}
			}, 1000);
		}
	}

	@Override
	public void onFailure(String method, Throwable error, int code, String msg) {
		// This is used for both requests. A server message is shown if present, otherwise the
		// login-failure text.
		dismissLoadingDialog();
		if (!StringUtils.isEmpty(msg)) {
			CommonUtils.showToast(msg);
		} else {
			CommonUtils.showToast("登录失败，稍后重试");
		}
	}

	/** 获取验证码 **/
	private void getSmsCode(String phone) {
		SmsCodeGetRequest request = new SmsCodeGetRequest(phone);
		ApiManager.getInstance().sendMobileLoginSmsCode(request, ReturnMsgResponse.class, this);
	}

	private void loginMobile(String phone, String code) {
		LocationInfo location = BCApplication.getApplication().getLocationInfo();
		UserMobileLoginRequest request = new UserMobileLoginRequest(phone, code,location);
		ApiManager.getInstance().mobileLogin(request, UserReturnResponse.class, this);
	}
	@Override
	@NeedsPermission({Manifest.permission.READ_PHONE_STATE,
			Manifest.permission.ACCESS_COARSE_LOCATION,
			Manifest.permission.ACCESS_FINE_LOCATION})
	public void needs() {
		// Platform info, activation tracking and app initialization run only when phone-state
		// permission is held.
		if (PermissionUtil.hasPermission(BaseApplication.getAppContext(), Manifest.permission.READ_PHONE_STATE)) {
			BCApplication.getApplication().initPlatformInfo();
			UmsAgent.trackActivation(mContext, "jihuo");
			ApiManager.getInstance().initApp(InitAppResponse.class, PhoneLoginActivity.this);
		}

	}

	@Override
	@OnShowRationale({Manifest.permission.READ_PHONE_STATE,
			Manifest.permission.ACCESS_COARSE_LOCATION,
			Manifest.permission.ACCESS_FINE_LOCATION})
	public void showRationale(final PermissionRequest request) {
		// The request proceeds straight to the system dialog without showing any explanation.
		request.proceed();

	}

	@Override
	@OnPermissionDenied({Manifest.permission.READ_PHONE_STATE,
			Manifest.permission.ACCESS_COARSE_LOCATION,
			Manifest.permission.ACCESS_FINE_LOCATION})
	public void denied() {
		CommonUtils.showToast("您已经禁止了相关权限");
	}

	@Override
	@OnNeverAskAgain({Manifest.permission.READ_PHONE_STATE,
			Manifest.permission.ACCESS_COARSE_LOCATION,
			Manifest.permission.ACCESS_FINE_LOCATION})
	public void neverAskAgain() {


	}
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] grantResults,
			@NonNull int[] grantResults2) {
		super.onRequestPermissionsResult(requestCode, grantResults, grantResults2);
		// Only the int array grantResults2 reaches the dispatcher, which uses it to choose between
		// needs, denied and neverAskAgain.
		PhoneLoginActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode,
				grantResults2);
	}
}
