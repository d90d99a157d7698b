// Stand-in for the closed share/sign-in SDK (cn.sharesdk): a platform's stored account.
package cn.sharesdk.framework;

import java.util.HashMap;

public class PlatformDb {
	final HashMap<String, String> values = new HashMap<String, String>();

	public String get(String key) {
		return values.get(key);
	}

	public String getUserId() {
		return values.get("userId");
	}

	public String getUserIcon() {
		return values.get("icon");
	}
}
