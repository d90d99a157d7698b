// Stand-in for the closed share/sign-in SDK (cn.sharesdk): a sign-in platform. showUser signs in
// at once as a stand-in account of this platform (ids made from the platform name) and reports
// onComplete from a worker thread, as the SDK does; the account stays until removeAccount.
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;

public abstract class Platform {
	public static final int ACTION_USER_INFOR = 8;
	private static final HashMap<String, PlatformDb> accounts = new HashMap<String, PlatformDb>();
	private PlatformActionListener listener;

	protected Platform(Context context) {
	}

	public abstract String getName();

	public PlatformDb getDb() {
		synchronized (accounts) {
			PlatformDb db = accounts.get(getName());
			if (db == null) {
				db = new PlatformDb();
				accounts.put(getName(), db);
			}
			return db;
		}
	}

	public boolean isValid() {
		return getDb().getUserId() != null;
	}

	public void removeAccount() {
		getDb().values.clear();
	}

	public void setPlatformActionListener(PlatformActionListener l) {
		listener = l;
	}

	public void SSOSetting(boolean disable) {
	}

	public void showUser(String account) {
		final PlatformDb db = getDb();
		String id = "standin-" + getName().toLowerCase();
		db.values.put("userId", id);
		db.values.put("nickname", getName() + "用户");
		db.values.put("icon", "");
		db.values.put("openid", "openid-" + id);
		db.values.put("unionid", "unionid-" + id);
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onComplete(Platform.this, ACTION_USER_INFOR, new HashMap<String, Object>(db.values));
				}
			}
		}).start();
	}
}
