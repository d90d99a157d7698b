// Stand-in for the closed video cloud SDK's logger (com.qihoo.livecloud.tools.Logger): writes to android.util.Log
// once enabled.
package com.qihoo.livecloud.tools;

import android.util.Log;

public class Logger {
	public static boolean LOG_ENABLE = false;

	public static void enable() {
		LOG_ENABLE = true;
	}

	private static String text(String msg, Object... args) {
		return args == null || args.length == 0 ? msg : String.format(msg, args);
	}

	public static void v(String tag, String msg, Object... args) {
		if (LOG_ENABLE) Log.v(tag, text(msg, args));
	}

	public static void d(String tag, String msg, Object... args) {
		if (LOG_ENABLE) Log.d(tag, text(msg, args));
	}

	public static void i(String tag, String msg, Object... args) {
		if (LOG_ENABLE) Log.i(tag, text(msg, args));
	}

	public static void w(String tag, String msg, Object... args) {
		if (LOG_ENABLE) Log.w(tag, text(msg, args));
	}

	public static void e(String tag, String msg, Object... args) {
		if (LOG_ENABLE) Log.e(tag, text(msg, args));
	}

	/** Logs for one native module id. */
	public static void iif(int module, String tag, String msg) {
		i(tag, msg);
	}
}
