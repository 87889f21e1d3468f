/*
 * Entry screen that offers registration, phone sign-in or WeChat sign-in, and collects a device
 * location to send with the sign-in request. onCreate builds the views, registers a broadcast
 * receiver, subscribes to application location updates and asks for runtime permissions. WeChat
 * sign-in is started through the WeChat helper; the authorization code then arrives by broadcast
 * and is sent with the stored location to the server. Results come back through the ApiCallback
 * methods, and the location callback stores one fix in the application object before
 * unsubscribing.
 */
package com.app.ui.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.R;
import com.app.BCApplication;
import com.app.api.ApiManager;
import com.app.config.AppConfig;
import com.app.model.LocationInfo;
import com.app.model.request.WxLoginRequest;
import com.app.model.response.InitAppResponse;
import com.app.model.response.UserReturnResponse;
import com.app.third.wx.WechatApi;
import com.app.ui.BCBaseActivity;
import com.app.util.CommonUtils;
import com.app.util.MySurfaceView;
import com.baidu.location.BDLocation;
import com.base.BaseApplication;
import com.base.callback.LocationCallback;
import com.base.util.LogUtil;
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
 * PermissionsDispatcher generates RegisterLeadActivityPermissionsDispatcher from this annotation,
 * and that class routes the permission outcome to the annotated methods below.
 */
@RuntimePermissions
public class RegisterLeadActivity extends BCBaseActivity implements OnClickListener, LocationCallback, ApiCallback {
	private TextView mTvRegister;
	private ImageView mImgPhone;
	private ImageView mImgVx;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window flags and title feature are set before setContentView, because
		// requestWindowFeature must be called before any content is added.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_register_lead);

		// The mSurfaceView id names a LinearLayout container, and the custom surface view is
		// created in code and added into it.
		LinearLayout mainView = (LinearLayout) findViewById(R.id.mSurfaceView);
		MySurfaceView surfaceView = new MySurfaceView(this);
		mainView.addView(surfaceView);

		initView();

		registCloseActivityReceiver();  //关闭当前页面

		// onResume also subscribes and starts location, so a fresh start runs both steps twice
		// before update first fires.
		BCApplication.getInstance().registerCallback(this);
		startLocation();

		// needs runs at once if all five permissions are already held; otherwise they are
		// requested and the outcome arrives through onRequestPermissionsResult.
		RegisterLeadActivityPermissionsDispatcher.needsWithPermissionCheck(this);
	}

	private void initView() {
		mTvRegister = (TextView) findViewById(R.id.tv_register);
		mImgPhone = (ImageView) findViewById(R.id.img_phone);
		mImgVx = (ImageView) findViewById(R.id.img_vx);

		TextView mTvProtocal = (TextView) findViewById(R.id.tv_reg_lead_protocal);
		mTvProtocal.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showWebViewActivity(AppConfig.regAgreementUrl, "用户协议");
			}
		});

		TextView mTvPrivacy = (TextView) findViewById(R.id.tv_reg_lead_privacy);
		mTvPrivacy.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showWebViewActivity(AppConfig.privacyPolicyUrl, "隐私政策");
			}
		});

		mTvRegister.setOnClickListener(this);
		mImgPhone.setOnClickListener(this);
		mImgVx.setOnClickListener(this);
	}

	/**
	 * 关闭当前页面
	 */
	private void registCloseActivityReceiver() {
		// One receiver serves two actions: closing this screen, and delivering the WeChat sign-in
		// result with its code extra.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.alw.CLOSE_ACTIVITY");
		intentFilter.addAction("com.match.WX_LOGIN");
		registerAppReceiver(this, closeActivityReceiver, intentFilter);
	}

	private final BroadcastReceiver closeActivityReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (null == intent) {
				return;
			}
			// This activity sends the close action itself after a successful sign-in, so every
			// screen listening for it finishes along with this one.
			if ("com.alw.CLOSE_ACTIVITY".equals(intent.getAction())) {
				finish();
			} else if ("com.match.WX_LOGIN".equals(intent.getAction())) {
				String code = intent.getStringExtra("code");
				LogUtil.d("Test", "回调Receiver--code:" + code);
				// A missing or empty code counts as a failed sign-in: only a toast is shown and no
				// request is sent.
				if (!StringUtils.isEmpty(code)) {
					wxLogin(code);
				} else {
					CommonUtils.showToast("微信登录失败");
				}
			}
		}
	};

	/**
	 * 微信登录
	 */
	private void wxLogin(String code) {
		// This is whatever location the application holds now, which may have been stored by
		// update or may not be set yet if no fix has arrived.
		LocationInfo locationInfo = BCApplication.getInstance().getLocationInfo(); // 百度地图
		WxLoginRequest request = new WxLoginRequest(code, locationInfo);

		// The server reply comes back to this activity through onResponeStart, then onSuccess or
		// onFailure.
		ApiManager.getInstance().wechatLogin(request, UserReturnResponse.class, this);
	}

	@Override
	public void onClick(View v) {
		int i = v.getId();
		if (i == R.id.tv_register) {
			Intent intent1 = new Intent(this, RegisterActivity.class);
			startActivity(intent1);
		} else if (i == R.id.img_phone) {
			jumpPhoneRegLogin();
		} else if (i == R.id.img_vx) {
			LogUtil.d("Test", "微信登录");
			// The resulting code comes back through the WX_LOGIN broadcast, not through
			// onActivityResult.
			WechatApi.getInstance(this).login();
		}
	}

	@Override
	public void onSuccess(String api, Object result) {
		// The loading dialog is dismissed for every api, before the api name is checked.
		dismissLoadingDialog();
		if("/user/wechatLogin".equals(api)){
			if (result != null && result instanceof UserReturnResponse) {
				UserReturnResponse userRespone = (UserReturnResponse) result;
				if (userRespone != null) {
					// Only a reply that carries a user opens the home screen, and the extras of
					// this activity's intent are passed along to it.
					if (userRespone.getUser() != null) {
						Intent intent = new Intent(mContext, HomeActivity.class);
						intent.putExtras(getIntent());
						startActivity(intent);
						this.finish();
						// After finishing, the close broadcast also closes any other screen
						// registered for it.
						sendBroadcast(new Intent("com.alw.CLOSE_ACTIVITY"));
					} else {
						CommonUtils.showToast("微信登录，稍后重试");
					}
				} else {
					CommonUtils.showToast("微信登录，稍后重试");
				}
			}
		}
	}

	@Override
	public void onResponeStart(final String api) {
		// The dialog is shown only for wechatLogin, but the back-cancel listener is set on any
		// existing dialog, so pressing back cancels whichever api started last.
		if ("/user/wechatLogin".equals(api)) {
			showLoadingDialog("登录中...");
		}
		LoadingDialog dialog = getLoadingDialog();
		if (dialog != null) {
			dialog.setOnBackCancelListener(new LoadingDialog.OnBackCancelListener() {
				@Override
				public void onBackCancel(DialogInterface dialog) {
					ApiManager.getInstance().cancelTask(
							RegisterLeadActivity.this, api);
				}
			});
		}
	}

	@Override
	public void onFailure(String api, Throwable var, int errNo, String errMsg) {
		// This handles every api, initApp included; a toast appears only when the server gave a
		// message.
		if (!StringUtils.isEmpty(errMsg)) {
			CommonUtils.showToast(errMsg);
		}
		dismissLoadingDialog();
	}

	@Override
	public void onLoading(String api, long count, long current) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result code of 1 carries headUrl and nickName extras, which are only logged here.
		if (resultCode == 1){
			String url = data.getStringExtra("headUrl");
			String nickName = data.getStringExtra("nickName");
			LogUtil.d("Test", "回调--url:" + url);
			LogUtil.d("Test", "回调--nickName:" + nickName);
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void update(BDLocation bdLocation) {
		// Location stops and the callback is removed on the first update, so each start yields at
		// most one fix; onResume starts it again.
		stopLocation();
		BCApplication instance = BCApplication.getInstance();
		instance.unregisterCallback(this);

		// A null location leaves the previously stored location unchanged.
		if (bdLocation != null) {
			LocationInfo info = new LocationInfo(bdLocation.getAddrStr(),
					bdLocation.getProvince(), bdLocation.getCity(),
					bdLocation.getCityCode(), bdLocation.getDistrict(),
					bdLocation.getStreet(), bdLocation.getStreetNumber(),
					bdLocation.getLatitude(), bdLocation.getLongitude(),
					bdLocation.getRadius(), bdLocation.getOperators(),
					bdLocation.getLocType(), bdLocation.getNetworkLocationType());
			instance.setLocationInfo(info);
			LogUtil.d("Test", "LocationInfo:" + info.toString());
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		BCApplication.getInstance().initPlatformInfo();
		UmsAgent.onEvent(mContext, "jihuo");

		BCApplication.getInstance().registerCallback(this);
		startLocation();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Any exception from unregistering is ignored, so the callback removal below still runs.
		try {
			unregisterReceiver(closeActivityReceiver);
		} catch (Exception e) {
		}
		BCApplication.getInstance().unregisterCallback(this);
	}

	@Override
	@NeedsPermission({Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
	public void needs() {
		// Only READ_PHONE_STATE is checked again here; without it, platform info, the event and
		// initApp are all skipped. The initApp reply reaches onSuccess, which ignores it because
		// its api is not wechatLogin.
		boolean phonePermission = PermissionUtil.hasPermission(BaseApplication.getContext(),
				Manifest.permission.READ_PHONE_STATE);
		if(phonePermission){
			BCApplication.getInstance().initPlatformInfo();
			UmsAgent.onEvent(mContext, "jihuo");

			ApiManager.getInstance().initApp(InitAppResponse.class, this);
		}
	}

	@Override
	@OnShowRationale({Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
	public void showRationale(PermissionRequest request) {
		// The system permission dialog is shown straight away, without any rationale screen in
		// between.
		request.proceed();
	}

	@Override
	@OnPermissionDenied({Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
	public void denied() {
		// After a denial only a toast appears, and the screen stays usable.
		CommonUtils.showToast("您已经禁止了相关权限");
	}

	@Override
	@OnNeverAskAgain({Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
	public void neverAskAgain() {
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// The generated dispatcher checks grantResults and calls needs, denied or neverAskAgain.
		RegisterLeadActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
	}
}
