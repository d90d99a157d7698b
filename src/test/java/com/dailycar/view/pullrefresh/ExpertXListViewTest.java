/*
 * Drives ExpertXListView with raw touch events under Robolectric and counts the listener calls.
 */
package com.dailycar.view.pullrefresh;

import static org.junit.Assert.*;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A pull down past the threshold refreshes once. */
@RunWith(RobolectricTestRunner.class)
public class ExpertXListViewTest {

	/**
	 * One gesture: down at y=10, a move to y=300, then up, all with the same timestamp; the 290 px
	 * drag is meant to pass the refresh threshold.
	 */
	static void pull(ExpertXListView list) {
		long t = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 300, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 300, 0));
	}

	@Test
	public void pullingDownRefreshesUntilStopped() {
		ExpertXListView list = new ExpertXListView(RuntimeEnvironment.getApplication());
		list.setAdapter(new ArrayAdapter<String>(RuntimeEnvironment.getApplication(),
				android.R.layout.simple_list_item_1, new String[] { "a", "b" }));
		final int[] refreshes = new int[1];
		list.setXListViewListener(new ExpertXListView.IXListViewListener() {
			public void onRefresh() {
				refreshes[0]++;
			}

			public void onLoadMore() {
				fail();
			}
		});
		// The second pull comes while the list is still refreshing and must not call onRefresh
		// again; onLoadMore must never be called.
		pull(list);
		pull(list);
		assertEquals(1, refreshes[0]);
		// stopRefresh ends the refresh, so the next pull counts again and the total becomes 2.
		list.stopRefresh();
		pull(list);
		assertEquals(2, refreshes[0]);
	}
}
