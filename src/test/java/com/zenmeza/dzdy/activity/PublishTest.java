package com.zenmeza.dzdy.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;

import com.video.online.R;
import com.zenmeza.dzdy.fragment.JSONUtil;
import com.zenmeza.dzdy.model.HttpData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Publishing: a picked video goes to the file store, the post to the server, and it shows in my videos. */
@RunWith(RobolectricTestRunner.class)
public class PublishTest {
	/** The gallery: answers the picked file's path in the DATA column, as MediaStore does. */
	public static class Gallery extends ContentProvider {
		static String path;

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.MediaColumns.DATA });
			c.addRow(new Object[] { path });
			return c;
		}

		public String getType(Uri u) {
			return null;
		}

		public Uri insert(Uri u, ContentValues v) {
			return null;
		}

		public int delete(Uri u, String s, String[] a) {
			return 0;
		}

		public int update(Uri u, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	static void await(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 200 && !done.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
	}

	@Before
	public void login() throws Exception {
		stubserver.Servers.startAll();
		RuntimeEnvironment.getApplication().getSharedPreferences("loginmsg", Context.MODE_PRIVATE).edit()
				.putString("id", "4").commit();
	}

	@Test
	public void uploadedVideoShowsInMyVideos() throws Exception {
		File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "trip.mp4");
		try (FileOutputStream o = new FileOutputStream(clip)) {
			o.write("clip-bytes".getBytes());
		}
		Gallery.path = clip.getPath();
		Robolectric.buildContentProvider(Gallery.class).create("media.test");
		final Activity a = Robolectric.buildActivity(UploadVideoActivity.class).setup().get();
		a.findViewById(R.id.iv_thumbnail).performClick();
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media.test/video/1")));
		((EditText) a.findViewById(R.id.et_title)).setText("山路骑行");
		((EditText) a.findViewById(R.id.et_introduce)).setText("周末的山路");
		a.findViewById(R.id.btn_submit).performClick();
		await(() -> a.isFinishing() && "上传成功!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("上传成功!", ShadowToast.getTextOfLatestToast());

		String list = HttpData.getUserVedio("1", "4");
		assertTrue(list, list.contains("山路骑行"));
		String url = JSONUtil.resolveJson(JSONUtil.resolveJson(list, "data").replaceAll("^\\[|\\]$", ""), "videourl");
		try (InputStream in = new URL(url).openStream()) {
			assertEquals("clip-bytes", new String(in.readAllBytes()));
		}
	}

	@Test
	public void submitWithoutVideoIsRefused() {
		Activity a = Robolectric.buildActivity(UploadVideoActivity.class).setup().get();
		a.findViewById(R.id.btn_submit).performClick();
		assertEquals("请先选择文件", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
	}

	@Test
	public void talkWithoutTextIsRefused() {
		Activity a = Robolectric.buildActivity(WriteTalkActivity.class).setup().get();
		((EditText) a.findViewById(R.id.et_title)).setText("标题");
		a.findViewById(R.id.iv_submit).performClick();
		assertEquals("内容不能为空!", ShadowToast.getTextOfLatestToast());
	}
}
