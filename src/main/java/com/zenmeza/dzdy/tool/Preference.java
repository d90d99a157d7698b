/*
 * Every setter goes through set, which commits synchronously; only userid has a getter, and it
 * returns empty text when no id was stored.
 */
package com.zenmeza.dzdy.tool;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenmeza.dzdy.app.AppApplication;

/** The signed-in user's ids, kept in the SharedPreferences "preference" of the application. */
public class Preference {

	private static SharedPreferences prefs() {
		// Depends on AppApplication.context already being set when any of these methods is called.
		return AppApplication.context.getSharedPreferences("preference", Context.MODE_PRIVATE);
	}

	private static void set(String key, String value) {
		// commit blocks until the write finishes; its boolean success result is ignored here.
		prefs().edit().putString(key, value).commit();
	}

	public static String getUserid() {
		return prefs().getString("userid", "");
	}

	public static void setUserid(String v) {
		set("userid", v);
	}

	public static void setOname(String v) {
		set("oname", v);
	}

	public static void setOpenid(String v) {
		set("openid", v);
	}

	public static void setUnionid(String v) {
		set("unionid", v);
	}

	public static void setPaypwd(String v) {
		set("paypwd", v);
	}

	public static void setWx_nickname(String v) {
		set("wx_nickname", v);
	}
}
