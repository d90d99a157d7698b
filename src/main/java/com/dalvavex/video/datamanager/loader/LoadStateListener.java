package com.dalvavex.video.datamanager.loader;

/** What a {@link VideoDataManager} load ended with. */
public interface LoadStateListener {

	/** Rows came from the local cache. */
	default void onCacheLoaded() {
	}

	/**
	 * Unlike onCacheLoaded, these three have no default and must be implemented.
	 */
	void onSuccess();

	void onFailure();

	void onError(int errno);
}
