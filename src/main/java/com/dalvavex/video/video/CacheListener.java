/*
 * Single no-argument callback signalling that a cache has loaded.
 */
package com.dalvavex.video.video;

public interface CacheListener {

	void onCacheLoaded();
}
