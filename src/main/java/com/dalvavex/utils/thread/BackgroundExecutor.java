/*
 * Runs tasks on a fixed-size pool whose idle threads, core ones included, end after 30 seconds.
 * Delayed tasks wait on a one-thread scheduler that passes them to that pool when due. A map from
 * each pending task to its scheduled future lets callers check for it or cancel it until it fires.
 */
package com.dalvavex.utils.thread;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** Runs tasks on a small pool of background threads, now or after a delay. */
public class BackgroundExecutor {

	private final ThreadPoolExecutor executor;
	private final ScheduledThreadPoolExecutor timer = new ScheduledThreadPoolExecutor(1);
	/**
	 * Keyed by the Runnable itself: posting the same instance again replaces its stored future, so
	 * remove then cancels only the later one.
	 */
	private final Map<Runnable, ScheduledFuture<?>> delayed = new ConcurrentHashMap<Runnable, ScheduledFuture<?>>();

	public BackgroundExecutor(int poolSize) {
		executor = new ThreadPoolExecutor(poolSize, poolSize, 30, TimeUnit.SECONDS,
				new LinkedBlockingQueue<Runnable>(), new PriorityThreadFactory("bg"));
		executor.allowCoreThreadTimeOut(true);
		timer.setRemoveOnCancelPolicy(true);
	}

	public static BackgroundExecutor getInstance() {
		return ExecutorHolder.getInstance();
	}

	public static BackgroundExecutor get() {
		return ExecutorHolder.getInstance();
	}

	public void execute(Runnable runnable) {
		executor.execute(runnable);
	}

	public void postDelayed(final Runnable runnable, long delayMs) {
		delayed.put(runnable, timer.schedule(new Runnable() {
			@Override
			public void run() {
				// Removed before the hand-off, so contains turns false once the delay ends, even
				// while the task still waits in the pool queue.
				delayed.remove(runnable);
				executor.execute(runnable);
			}
		}, delayMs, TimeUnit.MILLISECONDS));
	}

	/** Whether the task waits for its delay to pass. */
	public boolean contains(Runnable runnable) {
		return delayed.containsKey(runnable);
	}

	public void remove(Runnable runnable) {
		ScheduledFuture<?> future = delayed.remove(runnable);
		if (future != null) {
			// false does not interrupt a running task; after the task fires, remove finds no entry
			// and does nothing.
			future.cancel(false);
		}
	}
}
