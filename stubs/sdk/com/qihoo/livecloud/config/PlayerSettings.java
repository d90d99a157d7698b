// Stand-in for the closed video cloud SDK's cloud-controlled player settings (com.qihoo.livecloud.config.PlayerSettings),
// read from the settings JSON.
package com.qihoo.livecloud.config;

import org.json.JSONObject;

public class PlayerSettings {
	private JSONObject json;

	public static PlayerSettings fromJsonStr(String s) {
		if (s == null || s.length() == 0) {
			return null;
		}
		try {
			PlayerSettings p = new PlayerSettings();
			p.json = new JSONObject(s);
			return p;
		} catch (Exception e) {
			return null;
		}
	}

	public int getUse_hw_decode() {
		return json.optInt("use_hw_decode");
	}

	public int getUse_hw_record() {
		return json.optInt("use_hw_record");
	}

	public int getUse_qy265dec() {
		return json.optInt("use_qy265dec");
	}

	public int getGp_play_state_upload() {
		return json.optInt("gp_play_state_upload");
	}

	@Override
	public String toString() {
		return json.toString();
	}
}
