// Stand-in for the closed video cloud SDK's network helper (com.qihoo.livecloud.tools.NetUtil).
package com.qihoo.livecloud.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtil {
	private static NetworkInfo info(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	public static boolean isConnected(Context context) {
		NetworkInfo ni = info(context);
		return ni != null && ni.isConnected();
	}

	public static String getNetworkTypeName(Context context) {
		NetworkInfo ni = info(context);
		if (ni == null || !ni.isConnected()) {
			return "none";
		}
		return ni.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
	}
}
