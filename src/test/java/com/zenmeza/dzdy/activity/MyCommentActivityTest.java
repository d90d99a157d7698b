/*
 * Posts comments through two screens against the stub servers. MyCommentActivity refuses an empty
 * comment, then posts, finishes and announces the post on the default EventBus. CommentActivity
 * posts for the user id it was given; for user "0" it clears the field and shows the failure
 * toast.
 */
package com.zenmeza.dzdy.activity;

import static com.video.online.Idle.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import com.video.online.R;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** MyCommentActivity and CommentActivity: post a comment on an item. */
@RunWith(RobolectricTestRunner.class)
public class MyCommentActivityTest {
	/**
	 * Collects each String event this test receives while it is registered.
	 */
	private final List<String> events = new ArrayList<String>();

	/**
	 * Receives String events through the EventBus onEvent naming convention while the test is
	 * registered.
	 */
	public void onEvent(String s) {
		events.add(s);
	}

	@Test
	public void postAnnouncesTheSayingAndCloses() throws Exception {
		stubserver.Servers.startAll();
		RuntimeEnvironment.getApplication().getSharedPreferences("loginmsg", 0).edit().putString("id", "2").commit();
		final MyCommentActivity a = Robolectric.buildActivity(MyCommentActivity.class, new Intent()
				.putExtra("id", "104").putExtra("say", true).putExtra("position", 3)).setup().get();
		a.findViewById(R.id.tv_submit).performClick();
		assertEquals("评论不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.et_comment)).setText("日落很美");
		// Registered only around the second submit, so the list holds only what the successful
		// post sends.
		EventBus.getDefault().register(this);
		a.findViewById(R.id.tv_submit).performClick();
		waitFor(() -> a.isFinishing());
		EventBus.getDefault().unregister(this);
		// Exactly one event is expected, carrying the position 3 from the intent.
		assertEquals("[issay:3]", events.toString());
		assertEquals("评论成功!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void commentScreenPostsForTheUserItWasGiven() throws Exception {
		stubserver.Servers.startAll();
		CommentActivity c = Robolectric.buildActivity(CommentActivity.class, new Intent()
				.putExtra("infoid", "104").putExtra("userid", "0")).setup().get();
		final EditText et = (EditText) c.findViewById(R.id.et_comment);
		et.setText("没登录也想说");
		c.findViewById(R.id.iv_submit).performClick();
		// The field is emptied when the post returns, even though the post failed.
		waitFor(() -> et.length() == 0);
		assertEquals("评论失败", ShadowToast.getTextOfLatestToast());
	}
}
