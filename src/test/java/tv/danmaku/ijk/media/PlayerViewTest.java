/*
 * Robolectric tests of PlayerView inside PlayerHost, with HostMedia installed and the player
 * attached to the first row's video container before each test. The tests drive the player through
 * clicks, the seek bar listener called by hand, synthetic swipes and taps, and activity lifecycle
 * calls. They then poll with PlayerHost.waitFor, which takes a label, a limit and a condition.
 * Covered are pause, seek, swipe seeking, volume and brightness swipes in landscape full screen,
 * the host's pause policy, the error tip and retry, the load timeout, and rate and mute on the
 * QHVC engine.
 */
package tv.danmaku.ijk.media;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalvavex.video.R;
import com.dalvavex.video.base.player.BackgroundPlayerListener;
import com.dalvavex.video.player.PlayerHost;
import com.qihoo.videocloud.QHVCPlayerPlugin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSeekBar;

import java.io.File;
import java.net.URI;

import stubserver.HostMedia;

/** The player view: controls and gestures, host lifecycle, error and retry, load timeout, both engines. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PlayerHost.App.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayerViewTest {
	ActivityController<PlayerHost> controller;
	PlayerHost host;
	PlayerView player;

	@Before
	public void setUp() {
		HostMedia.install();
		controller = Robolectric.buildActivity(PlayerHost.class).setup();
		host = controller.get();
		player = host.player;
		ViewGroup row = (ViewGroup) host.rows[0].findViewById(R.id.adapter_video_container);
		// The full-screen test later expects the player to return to this same row container.
		player.setPlayerContainer(row);
		player.addView(row);
	}

	void play(String url, String id) throws Exception {
		player.play(url, 0, id);
		// Both isPlaying and isPrepare must hold, so the clip is prepared and running before any
		// control is driven.
		PlayerHost.waitFor("playing " + id, 10, () -> player.isPlaying() && player.isPrepare());
	}

	View view(int id) {
		return player.findViewById(id);
	}

	void swipe(float fromX, float toX, float y) {
		swipe(fromX, y, toX, y);
	}

	/**
	 * Sends one down, ten moves and one up, 20 ms apart, each move a tenth further along; from x
	 * 100 to 400 the moves land at 130, 160 and so on up to 400, and the up comes at 220 ms.
	 */
	void swipe(float fromX, float fromY, float toX, float toY) {
		View box = view(R.id.app_video_box);
		long t = SystemClock.uptimeMillis();
		box.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
		for (int i = 1; i <= 10; i++) {
			box.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 10, fromY + (toY - fromY) * i / 10, 0));
		}
		box.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, toX, toY, 0));
	}

	void tap() throws Exception {
		View box = view(R.id.app_video_box);
		long t = SystemClock.uptimeMillis();
		box.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 300, 0));
		box.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 300, 300, 0));
		// The test waits until uptime is 600 ms past the down, so whatever the player does after a
		// tap has had time to run before the controls are read.
		PlayerHost.waitFor("the tap confirmed", 2, () -> SystemClock.uptimeMillis() > t + 600);
	}

	@Test
	public void controlsPauseSeekAndGoFullScreen() throws Exception {
		play(PlayerHost.clip(1200000), "c1");
		// The centre button toggles: the first click pauses and the second resumes.
		view(R.id.view_jky_player_center_play).performClick();
		assertTrue(player.isPaused());
		view(R.id.view_jky_player_center_play).performClick();
		PlayerHost.waitFor("resumed", 5, () -> player.isPlaying());

		SeekBar bar = (SeekBar) view(R.id.app_video_seekBar);
		SeekBar.OnSeekBarChangeListener l = ((ShadowSeekBar) shadowOf(bar)).getOnSeekBarChangeListener();
		// The calls follow a real drag: start, a change with fromUser true, then stop. A progress
		// of 500 must then seek to within 3000 of half the duration.
		l.onStartTrackingTouch(bar);
		bar.setProgress(500);
		l.onProgressChanged(bar, 500, true);
		l.onStopTrackingTouch(bar);
		PlayerHost.waitFor("seeked to the middle", 5, () -> Math.abs(player.getCurrentPos() - player.getDuration() / 2) < 3000);

		int before = player.getCurrentPos();
		// A rightward swipe of 300 px at y 300 must move the position forward by more than 5000.
		swipe(100, 400, 300);
		PlayerHost.waitFor("swiped forward", 5, () -> player.getCurrentPos() > before + 5000);

		view(R.id.view_jky_player_fullscreen).performClick();
		// The fullscreen click only turns the player to landscape. The qualifier change and
		// onConfigurationChanged then deliver the rotation a device would send.
		assertFalse(player.isPortrait());
		RuntimeEnvironment.setQualifiers("+land");
		player.onConfigurationChanged(host.getResources().getConfiguration());
		assertTrue(player.getParent() instanceof FullEmbedView);
		AudioManager audio = (AudioManager) host.getSystemService(Context.AUDIO_SERVICE);
		int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
		// An upward swipe at x 1000, in the right half of the landscape width, raises the music
		// volume and shows the volume box.
		swipe(1000, 500, 1000, 150);
		assertEquals(View.VISIBLE, view(R.id.app_video_volume_box).getVisibility());
		assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC) > volume);
		// The same swipe at x 200, in the left half, shows the brightness box instead.
		swipe(200, 500, 200, 150);
		assertEquals(View.VISIBLE, view(R.id.app_video_brightness_box).getVisibility());
		// left of the landscape middle, though right of the portrait one: brightness, not volume
		int raised = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
		swipe(500, 150, 500, 500);
		assertEquals(raised, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		// Back in full screen is consumed by the player, and applying the port configuration
		// completes the return.
		assertTrue(player.onBackPressed());
		RuntimeEnvironment.setQualifiers("+port");
		player.onConfigurationChanged(host.getResources().getConfiguration());
		assertTrue(player.isPortrait());
		assertSame(host.rows[0].findViewById(R.id.adapter_video_container), player.getParent());
	}

	@Test
	public void hostPausePolicy() throws Exception {
		play(PlayerHost.clip(400000), "c1");
		// Under the default policy, pausing the host pauses the player.
		controller.pause();
		assertTrue("the default policy pauses with the host", player.isPaused());
		controller.resume();
		PlayerHost.waitFor("resumed with the host", 5, () -> player.isPlaying());

		// Under BackgroundPlayerListener, a pause alone leaves playback running; only stop pauses
		// it, and restart, start and resume bring it back.
		host.policy = new BackgroundPlayerListener();
		controller.pause();
		assertTrue("the background policy plays on while only paused", player.isPlaying());
		controller.stop();
		assertTrue(player.isPaused());
		controller.restart().start().resume();
		PlayerHost.waitFor("back in front", 5, () -> player.isPlaying());
	}

	@Test
	public void anErrorOffersRetryThatPlays() throws Exception {
		// The clip url is a file URI. Moving the file away makes playback fail, and moving it back
		// lets the retry play.
		File clip = new File(URI.create(PlayerHost.clip(400000)));
		File moved = new File(clip.getPath() + ".away");
		assertTrue(clip.renameTo(moved));
		// an id no other test played: a retry resumes from the position last kept for the id
		player.play(clip.toURI().toString(), 0, "e1");
		TextView retry = (TextView) view(R.id.view_jky_player_tv_continue);
		PlayerHost.waitFor("error tip", 10, () -> view(R.id.view_jky_player_tip_control).getVisibility() == View.VISIBLE);
		assertEquals(host.getString(R.string.small_problem), ((TextView) view(R.id.view_jky_player_tip_text)).getText().toString());
		assertEquals(host.getString(R.string.btn_text_retry), retry.getText().toString());
		host.shot("PlayerHost-error");

		assertTrue(moved.renameTo(clip));
		retry.performClick();
		PlayerHost.waitFor("plays after retry", 10, () -> player.isPlaying());
		// A successful retry hides the tip again.
		assertEquals(View.GONE, view(R.id.view_jky_player_tip_control).getVisibility());
	}

	@Test
	public void aClipThatNeverLoadsTimesOutAfter20s() throws Exception {
		final String url = PlayerHost.clip(400000);
		// Every source gets a duration of 30000 ms and a preparation delay of 600000 ms, so
		// preparing never finishes within the test. The 20 s timeout tip must therefore appear,
		// and the wait allows 25.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, 600000));
		player.play(url, 0, "c1");
		PlayerHost.waitFor("loading", 2, () -> view(R.id.app_video_loading).getVisibility() == View.VISIBLE);
		PlayerHost.waitFor("timeout tip", 25, () -> view(R.id.view_jky_player_tip_control).getVisibility() == View.VISIBLE);
		assertEquals(host.getString(R.string.player_loading_timeout), ((TextView) view(R.id.view_jky_player_tip_text)).getText().toString());
	}

	@Test
	public void onTheEngineRateCyclesAndMuteHoldsForTheNextClip() throws Exception {
		// Marking the default QHVC plugin as installed puts the player on that engine, where the
		// rate control shows. finally resets it so that the other tests run on the system player.
		QHVCPlayerPlugin.getInstance().setDefaultPluginInstalled(true);
		try {
			play(PlayerHost.clip(400000), "c1");
			tap();
			View rate = view(R.id.change_play_rate_layout);
			assertEquals(View.VISIBLE, rate.getVisibility());
			// Each click steps the static PLAY_RATE from normal to two times, then to four times,
			// then back to normal.
			rate.performClick();
			assertEquals(PlayerView.PLAY_RATE_TWO_TIME, PlayerView.PLAY_RATE, 0f);
			rate.performClick();
			assertEquals(PlayerView.PLAY_RATE_FOUR_TIME, PlayerView.PLAY_RATE, 0f);
			rate.performClick();
			assertEquals(PlayerView.PLAY_RATE_NORMAL, PlayerView.PLAY_RATE, 0f);

			ImageView mute = (ImageView) view(R.id.app_video_mute);
			mute.performClick();
			assertEquals(R.drawable.mute_on, shadowOf(mute.getDrawable()).getCreatedFromResId());
			// Mute must survive a new play with another id, and the icon is identified by the
			// resource it was created from.
			play(PlayerHost.clip(400000), "c2");
			assertEquals("muting is global: the next clip starts muted", R.drawable.mute_on, shadowOf(mute.getDrawable()).getCreatedFromResId());
			mute.performClick();
			assertEquals(R.drawable.mute_off, shadowOf(mute.getDrawable()).getCreatedFromResId());
		} finally {
			QHVCPlayerPlugin.getInstance().setDefaultPluginInstalled(false);
		}
	}

	@Test
	public void aTapShowsAndHidesTheControlsWithoutRateOnTheSystemPlayer() throws Exception {
		play(PlayerHost.clip(400000), "c1");
		tap();
		assertEquals(View.VISIBLE, view(R.id.app_video_bottom_box).getVisibility());
		assertEquals(View.GONE, view(R.id.change_play_rate_layout).getVisibility());
		// A second tap hides the controls, which is polled for because hiding need not happen at
		// once.
		tap();
		PlayerHost.waitFor("controls hidden", 2, () -> view(R.id.app_video_bottom_box).getVisibility() != View.VISIBLE);
	}
}
