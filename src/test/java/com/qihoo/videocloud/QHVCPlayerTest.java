/*
 * Checks QHVCPlayer's playback states on local media files: each test builds a player with
 * player(), whose listeners write every callback into events as a short string, then waits with
 * has() until a given string appears. The SDK is initialised before each test, before any player
 * is built. The tests cover prepare into playback, pause and seek through to completion, recovery
 * after a decoder failure, a missing file reported as an error, and switching between two sources,
 * manually, adaptively and refused while paused.
 */
package com.qihoo.videocloud;

import static com.video.online.Idle.waitFor;
import static org.junit.Assert.*;

import android.app.Application;

import com.qihoo.livecloud.sdk.QHVCSdk;
import com.qihoo.livecloud.sdk.QHVCSdkConfig;
import com.qihoo.videocloud.view.QHVCTextureView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

/** QHVCPlayer's state machine on the engine stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QHVCPlayerTest {
	/**
	 * A CopyOnWriteArrayList, so listener callbacks can add to it while the test thread reads or
	 * iterates it.
	 */
	final List<String> events = new CopyOnWriteArrayList<String>();

	@Before
	public void initSdk() {
		QHVCSdk.getInstance().init(new QHVCSdkConfig.Builder(RuntimeEnvironment.getApplication()).build());
	}

	static String media(String name) throws Exception {
		// createTempFile adds a unique part to the prefix, so two calls with the same name give
		// two files.
		File f = File.createTempFile("clip-" + name, ".mp4");
		RandomAccessFile clip = new RandomAccessFile(f, "rw");
		clip.setLength(30000 * 20); // 30 s at the 20 bytes a millisecond the server's clips have
		clip.close();
		// Returned as a file URI string, the form setDataSource is given in these tests.
		return f.toURI().toString();
	}

	QHVCPlayer player() {
		final QHVCPlayer p = new QHVCPlayer(RuntimeEnvironment.getApplication());
		QHVCTextureView view = new QHVCTextureView(RuntimeEnvironment.getApplication());
		// The view and the player are linked both ways before any data source is set.
		view.setPlayer(p);
		p.setDisplay(view);
		p.setOnPreparedListener(new IQHVCPlayer.OnPreparedListener() {
			public void onPrepared() {
				events.add("prepared");
				// Starting from onPrepared means prepareAsync alone leads into playback.
				p.start();
			}
		});
		p.setOnInfoListener(new IQHVCPlayer.OnInfoListener() {
			public void onInfo(int h, int what, int extra) {
				events.add("info " + what);
			}
		});
		p.setOnVideoSizeChangedListener(new IQHVCPlayer.OnVideoSizeChangedListener() {
			public void onVideoSizeChanged(int h, int w, int ht) {
				// Logged as "size WxH", e.g. "size 640x360".
				events.add("size " + w + "x" + ht);
			}
		});
		p.setOnSeekCompleteListener(new IQHVCPlayer.OnSeekCompleteListener() {
			public void onSeekComplete(int h) {
				events.add("seeked");
			}
		});
		p.setOnCompletionListener(new IQHVCPlayer.OnCompletionListener() {
			public void onCompletion(int h) {
				events.add("complete");
			}
		});
		p.setOnErrorListener(new IQHVCPlayer.OnErrorListener() {
			public boolean onError(int h, int what, int extra) {
				// Each error is logged as "error what/extra", the form the missing-media test
				// waits for.
				events.add("error " + what + "/" + extra);
				return true;
			}
		});
		return p;
	}

	/**
	 * Wraps a lookup in events as the Callable that waitFor polls.
	 */
	Callable<Boolean> has(final String e) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return events.contains(e);
			}
		};
	}

	@Test
	public void playsPausesSeeksAndCompletes() throws Exception {
		final QHVCPlayer p = player();
		p.setDataSource(1, media("clip"), "feed", null);
		p.prepareAsync();
		waitFor(has("info 2011"));
		assertTrue(p.isPlaying());
		assertTrue(events.containsAll(java.util.Arrays.asList("prepared", "size 640x360")));
		p.pause();
		// The position is read right after pause and compared after 200 ms to show it no longer
		// advances.
		int at = p.getCurrentPosition();
		Thread.sleep(200);
		assertTrue(p.isPaused());
		assertEquals(at, p.getCurrentPosition());
		p.start();
		assertTrue(p.isPlaying());
		// Seeking to 300 before the end lets the clip finish soon; at completion the position
		// equals the duration and the player is no longer playing.
		p.seekTo(p.getDuration() - 300);
		waitFor(has("seeked"));
		waitFor(has("complete"));
		assertEquals(p.getDuration(), p.getCurrentPosition());
		assertFalse(p.isPlaying());
		p.release();
	}

	@Test
	public void hardwareDecoderFailureReopensInSoftwareAtTheSamePlace() throws Exception {
		final QHVCPlayer p = player();
		p.setDataSource(1, media("clip"), "feed", null);
		p.prepareAsync();
		waitFor(has("info 2011"));
		p.seekTo(10000);
		waitFor(has("seeked"));
		// Cleared so the next wait sees only the info event from the reopened player, not the one
		// already logged.
		events.clear();
		p.test_hard_decoder_error();
		waitFor(has("info 2011"));
		assertTrue(p.isPlaying());
		assertEquals(10, p.getDecoderMode());
		// The reopened player plays on at or past the 10000 it was sought to.
		assertTrue(p.getCurrentPosition() >= 10000);
		p.release();
	}

	@Test
	public void missingMediaIsAConnectError() throws Exception {
		QHVCPlayer p = player();
		p.setDataSource(1, new File("/nonexistent/clip.mp4").toURI().toString(), "feed", null);
		p.prepareAsync();
		waitFor(has("error 1002/10006"));
		assertFalse(p.isPlaying());
		// In the error state pause throws IllegalStateException rather than doing nothing.
		try {
			p.pause();
			fail("pause in the error state");
		} catch (IllegalStateException expected) {
		}
		p.release();
	}

	QHVCSwitchResolutionListener switchListener() {
		return new QHVCSwitchResolutionListener() {
			public void onPrepare() {
				events.add("switch prepare");
			}

			public void onStart() {
				events.add("switch start");
			}

			public void onSuccess(int index, String url) {
				events.add("switch success " + index);
			}

			public void onError(int code, String msg) {
				events.add("switch error " + code);
			}
		};
	}

	QHVCPlayer playTwoSources() throws Exception {
		QHVCPlayer p = player();
		// Two named sources with their URLs; index 0 is the one played first.
		p.setDataSource(1, new String[] { "sd", "hd" }, new String[] { media("sd"), media("hd") }, 0, "feed", "", null);
		p.prepareAsync();
		waitFor(has("info 2011"));
		return p;
	}

	@Test
	public void manualSwitchTellsEachStep() throws Exception {
		QHVCPlayer p = playTwoSources();
		p.switchResolution(1, switchListener());
		waitFor(has("switch success 1"));
		// Only the switch events are kept, in arrival order, so the assert checks both the steps
		// and their order.
		List<String> steps = new java.util.ArrayList<String>();
		for (String e : events) {
			if (e.startsWith("switch")) {
				steps.add(e);
			}
		}
		assertEquals(java.util.Arrays.asList("switch prepare", "switch start", "switch success 1"), steps);
		assertTrue(p.isPlaying());
		p.release();
	}

	@Test
	public void adaptiveSwitchStepsUpWhenTheCacheStopsGrowing() throws Exception {
		// The property is JVM-wide, so it is cleared in finally for the tests that run after this
		// one.
		System.setProperty("livecloud.engine.downloadSpeed", "1.2");
		try {
			QHVCPlayer p = playTwoSources();
			p.setResolutionAdapt(true, switchListener());
			waitFor(has("switch success 1"));
			assertTrue(events.contains("switch prepare") && events.contains("switch start"));
			p.release();
		} finally {
			System.clearProperty("livecloud.engine.downloadSpeed");
		}
	}

	@Test
	public void switchWhilePausedIsRefused() throws Exception {
		QHVCPlayer p = playTwoSources();
		p.pause();
		p.switchResolution(1, switchListener());
		// The refusal is checked with no wait, so it is reported synchronously with code -1, and
		// no prepare step follows.
		assertTrue(events.contains("switch error -1"));
		assertFalse(events.contains("switch prepare"));
		p.release();
	}
}
