/*
 * Tests the video tab. The recommended feed pages through the stub rows, refreshes and opens
 * details. Each server column shows its rows again when revisited. With the server unreachable,
 * the column bar is built from channels stored in the local database. Every feed list ends with a
 * footer row whose first child is the load-more label.
 */
package com.zenmeza.dzdy.activity;

import static com.video.online.Idle.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.dailycar.view.pullrefresh.ExpertXListView;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.video.online.R;
import com.zenmeza.dzdy.app.AppApplication;
import com.zenmeza.dzdy.bean.ChannelItem;
import com.zenmeza.dzdy.bean.ItemBean;
import com.zenmeza.dzdy.dao.ChannelDao;
import com.zenmeza.dzdy.fragment.TouTiaoFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Video tab: recommended feed and server columns. */
@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {

	@Test
	public void feedPagesToTheEndAndATapOpensTheDetails() throws Exception {
		stubserver.Servers.startAll();
		MessageActivity a = Robolectric.buildActivity(MessageActivity.class).setup().get();
		final LinearLayout tabs = (LinearLayout) a.findViewById(R.id.ll_columns);
		waitFor(() -> tabs.getChildCount() == 5);
		assertEquals("推荐", ((TextView) tabs.getChildAt(0)).getText().toString());
		Fragment feed = a.getSupportFragmentManager().getFragments().get(0);
		assertTrue(feed instanceof TouTiaoFragment);
		final ExpertXListView list = (ExpertXListView) feed.getView().findViewById(R.id.listView);
		// Seven adapter rows are expected on the first load, the last being the footer; one more
		// page makes it 8.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 7);
		final ListAdapter rows = list.getAdapter();
		// The footer view is built for the last position without a recycled view, and its label is
		// clicked to load the next page.
		final TextView footer = (TextView) ((ViewGroup) rows.getView(rows.getCount() - 1, null, list)).getChildAt(0);
		footer.performClick();
		waitFor(() -> rows.getCount() == 8);
		footer.performClick();
		// The second load adds nothing: the label turns to "没有更多了" and the count stays at 8.
		waitFor(() -> "没有更多了".equals(footer.getText().toString()));
		assertEquals(8, rows.getCount());
		((SwipyRefreshLayout.OnRefreshListener) feed).onRefresh(SwipyRefreshLayoutDirection.TOP);
		waitFor(() -> rows.getCount() == 7);

		// Position 1 is clicked with id 1, and the details screen must receive the infoid of that
		// row.
		list.performItemClick(null, 1, 1);
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(VideoDetailsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(((com.zenmeza.dzdy.bean.ItemBean) rows.getItem(1)).getInfoid(),
				next.getStringExtra("infoid"));

		tabs.getChildAt(1).performClick();
		ViewPager pager = (ViewPager) a.findViewById(R.id.viewpager);
		final Fragment column = ((FragmentPagerAdapter) pager.getAdapter()).getItem(1);
		waitFor(() -> column.getView() != null
				&& ((ExpertXListView) column.getView().findViewById(R.id.listView)).getCount() > 2);
		ListAdapter cars = ((ExpertXListView) column.getView().findViewById(R.id.listView)).getAdapter();
		for (int r = 0; r < cars.getCount(); r++) {
			// In column 1, every row that is an ItemBean must have type "4" or "12"; rows of any
			// other class are skipped.
			assertTrue(!(cars.getItem(r) instanceof ItemBean) || java.util.Arrays.asList("4", "12").contains(((ItemBean) cars.getItem(r)).getType()));
		}
	}

	@Test
	public void aColumnShowsItsRowsAgainWhenTheUserComesBack() throws Exception {
		stubserver.Servers.startAll();
		final MessageActivity a = Robolectric.buildActivity(MessageActivity.class).setup().get();
		final LinearLayout tabs = (LinearLayout) a.findViewById(R.id.ll_columns);
		waitFor(() -> tabs.getChildCount() == 5);
		final ViewPager pager = (ViewPager) a.findViewById(R.id.viewpager);
		ExpertXListView list = null;
		// Columns 0 to 3 are visited, then 0 and 1 again. Each visit waits for more than two rows,
		// so a column that was left must show its rows again. The loop leaves list pointing at the
		// list of column 1.
		for (int column : new int[] { 0, 1, 2, 3, 0, 1 }) {
			tabs.getChildAt(column).performClick();
			final Fragment page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(column);
			waitFor(() -> page.getView() != null
					&& ((ExpertXListView) page.getView().findViewById(R.id.listView)).getAdapter() != null
					&& ((ExpertXListView) page.getView().findViewById(R.id.listView)).getAdapter().getCount() > 2);
			list = (ExpertXListView) page.getView().findViewById(R.id.listView);
		}
		// 汽车's five videos fit one page, so loading more ends the list.
		ListAdapter rows = list.getAdapter();
		final TextView footer = (TextView) ((ViewGroup) rows.getView(rows.getCount() - 1, null, list)).getChildAt(0);
		footer.performClick();
		waitFor(() -> "没有更多了".equals(footer.getText().toString()));
	}

	@Test
	public void columnsShowFromTheStoreWhenTheServerIsDown() throws Exception {
		// The channel store is filled before the activity starts. Each id is the current cache
		// size plus one, so on an empty store "汽车" gets 1 and "旅行" gets 2, which the columnid
		// check below relies on.
		ChannelDao dao = new ChannelDao(AppApplication.getApp().getSQLHelper());
		for (String name : new String[] { "汽车", "旅行" }) {
			ChannelItem item = new ChannelItem();
			item.setId(dao.listCache(null, null).size() + 1);
			item.setName(name);
			dao.addCache(item);
		}
		String base = System.getProperty("app.api.base");
		// Points the API base at port 9 on the local host, where the test expects no server, so
		// only the stored channels can fill the bar.
		System.setProperty("app.api.base", "http://127.0.0.1:9");
		try {
			MessageActivity a = Robolectric.buildActivity(MessageActivity.class).setup().get();
			LinearLayout tabs = (LinearLayout) a.findViewById(R.id.ll_columns);
			// Three entries: one ahead of the two stored channels, with "旅行" last.
			assertEquals(3, tabs.getChildCount());
			assertEquals("旅行", ((TextView) tabs.getChildAt(2)).getText().toString());
			tabs.getChildAt(2).performClick();
			ViewPager pager = (ViewPager) a.findViewById(R.id.viewpager);
			assertEquals(2, pager.getCurrentItem());
			Fragment page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(2);
			assertEquals(2, page.getArguments().getInt("columnid"));
		} finally {
			// System.setProperty rejects a null value, so a property that was unset is cleared
			// rather than restored.
			if (base == null) {
				System.clearProperty("app.api.base");
			} else {
				System.setProperty("app.api.base", base);
			}
		}
	}
}
