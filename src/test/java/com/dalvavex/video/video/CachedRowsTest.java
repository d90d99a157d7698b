/*
 * Checks that rows saved in the video cache database are shown when the API cannot be reached. The
 * test loads the categories from the stub server, writes one row for 推荐 to the cache, and lets the
 * main looper run so the write can finish. It then drops the in-memory copy. With the API base
 * property pointed at a port that has nothing listening, MainActivity is started, and the test
 * passes once the current feed page lists the cached title. The property is restored in a finally
 * block so later tests reach the stub server again.
 */
package com.dalvavex.video.video;

import static com.video.online.Idle.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dalvavex.video.MainActivity;
import com.dalvavex.video.VideoHelper;
import com.dalvavex.video.base.dataloader.JsonItem;
import com.dalvavex.video.config.SettingLoader;
import com.dalvavex.video.datamanager.VideoResInfo;
import com.dalvavex.video.datamanager.cache.VideoCacheManager;
import com.dalvavex.video.datamanager.category.CategoryManager;
import com.dalvavex.video.home.HomeFragment;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** A category's cached rows (videolist.db) are shown when the server cannot be reached. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CachedRowsTest {

	/**
	 * Only VideoResInfo items count, and the title must match exactly.
	 */
	static boolean hasTitle(VideoListFragment feed, String title) {
		for (JsonItem item : feed.dataItems) {
			if (item instanceof VideoResInfo && title.equals(((VideoResInfo) item).title)) return true;
		}
		return false;
	}

	@Test
	public void cachedRowsShowWithoutTheServer() throws Exception {
		stubserver.Servers.startAll();
		VideoHelper.get().SetVideoTabFilter(null); // all tabs, whatever a host asked before
		CategoryManager.getInstance().requestCategories(false);
		// The category list must be filled before rows are cached under a category name.
		waitFor(() -> !CategoryManager.getInstance().getCategories().isEmpty());
		VideoResInfo cached = new VideoResInfo();
		cached.videoId = "c1";
		cached.title = "上次看到的视频";
		VideoCacheManager.getInstance().replaceAll("推荐", Collections.singletonList(cached), 10);
		// About one second of looper time, in ten 100 ms steps with short real sleeps between
		// them, so the cache write can reach the database.
		for (int i = 0; i < 10; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
		// as in a new process: only the database keeps the row
		VideoCacheManager.getInstance().remove("推荐");

		String base = System.getProperty(SettingLoader.API_BASE_PROPERTY);
		// Binding port 0 takes a free port. Closing the socket at the end of the block leaves that
		// port with nothing listening, so requests to it are refused.
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty(SettingLoader.API_BASE_PROPERTY, "http://127.0.0.1:" + closed.getLocalPort() + "/");
		}
		try {
			ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
			MainActivity activity = controller.get();
			final HomeFragment home = (HomeFragment) activity.getSupportFragmentManager().getFragments().get(0);
			waitFor(() -> home.mPagerAdapter != null && home.mPagerAdapter.getCurrentFragment() != null);
			final VideoListFragment feed = (VideoListFragment) home.mPagerAdapter.getCurrentFragment();
			waitFor(() -> hasTitle(feed, "上次看到的视频"));
			// The activity is fully destroyed before the property is restored, so it makes no more
			// requests to the closed port.
			controller.pause().stop().destroy();
		} finally {
			System.setProperty(SettingLoader.API_BASE_PROPERTY, base);
		}
	}
}
