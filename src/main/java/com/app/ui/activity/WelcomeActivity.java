/*
 * Runs the app's start-up screen. It records analytics, restarts the alarms, takes one location
 * fix and asks the server to init the app. Whether that init succeeds or fails, init() tries an
 * automatic login, first with the first account in the database and then with the saved account. A
 * successful login fetches the popular-user list and caches it on the application. These steps
 * lead to startLoginGuideActivity, which waits until at least two seconds have passed since
 * startTitme, then opens the register-lead or home screen and finishes. Responses arrive through
 * the ApiCallback methods, which route on the request URL.
 */
package com.app.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.FrameLayout;

import com.app.BCApplication;
import com.app.R;
import com.app.account.AccountDb;
import com.app.api.ApiManager;
import com.app.storage.SavedAccountStore;
import com.app.model.AccountInfo;
import com.app.model.Area;
import com.app.model.LocationInfo;
import com.app.model.User;
import com.app.model.request.GetYuanfenRequest;
import com.app.model.request.LoginRequest;
import com.app.model.response.GetYuanfenResponse;
import com.app.model.response.InitAppResponse;
import com.app.model.response.UserReturnResponse;
import com.app.receiver.AlarmReceiver;
import com.app.ui.BCBaseActivity;
import com.app.ui.fragment.YuanFenGridThreeFragment;
import com.app.util.CommonUtils;
import com.app.util.request.AppPreferences;
import com.baidu.location.BDLocation;
import com.base.callback.LocationCallback;
import com.base.util.date.DateUtil;
import com.base.util.file.FileNameUtils;
import com.base.util.listener.ApiCallback;
import com.base.util.text.StringUtils;
import com.wbtech.ums.UmsAgent;

import java.util.List;

/**
 * <p>
 * 功能描述:欢迎界面
 * </p>
 */
public class WelcomeActivity extends BCBaseActivity implements
		LocationCallback, ApiCallback {
	/** 登录等待时间 */
	private long LOGIN_WAITING_TIME = 2 * 1000;
	private Handler mHandler;
	private Runnable mRunnable;
	private long delayMillis = 0;
	private FrameLayout welcomeLayout;
	/** 开始初始化的时间 **/
	private long startTitme = 0;
	/**
	 * Returned by isTrace(). It is true from creation until the first onResume.
	 */
	private boolean isTrace = true;
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Created before super.onCreate so the shared lock already exists when the base-class
		// setup runs.
		if (BCApplication.lock == null) {
			BCApplication.lock = new Object();
		}
		super.onCreate(savedInstanceState);

		// FLAG_ACTIVITY_BROUGHT_TO_FRONT means this launch only brought an existing task forward,
		// so the start-up sequence is skipped and this extra instance closes at once.
		if ((this.getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
			finish();
		} else {
			setContentView(R.layout.welcome_layout);
			UmsAgent.pageCount =0;
			UmsAgent.pageName = "";
			UmsAgent.onEvent(this.getApplicationContext(),"startApp");
			// 闹钟
			AlarmReceiver.restartLoopAlarm();
			AlarmReceiver.scheduleNearbyLoop();

			UmsAgent.trackActivation(mContext, "jihuo");
			// The location callback is registered before startLocation so the first fix reaches
			// update(), which unregisters it again.
			BCApplication.getApplication().registerCallback(this);
			startLocation();

			AppPreferences appPreferences = AppPreferences.getInstance();
			appPreferences.setRingToneOn(false);

			// The preference flag makes shortcut creation a one-time step, so later launches skip
			// it.
			if (!appPreferences.isShortcutCreated()) {
				// 创建快捷方式
				CommonUtils.createShortcut(WelcomeActivity.this);
				appPreferences.setShortcutCreated(true);
			}

			welcomeLayout = (FrameLayout) findViewById(R.id.welcome_layout);

			// 创建目录
			FileNameUtils.createDirectories(mContext);

			// Baseline for the minimum splash time. startLoginGuideActivity measures elapsed time
			// from here, so it is set before initApp is sent.
			startTitme = System.currentTimeMillis();
			// 请求初始化界面数据
			ApiManager.getInstance().initApp(InitAppResponse.class, this);
		}
	}

	/**
	 * 定位回调
	 */
	@Override
	public void update(BDLocation loc) {
		// Updates are stopped and the callback is unregistered first, so only the first fix is
		// kept. A null fix leaves the application's stored location unchanged.
		stopLocation();
		BCApplication application = BCApplication.getApplication();
		application.unregisterCallback(this);
		if (loc != null) {
			LocationInfo locationInfo = new LocationInfo(loc.getAddrStr(),
					loc.getProvince(), loc.getCity(), loc.getCityCode(),
					loc.getDistrict(), loc.getStreet(), loc.getStreetNumber(),
					loc.getLatitude(), loc.getLongitude(), loc.getRadius(),
					loc.getOperators(), loc.getLocType(),
					loc.getNetworkLocationType());
			application.setLocationInfo(locationInfo);
					
		}
	}

	/**
	 * init登陆
	 */
	private void init() {
		// 直接登录
		AccountDb.getInstance(mContext).loadAccounts(
				new AccountDb.AccountCallback<List<AccountInfo>>() {

					@Override
					public void callBack(List<AccountInfo> t) {
						// Only the first account from the database is tried. An empty or null
						// list, a null entry, or a blank account or password falls through to the
						// saved-account store.
						if (t != null && t.size() > 0) {
							AccountInfo accountInfo = t.get(0);
							if (accountInfo != null) {
								String phone = accountInfo.getAccount();
								String password = accountInfo.getPassword();
								if (!StringUtils.isEmpty(phone)
										&& !StringUtils.isEmpty(password)) {
									// 清空Token
									AppPreferences.getInstance().setToken("");
									// The launch intent's type extra, 0 when absent, is sent with
									// the login. The reply comes back through onSuccess under
									// /user/login or through onFailure.
									int type = getIntent().getIntExtra("type",
											0);
									// 发送登录请求
									ApiManager.getInstance().login(
											new LoginRequest(phone, password,
													type),
											UserReturnResponse.class,
											WelcomeActivity.this);
									// Returning here keeps the guide page from opening now. It is
									// reached later through the login response.
									return;
								}
							}
						}

						SavedAccountStore.SavedAccount savedAccount = SavedAccountStore
								.getSavedAccount(mContext);

						if (savedAccount != null) {
							if (!StringUtils
									.isEmpty(savedAccount.account)
									&& !StringUtils
											.isEmpty(savedAccount.password)) {
								int type = getIntent().getIntExtra("type", 0);
								// 发送登录请求
								ApiManager.getInstance().login(
										new LoginRequest(savedAccount.account,
												savedAccount.password, type),
										UserReturnResponse.class,
										WelcomeActivity.this);
								return;
							}
						}
						// With no usable credentials in either source, the destination screen is
						// opened without logging in.
						startLoginGuideActivity();
					}

				});
	}

	@Override
	public void onResume() {
		super.onResume();
		isTrace = false;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	@SuppressWarnings("unused")
	protected boolean isTrace() {
		return isTrace;
	}

	/**
	 * 跳转到登錄引導頁
	 */
	private void startLoginGuideActivity() {
		if (mHandler == null) {
			mHandler = new Handler();
		}

		// Pads the splash to LOGIN_WAITING_TIME. With 500 ms elapsed since startTitme the delay is
		// 1500 ms; after 3000 ms it is 0 and the runnable runs on the next message-loop pass.
		long temp = System.currentTimeMillis() - startTitme;
		if (temp >= LOGIN_WAITING_TIME) {
			delayMillis = 0;
		} else {
			delayMillis = LOGIN_WAITING_TIME - temp;
		}
		mRunnable = new Runnable() {
			public void run() {
				AppPreferences appPreferences = AppPreferences.getInstance();
				
				// The first branch is taken when the app-guide flag is cleared or the V1 flag is
				// set. The else branch, taken while the app guide is still visible and V1 is not,
				// opens register-lead and then clears the app-guide flag, so it is taken once.
				if (!appPreferences.isWelcomeGuideAppVisible()
						|| appPreferences.isWelcomeGuideV1Visible()) {
					// When isCheckCurrentMember() is false and the client is initialized,
					// register-lead opens without the launch extras and the runnable returns after
					// its own finish. Otherwise the launch extras are forwarded, to register-lead
					// or, when isCheckCurrentMember() is true, to HomeActivity.
					if (!isCheckCurrentMember()) {
						if (appPreferences.isClientInitialized()) {
							startActivity(new Intent(mContext,
									RegisterLeadActivity.class));
							if(appPreferences.isFromRegisterLead()){
								appPreferences.setFromRegisterLead(false);
							}
							finish();
							return;
						}
						Intent intent = new Intent(mContext,
								RegisterLeadActivity.class);
						 intent.putExtras(getIntent());
						startActivity(intent);
					} else {
						Intent intent = new Intent(mContext,
								HomeActivity.class);
						intent.putExtras(getIntent());
						startActivity(intent);
					}
					// The from-register-lead flag is reset on every path through this runnable.
					if(appPreferences.isFromRegisterLead()){
						appPreferences.setFromRegisterLead(false);
					}
				}else {
					Intent intent = new Intent(mContext,
							RegisterLeadActivity.class);
					intent.putExtras(getIntent());
					startActivity(intent);
					if(appPreferences.isFromRegisterLead()){
						appPreferences.setFromRegisterLead(false);
					}
					appPreferences
							.setWelcomeGuideAppVisible(false);
				}
				finish();
				
			};

		};

		mHandler.postDelayed(mRunnable, delayMillis);
	}

	@Override
	public void onDestroy() {
		// Detaches this activity from ApiManager before teardown. Removing mRunnable below stops a
		// pending delayed screen switch from firing after destroy.
		ApiManager.getInstance().cancelCallback(this);
		super.onDestroy();
		if (mHandler != null) {
			if (mRunnable != null) {
				mHandler.removeCallbacks(mRunnable);
				mRunnable = null;
			}
			mHandler = null;
		}

		setContentView(R.layout.view_null);
		destroyViewGroupAndGC(welcomeLayout);
	}

	@Override
	public void onResponeStart(String url) {

	}

	@Override
	public void onLoading(String url, long progress, long max) {

	}

	@Override
	public void onSuccess(String url, Object obj) {
		// Responses that arrive after finish() are ignored. The URL picks the next step: login
		// leads to the popular-user fetch, that fetch leads to the guide page even when its
		// payload has another type, and initApp leads to login.
		if (!isFinishing()) {
			if ("/user/login".equals(url)) {
				if (obj instanceof UserReturnResponse) {
					UserReturnResponse response = (UserReturnResponse) obj;
					initYuanFenData();
				}
			}else if ("/search/getCityPopularUser".equals(url)) {
				if (obj instanceof GetYuanfenResponse) {
					GetYuanfenResponse yuanfenResponse = (GetYuanfenResponse) obj;
					BCApplication.getApplication().setYuanfenResponse(yuanfenResponse);
				}
				startLoginGuideActivity();
			} else if ("/sys/initApp".equals(url)) {
				// 获取响应信息
				if (obj instanceof InitAppResponse) {
					InitAppResponse response = (InitAppResponse) obj;

					// Mobilephoneregistered is stored only when initApp reports isSucceed == 1.
					// init() runs either way.
					if (response.getIsSucceed() == 1) {
						AppPreferences.getInstance().saveString(
								"Mobilephoneregistered",
								response.getIsMobileReg());
					}
				}

				// 登录
				init();
			}
		}

	}

	@Override
	public void onFailure(String url, Throwable error, int errorNo, String msg) {

		// Every failure shows the server message. A failed initApp still attempts login, while a
		// failed login, popular-user fetch or any other request goes straight to the guide page.
		CommonUtils.showToast(msg);

		if ("/sys/initApp".equals(url)) {
			// 登录
			init();
		} else {
			startLoginGuideActivity();
		}
	}

	private void initYuanFenData() {
		// Requests the first page of 210 users for the area from
		// YuanFenGridThreeFragment.getYFArea(). The response is handled in onSuccess under
		// /search/getCityPopularUser.
		int page = 1;
		int usersPerPage = 210;
		Area area = YuanFenGridThreeFragment.getYFArea();
		GetYuanfenRequest yuanfenRequest = new GetYuanfenRequest(area, page,
				usersPerPage);
		//缓存缘分数据
		ApiManager.getInstance().getCityPopularUsers(yuanfenRequest, GetYuanfenResponse.class, true,this);
	}

	/**
	 * 保存用户信息
	 */
	@SuppressWarnings("unused")
	private void saveUserInfo(User user) {
		// Saves only when the user is non-null and its account name is non-empty; otherwise
		// nothing is written. The time field is filled via DateUtil.format with the yyyy-MM-dd
		// HH:mm:ss pattern.
		if (user != null) {
			AccountInfo accountInfo = new AccountInfo();
			accountInfo.setPassword(user.getPassword());
			accountInfo.setAccount(user.getAccount());
			if (!StringUtils.isEmpty(accountInfo.getAccount())) {
				accountInfo.setMemberId(user.getId());
				accountInfo.setTime(DateUtil
						.format("yyyy-MM-dd HH:mm:ss"));
				AccountDb.getInstance(mContext).saveAccount(accountInfo);
			}
		}
	}
}
