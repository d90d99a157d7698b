/*
 * Keeps one VideoDataManager per channel id in a process-wide registry and creates each one on its
 * first request.
 */
package com.dalvavex.video.datamanager.loader;

import android.util.SparseArray;

/** One {@link VideoDataManager} per channel id. */
public class DataSourceFactory {

	private static final DataSourceFactory sInstance = new DataSourceFactory();

	private final SparseArray<VideoDataManager> managers = new SparseArray<VideoDataManager>();

	public static DataSourceFactory getInstance() {
		return sInstance;
	}

	/**
	 * Drops the manager; the next get for this id creates a fresh one.
	 */
	public synchronized void release(int channelId) {
		managers.remove(channelId);
	}

	/**
	 * Synchronized so that two threads asking for a new id get the same manager.
	 */
	public synchronized VideoDataManager get(int channelId) {
		VideoDataManager manager = managers.get(channelId);
		if (manager == null) {
			manager = new VideoDataManager();
			managers.put(channelId, manager);
		}
		return manager;
	}
}
