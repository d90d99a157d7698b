/*
 * Opens the home activity under Robolectric with the servers started, waits for a feed row and
 * presses that row's play button. Without the Wi-Fi setup used by other tests, the player first
 * shows its continue prompt inside the row and stays stopped; pressing continue starts playback in
 * the row and hides the row's control layer.
 */
package com.dalvavex.video.widget.video;

import static com.dalvavex.video.video.VideoListFragmentTest.find;
import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.dalvavex.video.MainActivity;
import com.dalvavex.video.R;
import com.dalvavex.video.player.PlayerHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.Servers;
import tv.danmaku.ijk.media.PlayerView;

/** From the SDK's own feed: a row's play button, on mobile data (Robolectric's network). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class VideoControllerFeedTest {

	@Test
	public void aFeedRowAsksOnMobileDataThenPlaysInline() throws Exception {
		Servers.startAll();
		final Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		PlayerHost.waitFor("feed rows", 10, () -> find(home.getWindow().getDecorView(), VideoController.class) != null);
		final VideoController row = find(home.getWindow().getDecorView(), VideoController.class);
		// The feed is searched from the decor view, so the first VideoController found is the row
		// that gets pressed.
		row.findViewById(R.id.img_ic_play).performClick();

		final PlayerView player = row.getPlayer();
		final TextView go = (TextView) player.findViewById(R.id.view_jky_player_tv_continue);
		PlayerHost.waitFor("the mobile-data prompt", 10, () -> go.isShown());
		// The player already sits in the row's container while the prompt shows, so the later
		// playback stays inline.
		assertSame(row.findViewById(R.id.adapter_video_container), player.getParent());
		assertTrue(((TextView) player.findViewById(R.id.view_jky_player_tip_text)).getText().toString().contains("M"));
		assertFalse(player.isPlaying());

		// Only this confirmation starts playback; the row's control layer is hidden once it plays.
		go.performClick();
		PlayerHost.waitFor("playing in the row", 10, () -> player.isPlaying() && row.findViewById(R.id.adapter_player_control).getVisibility() == View.GONE);
	}
}
