/*
 * Static access to the same shared executor as BackgroundExecutor, plus a nested subclass of that
 * name that adds nothing.
 */
package com.dalvavex.utils.thread;

public class BackgroundExecutors {

	public static BackgroundExecutor getInstance() {
		return ExecutorHolder.getInstance();
	}

	public static BackgroundExecutor get() {
		return ExecutorHolder.getInstance();
	}

	public static class BackgroundExecutor extends com.dalvavex.utils.thread.BackgroundExecutor {
		public BackgroundExecutor(int poolSize) {
			super(poolSize);
		}
	}
}
