package com.zenmeza.dzdy.tool;

import android.content.Context;

/** The application calls init at start; nothing in the app reads the context back yet. */
public class EnvironmentUtils {

	/**
	 * The context is dropped, so calling init early or twice changes nothing.
	 */
	public static void init(Context c) {
	}
}
