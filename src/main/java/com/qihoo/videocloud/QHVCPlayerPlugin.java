/*
 * Lazily creates one plugin object, registered under the name "player" with the engine's version.
 * The builder asks it whether the engine plugin is valid.
 */
package com.qihoo.videocloud;

import com.qihoo.livecloud.plugin.ILiveCloudPlugin;

/**
 * Plugin wrapper for the player engine, created once.
 */
public class QHVCPlayerPlugin extends ILiveCloudPlugin {

	private static QHVCPlayerPlugin sInstance = null;

	protected QHVCPlayerPlugin() {
		super("player", QHVCPlayer.getVersion());
	}

	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public synchronized static QHVCPlayerPlugin getInstance() {
		if (sInstance == null) {
			sInstance = new QHVCPlayerPlugin();
		}
		return sInstance;
	}
}
