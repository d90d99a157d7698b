package com.video.online;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.concurrent.Callable;

/** The tests' one wait: lets the main looper run, giving the background threads (network) real time. */
public final class Idle {
	private Idle() {
	}

	/** Runs the main looper in 100 ms steps until done holds; fails after 15 s. */
	public static void waitFor(Callable<Boolean> done) throws Exception {
		// Deadline uses the wall clock because idleFor only moves the looper's clock. 15 s of real
		// time is about 340 loops of 100 ms looper time plus 30 ms of sleep.
		long end = System.currentTimeMillis() + 15000;
		while (!done.call()) {
			// done is checked before the deadline, so a condition that already holds never fails,
			// even late.
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			// The real sleep gives the network threads time. idleFor alone would return at once.
			Thread.sleep(30);
		}
	}
}
