/*
 * Robolectric tests of VoteActivity for vote 301, with user id 4 stored and position 2 passed as
 * an int extra. setUp waits until the option list has more than two rows. One test ticks two rows
 * and submits, expecting the activity to finish and start AboutUsActivity with the result url and
 * the vote title, whose WebView then loads that url. The other submits with nothing ticked and
 * expects the 投票失败! toast with the activity still open.
 */
package com.zenmeza.dzdy.activity;

import static com.video.online.Idle.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.video.online.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VoteActivityTest {
	private VoteActivity a;
	private ListView lv;

	@Before
	public void setUp() throws Exception {
		stubserver.Servers.startAll();
		RuntimeEnvironment.getApplication().getSharedPreferences("loginmsg", 0).edit().putString("id", "4").commit();
		a = Robolectric.buildActivity(VoteActivity.class, new Intent().putExtra("infoid", "301").putExtra("position", 2)).setup().get();
		lv = (ListView) a.findViewById(R.id.lv);
		// The list is filled after setup returns, so the test polls; more than two rows are needed
		// before check(2) can reach row 2.
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 2);
	}

	private void check(int position) {
		ListAdapter ad = lv.getAdapter();
		// The row view is built from the adapter and the position is passed as both position and
		// id, which delivers the click to the list's item click listener as a tap on that row
		// would.
		lv.performItemClick(ad.getView(position, null, lv), position, position);
	}

	@Test
	public void checkedOptionsAreSubmittedThenResultPageOpens() throws Exception {
		// The vote has five rows, so check(2) and check(3) below tick two of them.
		assertEquals(5, lv.getAdapter().getCount());
		check(2);
		check(3);
		a.findViewById(R.id.btn_vote).performClick();
		// Finishing marks a successful submit, and only then is the started intent read.
		waitFor(() -> a.isFinishing());
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(AboutUsActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getStringExtra("url").endsWith("/api/vote?infoid=301"));
		assertEquals("你最想要哪种车？", next.getStringExtra("title"));
		// Building the result page from the same intent shows that the url extra reaches its
		// WebView unchanged.
		AboutUsActivity page = Robolectric.buildActivity(AboutUsActivity.class, next).setup().get();
		assertEquals(next.getStringExtra("url"), shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void submittingNothingFails() throws Exception {
		a.findViewById(R.id.btn_vote).performClick();
		waitFor(() -> "投票失败!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("投票失败!", ShadowToast.getTextOfLatestToast());
		// A failed vote leaves the screen open for another try.
		assertEquals(false, a.isFinishing());
	}
}
