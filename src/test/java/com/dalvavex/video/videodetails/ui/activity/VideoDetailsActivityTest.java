/*
 * Drives the video details screen under Robolectric with the servers from stubserver.Servers
 * started, opening it through open(), which parses a video from JSON into the intent extra the
 * screen reads. Each test builds the activity, then polls with waitFor while the main looper runs
 * until the list, the count label, the related strip or the player from PlayerHolder reach the
 * expected state. count() turns the comment-count label into a number and ids() flattens the
 * related strip into a string of ids, so the wait conditions are plain comparisons. The first test
 * depends on its order: the count is captured after loading, before the post, the vote and the
 * related click.
 */
package com.dalvavex.video.videodetails.ui.activity;

import static com.video.online.Idle.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvavex.video.R;
import com.dalvavex.video.datamanager.VideoResInfo;
import com.dalvavex.video.video.VideoListFragmentTest;
import com.dalvavex.video.videodetails.beans.CommentsDecodeBean;
import com.dalvavex.video.videodetails.ui.fragment.VideoPgcDetailsFragment;
import com.dalvavex.video.videodetails.ui.widget.DetailListHeader;

import org.json.JSONObject;

import tv.danmaku.ijk.media.PlayerHolder;
import tv.danmaku.ijk.media.PlayerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** Related strip, comments with replies and count, post, vote, back stack, offline result. */
@RunWith(RobolectricTestRunner.class)
public class VideoDetailsActivityTest {

	/** A video as a list hands it over: parsed from the server's JSON. */
	static Intent open(String id, String title) throws Exception {
		VideoResInfo v = new VideoResInfo();
		// parse reads the id, title and durationStr keys; the tests later compare the videoId
		// field against the id given here, so parse is what fills videoId from the id key.
		v.parse(new JSONObject().put("id", id).put("title", title).put("durationStr", "05:12"));
		return new Intent(RuntimeEnvironment.getApplication(), VideoDetailsActivity.class)
				.putExtra(VideoPgcDetailsFragment.PARAM_VIDEO_INFO, v);
	}

	/** On Wi-Fi, so no mobile-data prompt stands before the play. */
	static void wifi() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Replaces the active network on the shadowed ConnectivityManager with a connected Wi-Fi
		// network; tests that skip this keep Robolectric's default network.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	/**
	 * Keeps only the digits of the label, so "(12)" gives 12 and "1,024" gives 1024; a label with
	 * no digits gives -1, which keeps every "count >= n" wait false until a count is shown.
	 */
	static int count(TextView view) {
		String s = view.getText().toString().replaceAll("[^0-9]", "");
		return s.isEmpty() ? -1 : Integer.parseInt(s);
	}

	@Test
	public void commentsRelatedPostVoteAndBackStack() throws Exception {
		stubserver.Servers.startAll();
		// setup() runs the activity through create, start and resume, so the fragment and its
		// loads have begun before the views are looked up.
		final VideoDetailsActivity a = Robolectric.buildActivity(VideoDetailsActivity.class, open("v1", "川西自驾旅行第一天")).setup().get();
		final ListView list = (ListView) a.findViewById(R.id.video_details_list);
		final TextView countView = (TextView) a.findViewById(R.id.video_details_comment_count);
		final DetailListHeader related = (DetailListHeader) a.findViewById(R.id.video_details_related);
		// header row plus the two top-level comments; the count includes the three replies
		waitFor(() -> list.getAdapter().getCount() >= 3 && count(countView) >= 5 && related.getDataSize() > 0);
		// Captured after the first load settles, so the post below can be checked as exactly one
		// more.
		final int before = count(countView);
		// the player takes the video's stream
		final tv.danmaku.ijk.media.PlayerView player = tv.danmaku.ijk.media.PlayerHolder.getInstance().getPlayerView(a);
		// The player must hold this video's id and a URL containing it before the list is
		// searched.
		waitFor(() -> "v1".equals(player.getVideoId()) && player.getUrl() != null && player.getUrl().contains("v1"));
		CommentsDecodeBean.Comment threaded = null;
		// Keeps the last comment whose replyCount is 3; the instanceof test skips the header row
		// and any other non-comment row.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof CommentsDecodeBean.Comment && ((CommentsDecodeBean.Comment) item).replyCount == 3) {
				threaded = (CommentsDecodeBean.Comment) item;
			}
		}
		assertEquals("第一天就这么精彩", threaded.content);
		// the ad slots get nothing from the no-ad stand-in
		assertEquals(android.view.View.GONE, a.findViewById(R.id.video_details_ad).getVisibility());
		// replyCount is 3 while only two replies come embedded, so the counted total and the
		// carried list are separate values.
		assertEquals(2, threaded.replies.size());

		// With the edit box empty, sending only raises the comment_empty toast.
		a.findViewById(R.id.video_details_comment_send).performClick();
		assertEquals(a.getString(R.string.comment_empty), ShadowToast.getTextOfLatestToast());

		((EditText) a.findViewById(R.id.video_details_comment_edit)).setText("太美了");
		a.findViewById(R.id.video_details_comment_send).performClick();
		// A successful post raises the label by one, e.g. 5 to 6.
		waitFor(() -> count(countView) == before + 1);

		// Position 1 is the first row after the header; the long press goes straight to the
		// listener and the vote is confirmed only through the toast text.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 1);
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("已赞"));

		// The details fragment is the first in the support fragment manager; its onItemClick
		// switches the screen in place, so the title changes at once with no new activity.
		VideoPgcDetailsFragment f = (VideoPgcDetailsFragment) a.getSupportFragmentManager().getFragments().get(0);
		VideoResInfo next = related.getVideoAt(0);
		f.onItemClick(next);
		assertEquals(next.title, ((TextView) a.findViewById(R.id.video_details_title)).getText().toString());
		// the player takes a back press first while it is full screen
		for (int i = 0; i < 3 && !"v1".equals(f.getVideo().videoId); i++) {
			a.onBackPressed();
		}
		assertEquals("v1", f.getVideo().videoId);
		// Once back on the first video, further back presses finish the activity.
		for (int i = 0; i < 3 && !a.isFinishing(); i++) {
			a.onBackPressed();
		}
		assertTrue(a.isFinishing());
	}

	@Test
	public void theVideoPlaysOnOpeningPausesWithItsHostAndResumes() throws Exception {
		stubserver.Servers.startAll();
		wifi();
		ActivityController<VideoDetailsActivity> c = Robolectric.buildActivity(VideoDetailsActivity.class, open("v3", "海边旅行的一天")).setup();
		final PlayerView player = PlayerHolder.getInstance().getPlayerView(c.get());
		waitFor(player::isPlaying);
		// Waits one wall-clock second while the looper runs, so the check below shows that
		// playback held rather than only started.
		final long until = System.currentTimeMillis() + 1000;
		waitFor(() -> System.currentTimeMillis() > until);
		assertTrue(player.isPlaying());
		// pause() on the controller stops the player at once, while resume() restarts it only
		// after looper time.
		c.pause();
		assertFalse(player.isPlaying());
		c.resume();
		waitFor(player::isPlaying);
	}

	@Test
	public void rotationIntoFullscreenKeepsTheVideoPlaying() throws Exception {
		stubserver.Servers.startAll();
		wifi();
		ActivityController<VideoDetailsActivity> c = Robolectric.buildActivity(VideoDetailsActivity.class, open("v3", "海边旅行的一天")).setup();
		final VideoDetailsActivity a = c.get();
		final PlayerView player = PlayerHolder.getInstance().getPlayerView(a);
		waitFor(player::isPlaying);
		player.findViewById(R.id.view_jky_player_fullscreen).performClick();
		// The full-screen button only requests landscape; the configuration itself is changed by
		// hand below.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
		Configuration land = new Configuration(a.getResources().getConfiguration());
		land.orientation = Configuration.ORIENTATION_LANDSCAPE;
		c.configurationChange(land);
		// Robolectric recreates an activity on a configuration change it does not declare as
		// handled, so the same instance means the screen took the rotation itself.
		assertSame(a, c.get());
		waitFor(() -> player.isPlaying() && !player.isPortrait());
	}

	@Test
	public void eachRelatedVideoListsItsOwnAndAutoPlayGoesOnToTheNext() throws Exception {
		stubserver.Servers.startAll();
		wifi();
		final VideoDetailsActivity a = Robolectric.buildActivity(VideoDetailsActivity.class, open("v1", "川西自驾旅行第一天")).setup().get();
		final VideoPgcDetailsFragment f = (VideoPgcDetailsFragment) a.getSupportFragmentManager().getFragments().get(0);
		final DetailListHeader related = (DetailListHeader) a.findViewById(R.id.video_details_related);
		final RecyclerView strip = (RecyclerView) related.findViewById(R.id.recyclerList);
		waitFor(() -> strip.getChildCount() > 0);
		// v1's strip lists v2 first.
		assertEquals("v2", related.getVideoAt(0).videoId);
		// Clicking the first strip item switches the fragment to v2 and reloads the strip with
		// v2's related videos.
		strip.getChildAt(0).performClick();
		// v2's own related videos: v1 among them, v2 itself not
		waitFor(() -> "v2".equals(f.getVideo().videoId) && ids(related).contains("v1") && !ids(related).contains("v2"));
		((CheckBox) related.findViewById(R.id.auto_play_checkbox)).setChecked(true);
		final PlayerView player = PlayerHolder.getInstance().getPlayerView(a);
		waitFor(() -> player.isPlaying() && "v2".equals(player.getVideoId()));
		// the user drags the seek bar to the end: the first related video follows
		SeekBar bar = VideoListFragmentTest.find(player, SeekBar.class);
		// setProgress alone does not call onStopTrackingTouch, so the listener is called directly,
		// as a finger lift would call it.
		bar.setProgress(bar.getMax());
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		// Read once the strip holds v2's list; the wait compares by identity, so the fragment must
		// take this very object.
		final VideoResInfo next = related.getVideoAt(0);
		waitFor(() -> f.getVideo() == next);
	}

	/**
	 * Joins the strip's ids, each followed by a space, e.g. "v1 v3 "; an empty strip gives an
	 * empty string.
	 */
	static String ids(DetailListHeader related) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < related.getDataSize(); i++) {
			b.append(related.getVideoAt(i).videoId).append(' ');
		}
		return b.toString();
	}

	@Test
	public void moreCommentsLoadsTheNextPage() throws Exception {
		stubserver.Servers.startAll();
		final VideoDetailsActivity a = Robolectric.buildActivity(VideoDetailsActivity.class, open("v6", "家常红烧肉")).setup().get();
		final ListView list = (ListView) a.findViewById(R.id.video_details_list);
		final TextView countView = (TextView) a.findViewById(R.id.video_details_comment_count);
		// Posts 11 comments one at a time and waits for the count to reach i after each, so they
		// arrive in order and the first post is the oldest.
		for (int i = 1; i <= 11; i++) {
			((EditText) a.findViewById(R.id.video_details_comment_edit)).setText("好吃" + i);
			a.findViewById(R.id.video_details_comment_send).performClick();
			final int n = i;
			waitFor(() -> count(countView) == n);
		}
		// the header row, the ten newest comments and the "more" row
		waitFor(() -> list.getAdapter().getCount() == 12);
		// Position 11 is the "more" row; the next page replaces it with the one remaining comment,
		// so the count stays 12 (header plus 11 comments) and the last row is the first post.
		list.performItemClick(list, 11, 11);
		waitFor(() -> list.getAdapter().getCount() == 12 && list.getAdapter().getItem(11) instanceof CommentsDecodeBean.Comment);
		assertEquals("好吃1", ((CommentsDecodeBean.Comment) list.getAdapter().getItem(11)).content);
	}

	@Test
	public void anOfflineVideoGoesBackToTheCaller() throws Exception {
		stubserver.Servers.startAll();
		// For v8 the screen finishes on its own shortly after opening.
		final VideoDetailsActivity a = Robolectric.buildActivity(VideoDetailsActivity.class, open("v8", "已下线的旅行视频")).setup().get();
		waitFor(a::isFinishing);
		// The result is RESULT_OK and carries the same video back under offline_video_res_info.
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		VideoResInfo back = shadowOf(a).getResultIntent().getParcelableExtra("offline_video_res_info");
		assertEquals("v8", back.videoId);
	}
}
