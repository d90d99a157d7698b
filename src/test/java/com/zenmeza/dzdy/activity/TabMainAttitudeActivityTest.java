/*
 * Tests the follow tab, which reads the user id from the loginmsg preferences. Logged in as 4, it
 * shows two followed authors in a horizontal strip and six clips, hides the logged-out notice, and
 * routes taps to the details, author, list and search screens. Logged out, the notice stays until
 * a login followed by a restart. A base URL pointing at an unreachable port makes the retry view
 * appear; restoring the URL and tapping retry then loads the clips.
 */
package com.zenmeza.dzdy.activity;

import static com.video.online.Idle.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.TextView;

import com.video.online.R;
import com.zenmeza.dzdy.bean.SuiShouPaiBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Follow tab: followed authors and their clips. */
@RunWith(RobolectricTestRunner.class)
public class TabMainAttitudeActivityTest {

	/**
	 * Uses commit, so the id is stored before the next activity reads it.
	 */
	static void login(String id) {
		RuntimeEnvironment.getApplication().getSharedPreferences("loginmsg", Context.MODE_PRIVATE).edit()
				.putString("id", id).commit();
	}

	/**
	 * Idles the main looper first so that starts posted there are recorded, then returns the next
	 * started Intent from the application's shadow.
	 */
	static Intent next() {
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void loggedInShowsFollowedAuthorsAndTheirClips() throws Exception {
		stubserver.Servers.startAll();
		login("4");
		TabMainAttitudeActivity a = Robolectric.buildActivity(TabMainAttitudeActivity.class).setup().get();
		final ViewGroup strip = (ViewGroup) ((HorizontalScrollView) a.findViewById(R.id.id_horizontalScrollView))
				.getChildAt(0);
		final ListView clips = (ListView) a.findViewById(R.id.listView);
		// Waits for both async loads together: two author views in the strip and exactly six clip
		// rows.
		waitFor(() -> strip.getChildCount() == 2 && clips.getAdapter() != null && clips.getAdapter().getCount() == 6);
		assertEquals("路上的猫", ((TextView) strip.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
		assertEquals(View.GONE, a.findViewById(R.id.ll_isfollow).getVisibility());

		// Taken before the tap, so its infoid can be compared with the extra of the Intent that
		// follows.
		SuiShouPaiBean clip = (SuiShouPaiBean) clips.getAdapter().getItem(0);
		clips.performItemClick(null, 0, 0);
		// Opening a clip goes through a dialog, and its positive button continues to the details
		// screen.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent open = next();
		assertEquals(VideoDetailsActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(clip.getInfoid(), open.getStringExtra("infoid"));

		// The second author's image must open FollowActivity with mediaid "1".
		strip.getChildAt(1).findViewById(R.id.id_index_gallery_item_image).performClick();
		open = next();
		assertEquals(FollowActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("1", open.getStringExtra("mediaid"));
		a.findViewById(R.id.more).performClick();
		assertEquals(AttentionActivity.class.getName(), next().getComponent().getClassName());
		a.findViewById(R.id.follow_search).performClick();
		assertEquals(DailyHaoListActivity.class.getName(), next().getComponent().getClassName());
	}

	@Test
	public void loggedOutShowsTheNoticeUntilLoggedIn() throws Exception {
		stubserver.Servers.startAll();
		// Kept as a controller so the same activity can be paused, stopped and restarted later.
		ActivityController<TabMainAttitudeActivity> c = Robolectric.buildActivity(TabMainAttitudeActivity.class).setup();
		final View notice = c.get().findViewById(R.id.ll_isfollow);
		waitFor(() -> notice.getVisibility() == View.VISIBLE);
		c.pause().stop();
		// Polls until 1.5 seconds of wall-clock time have passed while the activity is stopped,
		// and only then logs in.
		final long away = System.currentTimeMillis() + 1500;
		waitFor(() -> System.currentTimeMillis() > away);
		login("4");
		// The login was written while the activity was stopped, so the restart path must read it
		// again, hide the notice and load the authors.
		c.restart().start().resume();
		final ViewGroup strip = (ViewGroup) ((HorizontalScrollView) c.get().findViewById(R.id.id_horizontalScrollView)).getChildAt(0);
		waitFor(() -> notice.getVisibility() == View.GONE && strip.getChildCount() == 2);
	}

	@Test
	public void aNetworkFailureOffersARetry() throws Exception {
		stubserver.Servers.startAll();
		login("4");
		String base = System.getProperty("app.api.base");
		// Port 9 on the loopback address fails to connect. Restoring the property before the retry
		// tap must be enough for the reload to succeed.
		System.setProperty("app.api.base", "http://127.0.0.1:9");
		TabMainAttitudeActivity a = Robolectric.buildActivity(TabMainAttitudeActivity.class).setup().get();
		final View retry = a.findViewById(R.id.ll_network);
		waitFor(() -> retry.getVisibility() == View.VISIBLE);
		System.setProperty("app.api.base", base);
		retry.performClick();
		final ListView clips = (ListView) a.findViewById(R.id.listView);
		waitFor(() -> retry.getVisibility() == View.GONE && clips.getAdapter() != null);
	}
}
