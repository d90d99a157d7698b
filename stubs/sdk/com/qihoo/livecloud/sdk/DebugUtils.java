// Stand-in for the closed video cloud SDK's debug settings (com.qihoo.livecloud.sdk.DebugUtils).
package com.qihoo.livecloud.sdk;

public class DebugUtils {
	private boolean writeLogs;
	private int transportLogLevel;
	private int playerLogLevel;

	public boolean isWriteLogs() {
		return writeLogs;
	}

	public int getTransportLogLevel() {
		return transportLogLevel;
	}

	public int getPlayerLogLevel() {
		return playerLogLevel;
	}
}
