// Stand-in for the closed video cloud SDK's HTTP query parameters (com.qihoo.livecloud.network.LiveCloudHttpParam).
package com.qihoo.livecloud.network;

import java.util.Map;

public class LiveCloudHttpParam {
	Map<String, String> params;

	public void setParameter(Map<String, String> params) {
		this.params = params;
	}
}
