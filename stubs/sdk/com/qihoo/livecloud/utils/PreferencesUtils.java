// Stand-in for the closed video cloud SDK's preferences helper (com.qihoo.livecloud.utils.PreferencesUtils).
package com.qihoo.livecloud.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesUtils {
	private final SharedPreferences sp;

	public PreferencesUtils(Context context, String name) {
		sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public void putString(String key, String value) {
		sp.edit().putString(key, value).apply();
	}

	public String getString(String key) {
		return sp.getString(key, "");
	}
}
