package com.dalvavex.video.video;

/** How a {@link CategoryDataLoader} load ended. */
public interface LoadingListener extends CacheListener {

	void onLoadSuccess();

	default void onLoadFailure() {
	}

	void onLoadError(int errno);
}
