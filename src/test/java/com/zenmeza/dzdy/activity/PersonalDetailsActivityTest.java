/*
 * Tests the personal details screen and two profile screens beside it, against stub servers
 * started once for the class, with each test starting logged in as user 3. The avatar is set by
 * picking a JPEG file or by writing one to the camera output URI. The test then reads the server's
 * user info to check the stored sign and that the head picture URL serves a JPEG. Other tests
 * cover a refused camera permission, the rename round trip, the password change and the account
 * screen.
 */
package com.zenmeza.dzdy.activity;

import static com.video.online.Idle.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import com.video.online.R;
import com.zenmeza.dzdy.fragment.JSONUtil;
import com.zenmeza.dzdy.model.HttpData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Profile: avatar and sign uploaded, rename round trip, password change, account page. */
@RunWith(RobolectricTestRunner.class)
public class PersonalDetailsActivityTest {
	@BeforeClass
	public static void server() throws Exception {
		stubserver.Servers.startAll();
	}

	/**
	 * Both storage permissions, granted in the avatar tests before the screen is built.
	 */
	static final String[] STORAGE = { Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE };

	/**
	 * Runs before every test. The intro is set to the phone number this account logs in with in
	 * passwordChangeNeedsTheOldOne, and the later assertions expect these values on screen.
	 */
	@Before
	public void login() throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("loginmsg", Context.MODE_PRIVATE).edit()
				.putString("id", "3").putString("nickname", "吃货小林").putString("introduce", "13800000003").commit();
	}

	/**
	 * Clicks a view inside the popup window shown most recently in the application.
	 */
	private void tapInPopup(int id) {
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
	}

	@Test
	public void pickedAvatarAndSignAreSaved() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
		// A real JPEG is written to external storage so the pick result points at a readable file.
		File pic = new File(Environment.getExternalStorageDirectory(), "me.jpg");
		jpeg(new FileOutputStream(pic));
		final Activity a = Robolectric.buildActivity(PersonalDetailsActivity.class).setup().get();
		assertEquals("吃货小林", ((TextView) a.findViewById(R.id.tv_name)).getText().toString());
		a.findViewById(R.id.iv_head_user).performClick();
		tapInPopup(R.id.btn_pick_photo);
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The picked image comes back as a file Uri in the result data.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pic)));
		((EditText) a.findViewById(R.id.et_sign)).setText("边走边吃");
		a.findViewById(R.id.tv_submit).performClick();
		waitFor(a::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

		// After the activity finishes, the server record must hold the new sign and a head picture
		// URL that serves a JPEG.
		String info = HttpData.getUserInfo("3", "1", "test");
		assertEquals("边走边吃", JSONUtil.resolveJson(info, "sign"));
		assertJpeg(JSONUtil.resolveJson(info, "headpic"));
	}

	/**
	 * Writes an 8×8 ARGB bitmap as JPEG at quality 90; try-with-resources closes the stream after
	 * writing.
	 */
	private static void jpeg(OutputStream o) throws Exception {
		try (OutputStream s = o) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, o);
		}
	}

	private static void assertJpeg(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			byte[] jpeg = in.readAllBytes();
			// A JPEG begins with the bytes FF D8. Masking with 0xFF turns the signed byte, which
			// reads as -1 for 0xFF, into 255 for the comparison.
			assertEquals(0xFF, jpeg[0] & 0xFF);
			assertEquals(0xD8, jpeg[1] & 0xFF);
		}
	}

	@Test
	public void takenAvatarIsUploaded() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		// The head picture URL before the upload; it must be different afterwards.
		String before = JSONUtil.resolveJson(HttpData.getUserInfo("3", "1", "test"), "headpic");
		Activity a = Robolectric.buildActivity(PersonalDetailsActivity.class).setup().get();
		a.findViewById(R.id.iv_head_user).performClick();
		tapInPopup(R.id.btn_take_photo);
		Intent take = shadowOf(a).getNextStartedActivityForResult().intent;
		// Writes the image where the camera would, to the URI given as EXTRA_OUTPUT, and returns
		// the result with null data, so the screen must find the photo at that URI.
		jpeg(a.getContentResolver().openOutputStream(take.getParcelableExtra(MediaStore.EXTRA_OUTPUT)));
		shadowOf(a).receiveResult(take, Activity.RESULT_OK, null);
		a.findViewById(R.id.tv_submit).performClick();
		waitFor(a::isFinishing);
		String after = JSONUtil.resolveJson(HttpData.getUserInfo("3", "1", "test"), "headpic");
		assertNotEquals(before, after);
		assertJpeg(after);
	}

	@Test
	public void refusedCameraPermissionShowsTheHint() {
		Activity a = Robolectric.buildActivity(PersonalDetailsActivity.class).setup().get();
		a.findViewById(R.id.iv_head_user).performClick();
		tapInPopup(R.id.btn_take_photo);
		// Without a camera grant, tapping take photo asks for the permission under request code
		// 10001.
		assertEquals(10001, shadowOf(a).getLastRequestedPermission().requestCode);
		// Drops any queued start so the final assertNull sees only what follows the refusal.
		shadowOf(a).getNextStartedActivity();
		a.onRequestPermissionsResult(10001, new String[] { Manifest.permission.CAMERA },
				new int[] { PackageManager.PERMISSION_DENIED });
		// The refusal shows a dialog and starts no activity.
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void renameRoundTrip() {
		Activity a = Robolectric.buildActivity(PersonalDetailsActivity.class).setup().get();
		a.findViewById(R.id.ll_changename).performClick();
		Intent i = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals("吃货小林", i.getStringExtra("change_name"));
		// left with the back gesture: no result Intent, the name stays
		shadowOf(a).receiveResult(i, Activity.RESULT_CANCELED, null);
		assertEquals("吃货小林", ((TextView) a.findViewById(R.id.tv_name)).getText().toString());
		// A result of 1 carrying "change_name", the code ChangeNameActivity returns on save,
		// replaces the shown name.
		shadowOf(a).receiveResult(i, 1, new Intent().putExtra("change_name", "小林"));
		assertEquals("小林", ((TextView) a.findViewById(R.id.tv_name)).getText().toString());
	}

	/**
	 * Fills the old, new and repeated password on the change-password screen and presses save.
	 */
	private void changePass(Activity a, String old, String p1, String p2) {
		((EditText) a.findViewById(R.id.et_pass)).setText(old);
		((EditText) a.findViewById(R.id.et_pass1)).setText(p1);
		((EditText) a.findViewById(R.id.et_pass2)).setText(p2);
		a.findViewById(R.id.btn_save).performClick();
	}

	@Test
	public void passwordChangeNeedsTheOldOne() throws Exception {
		Activity a = Robolectric.buildActivity(ChangePassActivity.class).setup().get();
		changePass(a, "123456", "abc", "abd");
		// The toast is read right after the click, so different new passwords are refused before
		// any request.
		assertEquals("请保证两次密码输入一致", ShadowToast.getTextOfLatestToast());
		changePass(a, "wrong1", "abc123", "abc123");
		waitFor(() -> "未修改成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("未修改成功", ShadowToast.getTextOfLatestToast());
		changePass(a, "123456", "abc123", "abc123");
		waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals("10001", JSONUtil.resolveJson(HttpData.requestLogin("13800000003", "abc123"), "statuses_code"));
		assertEquals("10000", JSONUtil.resolveJson(HttpData.requestLogin("13800000003", "123456"), "statuses_code"));
		// Restores 123456 so the shared stub account keeps its starting password for later tests.
		HttpData.changpass("13800000003", "abc123", "123456");
	}

	@Test
	public void accountShowsStoredNameAndIntro() {
		Activity a = Robolectric.buildActivity(AccountActivity.class).setup().get();
		assertEquals("吃货小林", ((TextView) a.findViewById(R.id.edi_name)).getText().toString());
		assertEquals("13800000003", ((TextView) a.findViewById(R.id.edi_nameWrite)).getText().toString());
	}
}
