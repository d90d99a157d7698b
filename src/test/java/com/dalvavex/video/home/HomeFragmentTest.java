/*
 * Runs MainActivity against stubserver.Servers on a 360x640 dp screen. It checks the home tabs and
 * their badges, the category cache, tab switching and the search button.
 */
package com.dalvavex.video.home;

import static com.video.online.Idle.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvavex.video.MainActivity;
import com.dalvavex.video.VideoHelper;
import com.dalvavex.video.R;
import com.dalvavex.video.datamanager.category.CategoryCache;
import com.dalvavex.video.search.SearchActivity;
import com.dalvavex.video.share.ShareTest;
import com.dalvavex.video.video.VideoListFragmentTest;
import com.dalvavex.video.widget.PagerSlidingTab;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The SDK home shows the server's categories as tabs with badges, cached; tabs and search work. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeFragmentTest {

	/**
	 * The tab strip is the first child of PagerSlidingTab, and each of its children is one tab.
	 */
	static ViewGroup tabStrip(MainActivity activity) {
		PagerSlidingTab tabs = (PagerSlidingTab) activity.findViewById(R.id.tabs);
		return (ViewGroup) tabs.getChildAt(0);
	}

	/**
	 * Reads the R.id.tab_item_text of each tab in strip order.
	 */
	static List<String> titles(ViewGroup strip) {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < strip.getChildCount(); i++) {
			titles.add(((TextView) strip.getChildAt(i).findViewById(R.id.tab_item_text)).getText().toString());
		}
		return titles;
	}

	@Test
	public void tabsFromTheServerWithBadgesCachedAndUsable() throws Exception {
		stubserver.Servers.startAll();
		VideoHelper.get().SetVideoTabFilter(null); // all tabs, whatever a host asked before
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		final MainActivity activity = controller.get();
		// Tabs arrive asynchronously, so the test waits for at least one before reading them.
		waitFor(() -> tabStrip(activity).getChildCount() > 0);
		ViewGroup strip = tabStrip(activity);
		// the category of type 1 is not shown
		assertEquals(Arrays.asList("推荐", "旅行", "美食", "美图"), titles(strip));
		// Tab 1 (旅行) shows its icon view and tab 3 (美图) keeps it INVISIBLE, which is the badge
		// check; a non-null loadCache shows the categories were written to CategoryCache.
		assertEquals(View.VISIBLE, strip.getChildAt(1).findViewById(R.id.tab_item_icon).getVisibility());
		assertEquals(View.INVISIBLE, strip.getChildAt(3).findViewById(R.id.tab_item_icon).getVisibility());
		assertNotNull(CategoryCache.loadCache());

		// after 推荐 has listed its rows, 旅行 lists its own full first page
		ShareTest.moreOfFirstRow(activity);
		// Fragment 0 of the support manager is taken as the HomeFragment, and its current pager
		// fragment is remembered so the wait below can detect the switch.
		final HomeFragment home = (HomeFragment) activity.getSupportFragmentManager().getFragments().get(0);
		final android.support.v4.app.Fragment recommended = home.mPagerAdapter.getCurrentFragment();
		// After tab 1 is clicked, a different fragment must become current and list at least four
		// videos, as counted by VideoListFragmentTest.videos.
		strip.getChildAt(1).performClick();
		waitFor(() -> home.mPagerAdapter.getCurrentFragment() != recommended
				&& VideoListFragmentTest.videos(home.mPagerAdapter.getCurrentFragment()).size() >= 4);

		strip.getChildAt(2).performClick();
		// Idling the main looper runs the posted page change, so ViewPager reports item 2 at once.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, ((ViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem());

		activity.findViewById(R.id.tab_search).performClick();
		// The search button must start SearchActivity, checked through the component of the next
		// started intent.
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(SearchActivity.class.getName(), next.getComponent().getClassName());
		// Takes the activity through pause, stop and destroy so it is released after the test.
		controller.pause().stop().destroy();
	}
}
