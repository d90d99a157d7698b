/*
 * Follows a short-video flow. The grid loads six items; a tap on the last one goes through a
 * confirmation dialog and starts SmallVerticalVideoActivity at position 5. That player pages to
 * item 6, where only the current page plays. Last, the grid, scrolled to its end, loads a second
 * page for eight items. The player is built from the exact Intent the grid started, so the
 * position reaches it through that Intent's extras.
 */
package com.zenmeza.dzdy.activity;

import static com.video.online.Idle.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.AbsListView;
import android.widget.GridView;

import com.tencent.qcload.playersdk.ui.VideoRootFrame;
import com.video.online.R;
import com.zenmeza.douyin.SmallVerticalVideoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Short-video tab: grid, more, and the one-a-page player. */
@RunWith(RobolectricTestRunner.class)
public class TabLiveActivityTest {

	@Test
	public void aTapPlaysThatVideoAndPagingMovesOn() throws Exception {
		stubserver.Servers.startAll();
		TabLiveActivity a = Robolectric.buildActivity(TabLiveActivity.class).setup().get();
		final GridView grid = (GridView) a.findViewById(R.id.gridView);
		// The first page must hold exactly six items; the later total of eight means the next page
		// adds two.
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 6);

		// not on Wi-Fi: the data-cost prompt comes first
		grid.performItemClick(null, 5, 5);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the main-looper work posted after the button tap, so the start is recorded before
		// it is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(SmallVerticalVideoActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(5, open.getIntExtra("position", -1));

		SmallVerticalVideoActivity player = Robolectric.buildActivity(SmallVerticalVideoActivity.class, open)
				.setup().get();
		final ViewPager pager = (ViewPager) player.findViewById(R.id.viewpager);
		assertEquals(5, pager.getCurrentItem());
		// The pager must reach eight pages while the grid still shows six.
		waitFor(() -> pager.getAdapter().getCount() == 8);
		pager.setCurrentItem(6);
		shadowOf(Looper.getMainLooper()).idle();
		// Pages are found by a tag equal to their position; after moving to 6, page 6 plays and
		// page 5 is paused.
		VideoRootFrame frame = (VideoRootFrame) pager.findViewWithTag(6).findViewById(R.id.player);
		assertEquals(VideoRootFrame.STATE_PLAYING, frame.getCurrentStatus());
		assertEquals(VideoRootFrame.STATE_PAUSED,
				((VideoRootFrame) pager.findViewWithTag(5).findViewById(R.id.player)).getCurrentStatus());

		// the grid loads its next page at the end
		grid.setSelection(5);
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(grid).getOnScrollListener().onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(() -> grid.getAdapter().getCount() == 8);
	}
}
