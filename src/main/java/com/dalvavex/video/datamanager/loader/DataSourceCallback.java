package com.dalvavex.video.datamanager.loader;

/**
 * Lets the caller decide whether cached rows also need a network load.
 */
public interface DataSourceCallback {

	/** True when rows loaded from the cache are too old and the network is asked as well. */
	boolean isPrefetchStale();
}
