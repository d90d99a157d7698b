package com.dalvavex.net;

import android.content.Context;
import android.net.ConnectivityManager;

import com.dalvavex.utils.AppContext;

public class NetStatusChecker {

	public static boolean isNetMeteredByAndroid() {
		ConnectivityManager cm = (ConnectivityManager) AppContext.getContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// False when the connectivity service is unavailable.
		return cm != null && cm.isActiveNetworkMetered();
	}

	public static boolean isMetered() {
		return isNetMeteredByAndroid() || isHotspot(AppContext.getContext());
	}

	/** A wifi link counts as a phone's hotspot when Android reports it metered. */
	public static boolean isHotspot(Context context) {
		// Counts only when the link is wifi and Android's metered flag is also set.
		return NetUtils.isWifi(false) && isNetMeteredByAndroid();
	}
}
