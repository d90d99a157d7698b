/*
 * Signs in through ThirdLogin with the Wechat platform twice. Each time it waits until loginmsg
 * gains a nickname. The first sign-in must also store a non-empty id equal to
 * Preference.getUserid, and the second follows a full clear of loginmsg.
 */
package com.zenmeza.dzdy.tool;

import static com.video.online.Idle.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThirdLoginTest {
	@Test
	public void platformSignInFillsLoginmsg() throws Exception {
		stubserver.Servers.startAll();
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		final SharedPreferences prefs = host.getSharedPreferences("loginmsg", 0);
		new ThirdLogin(host, false).startWechat();
		// The sign-in result arrives later than startWechat returns, so the test polls for the
		// nickname.
		waitFor(() -> prefs.contains("nickname"));
		assertFalse(prefs.getString("id", "").isEmpty());
		assertEquals(prefs.getString("id", ""), Preference.getUserid());
		assertEquals("Wechat用户", prefs.getString("nickname", ""));
		// signing in again with the platform account still kept logs in again
		prefs.edit().clear().commit();
		new ThirdLogin(host, false).startWechat();
		waitFor(() -> prefs.contains("nickname"));
		assertEquals("Wechat用户", prefs.getString("nickname", ""));
	}
}
