/*
 * Exercises VideoController rows hosted by PlayerHost, where rows are bound to the same
 * PlayerView, each with its own adapter. playFromHistory moves the player into the pressed row's
 * container and hides that row's control layer, while PlayerView.getPosition keeps the last
 * position for each video id across rows. The adapter is the hook for what follows a play:
 * requestVideoInfo supplies the next video, onAutoPlay reports auto-play and onOffline reports a
 * video the play info marks as gone.
 */
package com.dalvavex.video.widget.video;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.TextView;

import com.dalvavex.video.R;
import com.dalvavex.video.datamanager.VideoResInfo;
import com.dalvavex.video.player.PlayerHost;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import stubserver.HostMedia;
import stubserver.Servers;
import tv.danmaku.ijk.media.PlayerView;

/** From a feed row: one player at a time, resume, end page and auto next. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PlayerHost.App.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoControllerTest {

	@Test
	public void rowsPlayOneAtATimeAndResumeWhereTheyLeftOff() throws Exception {
		Servers.startAll();
		final PlayerHost host = Robolectric.buildActivity(PlayerHost.class).setup().get();
		final PlayerView player = host.player;
		VideoResInfo first = PlayerHost.served("v1", "川西自驾旅行第一天");
		VideoResInfo second = PlayerHost.served("v2", "川西旅行：雪山下的早餐");
		// Both rows share one player, so starting one row must take the player away from the
		// other.
		host.rows[0].bind(0, first, player, new VideoControllerAdapter());
		host.rows[1].bind(1, second, player, new VideoControllerAdapter());
		final View firstLayer = host.rows[0].findViewById(R.id.adapter_player_control);
		final View secondLayer = host.rows[1].findViewById(R.id.adapter_player_control);

		// The first play waits on a play-info fetch before the player starts, hence the wait.
		host.rows[0].playFromHistory();
		PlayerHost.waitFor("first row playing after the play-info fetch", 10, () -> player.isPlaying() && firstLayer.getVisibility() == View.GONE);
		assertSame(host.rows[0].findViewById(R.id.adapter_video_container), player.getParent());
		// VideoController.current points at the row that owns the player.
		assertSame(host.rows[0], VideoController.current);
		PlayerHost.waitFor("some seconds watched", 10, () -> PlayerView.getPosition("v1") >= 3000);
		host.shot("PlayerHost");

		host.rows[1].playFromHistory();
		PlayerHost.waitFor("second row playing", 10, () -> player.isPlaying() && secondLayer.getVisibility() == View.GONE);
		assertSame(host.rows[1].findViewById(R.id.adapter_video_container), player.getParent());
		// Taking the player away shows the first row's control layer again.
		assertEquals(View.VISIBLE, firstLayer.getVisibility());
		assertEquals("v2", player.getVideoId());
		// The position of v1 outlives the switch, e.g. a value of 3400 stays 3400 while v2 plays.
		int remembered = PlayerView.getPosition("v1");
		assertTrue(remembered >= 3000);

		host.rows[0].playFromHistory();
		PlayerHost.waitFor("first row again", 10, () -> player.isPlaying() && firstLayer.getVisibility() == View.GONE);
		// Playing the first row again resumes at or after the remembered point, not from zero.
		assertTrue(player.getCurrentPos() >= remembered);
	}

	@Test
	public void theEndPageOffersReplayAndTheNextVideoOrPlaysItOn() throws Exception {
		HostMedia.install();
		final PlayerHost host = Robolectric.buildActivity(PlayerHost.class).setup().get();
		final PlayerView player = host.player;
		final VideoResInfo next = PlayerHost.video("e2", "Night market", PlayerHost.clip(400000));
		final List<Integer> autoPlays = new ArrayList<Integer>();
		// requestVideoInfo hands back the next video directly without using the callback, and each
		// onAutoPlay action is recorded.
		VideoControllerAdapter feed = new VideoControllerAdapter() {
			@Override
			public VideoResInfo requestVideoInfo(VideoController.InfoCallback cb) {
				return next;
			}

			@Override
			public void onAutoPlay(int action) {
				autoPlays.add(action);
			}
		};
		host.rows[0].bind(0, PlayerHost.video("e1", "Harbour at dawn", PlayerHost.clip(60000)), player, feed);
		host.rows[0].playFromHistory();
		final View end = host.rows[0].findViewById(R.id.video_end);
		PlayerHost.waitFor("end page", 15, () -> end.getVisibility() == View.VISIBLE);
		assertEquals("Harbour at dawn", ((TextView) end.findViewById(R.id.video_end_title)).getText().toString());
		// The end page shows the finished video's title and the next video's title formatted into
		// video_end_next.
		assertEquals(host.getString(R.string.video_end_next, "Night market"), ((TextView) end.findViewById(R.id.video_end_next)).getText().toString());
		// In the row's default style the end page waits for a choice, so no auto-play was
		// requested.
		assertTrue(autoPlays.isEmpty());
		host.shot("PlayerHost-end");

		end.findViewById(R.id.video_end_replay).performClick();
		PlayerHost.waitFor("replaying", 10, () -> player.isPlaying() && end.getVisibility() == View.GONE);

		// With the batch style on both row and player, the end of the replay plays on; contains(1)
		// boxes 1 to an Integer, matching the recorded action.
		host.rows[0].setUiStyle(PlayerView.UI_STYLE_BATCH);
		player.setStyle(PlayerView.UI_STYLE_BATCH);
		PlayerHost.waitFor("played on to the next", 15, () -> autoPlays.contains(1));
	}

	@Test
	public void aVideoThePlayInfoCallsLostIsNotPlayed() throws Exception {
		Servers.startAll();
		final PlayerHost host = Robolectric.buildActivity(PlayerHost.class).setup().get();
		final List<VideoResInfo> offline = new ArrayList<VideoResInfo>();
		// The play-info answer for this id leads to onOffline, which collects the info.
		host.rows[0].bind(0, PlayerHost.served("gone", "已下线的视频"), host.player, new VideoControllerAdapter() {
			@Override
			public void onOffline(VideoResInfo info) {
				offline.add(info);
			}
		});
		host.rows[0].playFromHistory();
		PlayerHost.waitFor("the offline answer", 10, () -> !offline.isEmpty());
		// Besides the callback, the row shows the text_error_offline_tips toast and does not start
		// the player.
		assertEquals(host.getString(R.string.text_error_offline_tips), ShadowToast.getTextOfLatestToast());
		assertFalse(host.player.isPlaying());
	}
}
