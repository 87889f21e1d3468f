package com.base.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.StatFs;
import android.os.Vibrator;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.pm.ShortcutInfoCompat;
import android.support.v4.content.pm.ShortcutManagerCompat;
import android.support.v4.graphics.drawable.IconCompat;
import android.text.TextUtils;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.base.BaseApplication;
import com.base.util.file.FileNameUtils;

import java.util.List;
import java.util.Random;

/**
 * 基础工具: permissions, toasts, the manifest's meta-data, launcher shortcut and badge, and small
 * checks. Static; the app's CommonUtils extends it.
 */
public class PermissionUtil {

	/** Below this much free internal space, internal memory counts as full. */
	private static final long MIN_FREE_INTERNAL_BYTES = 10L * 1024 * 1024;

	/**
	 * Shared by every caller of isFastClick, whichever view was clicked.
	 */
	private static long lastClickTime = 0;
	private static final Random random = new Random();

	public static boolean hasPermission(Context context, String permission) {
		return ContextCompat.checkSelfPermission(context, permission)
				== PackageManager.PERMISSION_GRANTED;
	}

	public static boolean canResolveIntent(Context context, Intent intent) {
		return intent.resolveActivity(context.getPackageManager()) != null;
	}

	// ---- toasts ----

	/** An empty message shows nothing: a toast with no text is refused. */
	public static void show(CharSequence message, int duration) {
		if (!TextUtils.isEmpty(message)) {
			// The application context lets a toast show from any place, with or without an
			// Activity.
			Toast.makeText(BaseApplication.getInstance(), message, duration).show();
		}
	}

	public static void showToast(String message) {
		show(message, Toast.LENGTH_SHORT);
	}

	public static void showToast(int resId) {
		show(BaseApplication.getInstance().getString(resId), Toast.LENGTH_SHORT);
	}

	public static void showMessage(String message) {
		showToast(message);
	}

	public static void showError(String message) {
		showToast(message);
	}

	public static void showToastMessage(String message) {
		showToast(message);
	}

	// ---- manifest meta-data ----

	/**
	 * Value of the application's &lt;meta-data&gt; with this name, as a string; "" when absent.
	 */
	public static String getConfigValue(String key) {
		try {
			BaseApplication app = BaseApplication.getInstance();
			ApplicationInfo ai = app.getPackageManager().getApplicationInfo(app.getPackageName(),
					PackageManager.GET_META_DATA);
			Bundle metaData = ai.metaData;
			// metaData is null when the application declares no meta-data. A value such as "true"
			// or "5" comes back as a Boolean or Integer, hence toString.
			Object value = metaData != null ? metaData.get(key) : null;
			return value != null ? value.toString() : "";
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

	public static String getMetaValue(String key) {
		return getConfigValue(key);
	}

	/**
	 * true when the &lt;meta-data&gt; with this name is "true".
	 */
	public static boolean getFlag(String key) {
		// parseBoolean ignores case; an absent key gives "" and so false.
		return Boolean.parseBoolean(getConfigValue(key));
	}

	/**
	 * Whether greetings carry the running match count (meta-data "matchCount").
	 */
	public static boolean isMatchCountEnabled() {
		return getFlag("matchCount");
	}

	// ---- app state ----

	/**
	 * 应用是否在前台
	 */
	public static boolean isAppForeground() {
		BaseApplication app = BaseApplication.getInstance();
		ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		// getRunningAppProcesses can return null.
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo process : processes) {
				// Only the process named after the package counts; other processes of the app are
				// not looked at.
				if (app.getPackageName().equals(process.processName)) {
					return process.importance
							== ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
				}
			}
		}
		return false;
	}

	/**
	 * The head menu (pushed messages over the current screen) can only show while the app is in
	 * the foreground; each screen then decides for itself.
	 */
	public static boolean canShowHeadMenu() {
		return isAppForeground();
	}

	/**
	 * true when called again within interval milliseconds of the last accepted click.
	 */
	public static synchronized boolean isFastClick(long interval) {
		long now = System.currentTimeMillis();
		// A refused click leaves lastClickTime unchanged, so the window runs from the last
		// accepted click. Example, interval 500: accepted at 0, taps at 300 (refused) and 600
		// (accepted).
		if (now - lastClickTime < interval) {
			return true;
		}
		lastClickTime = now;
		return false;
	}

	/**
	 * Random number from min to max, both included.
	 */
	public static int getRandomInt(int min, int max) {
		// Needs max >= min: nextInt throws on a bound of zero or less. Example: min 3, max 5 gives
		// nextInt(3), so 3, 4 or 5.
		return min + random.nextInt(max - min + 1);
	}

	/**
	 * Whether less than 10 MB of internal storage is free; with onlyIfExternalUsable, true only
	 * when external storage is also mounted to take the data instead.
	 */
	public static boolean isInternalMemoryFull(Context context, boolean onlyIfExternalUsable) {
		// With no external storage there is nowhere else to move data, so this reports not full.
		if (onlyIfExternalUsable && !FileNameUtils.hasSdCard()) {
			return false;
		}
		StatFs stat = new StatFs(context.getFilesDir().getAbsolutePath());
		return stat.getAvailableBytes() < MIN_FREE_INTERNAL_BYTES;
	}

	/**
	 * An http:// or https:// URL.
	 */
	public static boolean isValidUrl(String url) {
		return URLUtil.isNetworkUrl(url);
	}

	public static void vibrate(Context context, long milliseconds) {
		Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(milliseconds);
	}

	// ---- launcher ----

	/**
	 * 创建桌面快捷方式 to the app's launcher activity (the launcher may ask the user first).
	 */
	public static void createShortcut(Context context) {
		PackageManager pm = context.getPackageManager();
		Intent launch = pm.getLaunchIntentForPackage(context.getPackageName());
		// Without a launcher activity there is nothing for the shortcut to open.
		if (launch == null) {
			return;
		}
		ApplicationInfo ai = context.getApplicationInfo();
		// The package name is the shortcut id, so repeated calls request the same shortcut.
		ShortcutInfoCompat.Builder builder = new ShortcutInfoCompat.Builder(context,
				context.getPackageName())
				.setShortLabel(pm.getApplicationLabel(ai))
				.setIntent(launch.setAction(Intent.ACTION_MAIN));
		// An icon of 0 means the application has no icon resource; the shortcut is then made
		// without one.
		if (ai.icon != 0) {
			builder.setIcon(IconCompat.createWithResource(context, ai.icon));
		}
		// No callback is passed, so whether the user accepted is not known here.
		ShortcutManagerCompat.requestPinShortcut(context, builder.build(), null);
	}

	/**
	 * Shows count on the app's launcher icon (launchers that take the badge broadcast); 0 clears
	 * it.
	 */
	public static void updateBadge(int count) {
		BaseApplication app = BaseApplication.getInstance();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The badge broadcast names the launcher activity's class, so without one nothing is sent.
		if (launch == null || launch.getComponent() == null) {
			return;
		}
		Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
		intent.putExtra("badge_count", count);
		intent.putExtra("badge_count_package_name", app.getPackageName());
		intent.putExtra("badge_count_class_name", launch.getComponent().getClassName());
		app.sendBroadcast(intent);
	}

	public static void setUnreadCount(int count) {
		updateBadge(count);
	}
}
