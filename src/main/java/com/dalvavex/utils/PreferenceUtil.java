/*
 * Reads and writes single typed values in one fixed private preferences file through AppContext's
 * context. Each put opens its own editor and calls apply, which writes to disk in the background.
 * Reading a key that was stored with another type throws ClassCastException.
 */
package com.dalvavex.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtil {

	private static SharedPreferences prefs() {
		// Same file name as the default in SharedPrefUtils, so both classes see the same values.
		return AppContext.getContext().getSharedPreferences("dalvavex_video", Context.MODE_PRIVATE);
	}

	public static boolean getBoolean(String key, boolean def) {
		return prefs().getBoolean(key, def);
	}

	public static void putBoolean(String key, boolean value) {
		prefs().edit().putBoolean(key, value).apply();
	}

	public static int getInt(String key, int def) {
		return prefs().getInt(key, def);
	}

	public static void putInt(String key, int value) {
		prefs().edit().putInt(key, value).apply();
	}

	public static long getLong(String key, long def) {
		return prefs().getLong(key, def);
	}

	public static void putLong(String key, long value) {
		prefs().edit().putLong(key, value).apply();
	}

	public static String getString(String key, String def) {
		return prefs().getString(key, def);
	}

	public static void putString(String key, String value) {
		prefs().edit().putString(key, value).apply();
	}
}
