// Stand-in for the closed video cloud SDK's plugin core setup (com.qihoo.livecloud.plugin.core.PluginConfig).
package com.qihoo.livecloud.plugin.core;

import android.content.Context;

public class PluginConfig {
	private static Context sContext;

	public static void init(Context context) {
		sContext = context;
	}

	public static Context getAppContext() {
		return sContext;
	}
}
