package com.dalvavex.video.cache;

import com.dalvavex.video.datamanager.cache.VideoCacheManager;

/** Creates the SDK's data caches on the main thread, before any screen uses them. */
public class DataCacheManager {

	public static void init() {
		// Only the getInstance calls matter here; their results are not kept.
		VideoCacheManager.getInstance();
		VideoResCache.getInstance();
	}
}
