package com.zenmeza.dzdy.activity;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

/**
 * Test helper for the "me" screens: their tests change users, lists and uploads, so each test class
 * points the app at a freshly seeded app server of its own and back at the shared one afterwards.
 */
final class OwnServer {
	private static String shared;

	private OwnServer() {
	}

	static void start() throws Exception {
		stubserver.Servers.startAll();
		shared = System.getProperty("app.api.base");
		System.setProperty("app.api.base", stubserver.AppServer.start());
	}

	static void stop() {
		System.setProperty("app.api.base", shared);
	}

	/** Lets the main looper run, giving the background threads real time, until done or 10 s. */
	static void await(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 200 && !done.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
	}
}
