package com.dalvavex.video.video;

import static org.junit.Assert.assertTrue;

import com.dalvavex.video.MainActivity;
import com.dalvavex.video.config.SettingLoader;
import com.dalvavex.video.datamanager.VideoResInfo;
import com.dalvavex.video.home.HomeFragment;
import com.dalvavex.video.home.HomeFragmentTest;

import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Rows seen once come back from the feed's cache (videolist.db) when the server cannot be reached. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CachedRowsTest {

	static VideoListFragment feedOf(ActivityController<MainActivity> c) throws Exception {
		final HomeFragment home = (HomeFragment) c.get().getSupportFragmentManager().getFragments().get(0);
		HomeFragmentTest.idleUntil(() -> home.mPagerAdapter != null && home.mPagerAdapter.getCurrentFragment() != null);
		return (VideoListFragment) home.mPagerAdapter.getCurrentFragment();
	}

	@Test
	public void aRelaunchWithoutServerShowsTheCachedRows() throws Exception {
		stubserver.Servers.startAll();
		ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
		final VideoListFragment feed = feedOf(first);
		HomeFragmentTest.idleUntil(() -> VideoListFragmentTest.count(feed.dataItems, VideoResInfo.class) > 0);
		first.pause().stop().destroy();

		String base = System.getProperty(SettingLoader.API_BASE_PROPERTY);
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty(SettingLoader.API_BASE_PROPERTY, "http://127.0.0.1:" + closed.getLocalPort() + "/");
		}
		try {
			final VideoListFragment again = feedOf(Robolectric.buildActivity(MainActivity.class).setup());
			HomeFragmentTest.idleUntil(() -> VideoListFragmentTest.count(again.dataItems, VideoResInfo.class) > 0);
			assertTrue(again != feed);
		} finally {
			System.setProperty(SettingLoader.API_BASE_PROPERTY, base);
		}
	}
}
