/*
 * Wraps the default SharedPreferences with typed getters and setters, one fixed key per value.
 * Getters read the stored value on every call and return a default when the key is absent. Every
 * setter opens its own editor and calls commit(), so the write finishes before the call returns,
 * and the boolean result tells whether it was saved. The preferences come from
 * BaseApplication.getInstance(), so these methods need the application object to exist.
 */
package com.base;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

/**
 * 基础配置: the account and device values the base library keeps, in the application's default
 * SharedPreferences (the same file the app's own preferences use).
 */
public class BaseConfig {

	/** The last instance created: the app's subclass once it exists. */
	private static BaseConfig instance;

	private static final String tokenKey = "token";
	private static final String sessionIdKey = "sessionId";
	/** 统计会话 id */
	private static final String savedSessionIdKey = "savedSessionId";
	private static final String uidKey = "uid";
	private static final String firstLoginKey = "isFirstLogin";
	private static final String loggedInKey = "isLoggedIn";
	private static final String unreadMsgCountKey = "unreadMsgCount";
	private static final String unreadNoticeCountKey = "unreadNoticeCount";
	private static final String visitorCountKey = "visitorCount";
	private static final String followerCountKey = "followerCount";
	private static final String forceExitKey = "isForceExit";
	private static final String fromRegisterLeadKey = "isFromRegisterLead";
	private static final String screenWidthKey = "screenWidth";
	private static final String screenHeightKey = "screenHeight";
	private static final String genderKey = "gender";
	/** 铃声 (the app's preferences read the same key) */
	private static final String ringToneKey = "ringTone";
	/** 振动 */
	private static final String newMailVibrateKey = "newMailVibrate";

	/**
	 * Each new instance, including one made by a subclass, becomes the shared one. A subclass
	 * built after getInstance() has already created a plain BaseConfig replaces it from then on.
	 */
	protected BaseConfig() {
		instance = this;
	}

	public static BaseConfig getInstance() {
		// A plain BaseConfig is created only when no instance has been recorded yet.
		if (instance == null) {
			instance = new BaseConfig();
		}
		return instance;
	}

	public static BaseConfig getConfig() {
		return getInstance();
	}

	/**
	 * Looked up again on every call rather than cached.
	 */
	private SharedPreferences getPrefs() {
		return PreferenceManager.getDefaultSharedPreferences(BaseApplication.getInstance());
	}

	private boolean putString(String key, String value) {
		// commit() writes on the calling thread and returns false when the write fails.
		return getPrefs().edit().putString(key, value).commit();
	}

	private boolean putBoolean(String key, boolean value) {
		return getPrefs().edit().putBoolean(key, value).commit();
	}

	private boolean putInt(String key, int value) {
		Editor editor = getPrefs().edit();
		return editor.putInt(key, value).commit();
	}

	public String getToken() {
		// An empty string means no token is stored; BaseApplication.clearAccountData() also writes
		// an empty string here.
		return getPrefs().getString(tokenKey, "");
	}

	public boolean setToken(String token) {
		return putString(tokenKey, token);
	}

	public boolean setAccessToken(String token) {
		return setToken(token);
	}

	/**
	 * 登录会话 id: sent with every API call and server page.
	 */
	public String getSessionId() {
		return getPrefs().getString(sessionIdKey, "");
	}

	public boolean setSessionId(String sessionId) {
		return putString(sessionIdKey, sessionId);
	}

	/**
	 * Keeps the statistics session id when a statistics session ends. It is not the login
	 * session of getSessionId().
	 */
	public boolean saveSessionId(String sessionId) {
		return putString(savedSessionIdKey, sessionId);
	}

	public String getUid() {
		return getPrefs().getString(uidKey, "");
	}

	public boolean setUid(String uid) {
		return putString(uidKey, uid);
	}

	public boolean isFirstLogin() {
		// Defaults to true, so a fresh install counts as a first login until false is stored.
		return getPrefs().getBoolean(firstLoginKey, true);
	}

	public boolean setFirstLogin(boolean firstLogin) {
		return putBoolean(firstLoginKey, firstLogin);
	}

	public boolean setLoggedIn(boolean loggedIn) {
		return putBoolean(loggedInKey, loggedIn);
	}

	/**
	 * Counts are stored exactly as the strings given, with no parsing or checking.
	 */
	public boolean setUnreadMsgCount(String count) {
		return putString(unreadMsgCountKey, count);
	}

	public boolean setUnreadNoticeCount(String count) {
		return putString(unreadNoticeCountKey, count);
	}

	public boolean setVisitorCount(String count) {
		return putString(visitorCountKey, count);
	}

	public boolean setFollowerCount(String count) {
		return putString(followerCountKey, count);
	}

	/**
	 * 是否强制退出
	 */
	public boolean isForceExit() {
		return getPrefs().getBoolean(forceExitKey, false);
	}

	public boolean setForceExit(boolean forceExit) {
		return putBoolean(forceExitKey, forceExit);
	}

	public boolean isFromRegisterLead() {
		return getPrefs().getBoolean(fromRegisterLeadKey, false);
	}

	public boolean setFromRegisterLead(boolean fromRegisterLead) {
		return putBoolean(fromRegisterLeadKey, fromRegisterLead);
	}

	/**
	 * 屏幕宽（像素）; 0 until it has been measured and saved.
	 */
	public int getScreenWidth() {
		return getPrefs().getInt(screenWidthKey, 0);
	}

	public boolean setScreenWidth(int width) {
		// BaseApplication.onCreate writes the width and height in pixels on every start of the
		// app.
		return putInt(screenWidthKey, width);
	}

	public int getScreenHeight() {
		return getPrefs().getInt(screenHeightKey, 0);
	}

	public boolean setScreenHeight(int height) {
		return putInt(screenHeightKey, height);
	}

	/**
	 * The current user's gender; -1 until a user is known.
	 */
	public int getGender() {
		return getPrefs().getInt(genderKey, -1);
	}

	public boolean setGender(int gender) {
		return putInt(genderKey, gender);
	}

	/**
	 * 是否开启铃声
	 */
	public boolean isRingToneOn() {
		// Defaults to true, so the ringtone counts as on until false is stored.
		return getPrefs().getBoolean(ringToneKey, true);
	}

	public boolean setRingToneOn(boolean on) {
		return putBoolean(ringToneKey, on);
	}

	/**
	 * 是否开启振动
	 */
	public boolean isNewMailVibrateOn() {
		// Also defaults to true; this class only reads this key and never writes it.
		return getPrefs().getBoolean(newMailVibrateKey, true);
	}
}
