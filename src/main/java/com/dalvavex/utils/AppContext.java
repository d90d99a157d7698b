/*
 * Stores one context for the process, preferring the application context so that no activity is
 * held. All three getters return that same value, which is null before init.
 */
package com.dalvavex.utils;

import android.content.Context;

public class AppContext {

	private static Context sContext;

	public static void init(Context context) {
		sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static Context get() {
		return sContext;
	}

	public static Context getContext() {
		return sContext;
	}

	public static Context getAppContext() {
		return sContext;
	}
}
