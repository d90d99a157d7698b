/*
 * Parses and formats times with SimpleDateFormat in the Chinese locale, and turns a past timestamp
 * into relative text.
 */
package com.dalvavex.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

	public static long parseTimeToMillis(String time, String pattern) {
		try {
			// Text that does not match the pattern gives 0.
			return new SimpleDateFormat(pattern, Locale.CHINA).parse(time).getTime();
		} catch (Exception e) {
			return 0;
		}
	}

	public static String formatTimestamp(String millis, String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(Long.parseLong(millis)));
	}

	public static String formatRelativeTime(long millis) {
		// Counts whole minutes elapsed, e.g. 150 minutes gives 2 in the hours branch; a gap of one
		// day or more falls back to a dated string.
		long diff = (System.currentTimeMillis() - millis) / 60000;
		if (diff < 1) return "刚刚";
		if (diff < 60) return diff + "分钟前";
		if (diff < 24 * 60) return diff / 60 + "小时前";
		return formatTimestamp(String.valueOf(millis), "yyyy-MM-dd");
	}
}
