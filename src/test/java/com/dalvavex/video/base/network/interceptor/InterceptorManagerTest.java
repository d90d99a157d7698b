/*
 * Checks that InterceptorManager.prepare rewrites a request's URL according to the API base system
 * property named by SettingLoader.
 */
package com.dalvavex.video.base.network.interceptor;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dalvavex.video.base.network.request.JsonRequest;
import com.dalvavex.video.config.SettingLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The setting that points the SDK at its API server: every request goes to the base it names. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InterceptorManagerTest {
	@Test
	public void requestMovesToTheConfiguredBaseKeepingPathAndQuery() {
		// With the base set, scheme, host and port are replaced while the path /hotrizon2/feed and
		// its query stay; startsWith allows the interceptor to append more to the URL.
		System.setProperty(SettingLoader.API_BASE_PROPERTY, "http://127.0.0.1:8123/");
		JsonRequest request = new JsonRequest("https://primary.videohub.example/hotrizon2/feed?cid=1&direction=up", null, null);
		InterceptorManager.getInstance().prepare(request);
		assertTrue(request.getUrl(), request.getUrl().startsWith("http://127.0.0.1:8123/hotrizon2/feed?cid=1&direction=up"));
	}

	@Test
	public void withoutBaseTheSdkHostStays() {
		// With the property cleared, the URL must still begin with the original host and path. The
		// property is process-wide, so each test sets or clears it itself.
		System.clearProperty(SettingLoader.API_BASE_PROPERTY);
		JsonRequest request = new JsonRequest("https://primary.videohub.example/hotrizon2/channel/list", null, null);
		InterceptorManager.getInstance().prepare(request);
		assertTrue(request.getUrl(), request.getUrl().startsWith("https://primary.videohub.example/hotrizon2/channel/list"));
	}
}
