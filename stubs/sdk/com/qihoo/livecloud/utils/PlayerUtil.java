// Stand-in for the closed video cloud SDK's device checks (com.qihoo.livecloud.utils.PlayerUtil): the native
// HEVC decoder is absent.
package com.qihoo.livecloud.utils;

import android.content.Context;

public class PlayerUtil {
	public static boolean supportQy265dec(Context context) {
		return false;
	}
}
