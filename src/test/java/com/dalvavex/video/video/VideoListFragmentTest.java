package com.dalvavex.video.video;

import static com.video.online.Idle.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvavex.video.MainActivity;
import com.dalvavex.video.VideoHelper;
import com.dalvavex.video.R;
import com.dalvavex.video.datamanager.SubjectVideoResInfo;
import com.dalvavex.video.datamanager.VideoResInfo;
import com.dalvavex.video.datamanager.keyword.KeywordParser;
import com.dalvavex.video.home.HomeFragment;
import com.dalvavex.video.base.dataloader.JsonItem;
import com.dalvavex.video.widget.pulltorefresh.PullRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

/**
 * A category's feed from the server with its cards; pulling refreshes with an "N new" tip;
 * loading more stops at the server's end.
 * (Its own sandbox, by graphics mode: the SDK keeps per-process state, such as the ids listed.)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class VideoListFragmentTest {

	/**
	 * When counting VideoResInfo, SubjectVideoResInfo items are left out, so the two counts never
	 * overlap.
	 */
	static int count(List<JsonItem> items, Class<?> type) {
		int n = 0;
		for (JsonItem item : items) {
			n += type.isInstance(item) && (type != VideoResInfo.class || !(item instanceof SubjectVideoResInfo)) ? 1 : 0;
		}
		return n;
	}

	/** The first view of the type in the tree (the feed tests' view search). */
	public static <T> T find(View view, Class<T> type) {
		// Includes the view itself; returns null if no view matches.
		if (type.isInstance(view)) return type.cast(view);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) return found;
			}
		}
		return null;
	}

	/** The videos a feed page lists. */
	public static List<JsonItem> videos(Fragment page) {
		// Copied, so removeIf leaves the fragment's own list untouched.
		List<JsonItem> videos = new ArrayList<>(((VideoListFragment) page).dataItems);
		videos.removeIf(item -> !(item instanceof VideoResInfo) || item instanceof SubjectVideoResInfo);
		return videos;
	}

	static boolean shows(View view, String text) {
		// isShown() is required: text that exists but is hidden does not count.
		if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) return true;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
			}
		}
		return false;
	}

	@Test
	public void feedRowsThenPullRefreshTellsHowManyAreNew() throws Exception {
		// The stub server serves 4 videos and 1 subject first, then 3 more on refresh.
		stubserver.Servers.startAll();
		VideoHelper.get().SetVideoTabFilter(null); // all tabs, whatever a host asked before
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		final HomeFragment home = (HomeFragment) activity.getSupportFragmentManager().getFragments().get(0);
		waitFor(() -> home.mPagerAdapter != null && home.mPagerAdapter.getCurrentFragment() != null);
		Fragment page = home.mPagerAdapter.getCurrentFragment();
		final VideoListFragment feed = (VideoListFragment) page;
		waitFor(() -> !feed.dataItems.isEmpty());
		// The keyword header always comes before the rows.
		assertTrue(feed.dataItems.get(0) instanceof KeywordParser);
		assertEquals(4, count(feed.dataItems, VideoResInfo.class));
		assertEquals(1, count(feed.dataItems, SubjectVideoResInfo.class));

		// the user pulls the list down and lets go
		PullRefreshLayout pull = find(feed.getView(), PullRefreshLayout.class);
		long t = SystemClock.uptimeMillis();
		// The drag goes from y = 100 to 500 in 20 px steps. Event times t + y keep increasing, and
		// ACTION_UP follows at t + 600.
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		for (int y = 120; y <= 500; y += 20) {
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, 100, 500, 0));
		// 4 + 3 = 7, matching the "3" in the tip.
		waitFor(() -> count(feed.dataItems, VideoResInfo.class) == 7);
		assertTrue(shows(feed.getView(), "为你推荐了3条新视频"));

		// scrolled to the last row: the server has no more, the footer says it is the end; asked once
		com.dalvavex.utils.Logger2.setEnable(true, false);
		final ListView list = (ListView) feed.getView().findViewById(R.id.common_list_view);
		// Selecting the last row triggers loading more.
		list.setSelection(list.getCount() - 1);
		waitFor(() -> shows(list, "已经到底了"));
		// Waits 2 s more of real time, so any repeated load-more request would be logged.
		final long until = System.currentTimeMillis() + 2000;
		waitFor(() -> System.currentTimeMillis() > until);
		assertEquals(7, count(feed.dataItems, VideoResInfo.class));
		// Exactly one request with direction=down, even after reaching the end.
		assertEquals(1, ShadowLog.getLogsForTag("HttpClient").stream().filter(l -> l.msg.contains("direction=down")).count());
		controller.pause().stop().destroy();
	}
}
