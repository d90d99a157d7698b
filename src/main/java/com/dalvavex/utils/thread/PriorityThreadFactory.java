/*
 * Creates Android threads that set their own priority when they begin running, either through a
 * reusable ThreadFactory with a fixed priority and numbered names or through static helpers that
 * build a single named thread. Only the static path clamps the requested priority.
 */
package com.dalvavex.utils.thread;

import android.os.Process;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A ThreadFactory implementation that creates threads at a given
 * priority.
 * 
 */
public class PriorityThreadFactory implements ThreadFactory {

	public final static int PRIORITY_DEFAULT = Process.THREAD_PRIORITY_BACKGROUND;
	private final int priority;
	/**
	 * Per-factory counter starting at 0 and appended to each name, so one factory yields
	 * PriorityThreadFactory-prefix-0, then -1, and so on.
	 */
	private final AtomicInteger threadCounter = new AtomicInteger();
	private final String namePrefix;

	public PriorityThreadFactory(String namePrefix) {
		this.namePrefix = namePrefix;
		this.priority = PRIORITY_DEFAULT;
	}

	public PriorityThreadFactory(String namePrefix, int priority) {
		this.namePrefix = namePrefix;
		this.priority = priority;
	}

	@Override
	public Thread newThread(Runnable r) {
		return new Thread(r, "PriorityThreadFactory"
				+ "-" + namePrefix + "-" + this.threadCounter.getAndIncrement()) {
			@Override
			public void run() {
				// Process.setThreadPriority changes the calling thread, so it must run here on the
				// new thread rather than in newThread, which runs on the caller's thread.
				Process.setThreadPriority(PriorityThreadFactory.this.priority);
				super.run();
			}
		};
	}

	public static Thread startThread(String tag, Runnable runnable) {
		return startThreadWithPriority(tag, PRIORITY_DEFAULT, runnable);
	}

	public static Thread startThreadWithPriority(String tag, final int priority, final Runnable r) {
		return new Thread(r, "PriorityThreadFactory" + "-" + tag) {
			@Override
			public void run() {
				// clamp the priority to the range [FOREGROUND, LOWEST]
				int finalPriority = priority <= Process.THREAD_PRIORITY_LOWEST ?
						(priority < Process.THREAD_PRIORITY_FOREGROUND ?
								Process.THREAD_PRIORITY_FOREGROUND : priority) :
						Process.THREAD_PRIORITY_LOWEST;
				// Android priorities get weaker as the number rises, so the clamp keeps values
				// between FOREGROUND (-2) and LOWEST (19): 25 becomes 19, -8 becomes -2, 10 stays
				// 10.
				Process.setThreadPriority(finalPriority);
				super.run();
			}
		};
	}
}
