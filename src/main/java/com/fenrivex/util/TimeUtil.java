/*
 * Date helpers using Chinese weekday names and a fixed day format.
 */
package com.fenrivex.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具.
 */
public class TimeUtil {

	private static final String[] WEEK_DAYS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

	/**
	 * 星期几, e.g. "星期一".
	 */
	public static String getWeekdayName(Calendar calendar) {
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 indexes the array;
		// Monday, 2, gives index 1.
		return WEEK_DAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
	}

	/**
	 * Formats a time in milliseconds since the epoch as "yyyy-MM-dd" in the device's time zone.
	 */
	public static String formatDate(long time) {
		// A new formatter per call, so no SimpleDateFormat instance is shared between threads.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
	}
}
