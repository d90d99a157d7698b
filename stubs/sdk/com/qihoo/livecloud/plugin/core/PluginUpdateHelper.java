// Stand-in for the closed video cloud SDK's plugin installer/loader (com.qihoo.livecloud.plugin.core.PluginUpdateHelper).
// Real plugins are native libraries fetched from the SDK maker's plugin server; there is no such server and no
// native code here. A plugin installs only when its stand-in engine is part of the build (the player: the
// clock-driven PlayerControl); any other plugin's download fails (config download failed), so it stays not
// installed and a load answers "not installed". Installs live for the process.
package com.qihoo.livecloud.plugin.core;

import com.qihoo.livecloud.plugin.ILiveCloudPlugin;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class PluginUpdateHelper {
	/** Plugin name -> the stand-in class that is its engine. */
	private static final Map<String, String> ENGINES = new HashMap<String, String>();
	static {
		ENGINES.put("player", "com.qihoo.livecloud.play.PlayerControl");
	}
	private static final Map<String, Boolean> sDefaultInstalled = new HashMap<String, Boolean>();
	private static final Map<String, String> sInstalled = new HashMap<String, String>();
	private static final Set<String> sLoaded = new HashSet<String>();

	public static synchronized void setDefaultPluginInstalled(String plugin, boolean install) {
		sDefaultInstalled.put(plugin, install);
	}

	public static synchronized boolean isDefaultPluginInstalled(String plugin) {
		return Boolean.TRUE.equals(sDefaultInstalled.get(plugin));
	}

	public static synchronized boolean isPluginInstalled(String plugin) {
		return sInstalled.containsKey(plugin);
	}

	public static synchronized int loadPlugin(String plugin) {
		if (!isPluginInstalled(plugin)) {
			return ILiveCloudPlugin.ERROR_NOT_INSTALL;
		}
		try {
			Class.forName(ENGINES.get(plugin));
		} catch (Throwable e) {
			return ILiveCloudPlugin.ERROR_PLUGIN_LOAD_FAILED;
		}
		sLoaded.add(plugin);
		return ILiveCloudPlugin.ERROR_SUCCESS;
	}

	public static synchronized boolean isPluginLoaded(String plugin) {
		return sLoaded.contains(plugin);
	}

	public static synchronized String getPluginVersion(String plugin) {
		return sInstalled.get(plugin);
	}

	public static synchronized int removePlugin(String plugin) {
		sInstalled.remove(plugin);
		sLoaded.remove(plugin);
		return ILiveCloudPlugin.ERROR_SUCCESS;
	}

	public static synchronized void clearPluginConfig(String plugin) {
		removePlugin(plugin);
	}

	public static int checkInstallOrUpdatePlugin(String plugin, String version,
			ILiveCloudPlugin.PluginDownloadListener listener, PluginRunningListener running) {
		if (running != null && running.isCancelled()) {
			return ILiveCloudPlugin.ERROR_CANCEL;
		}
		if (!ENGINES.containsKey(plugin)) {
			return ILiveCloudPlugin.ERROR_CONFIG_DOWNLOAD_FAILED;
		}
		if (running != null) {
			running.onProgress(100);
		}
		synchronized (PluginUpdateHelper.class) {
			sInstalled.put(plugin, version);
		}
		return ILiveCloudPlugin.ERROR_SUCCESS;
	}
}
