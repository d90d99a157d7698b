/*
 * Tests SDK startup on a JVM with no native libraries. It runs the engine steps of
 * VideoHelper.Init in order and waits for the player plugin to become valid. It then checks that
 * the native-only tools and local-server plugins stay uninstalled, that the player builder still
 * returns a QHVCPlayer, and that the local server hands back the URL it was given. A second test
 * asks for the player plugin install twice and checks that the second request joins the first one.
 * Removing the player plugin before and after each test keeps the singleton's install state from
 * carrying over between tests.
 */
package com.dalvavex.video.player;

import static com.video.online.Idle.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.dalvavex.utils.AppContext;
import com.dalvavex.video.base.SdkInitializer;
import com.qihoo.livecloud.plugin.ILiveCloudPlugin;
import com.qihoo.livecloud.sdk.QHVCSdk;
import com.qihoo.livecloud.tools.QHVCToolsPlugin;
import com.qihoo.livecloud.tools.SoLoadTool;
import com.qihoo.videocloud.QHVCPlayer;
import com.qihoo.videocloud.QHVCPlayerBuilder;
import com.qihoo.videocloud.QHVCPlayerPlugin;

import net.renrira.videocloud.LocalServer;
import net.renrira.videocloud.LocalServerPlugin;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** SDK start without native code: QHVCSdk init, plugin loading, the local server's direct fallback. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PluginLoaderTest {

	/**
	 * Runs both before and after each test, so every test starts without the plugin and leaves
	 * none behind for the next class in the process.
	 */
	@Before
	@After
	public void uninstall() {
		QHVCPlayerPlugin.getInstance().removePlugin();
	}

	@Test
	public void sdkStartLoadsThePlayerPluginAndPlaysDirect() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		// Points nativeLibraryDir at a directory that exists, as PlayerHost.App does before it
		// starts the SDK.
		ctx.getApplicationInfo().nativeLibraryDir = System.getProperty("java.io.tmpdir");
		// the engine steps of VideoHelper.Init, in its order
		AppContext.init(ctx);
		PluginLoader.initPlugins(ctx);
		SdkInitializer.initSdk(ctx);
		LocalServerManager.initLocalServer();
		// The config is set while no .so is loaded, so the SDK started on Java code alone.
		assertNotNull(QHVCSdk.getInstance().getConfig());
		assertFalse(SoLoadTool.isSoLoaded());

		// Final so the anonymous Callable below can read it.
		final QHVCPlayerPlugin player = QHVCPlayerPlugin.getInstance();
		waitFor(new java.util.concurrent.Callable<Boolean>() {
			public Boolean call() {
				return player.isPluginValid();
			}
		});
		// After the player plugin turns valid, a short real sleep and a drained main looper let
		// work still running on other threads, and whatever it posted to the main thread, finish
		// before the other plugins' state is checked.
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		// the tools and local server libraries are native only: their downloads fail
		assertFalse(QHVCToolsPlugin.getInstance().isPluginValid());
		assertEquals(ILiveCloudPlugin.ERROR_NOT_INSTALL, QHVCToolsPlugin.getInstance().loadPlugin());
		assertFalse(LocalServerPlugin.getInstance().isPluginValid());
		// Even with the native plugins failed, the builder still hands out a working QHVCPlayer.
		assertTrue(QHVCPlayerBuilder.getInstance().getPlayer(ctx) instanceof QHVCPlayer);

		// the local server runs without its library: playback goes to the URL itself
		assertTrue(LocalServerManager.isRunning());
		assertFalse(LocalServer.isInitialized());
		// With the library uninitialized, getPlayUrl returns the source URL unchanged instead of a
		// local proxy URL.
		assertEquals("http://h/v.mp4", LocalServer.getPlayUrl(LocalServerManager.getCachePath(), "http://h/v.mp4"));
		LocalServerManager.releaseLocalServer();
		assertFalse(LocalServerManager.isRunning());
	}

	@Test
	public void installAskedWhileOneRunsJoinsIt() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		QHVCPlayerPlugin plugin = QHVCPlayerPlugin.getInstance();
		// A thread-safe list, because the install callbacks may arrive on other threads while
		// waitFor polls the size from the test thread.
		final java.util.List<Integer> results = new java.util.concurrent.CopyOnWriteArrayList<Integer>();
		ILiveCloudPlugin.PluginCallback cb = new ILiveCloudPlugin.PluginCallback() {
			public void onStart(Context context) {
			}

			public void onProgress(Context context, int progress) {
			}

			public void onComplete(Context context, boolean background, int result) {
				results.add(result);
			}

			public void onCancel(Context context) {
			}
		};
		// The first request starts the install and the second, made while it runs, gets
		// ERROR_INSTALL_RUNNING rather than starting another one.
		assertEquals(ILiveCloudPlugin.ERROR_SUCCESS, plugin.checkInstallOrUpdatePlugin(ctx, cb));
		assertEquals(ILiveCloudPlugin.ERROR_INSTALL_RUNNING, plugin.checkInstallOrUpdatePlugin(ctx, cb));
		waitFor(new java.util.concurrent.Callable<Boolean>() {
			public Boolean call() {
				return results.size() == 2;
			}
		});
		// Both callbacks are completed once each, with the same result 0, when the single install
		// ends.
		assertEquals(java.util.Arrays.asList(0, 0), results);
	}

}
