package com.dalvavex.video.datamanager.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dalvavex.video.config.SettingLoader;
import com.dalvavex.video.datamanager.category.CategoryCache;
import com.dalvavex.video.datamanager.category.CategoryManager;
import com.dalvavex.video.datamanager.category.CategoryQueryNotify;
import com.dalvavex.video.sdk.CategoryInfoBase;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** What the feed and the tabs rest on when the API server cannot be reached. */
@RunWith(RobolectricTestRunner.class)
public class VideoDataManagerTest {
	private String saved;

	@Before
	public void pointAtAClosedPort() throws Exception {
		stubserver.Servers.startAll();
		saved = System.getProperty(SettingLoader.API_BASE_PROPERTY);
		int port;
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		System.setProperty(SettingLoader.API_BASE_PROPERTY, "http://127.0.0.1:" + port + "/");
	}

	@After
	public void restore() {
		if (saved == null) {
			System.clearProperty(SettingLoader.API_BASE_PROPERTY);
		} else {
			System.setProperty(SettingLoader.API_BASE_PROPERTY, saved);
		}
	}

	static void idleUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!done.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(20);
		}
	}

	@Test
	public void aFailedFeedRequestReachesTheListenerAsAnError() throws Exception {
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
		idleUntil(() -> error.get() != 1);
		assertNotEquals(0, error.get());
		assertEquals(error.get(), manager.getResultCode());
		assertTrue(manager.isLoaded() && !manager.isSuccess() && !manager.isLoading());
	}

	@Test
	public void cachedCategoriesAreGivenWhenTheServerCannotBeReached() throws Exception {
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
		CategoryManager.getInstance().requestCategories(true);
		idleUntil(() -> !names.isEmpty());
		assertEquals("[缓存一, 缓存二]", names.toString());
		// the process keeps its categories: the server's again for the other tests
		restore();
		names.clear();
		CategoryCache.saveCache(new JSONObject());
		CategoryManager.getInstance().requestCategories(true);
		idleUntil(() -> names.contains("推荐"));
		CategoryManager.getInstance().removeListener(listener);
	}
}
