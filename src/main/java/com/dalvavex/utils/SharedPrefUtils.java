/*
 * Stores and loads values in a named private preferences file, or in the default file when no name
 * is given. putValue picks the editor method from the value's runtime type and writes any other
 * type as its toString text. getValue picks the getter from the default's type, so the caller must
 * pass a default of the type that was stored.
 */
package com.dalvavex.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefUtils {

	private static final String DEFAULT_NAME = "dalvavex_video";

	public static void applyEditor(SharedPreferences.Editor editor) {
		editor.apply();
	}

	public static void putString(String name, Context context, String key, String value) {
		context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putString(key, value).apply();
	}

	public static String getString(String name, Context context, String key, String def) {
		return context.getSharedPreferences(name, Context.MODE_PRIVATE).getString(key, def);
	}

	public static void putValue(Context context, String key, Object value) {
		putValue(DEFAULT_NAME, context, key, value);
	}

	public static void putValue(String name, Context context, String key, Object value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
		// Integer is checked before Long, so 5 is stored as an int and 5L as a long; a Double
		// falls through and is stored as a string.
		if (value instanceof Integer) editor.putInt(key, (Integer) value);
		else if (value instanceof Long) editor.putLong(key, (Long) value);
		else if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
		else if (value instanceof Float) editor.putFloat(key, (Float) value);
		else editor.putString(key, value == null ? null : value.toString());
		editor.apply();
	}

	public static Object getValue(Context context, String key, Object def) {
		return getValue(DEFAULT_NAME, context, key, def);
	}

	public static Object getValue(String name, Context context, String key, Object def) {
		SharedPreferences sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		if (def instanceof Integer) return sp.getInt(key, (Integer) def);
		if (def instanceof Long) return sp.getLong(key, (Long) def);
		if (def instanceof Boolean) return sp.getBoolean(key, (Boolean) def);
		if (def instanceof Float) return sp.getFloat(key, (Float) def);
		// A null default reads the key as a string, so a key holding an int then throws
		// ClassCastException.
		return sp.getString(key, def == null ? null : def.toString());
	}
}
