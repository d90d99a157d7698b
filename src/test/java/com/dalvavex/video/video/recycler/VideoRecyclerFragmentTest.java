/*
 * Checks the home screen's fourth category, whose tiles lie in two columns: the first tile's title
 * and its watch-later toggle, a failed pull-to-refresh that lets the grid spring back, and older
 * tiles appended when scrolling reaches the end. The class runs on a 360 by 640 dp screen.
 * openGrid does the shared setup: servers started, the tab filter set to null, a wait for four
 * tabs, then a click on the last one and a wait for a bound tile. find and firstTile locate the
 * grid by walking the view tree instead of by an id.
 */
package com.dalvavex.video.video.recycler;

import static com.video.online.Idle.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvavex.video.MainActivity;
import com.dalvavex.video.R;
import com.dalvavex.video.VideoHelper;
import com.dalvavex.video.config.SettingLoader;
import com.dalvavex.video.widget.PagerSlidingTab;

import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The two-column category: tiles from the server, more below at the end; a tile's watch-later mark goes on and off. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class VideoRecyclerFragmentTest {

	@Test
	public void gridTilesAndWatchLater() throws Exception {
		stubserver.Servers.startAll();
		// Set before the activity is built, as openGrid also does, so the tab strip is created
		// with a null filter.
		VideoHelper.get().SetVideoTabFilter(null);
		// The controller is kept, unlike in openGrid, so the activity can be paused, stopped and
		// destroyed at the end.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		final MainActivity activity = controller.get();
		// The strip is the PagerSlidingTab's first child and holds one view per tab, so index 3 is
		// the fourth tab.
		final ViewGroup strip = (ViewGroup) ((PagerSlidingTab) activity.findViewById(R.id.tabs)).getChildAt(0);
		waitFor(() -> strip.getChildCount() == 4);
		strip.getChildAt(3).performClick();
		waitFor(() -> firstTile(activity) != null);
		View tile = firstTile(activity);
		assertEquals("川西自驾旅行第一天", ((TextView) tile.findViewById(R.id.adapter_video_tv)).getText().toString());
		ImageView later = (ImageView) tile.findViewById(R.id.home_watch_later);
		// Each click flips the mark: the drawable must come from home_watch_later_selected after
		// the first click and from home_watch_later after the second.
		later.performClick();
		assertEquals(R.drawable.home_watch_later_selected, shadowOf(later.getDrawable()).getCreatedFromResId());
		later.performClick();
		assertEquals(R.drawable.home_watch_later, shadowOf(later.getDrawable()).getCreatedFromResId());
		controller.pause().stop().destroy();
	}

	@Test
	public void aFailedPullLetsTheGridGo() throws Exception {
		MainActivity activity = openGrid();
		final RecyclerView grid = find(activity.getWindow().getDecorView());
		// The API base is saved so the finally block can put it back even when an assertion fails.
		String base = System.getProperty(SettingLoader.API_BASE_PROPERTY);
		// The socket binds a free port and is closed on leaving the try, so the refresh is sent to
		// a port on which nothing listens.
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty(SettingLoader.API_BASE_PROPERTY, "http://127.0.0.1:" + closed.getLocalPort() + "/");
		}
		try {
			View pull = (View) grid.getParent();
			// The gesture goes down at y 100, moves in 20-pixel steps from 120 to 500 (twenty
			// moves, each stamped y ms after t), and lifts at 500 after 600 ms.
			long t = SystemClock.uptimeMillis();
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
			for (int y = 120; y <= 500; y += 20) {
				pull.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
			}
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, 100, 500, 0));
			// Just after the release the grid is still shifted down by the pull; once the request
			// fails the offset must return to 0.
			assertTrue(grid.getTranslationY() > 0);
			waitFor(() -> grid.getTranslationY() == 0);
		} finally {
			System.setProperty(SettingLoader.API_BASE_PROPERTY, base);
		}
	}

	/**
	 * This test overrides the class qualifiers with a 320 dp high screen, half the default height.
	 */
	@Test
	@Config(qualifiers = "w360dp-h320dp-xhdpi")
	public void scrollingToTheEndAddsOlderTilesBelowTheShownOnes() throws Exception {
		MainActivity activity = openGrid();
		final RecyclerView grid = find(activity.getWindow().getDecorView());
		// Size of the first page; any count above it means a further page was appended.
		final int firstPage = grid.getAdapter().getItemCount();
		grid.scrollBy(0, 2000);
		waitFor(() -> grid.getAdapter().getItemCount() > firstPage);
		// Back at the top the first tile must keep its title, showing the new tiles went below the
		// shown ones rather than replacing them.
		grid.scrollToPosition(0);
		waitFor(() -> firstTile(activity) != null);
		assertEquals("川西自驾旅行第一天", ((TextView) firstTile(activity).findViewById(R.id.adapter_video_tv)).getText().toString());
	}

	/** The SDK home, on its two-column category once the first tile is listed. */
	static MainActivity openGrid() throws Exception {
		stubserver.Servers.startAll();
		VideoHelper.get().SetVideoTabFilter(null);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		final ViewGroup strip = (ViewGroup) ((PagerSlidingTab) activity.findViewById(R.id.tabs)).getChildAt(0);
		waitFor(() -> strip.getChildCount() == 4);
		strip.getChildAt(3).performClick();
		waitFor(() -> firstTile(activity) != null);
		return activity;
	}

	static View firstTile(MainActivity activity) {
		RecyclerView grid = find(activity.getWindow().getDecorView());
		// Null when the grid is missing or empty, or when its first child has no adapter_video_tv,
		// so waitFor keeps polling until a real tile is bound.
		return grid == null || grid.getChildCount() == 0 || grid.getChildAt(0).findViewById(R.id.adapter_video_tv) == null
				? null : grid.getChildAt(0);
	}

	static RecyclerView find(View view) {
		// Depth-first search; the first visible RecyclerView that is neither the topic list nor
		// the hot-word list is returned, and hidden ones are skipped.
		if (view instanceof RecyclerView && view.isShown() && view.getId() != R.id.topic_recycler
				&& view.getId() != R.id.hot_word_recycler) {
			return (RecyclerView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				RecyclerView found = find(((ViewGroup) view).getChildAt(i));
				if (found != null) return found;
			}
		}
		return null;
	}
}
