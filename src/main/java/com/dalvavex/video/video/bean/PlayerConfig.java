package com.dalvavex.video.video.bean;

import com.dalvavex.utils.AppContext;
import com.dalvavex.utils.DeviceUtils;

/** The user id a player is created with: this device's id. */
public class PlayerConfig {

	public static String getUserId() {
		return DeviceUtils.getImei2(AppContext.getContext());
	}

	/**
	 * create and getDefault both return the same device id as getUserId.
	 */
	public static String create() {
		return getUserId();
	}

	public static String getDefault() {
		return getUserId();
	}
}
