// Stand-in for the closed video cloud SDK's native log front (com.qihoo.livecloud.tools.LogEntry): the native
// library is absent, so there is no native log to start.
package com.qihoo.livecloud.tools;

import android.content.Context;

public class LogEntry {
	public static int logGetTransportId() {
		return 1;
	}

	public static int logGetPlayerId() {
		return 2;
	}

	public static void logStart(Context context) {
	}

	public static void logSetLogLevel(int module, int level) {
	}

	public static void logSetLogCb(LogPrintCallBack cb) {
	}
}
