/*
 * Drives the host-facing VideoHelper API in one pass against the stub servers. The video fragment
 * is attached to a plain FragmentActivity and its first child is checked to be the home feed. The
 * helper then opens the list and search screens, which are read from Robolectric's
 * started-activity queue. Finally the SDK is torn down.
 */
package com.dalvavex.video.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.dalvavex.video.MainActivity;
import com.dalvavex.video.VideoHelper;
import com.dalvavex.video.home.HomeFragment;
import com.dalvavex.video.search.SearchActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The host API gives a working home fragment and opens the SDK's screens. */
@RunWith(RobolectricTestRunner.class)
public class HostApiTest {

	@Test
	public void aHostActivityShowsTheVideoFragmentAndOpensTheListAndSearch() throws Exception {
		stubserver.Servers.startAll();
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// The cast picks the List<Integer> overload of GetVideoFragment for the null argument.
		Fragment f = VideoHelper.get().GetVideoFragment((java.util.List<Integer>) null);
		// commitNow attaches the fragment synchronously, so its child fragments exist before the
		// next assertions read them.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
		assertTrue(f instanceof VideoTabFragement);
		assertTrue(f.getChildFragmentManager().getFragments().get(0) instanceof HomeFragment);
		assertTrue(VideoHelper.get().isShowTabUI());

		VideoHelper.get().showVideoListActivity(Arrays.asList(3), host, null);
		assertEquals(MainActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		// Opening the list screen turns the tab-UI flag off, so the flag follows the last entry
		// point the host used.
		assertFalse(VideoHelper.get().isShowTabUI());
		// Resets the tab filter before search. The helper's state outlives a test, so later tests
		// in the process would otherwise see this one's filter.
		VideoHelper.get().SetVideoTabFilter(null);
		VideoHelper.get().showVideoSearchActivity(host, null);
		assertEquals(SearchActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

		assertTrue(VideoHelper.get().isCanBack(host));
		VideoHelper.get().OnActivityDestroy(host);
		VideoHelper.get().clearImageCache();
		// unInit reports success only after the destroy and cache-clear calls above.
		assertTrue(VideoHelper.get().unInit());
	}
}
