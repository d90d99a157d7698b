// Stand-in for the closed video cloud SDK's live player front (com.qihoo.livecloud.LiveCloudPlayer), as far as
// ResolutionMgr uses it.
package com.qihoo.livecloud;

import com.qihoo.livecloud.play.PlayerControl;
import com.qihoo.livecloud.tools.LiveCloudConfig;

public class LiveCloudPlayer {
	public static String getVersion() {
		return "2.0.1.0";
	}

	public static String getNativeVersion() {
		return PlayerControl.getNativeVersion();
	}

	public void setPlayerControlConfig(PlayerControl control, LiveCloudConfig config, int handle) {
	}
}
