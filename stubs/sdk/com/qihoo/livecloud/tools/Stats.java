// Stand-in for the closed video cloud SDK's statistics core (com.qihoo.livecloud.tools.Stats). The native
// "tools" library it fronts is absent here: isSoLoaded() answers false, nothing is reported, nothing decrypted.
package com.qihoo.livecloud.tools;

import android.content.Context;

import java.util.Map;

public class Stats {
	private static Context sContext;

	public static String getVersion() {
		return "2.0.1.0";
	}

	public static String getNativeVersion() {
		return "";
	}

	public static boolean isSoLoaded() {
		return false;
	}

	public static Context getContext() {
		return sContext;
	}

	public static void coreOnAppStart(Context context, String bid, String ver, String mid, String controlUrl) {
		sContext = context.getApplicationContext();
	}

	public static String decryptConfig(byte[] data) {
		return null;
	}

	public static void sessionStart(String sid, String uid, String cid, String net, String sn, Map<String, String> stat) {
	}

	public static void sessionStop(String sid) {
	}

	public static void sessionDestroy(String sid) {
	}

	public static void userStop(String sid) {
	}

	public static void userBackground(String sid) {
	}

	public static void userForeground(String sid) {
	}

	public static void notifyCommonStat(String sid, String key, int id, int value, String data) {
	}

	public static void notifyWithoutJni(String type, String key, String id, int value, Map<String, String> data) {
	}
}
