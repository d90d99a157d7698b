package com.zenmeza.dzdy.tool;

import android.content.Context;

/** Keeps the application context for code that has none at hand. */
public class EnvironmentUtils {
	private static Context context;

	public static void init(Context c) {
		context = c;
	}
}
