/*
 * Drives the media account list against the stub servers. It waits for both pager tabs to fill,
 * then uses the second row of the first tab to check two things: subscribing needs a login, and
 * once logged in each tap toggles the follow on screen and on the server. The subscribe icon is
 * read through FollowActivityTest.image, which gives the resource id of the drawable.
 */
package com.zenmeza.dzdy.activity;

import static com.video.online.Idle.waitFor;
import static com.zenmeza.dzdy.activity.FollowActivityTest.image;
import static org.junit.Assert.*;

import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.video.online.R;
import com.zenmeza.dzdy.fragment.JSONUtil;
import com.zenmeza.dzdy.model.HttpData;
import com.zenmeza.dzdy.tool.Preference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Media accounts: both lists and subscribing. */
@RunWith(RobolectricTestRunner.class)
public class DailyHaoListActivityTest {

	@Test
	public void bothListsShowAndSubscribeNeedsALogin() throws Exception {
		stubserver.Servers.startAll();
		DailyHaoListActivity a = Robolectric.buildActivity(DailyHaoListActivity.class).setup().get();
		FragmentPagerAdapter tabs = (FragmentPagerAdapter) ((ViewPager) a.findViewById(R.id.viewpager)).getAdapter();
		final ListView live = (ListView) tabs.getItem(0).getView().findViewById(R.id.listView);
		final ListView video = (ListView) tabs.getItem(1).getView().findViewById(R.id.listView);
		// Both lists load asynchronously, so the test waits for three rows in the first tab and
		// two in the second before touching any row.
		waitFor(() -> live.getAdapter() != null && live.getAdapter().getCount() == 3
				&& video.getAdapter() != null && video.getAdapter().getCount() == 2);

		View row = live.getAdapter().getView(1, null, live);
		assertEquals("路上的猫", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
		final ImageView subscribe = (ImageView) row.findViewById(R.id.iv_add_gz);
		subscribe.performClick();
		assertEquals("请先登录!", ShadowToast.getTextOfLatestToast());

		// Setting user id 3 is the login, so the same tap now reaches the server instead of
		// showing the toast.
		Preference.setUserid("3");
		subscribe.performClick();
		waitFor(() -> image(subscribe) == R.drawable.img_already_gz);
		// Asks the server directly whether user 3 follows media 2, so the check does not rest on
		// the icon alone.
		assertEquals("10001", JSONUtil.resolveJson(HttpData.isFollow("3", "2"), "statuses_code"));
		subscribe.performClick();
		waitFor(() -> image(subscribe) == R.drawable.img_add_gz);
	}
}
