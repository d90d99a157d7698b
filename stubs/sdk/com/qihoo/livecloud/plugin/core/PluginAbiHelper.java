// Stand-in for the closed video cloud SDK's ABI helper (com.qihoo.livecloud.plugin.core.PluginAbiHelper).
package com.qihoo.livecloud.plugin.core;

import android.os.Build;

public class PluginAbiHelper {
	public static String[] getSystemSupportAbis() {
		return Build.SUPPORTED_ABIS;
	}
}
