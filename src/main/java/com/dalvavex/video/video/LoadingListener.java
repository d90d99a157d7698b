package com.dalvavex.video.video;

/** How a {@link CategoryDataLoader} load ended. */
public interface LoadingListener extends CacheListener {

	void onLoadSuccess();

	/** No more rows to load. */
	default void onLoadFailure() {
	}

	/**
	 * Implementers must handle these two; only onLoadFailure has an empty default.
	 */
	void onLoadError(int errno);
}
