/*
 * Tests LoginPopup's phone and password form, built on a bare Activity and never shown. The right
 * password must store id 1 and the nickname 老马说车 in loginmsg, and a wrong one must show the
 * server's 密码错误! message as a toast. With app.api.base pointed at a port where no server answers,
 * the popup must show 网络访问异常!. An empty password must be refused before any request.
 */
package com.zenmeza.dzdy.view;

import static com.video.online.Idle.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.video.online.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginPopupTest {
	private Activity host;
	private LoginPopup popup;

	@Before
	public void setUp() throws Exception {
		stubserver.Servers.startAll();
		host = Robolectric.buildActivity(Activity.class).setup().get();
		popup = new LoginPopup(host, false);
	}

	/**
	 * Fills both fields found in the popup's content view and presses login; the popup does not
	 * need to be on screen for this.
	 */
	private void login(String phone, String pwd) {
		((EditText) popup.getContentView().findViewById(R.id.et_phone_num)).setText(phone);
		((EditText) popup.getContentView().findViewById(R.id.et_pwd)).setText(pwd);
		popup.getContentView().findViewById(R.id.btn_login).performClick();
	}

	@Test
	public void phoneLoginKeepsUserInLoginmsg() throws Exception {
		login("13800000001", "123456");
		final SharedPreferences prefs = host.getSharedPreferences("loginmsg", 0);
		// The nickname key appears only once the login has gone through, so its presence ends the
		// wait.
		waitFor(() -> prefs.contains("nickname"));
		assertEquals("1", prefs.getString("id", ""));
		assertEquals("老马说车", prefs.getString("nickname", ""));
	}

	@Test
	public void wrongPasswordShowsServersMessage() throws Exception {
		login("13800000001", "654321");
		// Any toast ends the wait, and the assert then checks which toast it was.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("密码错误!", ShadowToast.getTextOfLatestToast());
		// no server answers
		String base = System.getProperty("app.api.base");
		// Nothing is expected to listen on port 9 of the loopback address, so the request fails
		// with a connection error instead of getting an answer.
		System.setProperty("app.api.base", "http://127.0.0.1:9");
		try {
			login("13800000001", "123456");
			waitFor(() -> "网络访问异常!".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			// The property is restored in finally so that a failed wait does not leave later tests
			// pointed at the dead address.
			System.setProperty("app.api.base", base);
		}
	}

	@Test
	public void emptyPasswordIsRefusedBeforeAnyRequest() {
		login("13800000001", "");
		// No wait is needed, since the empty check runs inside the click.
		assertEquals("密码不能为空!", ShadowToast.getTextOfLatestToast());
	}
}
