package com.base;

import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.app.account.MessageStore;
import com.app.util.MessageCache;
import com.base.callback.LocationCallback;
import com.base.util.image.BitmapLoader;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 应用基类: the one application object, its Volley queue and image loader, location-callback
 * registration, and the hooks through which the network layer asks the app for its server
 * address and common parameters.
 */
public abstract class BaseApplication extends Application {

	/**
	 * Set in attachBaseContext, before onCreate, so BaseConfig can reach the preferences while
	 * onCreate runs.
	 */
	private static BaseApplication instance;

	/** Shared lock object; the first launch screen creates it. */
	public static Object lock;

	private RequestManager requestQueue;
	private BitmapLoader bitmapLoader;
	private int contactSetting = 0;
	private final List<LocationCallback> locationCallbacks = new ArrayList<LocationCallback>();

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Must come before onCreate, because onCreate writes through BaseConfig, whose preferences
		// are opened on this instance.
		instance = this;
	}

	/** Stores the display's size (屏幕宽高) before anything reads it. */
	@Override
	public void onCreate() {
		super.onCreate();
		// These are the pixels of the orientation at start. A later rotation does not update the
		// stored values.
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		BaseConfig.getInstance().setScreenWidth(metrics.widthPixels);
		BaseConfig.getInstance().setScreenHeight(metrics.heightPixels);
	}

	/**
	 * The getters below all return this same object. It is null before attachBaseContext.
	 */
	public static BaseApplication getInstance() {
		return instance;
	}

	public static BaseApplication getAppInstance() {
		return getInstance();
	}

	public static BaseApplication getAppContext() {
		return getInstance();
	}

	public static BaseApplication getContext() {
		return getInstance();
	}

	/** 服务器地址, e.g. "http://adtest.example" */
	public abstract String getBaseUrl();

	/** 接口后缀, e.g. ".do" */
	public abstract String getUrlSuffix();

	/** Appends the common platform parameters to a URL (the extended set when extended is true). */
	public abstract String appendCommonParams(boolean extended, String url);

	public abstract String getHomeActivityClass();

	public abstract boolean isLogEnabled();

	public abstract String getActivationPath();

	public abstract int getClientType();

	public abstract String getAppName();

	public abstract String getLogUrl();

	public abstract JSONObject getPlatformJson();

	public String getHostUrl() {
		return getBaseUrl();
	}

	/** A server page URL with the common parameters appended. */
	public String formatUrl(boolean extended, String url) {
		return appendCommonParams(extended, url);
	}

	/**
	 * The Volley queue of the app (API calls, uploads, images, downloads of the download request).
	 */
	public synchronized RequestQueue getRequestQueue() {
		return getRequestManager();
	}

	public RequestQueue getDownloadCache() {
		return getRequestQueue();
	}

	public RequestQueue getCacheManager() {
		return getRequestQueue();
	}

	public synchronized RequestManager getRequestManager() {
		// Created on first use and started at once. Synchronized so that concurrent callers share
		// one queue and one disk cache under cacheDir/volley.
		if (requestQueue == null) {
			requestQueue = new RequestManager(new DiskBasedCache(new File(getCacheDir(), "volley")),
					new BasicNetwork(new HurlStack()));
			requestQueue.start();
		}
		return requestQueue;
	}

	public synchronized BitmapLoader getImageLoader() {
		if (bitmapLoader == null) {
			// Uses the shared queue. getRequestQueue takes the same lock, which Java lets this
			// thread re-enter.
			bitmapLoader = new BitmapLoader(getRequestQueue());
		}
		return bitmapLoader;
	}

	public BitmapLoader getBitmapLoader() {
		return getImageLoader();
	}

	public BitmapLoader getAltImageLoader() {
		return getImageLoader();
	}

	public void setLoggedIn(boolean loggedIn) {
		BaseConfig.getInstance().setLoggedIn(loggedIn);
	}

	public void onLoginSuccess() {
		setLoggedIn(true);
	}

	/**
	 * 1 hides the contact block of a profile. Nothing sets it, so contacts are shown.
	 */
	public int getContactSetting() {
		return contactSetting;
	}

	/**
	 * Forgets the previous account's token, session and logged-in state (the caller writes the new
	 * account's uid and session afterwards).
	 */
	public void clearAccountData() {
		BaseConfig config = BaseConfig.getInstance();
		// Empty strings rather than removal. The getters also default to "", so readers see the
		// same value either way.
		config.setToken("");
		config.setSessionId("");
		config.setLoggedIn(false);
	}

	/**
	 * Forgets the latest message kept in memory for each user of the previous account.
	 */
	public void clearMessageCache() {
		MessageCache.clearCache();
	}

	/**
	 * Forgets the previous account's daily tasks (greeting counts of the login day).
	 */
	public void clearTaskCache() {
		MessageStore.getInstance().clearTasks();
	}

	public void registerCallback(LocationCallback callback) {
		synchronized (locationCallbacks) {
			// A callback registered twice is kept once, so one unregister removes it.
			if (!locationCallbacks.contains(callback)) {
				locationCallbacks.add(callback);
			}
		}
	}

	public void unregisterCallback(LocationCallback callback) {
		synchronized (locationCallbacks) {
			locationCallbacks.remove(callback);
		}
	}

	public void registerLocationCallback(LocationCallback callback) {
		registerCallback(callback);
	}

	public void unregisterLocationCallback(LocationCallback callback) {
		unregisterCallback(callback);
	}

	/**
	 * The registered location callbacks, as a copy: BaseActivity hands each location fix to them,
	 * and a callback may unregister itself while it is called.
	 */
	public List<LocationCallback> getLocationCallbacks() {
		synchronized (locationCallbacks) {
			// The copy is taken under the lock, and the caller iterates it without holding the
			// lock.
			return new ArrayList<LocationCallback>(locationCallbacks);
		}
	}

	/**
	 * The app's Volley queue, with cancellation by tag under the name the callers use.
	 */
	public static class RequestManager extends RequestQueue {

		public RequestManager(DiskBasedCache cache, BasicNetwork network) {
			super(cache, network);
		}

		/**
		 * Cancels the queued and running requests carrying this tag. Volley rejects a null tag.
		 */
		public void cancelByTag(Object tag) {
			cancelAll(tag);
		}
	}
}
