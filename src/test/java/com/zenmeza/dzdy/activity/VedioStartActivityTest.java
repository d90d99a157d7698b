/*
 * Tests the item screen for infoid 106 as user 2. Once the title loads, a first tap on the like
 * icon raises the count by one with a toast, and a second tap lowers it back. The comment icon
 * then starts PicturesCommentsActivity with the same id under the extra "id".
 */
package com.zenmeza.dzdy.activity;

import static com.video.online.Idle.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.video.online.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VedioStartActivityTest {

	@Test
	public void likeCountsUpUnlikeDownAndCommentsOpen() throws Exception {
		stubserver.Servers.startAll();
		RuntimeEnvironment.getApplication().getSharedPreferences("loginmsg", 0).edit().putString("id", "2").commit();
		VedioStartActivity a = Robolectric.buildActivity(VedioStartActivity.class,
				new Intent().putExtra("infoid", "106")).setup().get();
		final TextView title = (TextView) a.findViewById(R.id.tv_title);
		final TextView likes = (TextView) a.findViewById(R.id.tv_collect);
		waitFor(() -> title.length() > 0);
		assertEquals("冬季用车五个提醒", title.getText().toString());
		// The starting count is read from the label after loading, so the test fits whatever the
		// server holds; for example, 12 goes to 13 and back to 12.
		final int n = Integer.parseInt(likes.getText().toString());
		a.findViewById(R.id.iv_collect).performClick();
		waitFor(() -> likes.getText().toString().equals(String.valueOf(n + 1)));
		assertEquals(String.valueOf(n + 1), likes.getText().toString());
		assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.iv_collect).performClick();
		// Toggling back restores the server's count for later runs.
		waitFor(() -> likes.getText().toString().equals(String.valueOf(n)));
		assertEquals("取消点赞", ShadowToast.getTextOfLatestToast());

		a.findViewById(R.id.iv_comments).performClick();
		// Read from the activity's shadow with no idling, so the start must happen directly in the
		// click.
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(PicturesCommentsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("106", next.getStringExtra("id"));
	}
}
