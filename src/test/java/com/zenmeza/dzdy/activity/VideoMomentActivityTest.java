/*
 * Robolectric tests of VideoMomentActivity's comment list. Each test stores user id 1 in the
 * loginmsg preferences, builds the activity with a video's id, title and url as intent extras, and
 * waits for the first load. It then posts through the publish button: real text must add exactly
 * one row and clear the input, and blank text must raise the 评论不能为空 toast.
 */
package com.zenmeza.dzdy.activity;

import static com.video.online.Idle.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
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
public class VideoMomentActivityTest {
	private VideoMomentActivity a;

	@Before
	public void setUp() throws Exception {
		stubserver.Servers.startAll();
		// commit writes synchronously, so the stored id is in place before buildActivity runs
		// below.
		RuntimeEnvironment.getApplication().getSharedPreferences("loginmsg", 0).edit().putString("id", "1").commit();
		a = Robolectric.buildActivity(VideoMomentActivity.class, new Intent().putExtra("id", "201")
				.putExtra("title", "停车场里的猫").putExtra("videourl", "http://127.0.0.1/v.mp4")).setup().get();
	}

	private int rows() {
		// Rows are counted by the static helper shared with VideoDetailsActivityTest, on the list
		// with id xListView.
		return VideoDetailsActivityTest.rows((ListView) a.findViewById(R.id.xListView));
	}

	private void loaded() throws Exception {
		// The first load can end either way: an empty list shows the 没有相关评论 toast, and any row
		// ends the wait too.
		waitFor(() -> "没有相关评论".equals(ShadowToast.getTextOfLatestToast()) || rows() > 0);
	}

	@Test
	public void postedCommentAppearsInTheList() throws Exception {
		final EditText et = (EditText) a.findViewById(R.id.et_comments);
		loaded();
		// This count is taken after the first load, because the post must raise it by exactly one,
		// e.g. 3 rows become 4.
		final int n = rows();
		et.setText("这只猫好淡定");
		a.findViewById(R.id.iv_publish_click).performClick();
		waitFor(() -> rows() == n + 1);
		assertEquals(n + 1, rows());
		assertEquals("", et.getText().toString());
	}

	@Test
	public void blankCommentIsRefused() throws Exception {
		loaded();
		((EditText) a.findViewById(R.id.et_comments)).setText("  ");
		a.findViewById(R.id.iv_publish_click).performClick();
		// Idling the main looper runs posted work so the toast exists before it is read, which
		// shows that two spaces count as empty.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("评论不能为空", ShadowToast.getTextOfLatestToast());
	}
}
