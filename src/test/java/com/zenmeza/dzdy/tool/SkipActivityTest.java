/*
 * Calls SkipActivity.skip three times on a plain Activity and reads each started intent back from
 * its shadow. Type 15 starts VoteActivity with the second number as the int position extra. Type 3
 * passes the picture url on as picurl. Type 1 with an empty link starts nothing and shows 链接为空!.
 */
package com.zenmeza.dzdy.tool;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The item type picks the content screen. */
@RunWith(RobolectricTestRunner.class)
public class SkipActivityTest {

	@Test
	public void eachTypeOpensItsScreenAndAnEmptyLinkNothing() {
		Activity app = Robolectric.buildActivity(Activity.class).setup().get();
		SkipActivity.skip(app, 15, 3, "301", "", "", "投票", "", "", "0", "0");
		Intent vote = shadowOf(app).getNextStartedActivity();
		assertEquals("com.zenmeza.dzdy.activity.VoteActivity", vote.getComponent().getClassName());
		assertEquals(3, vote.getIntExtra("position", -1));
		SkipActivity.skip(app, 3, 0, "401", "", "", "图", "http://x/p.png", "", "0", "0");
		assertEquals("http://x/p.png", shadowOf(app).getNextStartedActivity().getStringExtra("picurl"));
		SkipActivity.skip(app, 1, 0, "501", "", "", "文章", "", "", "0", "0");
		// Null here means that nothing was started after the picture screen's intent was taken off
		// the queue.
		assertNull(shadowOf(app).getNextStartedActivity());
		assertEquals("链接为空!", ShadowToast.getTextOfLatestToast());
	}
}
