/*
 * Opens the keyword search screen the way the video tab does. A hot-key tag and a typed word must
 * each start SearchResultActivity with the word as "keyWord". A box holding only spaces must show
 * a toast and start nothing.
 */
package com.zenmeza.dzdy.activity;

import static com.video.online.Idle.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.video.online.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class KeywordSearchActivityTest {

	@Test
	public void hotKeyOrTypedWordOpensResultsAndEmptyBoxIsRefused() throws Exception {
		stubserver.Servers.startAll();
		MessageActivity tab = Robolectric.buildActivity(MessageActivity.class).setup().get();
		tab.findViewById(R.id.iv_search).performClick();
		// The intent that MessageActivity started from its search icon builds the search screen,
		// so the screen receives exactly what the tab sends.
		KeywordSearchActivity a = Robolectric.buildActivity(KeywordSearchActivity.class,
				shadowOf(tab).getNextStartedActivity()).setup().get();
		final ViewGroup tags = (ViewGroup) a.findViewById(R.id.flowlayout_tags);
		waitFor(() -> tags.getChildCount() > 0);
		// The stub server's hot keys give five tags; tag 1 is simply one of them.
		assertEquals(5, tags.getChildCount());
		TextView tag = (TextView) tags.getChildAt(1);
		tag.performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(SearchResultActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(tag.getText().toString(), next.getStringExtra("keyWord"));

		EditText box = (EditText) a.findViewById(R.id.et_keyword);
		box.setText("  ");
		a.findViewById(R.id.iv_search).performClick();
		assertEquals("请输入关键词", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());
		// Surrounding spaces are expected to be trimmed, so " 海边 " is sent as "海边".
		box.setText(" 海边 ");
		a.findViewById(R.id.iv_search).performClick();
		assertEquals("海边", shadowOf(a).getNextStartedActivity().getStringExtra("keyWord"));
	}
}
