/*
 * Points the API base at a port with nothing listening. The tests then check that the feed loader
 * reports an error and that the category manager falls back to CategoryCache.
 */
package com.dalvavex.video.datamanager.loader;

import static com.video.online.Idle.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.dalvavex.video.config.SettingLoader;
import com.dalvavex.video.datamanager.category.CategoryCache;
import com.dalvavex.video.datamanager.category.CategoryManager;
import com.dalvavex.video.datamanager.category.CategoryQueryNotify;
import com.dalvavex.video.sdk.CategoryInfoBase;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** What the feed and the tabs rest on when the API server cannot be reached. */
@RunWith(RobolectricTestRunner.class)
public class VideoDataManagerTest {
	@Before
	public void pointAtAClosedPort() throws Exception {
		// Binding port 0 gets a free port from the system, and closing the socket leaves nothing
		// listening on it, so requests to that base cannot connect.
		int port;
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		System.setProperty(SettingLoader.API_BASE_PROPERTY, "http://127.0.0.1:" + port + "/");
	}

	@Test
	public void aFailedFeedRequestReachesTheListenerAsAnError() throws Exception {
		// Starts at 1 to mean no callback yet: onSuccess sets 0, onError sets the errno, and
		// onFailure leaves it unchanged.
		final AtomicInteger error = new AtomicInteger(1);
		VideoDataManager manager = new VideoDataManager();
		manager.initChannel(5, "TAB_5");
		manager.setLoadStateListener(new LoadStateListener() {
			@Override
			public void onSuccess() {
				error.set(0);
			}

			@Override
			public void onFailure() {
			}

			@Override
			public void onError(int errno) {
				error.set(errno);
			}
		});
		manager.loadFromNetwork(false, "up", "", 0);
		// Waits for any callback. The assertions then need a non-zero errno, the same code from
		// getResultCode, and a manager that is loaded, not successful and no longer loading.
		waitFor(() -> error.get() != 1);
		assertNotEquals(0, error.get());
		assertEquals(error.get(), manager.getResultCode());
		assertTrue(manager.isLoaded() && !manager.isSuccess() && !manager.isLoading());
	}

	@Test
	public void cachedCategoriesAreGivenWhenTheServerCannotBeReached() throws Exception {
		// Seeds the cache with two online channels, ids 7 and 8, before the request, so with the
		// server unreachable only the cache can answer.
		CategoryCache.saveCache(new JSONObject("{\"errno\":0,\"data\":{\"channelList\":{\"online\":["
				+ "{\"id\":7,\"name\":\"缓存一\"},{\"id\":8,\"name\":\"缓存二\"}]}}}"));
		final List<String> names = new ArrayList<String>();
		CategoryQueryNotify listener = (success, categories) -> {
			names.clear();
			for (CategoryInfoBase c : categories) {
				names.add(c.name);
			}
		};
		CategoryManager.getInstance().addListener(listener);
		// The listener keeps only the latest delivery; waitFor ends on the first non-empty one,
		// which must list the cached names in order.
		CategoryManager.getInstance().requestCategories(true);
		waitFor(() -> !names.isEmpty());
		assertEquals("[缓存一, 缓存二]", names.toString());
	}
}
