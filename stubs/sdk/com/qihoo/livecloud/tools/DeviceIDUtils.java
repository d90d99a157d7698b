// Stand-in for the closed video cloud SDK's device id helper (com.qihoo.livecloud.tools.DeviceIDUtils):
// an id made from the Android id.
package com.qihoo.livecloud.tools;

import android.content.Context;
import android.provider.Settings;

public class DeviceIDUtils {
	public static String getIMEI2(Context context) {
		String id = context == null ? null
				: Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return MD5.encryptMD5(id == null ? "" : id);
	}
}
