/*
 * Passes straight through to Context.getSharedPreferences with the caller's file name and mode.
 */
package com.dalvavex.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefsProvider {

	public static SharedPreferences getSharedPreferences(Context context, String name, int mode) {
		return context.getSharedPreferences(name, mode);
	}
}
