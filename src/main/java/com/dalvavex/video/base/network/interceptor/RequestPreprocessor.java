package com.dalvavex.video.base.network.interceptor;

import com.dalvavex.video.base.network.HttpRequest2;

/** One step that prepares a request before it is sent; {@link #getInstance()} runs them all. */
public interface RequestPreprocessor {

	void process(HttpRequest2 request);

	/**
	 * Shortcut to the single InterceptorManager that runs every added preprocessor.
	 */
	static InterceptorManager getInstance() {
		return InterceptorManager.getInstance();
	}
}
