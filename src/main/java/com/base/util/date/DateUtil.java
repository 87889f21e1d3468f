package com.base.util.date;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具。Times are strings such as "2024-05-01 13:45:00" (the server's and the app's own
 * format); "yyyy-MM-dd HH:mm" and "yyyy-MM-dd" are read as well.
 */
public class DateUtil {

	/**
	 * Longest pattern first. SimpleDateFormat.parse reads from the start and ignores trailing
	 * text, so "yyyy-MM-dd" first would read "2024-05-01 13:45:00" as midnight.
	 */
	private static final String[] PARSE_PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm",
			"yyyy-MM-dd"};

	public static SimpleDateFormat getDateFormat(String pattern) {
		// A new instance per call, as SimpleDateFormat keeps state while formatting and parsing.
		// It uses the default locale and time zone and is lenient: "2024-13-01" parses as
		// 2025-01-01.
		return new SimpleDateFormat(pattern);
	}

	/**
	 * 当前时间, formatted with pattern.
	 */
	public static String getCurrentTime(String pattern) {
		return getDateFormat(pattern).format(new Date());
	}

	public static String format(String pattern) {
		return getCurrentTime(pattern);
	}

	public static String formatNow(String pattern) {
		return getCurrentTime(pattern);
	}

	/**
	 * The time string rewritten with pattern; unchanged when pattern is empty or the time cannot be
	 * read.
	 */
	public static String format(String time, String pattern) {
		Date date = parse(time);
		if (date == null || pattern == null || pattern.length() == 0) {
			return time;
		}
		return getDateFormat(pattern).format(date);
	}

	public static String formatClientTime(String time, String pattern) {
		return format(time, pattern);
	}

	public static String formatTime(String time, String pattern) {
		return format(time, pattern);
	}

	/**
	 * The calendar of the time string; now when it cannot be read.
	 */
	public static Calendar getCalendar(String time) {
		// An unreadable time yields the current moment, not an error.
		Calendar calendar = Calendar.getInstance();
		Date date = parse(time);
		if (date != null) {
			calendar.setTime(date);
		}
		return calendar;
	}

	public static boolean isToday(String time) {
		return daysBeforeToday(time) == 0;
	}

	public static boolean isYesterday(String time) {
		return daysBeforeToday(time) == 1;
	}

	public static boolean isThisYear(String time) {
		Date date = parse(time);
		if (date == null) {
			return false;
		}
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		calendar.setTime(date);
		return calendar.get(Calendar.YEAR) == year;
	}

	/**
	 * Seconds from the time to now; 0 when the time cannot be read.
	 */
	public static int getDiffSeconds(String time) {
		Date date = parse(time);
		if (date == null) {
			return 0;
		}
		// Negative for a time in the future.
		return (int) ((System.currentTimeMillis() - date.getTime()) / 1000);
	}

	/**
	 * Whole days from last to now (24-hour periods); 0 when either cannot be read.
	 */
	public static int getDayDiff(String now, String last) {
		Date nowDate = parse(now);
		Date lastDate = parse(last);
		if (nowDate == null || lastDate == null) {
			return 0;
		}
		// Division truncates: 47 hours apart is 1 day, and a time earlier than now by 23 hours is
		// 0.
		return (int) ((nowDate.getTime() - lastDate.getTime()) / (24L * 60 * 60 * 1000));
	}

	/**
	 * Calendar days between the time's date and today (0 today, 1 yesterday); -1 when the time
	 * cannot be read.
	 */
	private static int daysBeforeToday(String time) {
		Date date = parse(time);
		if (date == null) {
			return -1;
		}
		Calendar day = Calendar.getInstance();
		day.setTime(date);
		clearTime(day);
		Calendar today = Calendar.getInstance();
		clearTime(today);
		long diff = today.getTimeInMillis() - day.getTimeInMillis();
		// A later date than today gives -1, so it is neither today nor yesterday.
		if (diff < 0) {
			return -1;
		}
		// Rounded because a day across a daylight-saving change lasts 23 or 25 hours; 23/24 = 0.96
		// rounds to 1.
		return (int) Math.round(diff / (24.0 * 60 * 60 * 1000));
	}

	private static void clearTime(Calendar calendar) {
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
	}

	private static Date parse(String time) {
		if (time == null || time.length() == 0) {
			return null;
		}
		for (String pattern : PARSE_PATTERNS) {
			try {
				return getDateFormat(pattern).parse(time);
			} catch (ParseException e) {
				// try the next pattern
			}
		}
		return null;
	}
}
