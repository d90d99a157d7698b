package com.dalvavex.video.base.network.interceptor;

import android.net.Uri;
import android.text.TextUtils;

import com.dalvavex.video.base.network.HttpRequest2;
import com.dalvavex.video.config.SettingLoader;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Runs the request preprocessors in the order added. A request first gets the scheme and host of
 * the configured API base ({@link SettingLoader#getApiBase()}), when one is set.
 */
public class InterceptorManager {

	private static final InterceptorManager sInstance = new InterceptorManager();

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
		String base = SettingLoader.getApiBase();
		String url = request.getUrl();
		if (!TextUtils.isEmpty(base) && !TextUtils.isEmpty(url) && !url.startsWith(base)) {
			Uri uri = Uri.parse(url);
			String authority = uri.getScheme() + "://" + uri.getEncodedAuthority();
			if (url.startsWith(authority)) {
				request.setUrl(base.replaceAll("/+$", "") + url.substring(authority.length()));
			}
		}
		for (RequestPreprocessor interceptor : interceptors) {
			interceptor.process(request);
		}
	}
}
