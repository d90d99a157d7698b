/*
 * Tests the share sheet, poster, dislike and report flows the way a user drives them. Labels are
 * found by their text and clicked, and the results are read from Robolectric's clipboard, its
 * started-activity queue and the latest shown dialog. video() builds a minimal item with a fixed
 * share URL so copied links can be checked by prefix. moreOfFirstRow waits until the home feed has
 * laid out its first row before a test touches it. Tests that need the network start the stub
 * servers first, and the dislike test queries the search endpoint directly afterward to confirm
 * that the server now leaves the video out.
 */
package com.dalvavex.video.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.video.online.Idle.waitFor;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvavex.video.MainActivity;
import com.dalvavex.video.base.dataloader.JsonItem;
import com.dalvavex.video.datamanager.DislikeReasonArray;
import com.dalvavex.video.datamanager.VideoResInfo;
import com.dalvavex.video.home.HomeFragment;
import com.dalvavex.video.navigation.VideoNavigator;
import com.dalvavex.video.share.activity.PlayerViewShareActivity;
import com.dalvavex.video.share.activity.PosterShareActivity;
import com.dalvavex.video.share.fragment.PosterShareFragment;
import com.dalvavex.video.subject.SubjectActivity;
import com.dalvavex.video.subject.SubjectFragment;
import com.dalvavex.video.thirdpart.widget.DislikeDialog;
import com.dalvavex.video.video.VideoListFragmentTest;
import com.dalvavex.video.webview.WebViewActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Share sheet (copy link, system share, poster), poster save, dislike reasons, report page. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	/**
	 * Only the fields the sheet and report page read are set. The fixed shareUrl lets link
	 * assertions match it as a prefix.
	 */
	static VideoResInfo video() {
		VideoResInfo v = new VideoResInfo();
		v.videoId = "v1";
		v.title = "川西自驾旅行第一天";
		v.shareUrl = "http://share.example/v/v1";
		v.durationStr = "05:12";
		return v;
	}

	/**
	 * Depth-first, pre-order search that returns the first TextView whose whole text equals the
	 * label, or null. Callers click the result directly, so a missing label fails the test with a
	 * NullPointerException.
	 */
	public static View find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	@Test
	public void theShareSheetCopiesTheLinkSharesToTheSystemAndOpensThePoster() throws Exception {
		SubjectActivity a = Robolectric.buildActivity(SubjectActivity.class,
				new Intent().putExtra("qid", "s1")).setup().get();
		SubjectFragment f = (SubjectFragment) a.getSupportFragmentManager().getFragments().get(0);
		// onShare shows the sheet as a dialog, which ShadowDialog.getLatestDialog then returns.
		f.onShare(video(), false);
		Dialog d = ShadowDialog.getLatestDialog();
		View sheet = d.getWindow().getDecorView();

		find(sheet, "复制链接").performClick();
		String copied = ((ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString();
		// The copied link is the share URL with a query string appended that includes
		// clickfrom=copyurl. The copied value is the failure message.
		assertTrue(copied, copied.startsWith("http://share.example/v/v1?") && copied.contains("clickfrom=copyurl"));

		// A fresh sheet is opened for each action, and getLatestDialog always picks the newest
		// one.
		f.onShare(video(), false);
		find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "更多分享").performClick();
		// System share goes out as a chooser; the wrapped SEND intent's text carries the to=other
		// marker.
		Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("to=other"));

		f.onShare(video(), false);
		find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "生成海报").performClick();
		Intent poster = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(PosterShareActivity.class.getName(), poster.getComponent().getClassName());
	}

	/** The more button of the SDK home's first feed row, once listed. */
	public static View moreOfFirstRow(MainActivity activity) throws Exception {
		// MainActivity's first fragment is the home screen, whose pager supplies the current feed
		// page.
		final HomeFragment home = (HomeFragment) activity.getSupportFragmentManager().getFragments().get(0);
		// One-element array so the lambda, which can capture only effectively final locals, can
		// hand back the view it found.
		final View[] more = new View[1];
		// Each link of the chain may still be null while the feed loads. The assignment inside the
		// last check stores the view on the call that succeeds.
		waitFor(() -> home.mPagerAdapter != null && home.mPagerAdapter.getCurrentFragment() != null
				&& home.mPagerAdapter.getCurrentFragment().getView() != null
				&& (more[0] = home.mPagerAdapter.getCurrentFragment().getView().findViewById(com.dalvavex.video.R.id.more_root)) != null);
		return more[0];
	}

	@Test
	public void dislikingAFeedRowWithAReasonRemovesItAndLaterSearchesLeaveItOut() throws Exception {
		stubserver.Servers.startAll();
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		View more = moreOfFirstRow(a);
		final Fragment feed = ((HomeFragment) a.getSupportFragmentManager().getFragments().get(0)).mPagerAdapter.getCurrentFragment();
		final JsonItem first = VideoListFragmentTest.videos(feed).get(0);
		more.performClick();
		// 不感兴趣 on the more sheet opens a second dialog that lists the reasons.
		find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "不感兴趣").performClick();
		View reasons = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		find(reasons, "内容差").performClick();
		// Once a reason is picked this view reads 完成 and clicking it submits, as the dislike
		// dialog test shows.
		reasons.findViewById(com.dalvavex.video.R.id.dislike_dialog_cancel_view).performClick();
		// The row leaves the feed asynchronously after the submit, so the test polls for it.
		waitFor(() -> !VideoListFragmentTest.videos(feed).contains(first));
		VideoResInfo v = (VideoResInfo) first;
		// The \A delimiter makes next() return the whole response body.
		String found = new Scanner(new URL(System.getProperty("sdk.api.base") + "hotrizon2/search?kw="
				+ URLEncoder.encode(v.title, "UTF-8")).openStream(), "UTF-8").useDelimiter("\\A").next();
		// The id is matched with its quotes so that it cannot match inside a longer id.
		assertFalse(found, found.contains("\"" + v.videoId + "\""));
	}

	@Test
	public void aFeedRowsMoreSheetSharesTheVideoAndOpensItsReportPage() throws Exception {
		stubserver.Servers.startAll();
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		View more = moreOfFirstRow(a);
		more.performClick();
		View report = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "举报");
		// All five actions sit in the report label's parent, in this order.
		ViewGroup row = (ViewGroup) report.getParent();
		String[] labels = {"生成海报", "复制链接", "更多分享", "不感兴趣", "举报"};
		assertEquals(labels.length, row.getChildCount());
		for (int i = 0; i < labels.length; i++) {
			assertEquals(labels[i], ((TextView) row.getChildAt(i)).getText().toString());
		}
		// Index 1 is 复制链接.
		row.getChildAt(1).performClick();
		String copied = ((ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString();
		assertTrue(copied, copied.startsWith("http://share.example/v/") && copied.contains("clickfrom=copyurl"));
		// The copy action closes the sheet.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		more.performClick();
		find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "生成海报").performClick();
		assertEquals(PosterShareActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		more.performClick();
		find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "举报").performClick();
		assertEquals(WebViewActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * NATIVE graphics gives the bitmap real pixels, so saveBitmap can encode and write it.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void thePosterIsSavedAsAJpeg() {
		Bitmap b = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
		assertTrue(PosterShareFragment.saveBitmap(RuntimeEnvironment.getApplication(), b));
	}

	@Test
	public void aPlayerScreenshotOpensItsSharePage() throws Exception {
		// A real PNG in the cache directory, so the share page has a file it can decode into its
		// image view.
		File shot = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.png");
		try (FileOutputStream out = new FileOutputStream(shot)) {
			Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		SubjectActivity a = Robolectric.buildActivity(SubjectActivity.class, new Intent().putExtra("qid", "s1")).setup().get();
		// shareShot starts PlayerViewShareActivity, and the captured intent is then used to build
		// that activity.
		ShareHelper2.shareShot(a, video(), shot.getPath(), "detail", "", false);
		Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(PlayerViewShareActivity.class.getName(), open.getComponent().getClassName());
		PlayerViewShareActivity p = Robolectric.buildActivity(PlayerViewShareActivity.class, open).setup().get();
		assertNotNull(((ImageView) p.findViewById(com.dalvavex.video.R.id.share_image)).getDrawable());
		// The image is set and the screen stays open, so the screenshot path was accepted.
		assertFalse(p.isFinishing());
	}

	@Test
	public void dislikeHandsOnTheChosenReasonsAndReportOpensItsPage() throws Exception {
		stubserver.Servers.startAll();
		SubjectActivity a = Robolectric.buildActivity(SubjectActivity.class, new Intent().putExtra("qid", "s1")).setup().get();
		DislikeReasonArray reasons = new DislikeReasonArray();
		// Two reasons, each with a caption and an escaped JSON postfix naming the video.
		reasons.parseReasons(new JSONArray("[{\"caption\":\"看过了\",\"postfix\":\"{\\\"vid\\\":\\\"v1\\\"}\"},"
				+ "{\"caption\":\"内容差\",\"postfix\":\"{\\\"vid\\\":\\\"v1\\\"}\"}]"));
		final List<DislikeReasonArray.DislikeReason> chosen = new ArrayList<>();
		DislikeDialog dialog = new DislikeDialog.Builder(a).setReasons(reasons).setListener(new DislikeDialog.DislikeListener() {
			@Override
			public void onBack() {
			}

			@Override
			public void onOutsideTouch() {
			}

			@Override
			public void onSubmit(List<DislikeReasonArray.DislikeReason> list) {
				chosen.addAll(list);
			}
		}).build();
		dialog.show();
		View root = dialog.getWindow().getDecorView();
		find(root, "内容差").performClick();
		// After a reason is picked, the dialog's top button reads 完成.
		assertEquals("完成", ((TextView) root.findViewById(com.dalvavex.video.R.id.dislike_dialog_notinterrest)).getText().toString());
		// Submitting hands only the picked reason to onSubmit.
		root.findViewById(com.dalvavex.video.R.id.dislike_dialog_cancel_view).performClick();
		assertEquals(1, chosen.size());
		assertEquals("内容差", chosen.get(0).caption);

		VideoNavigator.openReportPage(a, video());
		Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertTrue(web.getStringExtra("url").contains("hotrizon2/report?vid=v1"));
		WebViewActivity w = Robolectric.buildActivity(WebViewActivity.class, web).setup().get();
		// Drains the main looper so the load the WebView posts has run before its last URL is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadowOf((android.webkit.WebView) w.findViewById(com.dalvavex.video.R.id.webview)).getLastLoadedUrl()
				.startsWith(System.getProperty("sdk.api.base") + "hotrizon2/report?vid=v1"));
	}
}
