// Stand-in for the closed video cloud SDK's plugin install progress listener (com.qihoo.livecloud.plugin.core.PluginRunningListener).
package com.qihoo.livecloud.plugin.core;

public interface PluginRunningListener {
	boolean isCancelled();

	void onProgress(int progress);
}
