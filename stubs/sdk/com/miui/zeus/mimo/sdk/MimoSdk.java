// Stand-in for the closed MiMo ad SDK: serves no ad.
package com.miui.zeus.mimo.sdk;

import android.content.Context;

public class MimoSdk {
	public static void init(Context context, String appId, String appKey, String appToken) {
	}
}
