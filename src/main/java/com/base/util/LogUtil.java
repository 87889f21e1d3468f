/*
 * Each public method ends in one of the two-argument level methods, which test the shared switch
 * and only then hand the message to android.util.Log. One-argument forms log under the fixed tag
 * "LogUtil". Calls made while the switch is off cost only that test.
 */
package com.base.util;

import android.util.Log;

import com.app.config.LogConfig;

/**
 * 日志工具。One switch, LogConfig.logEnabled, read under the names the callers use; nothing is
 * logged while it is off. One method per level (d, i, v, w, e); the other names call them.
 */
public class LogUtil {

	private static final String TAG = "LogUtil";

	/** 日志开关 */
	public static final boolean DEBUG = LogConfig.logEnabled;
	/**
	 * Aliases of DEBUG, fixed once when the class loads; changing one alone is not possible, as
	 * all are final.
	 */
	public static final boolean enabled = DEBUG;
	public static final boolean isDebug = DEBUG;
	public static final boolean debug = DEBUG;
	public static final boolean logEnabled = DEBUG;

	public static void d(String msg) {
		d(TAG, msg);
	}

	public static void d(String tag, String msg) {
		if (DEBUG) {
			// String.valueOf logs a null message as the text "null" rather than handing null to
			// Log.
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void i(String msg) {
		i(TAG, msg);
	}

	public static void i(String tag, String msg) {
		if (DEBUG) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void v(String msg) {
		v(TAG, msg);
	}

	public static void v(String tag, String msg) {
		if (DEBUG) {
			Log.v(tag, String.valueOf(msg));
		}
	}

	public static void w(String msg) {
		w(TAG, msg);
	}

	public static void w(String tag, String msg) {
		if (DEBUG) {
			Log.w(tag, String.valueOf(msg));
		}
	}

	public static void e(String msg) {
		e(TAG, msg);
	}

	public static void e(String tag, String msg) {
		if (DEBUG) {
			Log.e(tag, String.valueOf(msg));
		}
	}

	public static void e(Throwable t) {
		if (DEBUG) {
			// The whole stack trace becomes one error message under the fixed tag.
			Log.e(TAG, Log.getStackTraceString(t));
		}
	}

	// debug level

	public static void debug(String msg) {
		// Debug-level aliases from here on; each forwards its arguments unchanged to d.
		d(msg);
	}

	public static void debug(String tag, String msg) {
		d(tag, msg);
	}

	public static void log(String msg) {
		d(msg);
	}

	public static void log(String tag, String msg) {
		d(tag, msg);
	}

	public static void logDebug(String msg) {
		d(msg);
	}

	public static void logDebug(String tag, String msg) {
		d(tag, msg);
	}

	public static void print(String msg) {
		d(msg);
	}

	public static void print(String tag, String msg) {
		d(tag, msg);
	}

	public static void logDetail(String msg) {
		d(msg);
	}

	public static void logTagged(String tag, String msg) {
		d(tag, msg);
	}

	public static void logWithTag(String tag, String msg) {
		d(tag, msg);
	}

	// info level

	public static void info(String msg) {
		// Info-level aliases; each forwards to i.
		i(msg);
	}

	public static void info(String tag, String msg) {
		i(tag, msg);
	}

	public static void logInfo(String msg) {
		i(msg);
	}

	public static void logMessage(String msg) {
		i(msg);
	}

	// verbose level

	public static void verbose(String msg) {
		// Verbose-level aliases; each forwards to v.
		v(msg);
	}

	public static void verbose(String tag, String msg) {
		v(tag, msg);
	}

	public static void trace(String msg) {
		v(msg);
	}

	public static void trace(String tag, String msg) {
		v(tag, msg);
	}

	// warn level

	public static void warn(String msg) {
		// Warn-level aliases; each forwards to w.
		w(msg);
	}

	public static void warn(String tag, String msg) {
		w(tag, msg);
	}

	// error level

	public static void error(String msg) {
		// Error-level aliases; the Throwable forms log the full stack trace through e(Throwable).
		e(msg);
	}

	public static void error(Throwable t) {
		e(t);
	}

	public static void logException(Throwable t) {
		e(t);
	}
}
