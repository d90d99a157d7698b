package com.qihoo.videocloud;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.qihoo.livecloud.sdk.QHVCSdk;
import com.qihoo.livecloud.sdk.QHVCSdkConfig;
import com.qihoo.videocloud.view.QHVCTextureView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.HostMedia;

/** The builder's choice of engine, and a clip played to its end through each. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QHVCPlayerBuilderTest {
	final List<String> events = new CopyOnWriteArrayList<String>();

	@Before
	public void setUp() {
		HostMedia.install();
		QHVCSdk.getInstance().init(new QHVCSdkConfig.Builder(RuntimeEnvironment.getApplication()).build());
	}

	@After
	public void tearDown() {
		QHVCPlayerPlugin.getInstance().setDefaultPluginInstalled(false);
	}

	static String clip() throws Exception {
		File f = File.createTempFile("clip", ".mp4");
		FileOutputStream out = new FileOutputStream(f);
		out.write(new byte[80000]);
		out.close();
		return f.toURI().toString();
	}

	void playToEnd(final IQHVCPlayerAdvanced p) throws Exception {
		QHVCTextureView view = new QHVCTextureView(RuntimeEnvironment.getApplication());
		view.setPlayer(p);
		p.setDisplay(view);
		p.setOnPreparedListener(new IQHVCPlayer.OnPreparedListener() {
			public void onPrepared() {
				events.add("prepared");
				p.start();
			}
		});
		p.setOnInfoListener(new IQHVCPlayer.OnInfoListener() {
			public void onInfo(int h, int what, int extra) {
				events.add("info " + what);
			}
		});
		p.setOnCompletionListener(new IQHVCPlayer.OnCompletionListener() {
			public void onCompletion(int h) {
				events.add("complete");
			}
		});
		p.setDataSource(1, clip(), "feed", "", null);
		p.prepareAsync();
		long end = System.currentTimeMillis() + 15000;
		while (!events.contains("info 2011")) {
			assertTrue("no first frame: " + events, System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
			Thread.sleep(10);
		}
		assertTrue(p.isPlaying());
		p.seekTo(p.getDuration() - 200);
		while (!events.contains("complete")) {
			assertTrue("no completion: " + events, System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
			Thread.sleep(10);
		}
		assertTrue(events.indexOf("prepared") < events.indexOf("info 2001"));
		p.release();
	}

	@Test
	public void withoutTheEngineTheSystemPlayerPlays() throws Exception {
		IQHVCPlayerAdvanced p = QHVCPlayerBuilder.getInstance().getPlayer(RuntimeEnvironment.getApplication());
		assertTrue(p.isSystemMediaPlayer());
		playToEnd(p);
	}

	@Test
	public void withTheEngineLoadedQHVCPlayerPlays() throws Exception {
		QHVCPlayerPlugin.getInstance().setDefaultPluginInstalled(true);
		IQHVCPlayerAdvanced p = QHVCPlayerBuilder.getInstance().getPlayer(RuntimeEnvironment.getApplication());
		assertFalse(p.isSystemMediaPlayer());
		playToEnd(p);
	}
}
