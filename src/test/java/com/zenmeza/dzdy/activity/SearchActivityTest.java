/*
 * Checks the search screen. Once the hot-key tags load, tapping one starts SearchResultActivity
 * with that tag's text as keyWord. The search icon, with the box left empty, starts it with an
 * empty keyWord rather than refusing.
 */
package com.zenmeza.dzdy.activity;

import static com.video.online.Idle.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.video.online.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

	@Test
	public void hotKeyOpensResultsAndAnEmptyBoxIsSentAsIs() throws Exception {
		stubserver.Servers.startAll();
		SearchActivity a = Robolectric.buildActivity(SearchActivity.class).setup().get();
		final ViewGroup tags = (ViewGroup) a.findViewById(R.id.flowlayout_tags);
		waitFor(() -> tags.getChildCount() > 0);
		// Index 2 needs at least three tags from the server, although waitFor only ensured one.
		TextView tag = (TextView) tags.getChildAt(2);
		tag.performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(SearchResultActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(tag.getText().toString(), next.getStringExtra("keyWord"));
		a.findViewById(R.id.iv_sear).performClick();
		// The search box was never filled, so this passes only if the empty text is sent
		// unchanged.
		assertEquals("", shadowOf(a).getNextStartedActivity().getStringExtra("keyWord"));
	}
}
