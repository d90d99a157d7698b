/*
 * Covers password recovery. A valid SMS code with matching passwords changes the password on the
 * stub server, and a confirmation that differs is refused on the screen. The first test puts the
 * old password back at the end.
 */
package com.zenmeza.dzdy.activity;

import static com.video.online.Idle.waitFor;
import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.video.online.R;
import com.zenmeza.dzdy.fragment.JSONUtil;
import com.zenmeza.dzdy.model.HttpData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FindPwdActivityTest {
	/**
	 * Fills the code, the new password and the confirmation, then submits; callers read the toast
	 * afterwards.
	 */
	private static void fill(FindPwdActivity a, String code, String pwd, String confirm) {
		((EditText) a.findViewById(R.id.et_code)).setText(code);
		((EditText) a.findViewById(R.id.et_pwd)).setText(pwd);
		((EditText) a.findViewById(R.id.et_pwd_confirm)).setText(confirm);
		a.findViewById(R.id.tv_submit).performClick();
	}

	@Test
	public void newPasswordBySmsCodeThenLogin() throws Exception {
		stubserver.Servers.startAll();
		FindPwdActivity a = Robolectric.buildActivity(FindPwdActivity.class).setup().get();
		// RegisterActivityTest.requestCode obtains the SMS code for this phone through the given
		// activity.
		String code = RegisterActivityTest.requestCode(a, "13800000002");
		fill(a, code, "newpass", "newpass");
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("修改密码成功，请重新登录!", ShadowToast.getTextOfLatestToast());
		assertEquals("10001", JSONUtil.resolveJson(HttpData.requestLogin("13800000002", "newpass"), "statuses_code"));
		// Restores 123456 so the shared stub account keeps its starting password for later tests.
		HttpData.changpass("13800000002", "newpass", "123456");
	}

	@Test
	public void differentConfirmationIsRefused() {
		FindPwdActivity a = Robolectric.buildActivity(FindPwdActivity.class).setup().get();
		((EditText) a.findViewById(R.id.et_phone_num)).setText("13800000002");
		// No stub server is started and the toast is read right after the click, so the mismatch
		// ("newpass" against "newpas") must be caught before any request.
		fill(a, "1234", "newpass", "newpas");
		assertEquals("密码和确认密码不一致!", ShadowToast.getTextOfLatestToast());
	}
}
