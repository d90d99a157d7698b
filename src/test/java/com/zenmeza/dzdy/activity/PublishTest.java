/*
 * Runs the publishing screens against the local servers: a video picked in my videos is uploaded,
 * a clip is posted with its length and location, a snippet with two pictures goes onto item 104,
 * and a talk is posted from the follow tab; missing files, missing text and a missing login are
 * refused. Gallery answers the picker's content URIs with a file written to the cache directory,
 * so the screens read a real path. login logs user 4 in before every test, and each result is
 * checked by reading it back from the server through HttpData.
 */
package com.zenmeza.dzdy.activity;

import static com.video.online.Idle.waitFor;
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
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ToggleButton;

import com.video.online.R;
import com.zenmeza.dzdy.fragment.JSONUtil;
import com.zenmeza.dzdy.model.HttpData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Publishing: a picked video goes to the file store, the post to the server, and it shows in my videos. */
@RunWith(RobolectricTestRunner.class)
public class PublishTest {
	@BeforeClass
	public static void server() throws Exception {
		stubserver.Servers.startAll();
	}

	/** The gallery: answers the picked file's path in the DATA column, as MediaStore does. */
	public static class Gallery extends ContentProvider {
		/**
		 * Set by each test before the provider is created; every query returns this one path
		 * whatever URI or selection it is given.
		 */
		static String path;

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			// A single row holding only the DATA column, as a picker result is read; a null path
			// gives a row holding null.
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

	@Before
	public void login() throws Exception {
		// Runs before every test, so each starts as user 4; the talk test clears it afterwards to
		// check the login refusal.
		RuntimeEnvironment.getApplication().getSharedPreferences("loginmsg", Context.MODE_PRIVATE).edit()
				.putString("id", "4").commit();
	}

	/** 关注 → publish → the chosen screen. */
	private static Intent publish(int which, Class<?> screen) {
		// Opens the 关注 tab, taps the edit button and chooses item which of the dialog; item 0
		// leads to ReleaseVideoActivity and item 1 to WriteTalkActivity in the tests below. The
		// returned intent is the one the tab started, and the caller builds the target activity
		// from it.
		Activity tab = Robolectric.buildActivity(TabMainAttitudeActivity.class).setup().get();
		tab.findViewById(R.id.iv_edit).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
		Intent open = shadowOf(tab).getNextStartedActivity();
		assertEquals(screen.getName(), open.getComponent().getClassName());
		return open;
	}

	@Test
	public void uploadedVideoShowsInMyVideos() throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("loginmsg", Context.MODE_PRIVATE).edit()
				.putString("mediatype", "1").commit();
		// The file holds the ten bytes clip-bytes, so the download at the end can be compared with
		// it exactly.
		File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "trip.mp4");
		try (FileOutputStream o = new FileOutputStream(clip)) {
			o.write("clip-bytes".getBytes());
		}
		Gallery.path = clip.getPath();
		// Registers Gallery under the authority media.test, the host of the content URIs handed
		// back below.
		Robolectric.buildContentProvider(Gallery.class).create("media.test");
		Activity mine = Robolectric.buildActivity(MyVedioActivity.class).setup().get();
		mine.findViewById(R.id.iv_upload).performClick();
		// The upload screen is built from the intent my videos started, so it gets whatever extras
		// that screen put on it.
		final Activity a = Robolectric.buildActivity(UploadVideoActivity.class, shadowOf(mine).getNextStartedActivity()).setup().get();
		a.findViewById(R.id.iv_thumbnail).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media.test/video/1")));
		((EditText) a.findViewById(R.id.et_title)).setText("山路骑行");
		((EditText) a.findViewById(R.id.et_introduce)).setText("周末的山路");
		a.findViewById(R.id.btn_submit).performClick();
		// Both the finish and the success toast are awaited, and the list on mine must then hold
		// only the new title.
		waitFor(() -> a.isFinishing() && "上传成功!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("[山路骑行]", MyListsTest.titles(MyListsTest.rows(mine, R.id.listView)).toString());

		String list = HttpData.getUserVedio("1", "4");
		assertTrue(list, list.contains("山路骑行"));
		// data is a JSON array; stripping the leading [ and the trailing ] leaves one object while
		// the user has one video, whose videourl must serve the uploaded bytes.
		String url = JSONUtil.resolveJson(JSONUtil.resolveJson(list, "data").replaceAll("^\\[|\\]$", ""), "videourl");
		try (InputStream in = new URL(url).openStream()) {
			assertEquals("clip-bytes", new String(in.readAllBytes()));
		}
	}

	@Test
	public void clipIsPostedWithTheLocation() throws Exception {
		File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cat.mp4");
		try (FileOutputStream o = new FileOutputStream(clip)) {
			o.write("cat-clip".getBytes());
		}
		Gallery.path = clip.getPath();
		Robolectric.buildContentProvider(Gallery.class).create("media.test");
		// ShadowMediaPlayer reports 15000 ms for this path, which the feed must show as 00:15.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip.getPath()), new ShadowMediaPlayer.MediaInfo(15000, 0));
		// Latitude, longitude, then city, district and street; the feed check below expects the
		// last three joined without separators.
		System.setProperty("device.location", "31.2,121.5,上海市,黄浦区,南京东路");
		final Activity a = Robolectric.buildActivity(ReleaseVideoActivity.class, publish(0, ReleaseVideoActivity.class)).setup().get();
		// ReleaseVideoActivity starts the picker during setup, so the request is already recorded
		// here.
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media.test/video/2")));
		((ToggleButton) a.findViewById(R.id.tglSound)).setChecked(true);
		// Idling runs the main-thread work queued by the toggle, after which the latest toast must
		// be 网络定位成功!.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("网络定位成功!", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.et_comment)).setText("猫咪上车");
		a.findViewById(R.id.iv_submit).performClick();
		waitFor(() -> "发表成功".equals(ShadowToast.getTextOfLatestToast()));
		System.clearProperty("device.location");
		String feed = HttpData.getVideoList("1");
		assertTrue(feed, feed.contains("猫咪上车") && feed.contains("上海市黄浦区南京东路") && feed.contains("00:15"));
	}

	@Test
	public void snippetWithPicturesIsPostedOnTheItem() throws Exception {
		File pic = new File(RuntimeEnvironment.getApplication().getCacheDir(), "road.jpg");
		try (FileOutputStream o = new FileOutputStream(pic)) {
			// A real 40 by 30 JPEG is written so the picked file is decodable image data.
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, o);
		}
		final Activity a = Robolectric.buildActivity(WriteSnippetActivity.class, new Intent().putExtra("id", "104")).setup().get();
		GridView grid = (GridView) a.findViewById(R.id.moment_publish_images);
		for (int n = 1; n <= 2; n++) {
			// Tapping slot n-1, the one after the pictures already added, opens a chooser; item 0
			// then opens a sheet dialog whose first button starts the picker. The grid starts with
			// one slot and must grow to 2, then 3.
			grid.performItemClick(null, n - 1, n - 1);
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
			shadowOf(Looper.getMainLooper()).idle();
			// The sheet is the first child of the dialog's content view; its first child's first
			// child is the button clicked.
			ViewGroup sheet = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
			((ViewGroup) sheet.getChildAt(0)).getChildAt(0).performClick();
			Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
			shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pic)));
			assertEquals(n + 1, grid.getAdapter().getCount());
		}
		((EditText) a.findViewById(R.id.et_comment)).setText("海边 真美");
		a.findViewById(R.id.iv_submit).performClick();
		waitFor(() -> "发表成功".equals(ShadowToast.getTextOfLatestToast()));
		// Comments on item 104 are read back; the regex then needs a /files/ address, a comma, and
		// a second http address under /files/, all before a closing quote.
		String comments = HttpData.getcommentlist("1", "104");
		// Both pictures' addresses, comma separated.
		assertTrue(comments, comments.contains("海边真美") && comments.matches("(?s).*/files/[^\",]+,http[^\"]*/files/.*"));
	}

	@Test
	public void submitWithoutVideoIsRefused() {
		// Built without an intent; submitting before any file is chosen must toast 请先选择文件 and
		// leave the screen open.
		Activity a = Robolectric.buildActivity(UploadVideoActivity.class).setup().get();
		a.findViewById(R.id.btn_submit).performClick();
		assertEquals("请先选择文件", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
	}

	@Test
	public void talkIsPostedFromTheFollowTabOnceLoggedIn() throws Exception {
		final Activity a = Robolectric.buildActivity(WriteTalkActivity.class, publish(1, WriteTalkActivity.class)).setup().get();
		((EditText) a.findViewById(R.id.et_title)).setText("堵车日记");
		((EditText) a.findViewById(R.id.et_comment)).setText("早高峰一小时");
		a.findViewById(R.id.iv_submit).performClick();
		waitFor(() -> "发表我说成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(HttpData.getMyArticlelist("4", "1").contains("堵车日记"));
		// Clearing loginmsg removes the id written by login, so a fresh follow tab must answer the
		// edit button with 请先登录!.
		RuntimeEnvironment.getApplication().getSharedPreferences("loginmsg", Context.MODE_PRIVATE).edit().clear().commit();
		Robolectric.buildActivity(TabMainAttitudeActivity.class).setup().get().findViewById(R.id.iv_edit).performClick();
		assertEquals("请先登录!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void talkWithoutTextIsRefused() {
		// Only the title is filled, so the empty content alone has to cause the refusal.
		Activity a = Robolectric.buildActivity(WriteTalkActivity.class).setup().get();
		((EditText) a.findViewById(R.id.et_title)).setText("标题");
		a.findViewById(R.id.iv_submit).performClick();
		assertEquals("内容不能为空!", ShadowToast.getTextOfLatestToast());
	}
}
