/*
 * Hosts MyArticleFragment and ZBKVideoFragment in a bare FragmentActivity and checks their lists
 * for the author id handed to each constructor. A tapped article, or a clip once the data-warning
 * dialog is accepted, must start VideoDetailsActivity with an infoid; fragments restored after the
 * activity is recreated must still load rows. setUp starts the servers and a fresh host before
 * each test, show attaches a fragment and waits for its adapter, and rows is taken from
 * VideoDetailsActivityTest.
 */
package com.zenmeza.dzdy.fragment;

import static com.video.online.Idle.waitFor;
import static com.zenmeza.dzdy.activity.VideoDetailsActivityTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.video.online.R;
import com.zenmeza.dzdy.activity.VideoDetailsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** MyArticleFragment and ZBKVideoFragment: an author's articles and clips, on the author page. */
@RunWith(RobolectricTestRunner.class)
public class AuthorFragmentsTest {
	private FragmentActivity host;

	@Before
	public void setUp() throws Exception {
		stubserver.Servers.startAll();
		host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
	}

	private ListView show(Fragment f) throws Exception {
		// commitNow runs the transaction at once, so on the resumed host the fragment's view
		// exists on the next line.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
		final ListView lv = (ListView) f.getView().findViewById(R.id.listView);
		waitFor(() -> lv.getAdapter() != null);
		return lv;
	}

	@Test
	public void articlesOfTheAuthorOpenByType() throws Exception {
		ListView lv = show(new MyArticleFragment("3"));
		assertTrue(rows(lv) > 1);
		lv.performItemClick(null, 0, 0);
		Intent next = shadowOf(host).getNextStartedActivity();
		assertEquals(VideoDetailsActivity.class.getName(), next.getComponent().getClassName());
		assertNotNull(next.getStringExtra("infoid"));
	}

	@Test
	public void fragmentsRebuiltByTheSystemKeepTheirAuthor() throws Exception {
		ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
		controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MyArticleFragment("3"), "articles")
				.add(android.R.id.content, new ZBKVideoFragment("1"), "clips").commitNow();
		// recreate destroys the activity and builds a new one; the fragments come back by tag, and
		// each must still list rows, so each must still have the author id given at construction.
		controller.recreate();
		for (String tag : new String[] { "articles", "clips" }) {
			final ListView lv = (ListView) controller.get().getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.listView);
			waitFor(() -> lv.getAdapter() != null);
			assertTrue(tag, rows(lv) > 1);
		}
	}

	@Test
	public void clipsOpenAfterTheDataWarning() throws Exception {
		ListView lv = show(new ZBKVideoFragment("1"));
		assertTrue(rows(lv) > 1);
		// Row 1 is tapped; at first only the warning dialog appears and nothing has started.
		lv.performItemClick(null, 1, 1);
		assertNull(shadowOf(host).getNextStartedActivity());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling lets the work posted by the positive button run before the started intent is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(host).getNextStartedActivity();
		assertEquals(VideoDetailsActivity.class.getName(), next.getComponent().getClassName());
		assertNotNull(next.getStringExtra("infoid"));
	}
}
