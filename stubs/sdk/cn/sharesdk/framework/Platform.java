// Stand-in for the closed share/sign-in SDK (cn.sharesdk): a sign-in platform. showUser signs in
// at once as a stand-in account of this platform (ids made from the platform name) and reports
// onComplete from a worker thread, as the SDK does; the account stays until removeAccount.
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;

public abstract class Platform {
	public static final int ACTION_USER_INFOR = 8;
	private final Context context;
	private PlatformActionListener listener;

	protected Platform(Context context) {
		this.context = context;
	}

	public abstract String getName();

	public PlatformDb getDb() {
		return new PlatformDb(context.getSharedPreferences("sharesdk_" + getName(), Context.MODE_PRIVATE));
	}

	public boolean isValid() {
		return getDb().getUserId() != null;
	}

	public void removeAccount() {
		getDb().values.edit().clear().commit();
	}

	public void setPlatformActionListener(PlatformActionListener l) {
		listener = l;
	}

	public void SSOSetting(boolean disable) {
	}

	public void showUser(String account) {
		String id = "standin-" + getName().toLowerCase();
		getDb().values.edit().putString("userId", id).putString("nickname", getName() + "用户")
				.putString("icon", "").putString("openid", "openid-" + id)
				.putString("unionid", "unionid-" + id).commit();
		final HashMap<String, Object> res = new HashMap<String, Object>(getDb().values.getAll());
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onComplete(Platform.this, ACTION_USER_INFOR, res);
				}
			}
		}).start();
	}
}
