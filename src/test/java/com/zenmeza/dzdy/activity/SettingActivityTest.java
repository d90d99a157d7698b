/*
 * Covers the settings screen and the feedback screen for a user logged in through the loginmsg
 * preferences. The servers start once per class, and setUp rewrites the login before each test.
 * The main test writes a 2048-byte file under ttqc/img on external storage and checks the
 * cache-size label before and after cleaning. It then follows the about and account rows, checks
 * for updates and logs out. Another test sets the installed versionCode to 0 to get the update
 * dialog, and the feedback test refuses empty text before a real submit.
 */
package com.zenmeza.dzdy.activity;

import static com.video.online.Idle.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.video.online.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Settings (cache, about, version, logout) and feedback. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
	/**
	 * Started once for the class and reused by every test.
	 */
	@BeforeClass
	public static void server() throws Exception {
		stubserver.Servers.startAll();
	}

	/**
	 * The login preferences, kept so a test can clear them or check that logout emptied them.
	 */
	private SharedPreferences login;

	@Before
	public void setUp() throws Exception {
		login = RuntimeEnvironment.getApplication().getSharedPreferences("loginmsg", Context.MODE_PRIVATE);
		login.edit().putString("id", "4").putString("nickname", "阿杰").commit();
	}

	@Test
	public void clearCacheAboutVersionAndLogout() throws Exception {
		// Placed under external storage so SettingActivity counts it when it sizes the cache; 2048
		// zero bytes read as "2 KB".
		final File cached = new File(Environment.getExternalStorageDirectory(), "ttqc/img/a.jpg");
		cached.getParentFile().mkdirs();
		try (FileOutputStream o = new FileOutputStream(cached)) {
			o.write(new byte[2048]);
		}
		Activity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
		TextView size = (TextView) a.findViewById(R.id.tv_cache);
		// Read right after setup with no wait, so the size must be computed during setup.
		assertEquals("2 KB", size.getText().toString());
		a.findViewById(R.id.rl_clean).performClick();
		waitFor(() -> !cached.exists());
		assertFalse(cached.exists());
		// After cleaning, the label switches units, so an empty cache reads "0 MB" rather than "0
		// KB".
		assertEquals("0 MB", size.getText().toString());

		a.findViewById(R.id.rl_about).performClick();
		assertEquals(AboutUsActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		a.findViewById(R.id.rl_ueer).performClick();
		assertEquals(AccountActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		// With the installed versionCode unchanged, the server's answer must give the up-to-date
		// toast; the next test lowers the versionCode to 0 and gets the dialog instead.
		a.findViewById(R.id.rl_check_update).performClick();
		waitFor(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());

		View exit = a.findViewById(R.id.ll_exit_login);
		assertEquals(View.VISIBLE, exit.getVisibility());
		// Checked with no wait: logout hides this row and the account row, empties the loginmsg
		// preferences entirely, and raises a toast.
		exit.performClick();
		assertEquals(View.GONE, exit.getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.rl_ueer).getVisibility());
		assertTrue(login.getAll().isEmpty());
		assertEquals("退出成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void olderInstallIsOfferedTheUpdate() throws Exception {
		// Lowers the versionCode that Robolectric's package manager reports for this package to 0,
		// so the same server answer leads to the update dialog.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionCode = 0;
		Activity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
		a.findViewById(R.id.rl_check_update).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本,建议立即更新使用.", shadowOf(d).getMessage().toString());
	}

	@Test
	public void loggedOutHasNoLogoutRow() {
		// Clears the login from setUp before the activity is built, because the visibility of both
		// rows is checked straight after setup.
		login.edit().clear().commit();
		Activity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertEquals(View.GONE, a.findViewById(R.id.ll_exit_login).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.rl_ueer).getVisibility());
	}

	@Test
	public void feedbackIsSentAndEmptyTextRefused() throws Exception {
		final Activity a = Robolectric.buildActivity(OpinionActivity.class).setup().get();
		// Submitting with empty fields must raise a toast and keep the screen open.
		a.findViewById(R.id.tv_submit).performClick();
		assertEquals("请填写反馈内容", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		((EditText) a.findViewById(R.id.et_opinion)).setText("希望增加夜间模式");
		((EditText) a.findViewById(R.id.et_contact)).setText("13800000004");
		a.findViewById(R.id.tv_submit).performClick();
		// The screen finishes only after the submit succeeds, so this waits on isFinishing.
		waitFor(a::isFinishing);
		assertTrue(a.isFinishing());
		assertEquals("提交成功，谢谢您的反馈", ShadowToast.getTextOfLatestToast());
	}
}
