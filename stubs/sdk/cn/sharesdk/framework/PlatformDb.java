// Stand-in for the closed share/sign-in SDK (cn.sharesdk): a platform's stored account, kept in the
// app's SharedPreferences as the SDK keeps it in the app's storage.
package cn.sharesdk.framework;

import android.content.SharedPreferences;

public class PlatformDb {
	final SharedPreferences values;

	PlatformDb(SharedPreferences values) {
		this.values = values;
	}

	public String get(String key) {
		return values.getString(key, null);
	}

	public String getUserId() {
		return get("userId");
	}

	public String getUserIcon() {
		return get("icon");
	}
}
