/*
 * A single Robolectric test hosts ChatRoomFragment for item 202 in a bare FragmentActivity, with
 * user id 3 stored. After the first load it presses publish with an empty input and expects the
 * empty-comment toast at once. It then posts text and expects one more row and the 评论成功 toast.
 */
package com.zenmeza.dzdy.fragment;

import static com.video.online.Idle.waitFor;
import static com.zenmeza.dzdy.activity.VideoDetailsActivityTest.rows;
import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.video.online.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChatRoomFragmentTest {

	@Test
	public void postedCommentJoinsTheList() throws Exception {
		stubserver.Servers.startAll();
		RuntimeEnvironment.getApplication().getSharedPreferences("loginmsg", 0).edit().putString("id", "3").commit();
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		ChatRoomFragment f = new ChatRoomFragment("202");
		// commitNow attaches the fragment synchronously, so getView below already returns its
		// created view.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
		View v = f.getView();
		final ListView lv = (ListView) v.findViewById(R.id.xListView);
		// This end-of-load condition is the same one the activity tests use: the no-comments toast
		// or any row.
		waitFor(() -> "没有相关评论".equals(ShadowToast.getTextOfLatestToast()) || rows(lv) > 0);
		final int n = rows(lv);
		v.findViewById(R.id.iv_publish_click).performClick();
		// The toast is read without idling the looper, so the empty check must run within the
		// click itself.
		assertEquals("评论不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) v.findViewById(R.id.et_comments)).setText("雨刮器成精了");
		v.findViewById(R.id.iv_publish_click).performClick();
		// The new row is waited for first, and the success toast is read only after it.
		waitFor(() -> rows(lv) == n + 1);
		assertEquals(n + 1, rows(lv));
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
	}
}
