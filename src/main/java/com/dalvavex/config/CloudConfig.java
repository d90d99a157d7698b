/*
 * Reads typed values from a named private preferences file through AppContext's context and
 * returns the given default when the key is absent. AppContext.init must run before any read, and
 * a key stored with another type throws ClassCastException.
 */
package com.dalvavex.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalvavex.utils.AppContext;

/** Values the server's cloud configuration stored in a preferences file; the default until then. */
public class CloudConfig {

	private static SharedPreferences prefs(String file) {
		return AppContext.getContext().getSharedPreferences(file, Context.MODE_PRIVATE);
	}

	public static boolean getBoolean(String file, String key, boolean def) {
		return prefs(file).getBoolean(key, def);
	}

	public static int getInt(String file, String key, int def) {
		return prefs(file).getInt(key, def);
	}

	public static long getLong(String file, String key, long def) {
		return prefs(file).getLong(key, def);
	}

	public static String getString(String file, String key, String def) {
		return prefs(file).getString(key, def);
	}
}
