package com.base.util.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

import com.base.BaseApplication;
import com.base.util.text.StringUtils;

/**
 * 设备信息
 */
public class DeviceInfoUtil {

	/** 网络类型: none */
	private static final int NETWORK_NONE = 0;
	/** 网络类型: mobile data */
	private static final int NETWORK_MOBILE = 1;
	/** 网络类型: Wi-Fi */
	private static final int NETWORK_WIFI = 2;

	private final Context context;

	public DeviceInfoUtil(Context context) {
		this.context = context;
	}

	/**
	 * 网络是否连接
	 */
	public boolean isNetworkConnected() {
		NetworkInfo info = getActiveNetwork(context);
		// A network that exists but is not yet connected counts as not connected, the same as
		// having no network at all.
		return info != null && info.isConnected();
	}

	/**
	 * 0 no connection, 1 mobile data, 2 Wi-Fi (the values the app's web pages get as well).
	 */
	public static int getNetworkType(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		if (info == null || !info.isConnected()) {
			return NETWORK_NONE;
		}
		// Every connected type other than Wi-Fi is reported as 1, mobile.
		return info.getType() == ConnectivityManager.TYPE_WIFI ? NETWORK_WIFI : NETWORK_MOBILE;
	}

	/**
	 * 设备标识: MD5 of the device's Android id, brand and model; the same on every call on one
	 * device.
	 */
	public static String getDeviceSignature() {
		String androidId = Settings.Secure.getString(
				BaseApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
		// A null Android id is joined as the text "null". The signature then depends only on brand
		// and model.
		return StringUtils.hash(androidId + "|" + Build.BRAND + "|" + Build.MODEL);
	}

	private static NetworkInfo getActiveNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when there is no default network, so callers check for
		// null.
		return cm.getActiveNetworkInfo();
	}
}
