// Stand-in for the closed video cloud SDK's queue of work waiting for the native library
// (com.qihoo.livecloud.tools.RunnableManager).
package com.qihoo.livecloud.tools;

import java.util.ArrayList;
import java.util.List;

public class RunnableManager {
	private static final RunnableManager sInstance = new RunnableManager();
	private final List<Runnable> mRunnables = new ArrayList<Runnable>();

	public static RunnableManager getInstance() {
		return sInstance;
	}

	public synchronized void addRunnable(Runnable r) {
		mRunnables.add(r);
	}

	public void runAll() {
		List<Runnable> all;
		synchronized (this) {
			all = new ArrayList<Runnable>(mRunnables);
			mRunnables.clear();
		}
		for (Runnable r : all) {
			r.run();
		}
	}
}
