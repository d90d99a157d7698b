package com.dalvavex.video.base.network.interceptor;

import com.dalvavex.video.base.network.HttpRequest2;
import com.dalvavex.video.config.SettingLoader;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Runs the request preprocessors in the order added. A request first gets the scheme and host of
 * the configured API base ({@link SettingLoader#toApiBase}), when one is set.
 */
public class InterceptorManager {

	private static final InterceptorManager sInstance = new InterceptorManager();

	/**
	 * Copy-on-write, so adding or clearing during prepare() is allowed; a running pass sees the
	 * list as it was when it began.
	 */
	private final List<RequestPreprocessor> interceptors = new CopyOnWriteArrayList<RequestPreprocessor>();

	public static InterceptorManager getInstance() {
		return sInstance;
	}

	public void clear() {
		interceptors.clear();
	}

	public void addInterceptor(RequestPreprocessor interceptor) {
		interceptors.add(interceptor);
	}

	public void prepare(HttpRequest2 request) {
		// The base rewrite runs first, so every preprocessor sees the final host.
		request.setUrl(SettingLoader.toApiBase(request.getUrl()));
		for (RequestPreprocessor interceptor : interceptors) {
			interceptor.process(request);
		}
	}
}
