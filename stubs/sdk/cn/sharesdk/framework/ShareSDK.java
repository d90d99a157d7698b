// Stand-in for the closed share/sign-in SDK (cn.sharesdk): entry point; keeps nothing.
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

public class ShareSDK {
	/**
	 * Empty here, while the real ShareSDK.initSDK sets up the SDK.
	 */
	public static void initSDK(Context context) {
	}

	public static void stopSDK(Context context) {
	}

	public static Platform getPlatform(Context context, String name) {
		if (Wechat.NAME.equals(name)) {
			return new Wechat(context);
		}
		return QZone.NAME.equals(name) ? new QZone(context) : new SinaWeibo(context);
	}
}
