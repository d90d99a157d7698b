package com.dalvavex.utils.thread;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class BackgroundExecutor {

	private final ThreadPoolExecutor executor;

	public BackgroundExecutor(int poolSize) {
		executor = new ThreadPoolExecutor(poolSize, poolSize, 30, TimeUnit.SECONDS,
				new LinkedBlockingQueue<Runnable>(), new PriorityThreadFactory("bg"));
		executor.allowCoreThreadTimeOut(true);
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

	public void post(Runnable runnable) {
		executor.execute(runnable);
	}
}
