/*
 * Tests the "me" tab against stub servers started once for the class. A login is either written
 * straight into the "loginmsg" preferences or made through the popup opened from the phone row.
 * Once the profile loads, the login box hides and the entries open their screens. A logged-out
 * user gets a toast for protected entries. The popup test also checks that the login phone reaches
 * the personal details screen.
 */
package com.zenmeza.dzdy.activity;

import static com.video.online.Idle.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.video.online.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The "me" tab: logged out it asks for a login, logged in it shows the server's profile and opens its entries. */
@RunWith(RobolectricTestRunner.class)
public class MineActivityTest {
	/**
	 * Runs once before all tests in the class, so every test here shares the same stub servers.
	 */
	@BeforeClass
	public static void server() throws Exception {
		stubserver.Servers.startAll();
	}

	@Test
	public void loggedInShowsProfileAndOpensEntries() throws Exception {
		// Writing id 1 into "loginmsg" is all this test needs to count as logged in; the profile
		// itself comes from the server.
		RuntimeEnvironment.getApplication().getSharedPreferences("loginmsg", Context.MODE_PRIVATE).edit()
				.putString("id", "1").commit();
		Activity a = Robolectric.buildActivity(MineActivity.class).setup().get();
		final TextView name = (TextView) a.findViewById(R.id.tv_user);
		// The profile loads asynchronously, so the name, intro and follow count are read only
		// after the name has arrived.
		waitFor(() -> "老马说车".equals(name.getText().toString()));
		assertEquals("老马说车", name.getText().toString());
		assertEquals("每天一台车", ((TextView) a.findViewById(R.id.tv_introduce)).getText().toString());
		assertEquals("2", ((TextView) a.findViewById(R.id.tv_isfollow_num)).getText().toString());
		assertEquals(View.GONE, a.findViewById(R.id.ll_login).getVisibility());

		a.findViewById(R.id.ll_follow).performClick();
		Intent follows = shadowOf(a).getNextStartedActivity();
		assertEquals(AttentionActivity.class.getName(), follows.getComponent().getClassName());
		assertEquals("1", follows.getStringExtra("from"));
		a.findViewById(R.id.my_vedio).performClick();
		assertEquals(MyVedioActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		a.findViewById(R.id.rl_idea).performClick();
		assertEquals(OpinionActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void loggedOutAsksForLogin() {
		Activity a = Robolectric.buildActivity(MineActivity.class).setup().get();
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_login).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.ll_user).getVisibility());
		// Logged out, the history entry shows the login toast and starts nothing.
		a.findViewById(R.id.ll_historical_records).performClick();
		assertEquals("请先登录!", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());
		a.findViewById(R.id.ll_phone).performClick();
		// The phone row opens a popup window rather than starting a screen.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
	}

	@Test
	public void popupLoginShowsTheProfileAndKeepsThePhoneForTheDetails() throws Exception {
		Activity a = Robolectric.buildActivity(MineActivity.class).setup().get();
		a.findViewById(R.id.ll_phone).performClick();
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((EditText) popup.findViewById(R.id.et_phone_num)).setText("13800000001");
		((EditText) popup.findViewById(R.id.et_pwd)).setText("123456");
		popup.findViewById(R.id.btn_login).performClick();
		final TextView name = (TextView) a.findViewById(R.id.tv_user);
		waitFor(() -> "老马说车".equals(name.getText().toString()));
		a.findViewById(R.id.iv_user).performClick();
		// The details screen is built from the intent that the avatar tap started, so the check
		// covers what the tap passes along.
		Activity details = Robolectric.buildActivity(PersonalDetailsActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		assertEquals("13800000001", ((TextView) details.findViewById(R.id.tv_phone)).getText().toString());
	}
}
