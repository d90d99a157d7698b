/*
 * Reads and writes single strings in the private "config" preferences file; getString returns
 * defValue when the key is missing.
 */
package com.zenmeza.dzdy.tool;

import android.content.Context;

/**
 * Small key/value strings kept in the app's "config" preferences.
 */
public class SharedPreferencesUtils {
	private static final String FILE = "config";

	public static String getString(Context context, String key, String defValue) {
		return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getString(key, defValue);
	}

	public static void putString(Context context, String key, String value) {
		// commit writes before returning, so a later getString sees the new value.
		context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}
}
