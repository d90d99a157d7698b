/*
 * Tests search results. A keyword with matches fills the list; loading more changes the footer to
 * its end text without adding rows; an item tap opens the details screen. A keyword with no
 * matches raises a toast, and a pull-down refresh gets the same toast and stops the spinner. rows
 * comes from VideoDetailsActivityTest and leaves out header and footer rows.
 */
package com.zenmeza.dzdy.activity;

import static com.video.online.Idle.waitFor;
import static com.zenmeza.dzdy.activity.VideoDetailsActivityTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.video.online.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchResultActivityTest {

	@Before
	public void setUp() throws Exception {
		stubserver.Servers.startAll();
	}

	/**
	 * Builds and sets up the activity with the given keyWord extra, and loading starts from that
	 * setup.
	 */
	private static SearchResultActivity search(String key) {
		return Robolectric.buildActivity(SearchResultActivity.class, new Intent().putExtra("keyWord", key)).setup().get();
	}

	/**
	 * Joins the text of every TextView under v, depth first, so a footer whose label sits inside a
	 * layout compares as one string. Views that are neither TextView nor ViewGroup add nothing.
	 */
	private static String text(View v) {
		if (v instanceof TextView) {
			return ((TextView) v).getText().toString();
		}
		String t = "";
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			t += text(((ViewGroup) v).getChildAt(i));
		}
		return t;
	}

	@Test
	public void listsMatchesPagesOnAndOpensOne() throws Exception {
		SearchResultActivity a = search("自驾");
		final ListView lv = (ListView) a.findViewById(R.id.listView);
		waitFor(() -> rows(lv) > 0);
		final int n = rows(lv);
		assertTrue(n >= 2);
		// The adapter's last position is the footer. The list wraps its adapter so footers are
		// returned as their own views, so later text changes show on this reference.
		final View footer = lv.getAdapter().getView(lv.getCount() - 1, null, lv);
		// Called directly rather than by scrolling; with no further page, the row count must stay
		// at n.
		a.onLoadMore();
		waitFor(() -> text(footer).equals("没有更多了"));
		assertEquals("没有更多了", text(footer));
		assertEquals(n, rows(lv));
		// Position 0 is passed with a null view, so the activity must not need the clicked view.
		a.onItemClick(lv, null, 0, 0);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(VideoDetailsActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void noMatchSaysSo() throws Exception {
		SearchResultActivity a = search("无此词");
		waitFor(() -> "没有相关数据!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("没有相关数据!", ShadowToast.getTextOfLatestToast());
		// a pull-down asks again and the spinner stops with the same answer
		ShadowToast.reset();
		SwipyRefreshLayout swipe = (SwipyRefreshLayout) a.findViewById(R.id.swipe_refresh);
		// Set by hand, so the later assertFalse proves the activity turned the spinner off.
		swipe.setRefreshing(true);
		a.onRefresh(SwipyRefreshLayoutDirection.TOP);
		waitFor(() -> "没有相关数据!".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(swipe.isRefreshing());
	}
}
