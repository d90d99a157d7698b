package com.zenmeza.dzdy.tool;

/** The signed-in user's ids for this process; the screens keep the rest in "loginmsg". */
public class Preference {
	private static String userid, oname, openid, unionid, paypwd, wx_nickname;

	public static String getUserid() {
		return userid;
	}

	public static void setUserid(String v) {
		userid = v;
	}

	public static void setOname(String v) {
		oname = v;
	}

	public static void setOpenid(String v) {
		openid = v;
	}

	public static void setUnionid(String v) {
		unionid = v;
	}

	public static void setPaypwd(String v) {
		paypwd = v;
	}

	public static void setWx_nickname(String v) {
		wx_nickname = v;
	}
}
