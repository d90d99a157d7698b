package com.dalvavex.video.player;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.qihoo.livecloud.plugin.ILiveCloudPlugin;
import com.qihoo.livecloud.sdk.QHVCSdk;
import com.qihoo.livecloud.sdk.QHVCSdkConfig;
import com.qihoo.livecloud.tools.QHVCToolsPlugin;
import com.qihoo.livecloud.tools.SoLoadTool;
import com.qihoo.videocloud.QHVCPlayerPlugin;

import net.renrira.videocloud.LocalServer;
import net.renrira.videocloud.LocalServerPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** SDK start without native code: QHVCSdk init, plugin loading, the local server's direct fallback. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PluginLoaderTest {

	static void idleUntil(java.util.concurrent.Callable<Boolean> c) throws Exception {
		long end = System.currentTimeMillis() + 5000;
		while (!c.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	@Test
	public void sdkStartLoadsThePlayerPluginAndPlaysDirect() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		QHVCSdk.getInstance().init(new QHVCSdkConfig.Builder(ctx).build());
		assertNotNull(QHVCSdk.getInstance().getConfig());
		assertFalse(SoLoadTool.isSoLoaded());

		PluginLoader.initPlugins(ctx);
		final QHVCPlayerPlugin player = QHVCPlayerPlugin.getInstance();
		idleUntil(new java.util.concurrent.Callable<Boolean>() {
			public Boolean call() {
				return player.isPluginValid();
			}
		});
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		// the tools and local server libraries are native only: their downloads fail
		assertFalse(QHVCToolsPlugin.getInstance().isPluginValid());
		assertEquals(ILiveCloudPlugin.ERROR_NOT_INSTALL, QHVCToolsPlugin.getInstance().loadPlugin());
		assertFalse(LocalServerPlugin.getInstance().isPluginValid());

		assertFalse(LocalServer.initialize(ctx, ctx.getCacheDir().getPath(), "cache_config=1:" + ctx.getCacheDir(),
				"", null));
		assertEquals("http://h/v.mp4", LocalServer.getPlayUrl("key", "http://h/v.mp4"));
	}

	@Test
	public void secondInstallWhileOneRunsIsRefused() {
		Context ctx = RuntimeEnvironment.getApplication();
		QHVCPlayerPlugin plugin = QHVCPlayerPlugin.getInstance();
		assertEquals(ILiveCloudPlugin.ERROR_SUCCESS, plugin.checkInstallOrUpdatePlugin(ctx, null));
		assertEquals(ILiveCloudPlugin.ERROR_INSTALL_RUNNING, plugin.checkInstallOrUpdatePlugin(ctx, null));
	}
}
