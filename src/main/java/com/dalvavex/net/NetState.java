package com.dalvavex.net;

import android.net.NetworkInfo;

public class NetState {

	/** Type and subtype of the current network (-1 without one). */
	public static NetConfig getNetConfig() {
		// Reads the cached info, which is refreshed only by a connectivity broadcast or while the
		// cache is empty.
		NetworkInfo info = NetworkMonitor.getNetworkInfo(false);
		return info == null ? new NetConfig(-1, -1) : new NetConfig(info.getType(), info.getSubtype());
	}
}
