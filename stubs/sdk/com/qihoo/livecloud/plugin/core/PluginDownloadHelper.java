// Stand-in for the closed video cloud SDK's plugin downloader (com.qihoo.livecloud.plugin.core.PluginDownloadHelper).
package com.qihoo.livecloud.plugin.core;

import java.io.File;

public class PluginDownloadHelper {
	public static String getPluginDir(String plugin) {
		return new File(PluginConfig.getAppContext().getFilesDir(), "plugins/" + plugin).getAbsolutePath();
	}
}
