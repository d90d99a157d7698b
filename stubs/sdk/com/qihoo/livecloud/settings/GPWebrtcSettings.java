// Stand-in for the closed video cloud SDK's device decode settings (com.qihoo.livecloud.settings.GPWebrtcSettings):
// no hardware decoding or encoding is enabled.
package com.qihoo.livecloud.settings;

public class GPWebrtcSettings {
	private static final GPWebrtcSettings sInstance = new GPWebrtcSettings();

	public static GPWebrtcSettings getInstance() {
		return sInstance;
	}

	public int getEnableLiveHwDecodeH264() {
		return 0;
	}

	public int getEnableLiveHwEncodeH264() {
		return 0;
	}
}
