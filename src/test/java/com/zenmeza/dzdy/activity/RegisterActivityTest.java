/*
 * Registers a phone number through the SMS-code flow and checks that a bad number is refused.
 * requestCode swaps System.out for an in-memory stream, taps the code button, and polls the
 * captured text until a line with the code for that phone appears, then restores System.out. The
 * register test then fills in the password and code, waits for the toast, and confirms the account
 * by calling HttpData.requestLogin directly.
 */
package com.zenmeza.dzdy.activity;

import static com.video.online.Idle.waitFor;
import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.video.online.R;
import com.zenmeza.dzdy.fragment.JSONUtil;
import com.zenmeza.dzdy.model.HttpData;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
	/** Taps the code button and reads the code the replacement server prints on its console. */
	public static String requestCode(android.app.Activity a, String phone) throws Exception {
		// Saved so the finally block can restore the real stdout even if waitFor throws.
		PrintStream out = System.out;
		final ByteArrayOutputStream console = new ByteArrayOutputStream();
		// Autoflush is on, so each println reaches the buffer at once and the polling matcher can
		// see it.
		System.setOut(new PrintStream(console, true, "UTF-8"));
		final Pattern p = Pattern.compile("SMS code for " + phone + ": (\\d+)");
		try {
			((EditText) a.findViewById(R.id.et_phone_num)).setText(phone);
			a.findViewById(R.id.tv_time).performClick();
			// Each poll scans the whole captured text, so output printed before the code line does
			// no harm.
			waitFor(() -> p.matcher(new String(console.toByteArray())).find());
		} finally {
			System.setOut(out);
		}
		// Matches again on the full buffer after stdout is restored. For example, "SMS code for
		// 13912345678: 4821" gives "4821"; if no line matched, the result is an empty string.
		Matcher m = p.matcher(console.toString("UTF-8"));
		return m.find() ? m.group(1) : "";
	}

	@Test
	public void registerWithSmsCodeThenLogin() throws Exception {
		stubserver.Servers.startAll();
		RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		String code = requestCode(a, "13912345678");
		((EditText) a.findViewById(R.id.et_pwd)).setText("abc123");
		((EditText) a.findViewById(R.id.et_code_num)).setText(code);
		a.findViewById(R.id.btn_register).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("注册成功!", ShadowToast.getTextOfLatestToast());
		// A direct login with the new phone and password must answer with statuses_code 10001.
		assertEquals("10001", JSONUtil.resolveJson(HttpData.requestLogin("13912345678", "abc123"), "statuses_code"));
	}

	@Test
	public void malformedPhoneIsRefused() {
		// No servers are started here; the seven-digit number is refused on the tap, and the toast
		// is asserted with no wait.
		RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		((EditText) a.findViewById(R.id.et_phone_num)).setText("1234567");
		a.findViewById(R.id.tv_time).performClick();
		assertEquals("手机号码不合法!", ShadowToast.getTextOfLatestToast());
	}
}
