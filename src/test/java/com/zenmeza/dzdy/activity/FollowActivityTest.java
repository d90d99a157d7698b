/*
 * Exercises the author page for media 2 and media 1 against the stub servers. The first test
 * toggles following for user 3 and checks each change with a direct server query, then checks the
 * clip list and the video grid tabs. The second test opens the third tab and checks that its first
 * three items each start a different activity.
 */
package com.zenmeza.dzdy.activity;

import static com.video.online.Idle.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.video.online.R;
import com.zenmeza.dzdy.fragment.JSONUtil;
import com.zenmeza.dzdy.model.HttpData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Author page: follow, unfollow, clips, videos and works tabs. */
@RunWith(RobolectricTestRunner.class)
public class FollowActivityTest {

	/**
	 * Returns the resource id the drawable of the view was created from, so icons can be compared
	 * with R.drawable ids; DailyHaoListActivityTest reuses it.
	 */
	static int image(ImageView v) {
		return shadowOf(v.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void followAndUnfollowChangeTheServerAndTabsShowTheAuthorsWork() throws Exception {
		stubserver.Servers.startAll();
		TabMainAttitudeActivityTest.login("3");
		Intent i = new Intent().putExtra("mediaid", "2").putExtra("username", "路上的猫")
				.putExtra("video_aut", "").putExtra("sign", "一路向西");
		FollowActivity a = Robolectric.buildActivity(FollowActivity.class, i).setup().get();
		final ImageView follow = (ImageView) a.findViewById(R.id.iv_follow);
		// The icon starts as "add", so user 3 must not follow media 2 when the test begins.
		waitFor(() -> image(follow) == R.drawable.img_add_gz);

		follow.performClick();
		waitFor(() -> image(follow) == R.drawable.img_already_gz);
		assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
		assertEquals("10001", JSONUtil.resolveJson(HttpData.isFollow("3", "2"), "statuses_code"));
		follow.performClick();
		waitFor(() -> image(follow) == R.drawable.img_add_gz);
		// After unfollowing, the server reports 10000, where it reported 10001 after following.
		assertEquals("10000", JSONUtil.resolveJson(HttpData.isFollow("3", "2"), "statuses_code"));

		ViewPager pager = (ViewPager) a.findViewById(R.id.viewpager);
		FragmentPagerAdapter tabs = (FragmentPagerAdapter) pager.getAdapter();
		final Fragment clips = tabs.getItem(0), videos = tabs.getItem(1);
		waitFor(() -> ((ListView) clips.getView().findViewById(R.id.listView)).getCount() == 3);
		// Tapping the second header label switches the pager to page 1; the grid there fills
		// asynchronously.
		a.findViewById(R.id.tv_video2).performClick();
		assertEquals(1, pager.getCurrentItem());
		waitFor(() -> ((GridView) videos.getView().findViewById(R.id.gridView)).getCount() == 3);
	}

	@Test
	public void worksTabOpensEachItemByItsType() throws Exception {
		stubserver.Servers.startAll();
		Intent i = new Intent().putExtra("mediaid", "1").putExtra("video_aut", "").putExtra("sign", "");
		FollowActivity a = Robolectric.buildActivity(FollowActivity.class, i).setup().get();
		a.findViewById(R.id.tv_video3).performClick();
		ViewPager pager = (ViewPager) a.findViewById(R.id.viewpager);
		assertEquals(2, pager.getCurrentItem());
		final ListView works = (ListView) ((FragmentPagerAdapter) pager.getAdapter()).getItem(2).getView().findViewById(R.id.listView);
		// Index p holds the activity that the item at position p is expected to open, so the works
		// list must give those types in this order.
		Class<?>[] opens = { PicActivity.class, VideoMomentActivity.class, VoteActivity.class };
		waitFor(() -> works.getCount() > opens.length);
		for (int p = 0; p < opens.length; p++) {
			works.performItemClick(null, p, p);
			// getNextStartedActivity takes the intent off the queue, so each pass reads the start
			// caused by its own click.
			assertEquals(opens[p].getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
