package com.qihoo.videocloud;

import android.content.Context;

/**
 * Makes the player for a view: the engine player when its plugin is valid (the SDK loads it only
 * when its setting UseNbPlayer asks for it), else the system MediaPlayer behind the same interface.
 */
public class QHVCPlayerBuilder {

	/**
	 * Created eagerly, so no locking is needed.
	 */
	private static final QHVCPlayerBuilder INSTANCE = new QHVCPlayerBuilder();

	public static QHVCPlayerBuilder getInstance() {
		return INSTANCE;
	}

	/**
	 * Each call returns a new player. Nothing is cached here, so the caller owns it and must
	 * release it.
	 */
	public IQHVCPlayerAdvanced getPlayer(Context context) {
		if (QHVCPlayerPlugin.getInstance().isPluginValid()) {
			return new QHVCPlayer(context);
		}
		return new MediaPlayerWrapper();
	}
}
