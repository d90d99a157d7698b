package com.dalvavex.video.player;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.dalvavex.utils.AppContext;
import com.dalvavex.video.R;
import com.dalvavex.video.VideoHelper;
import com.dalvavex.video.base.player.DefaultPlayerListener;
import com.dalvavex.video.base.player.PlayerListener2;
import com.dalvavex.video.datamanager.VideoResInfo;
import com.dalvavex.video.sdk.VideoSwitcher;
import com.dalvavex.video.widget.video.VideoController;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.qihoo.videocloud.QHVCPlayerPlugin;

import org.robolectric.shadows.ShadowNetworkInfo;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import tv.danmaku.ijk.media.PlayerHolder;
import tv.danmaku.ijk.media.PlayerView;

/**
 * A minimal host screen for the SDK's player, laid out as a feed holds it: two list rows (the
 * SDK's video_controller_layout) sharing the screen's one PlayerView, with the player's lifecycle
 * policy called as the SDK's video activities call it.
 */
public class PlayerHost extends Activity {
	public PlayerView player;
	public final VideoController[] rows = new VideoController[2];
	public PlayerListener2 policy = new DefaultPlayerListener();

	/** What a device sets before onCreate (Fresco needs nativeLibraryDir), then the SDK started as a host app starts it. */
	public static class App extends Application {
		@Override
		public void onCreate() {
			// Set before super.onCreate() and Fresco.initialize(); the temp directory exists on
			// any machine the tests run on.
			getApplicationInfo().nativeLibraryDir = System.getProperty("java.io.tmpdir");
			super.onCreate();
			Fresco.initialize(this);
			VideoSwitcher switcher = new VideoSwitcher();
			switcher.UseNbPlayer = false;
			VideoHelper.get().Init(this, switcher, null);
			AppContext.init(this);
			// Runs after Init, so the tests start with the player plugin marked not installed and
			// removed.
			QHVCPlayerPlugin.getInstance().setDefaultPluginInstalled(false);
			QHVCPlayerPlugin.getInstance().removePlugin();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout list = new LinearLayout(this);
		list.setOrientation(LinearLayout.VERTICAL);
		// 203 dp in pixels. At xhdpi (density 2.0) each row is 406 px high.
		int rowHeight = (int) (getResources().getDisplayMetrics().density * 203);
		for (int i = 0; i < rows.length; i++) {
			// attachToRoot is false because the row is added on the next line with its fixed
			// height, which replaces the inflated layout params.
			rows[i] = (VideoController) LayoutInflater.from(this).inflate(R.layout.video_controller_layout, list, false);
			list.addView(rows[i], new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, rowHeight));
		}
		setContentView(list);
		// Runs before the player view exists, so anything reading the network while it is built
		// sees Wi-Fi.
		network(ConnectivityManager.TYPE_WIFI);
		player = PlayerHolder.getInstance().createPlayerView(this, "host");
	}

	@Override
	protected void onStart() {
		// Start, pause and stop hooks run before super; resume runs after super. Keep this order,
		// as it is the order the policy is exercised in.
		policy.onStartPlayer(player);
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		policy.onResumePlayer(player);
	}

	@Override
	protected void onPause() {
		policy.onPausePlayer(player);
		super.onPause();
	}

	@Override
	protected void onStop() {
		policy.onStopPlayer(player);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Pairs with createPlayerView(this, "host") in onCreate. The holder is reached through
		// getInstance() and is not tied to this activity.
		PlayerHolder.getInstance().destroy(this);
		super.onDestroy();
	}

	/** Puts the device on Wi-Fi or on mobile data (Robolectric starts on mobile data). */
	public void network(int type) {
		// Registered both as the active network and under its type, so both lookups give the same
		// connected, available network.
		NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(info);
		shadowOf(cm).setNetworkInfo(type, info);
	}

	/** A feed item of the replacement server as a feed parses it: its stream url comes from the play-info fetch. */
	public static VideoResInfo served(String id, String title) throws Exception {
		VideoResInfo info = new VideoResInfo();
		// Parsed without any stream url, so resWifi stays empty until the play-info fetch fills
		// it.
		info.parse(new JSONObject().put("id", id).put("title", title).put("durationStr", "05:12"));
		return info;
	}

	/** A feed item whose stream url is already known (as after the play-info fetch), valid for an hour. */
	public static VideoResInfo video(String id, String title, String url) {
		VideoResInfo info = new VideoResInfo();
		info.videoId = id;
		info.title = title;
		info.durationStr = "00:30";
		info.resWifi.cdnUrl = url;
		info.resWifi.expire = 3600;
		return info;
	}

	/** A clip file of the given size (HostMedia plays it for size / 20 ms). */
	public static String clip(int bytes) throws Exception {
		// For example, 100000 bytes play for 5000 ms. Only the length matters, not the content.
		File f = File.createTempFile("clip", ".mp4");
		f.deleteOnExit();
		FileOutputStream out = new FileOutputStream(f);
		out.write(new byte[bytes]);
		out.close();
		// Returned as a file: URI, not as a plain path.
		return f.toURI().toString();
	}

	/**
	 * Lets the main looper run as a user waits, until the condition holds or the given seconds have
	 * passed both on the looper's clock and in real time (a slow machine's network threads).
	 * The looper's clock runs 4 times faster than the players' own timers (real time).
	 */
	public static void waitFor(String what, int seconds, Callable<Boolean> c) throws Exception {
		// Both limits must pass. For seconds = 5 that is at least 50 steps of 100 ms (5 s on the
		// looper) and 5 s of wall time. The looper clock therefore reaches about 20 s, since each
		// step sleeps only 25 ms.
		long end = System.currentTimeMillis() + seconds * 1000L;
		for (int i = 0; i < seconds * 10 || System.currentTimeMillis() < end; i++) {
			if (c.call()) {
				return;
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(25);
		}
		// One last check after both limits; it fails with the given text.
		assertTrue("waited for " + what, c.call());
	}

	/** Draws the screen to screens.dir/NAME.png. */
	public void shot(String name) throws Exception {
		View root = getWindow().getDecorView();
		// The decor view must already be laid out. A width or height of 0 makes createBitmap
		// throw.
		Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		// The path is relative to the working directory unless screens.dir is set.
		File dir = new File(System.getProperty("screens.dir", "target/screens"));
		dir.mkdirs();
		try (FileOutputStream o = new FileOutputStream(new File(dir, name + ".png"))) {
			b.compress(Bitmap.CompressFormat.PNG, 100, o);
		}
	}
}
