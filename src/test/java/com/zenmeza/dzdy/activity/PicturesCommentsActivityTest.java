/*
 * Tests the comment screen for item 103 as logged-in user 4. Posting through the bottom dialog
 * must add one list row and bump the count label, and back must post an "icomment:" count on the
 * default EventBus; blank text is refused. setUp writes the login id before building the activity,
 * so the id is present from the first lifecycle call. The test object itself subscribes to
 * EventBus, for one test only, and collects the strings in events.
 */
package com.zenmeza.dzdy.activity;

import static com.video.online.Idle.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.video.online.R;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PicturesCommentsActivityTest {
	private PicturesCommentsActivity a;
	/**
	 * Strings received by onEvent, in arrival order; it only fills while this object is
	 * registered.
	 */
	private final List<String> events = new ArrayList<String>();

	@Before
	public void setUp() throws Exception {
		stubserver.Servers.startAll();
		RuntimeEnvironment.getApplication().getSharedPreferences("loginmsg", 0).edit().putString("id", "4").commit();
		a = Robolectric.buildActivity(PicturesCommentsActivity.class,
				new Intent().putExtra("id", "103").putExtra("title", "t")).setup().get();
	}

	private int rows() {
		return VideoDetailsActivityTest.rows((ListView) a.findViewById(R.id.xListView));
	}

	/**
	 * Opens the comment dialog through the bottom bar, types the text and taps send. It returns
	 * the dialog so callers can check whether it stayed open, and it relies on
	 * ShadowDialog.getLatestDialog being the one the rl_bottom tap opened.
	 */
	private Dialog openDialog(String text) {
		a.findViewById(R.id.rl_bottom).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((TextView) d.findViewById(R.id.edit_text)).setText(text);
		d.findViewById(R.id.send).performClick();
		return d;
	}

	/**
	 * EventBus finds this subscriber by its name and delivers each String posted while this test
	 * is registered.
	 */
	public void onEvent(String s) {
		events.add(s);
	}

	@Test
	public void postedCommentShowsInListAndCountGoesOutOnBack() throws Exception {
		final TextView count = (TextView) a.findViewById(R.id.tv_comments_count);
		// The first page loads asynchronously, so wait for rows before reading n; the count label
		// must then match n exactly.
		waitFor(() -> rows() > 0);
		final int n = rows();
		assertEquals(String.valueOf(n), count.getText().toString());
		// The text is padded with spaces, so a pass shows that padded text is not treated as
		// blank.
		openDialog("  路况如何？ ");
		waitFor(() -> rows() == n + 1);
		assertEquals(String.valueOf(n + 1), count.getText().toString());
		// Registered only around onBackPressed, so events holds just what back posts; for example,
		// five rows before posting give "[icomment:6]".
		EventBus.getDefault().register(this);
		a.onBackPressed();
		EventBus.getDefault().unregister(this);
		assertEquals("[icomment:" + (n + 1) + "]", events.toString());
	}

	@Test
	public void emptyCommentIsRefusedAndDialogStays() throws Exception {
		// Whitespace-only text must be refused with a toast while the dialog stays open; it is
		// asserted with no wait.
		Dialog d = openDialog("   ");
		assertEquals("评论点什么吧", ShadowToast.getTextOfLatestToast());
		assertEquals(true, d.isShowing());
	}
}
