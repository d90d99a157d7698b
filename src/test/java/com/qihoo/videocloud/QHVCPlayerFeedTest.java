package com.qihoo.videocloud;

import static com.dalvavex.video.video.VideoListFragmentTest.find;
import static com.video.online.Idle.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.dalvavex.video.MainActivity;
import com.dalvavex.video.R;
import com.dalvavex.video.player.PluginLoader;
import com.dalvavex.video.widget.video.VideoIdleLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import tv.danmaku.ijk.media.PlayerView;

/** From the SDK's start: a feed row plays on QHVCPlayer once the SDK has loaded the engine plugin. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class QHVCPlayerFeedTest {

	@After
	public void uninstall() {
		// The plugin is a process-wide singleton, so it is removed after each test to keep its
		// loaded state out of later tests.
		QHVCPlayerPlugin.getInstance().removePlugin();
	}

	@Test
	public void feedRowPlaysOnTheEngine() throws Exception {
		stubserver.Servers.startAll();
		// on wifi, so no mobile-data prompt stands before the play
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		final View root = activity.getWindow().getDecorView();
		// VideoHelper.Init runs once a process: the plugin loading it starts is asked for again here,
		// as an earlier test may have removed the plugin
		PluginLoader.initPlugins(activity);
		// The plugin load and the feed rows both arrive asynchronously, in either order.
		waitFor(() -> QHVCPlayerPlugin.getInstance().isPluginValid() && find(root, VideoIdleLayout.class) != null);
		// With the plugin valid, the builder hands out the engine player, not the system
		// MediaPlayer.
		assertFalse(QHVCPlayerBuilder.getInstance().getPlayer(activity).isSystemMediaPlayer());
		find(root, VideoIdleLayout.class).findViewById(R.id.img_ic_play).performClick();
		waitFor(() -> find(root, PlayerView.class) != null && find(root, PlayerView.class).isPlaying());
		PlayerView view = find(root, PlayerView.class);
		// A positive duration shows the media was read, and the position must then pass 500, so
		// time really runs.
		assertTrue(view.getDuration() > 0);
		waitFor(() -> view.getCurrentPos() > 500);
	}
}
