package com.base.util;

import android.Manifest;
import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * 电话信息
 */
public class TelephonyUtil {

	/**
	 * The TelephonyManager, or null without the READ_PHONE_STATE permission (its device and
	 * subscriber ids need it).
	 */
	public static TelephonyManager getTelephonyManager(Context context) {
		// Checked first so the caller gets null instead of a SecurityException later; callers must
		// handle null.
		if (!PermissionUtil.hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
			return null;
		}
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}
}
