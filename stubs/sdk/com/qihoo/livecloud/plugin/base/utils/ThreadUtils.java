// Stand-in for the closed video cloud SDK's thread helper (com.qihoo.livecloud.plugin.base.utils.ThreadUtils).
package com.qihoo.livecloud.plugin.base.utils;

public class ThreadUtils {
	public static String getCurThreadName() {
		return Thread.currentThread().getName();
	}
}
