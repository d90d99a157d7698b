/*
 * Prints varargs messages through android.util.Log once setEnable has turned logging on; the
 * several method names for each level share print. With two or more arguments the first is the tag
 * and the rest are joined with spaces. A single argument is logged under the tag Logger2.
 */
package com.dalvavex.utils;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class Logger2 {

	private static boolean sEnable;

	public static void setEnable(boolean logCat, boolean fileLog) {
		// Either flag turns on the same logcat output.
		sEnable = logCat || fileLog;
	}

	public static void init(Context context) {
	}

	public static boolean isEnable() {
		return sEnable;
	}

	public static boolean isLogEnabled() {
		return sEnable;
	}

	public static boolean isDebug() {
		return sEnable;
	}

	public static boolean isDebugEnabled() {
		return sEnable;
	}

	public static void debug(Object... args) {
		print(Log.DEBUG, args);
	}

	public static void d(Object... args) {
		print(Log.DEBUG, args);
	}

	public static void log(Object... args) {
		print(Log.DEBUG, args);
	}

	public static void info(Object... args) {
		print(Log.INFO, args);
	}

	public static void e(Object... args) {
		print(Log.ERROR, args);
	}

	public static void error(Object... args) {
		print(Log.ERROR, args);
	}

	public static void check(boolean condition, Object... args) {
		// check and assertTrue log a warning only when the condition is false, and they never
		// throw.
		if (!condition) print(Log.WARN, args);
	}

	public static void assertTrue(boolean condition, Object... args) {
		if (!condition) print(Log.WARN, args);
	}

	public static String intentToString(Intent intent) {
		return intent == null ? "null" : intent.toUri(0);
	}

	private static void print(int level, Object[] args) {
		if (!sEnable) return;
		// e.g. debug("Net", "up", 3) logs "up 3 " under the tag Net.
		String tag = args.length > 1 ? String.valueOf(args[0]) : "Logger2";
		StringBuilder sb = new StringBuilder();
		for (int i = args.length > 1 ? 1 : 0; i < args.length; i++) sb.append(args[i]).append(' ');
		Log.println(level, tag, sb.toString());
	}
}
