/*
 * Runs a social-account login through the ShareSDK QQ, Sina Weibo or WeChat platform, then
 * registers that account with the app server and caches the returned profile. A start method
 * records the platform label in oname and asks the platform for the user. The ThirdPartyLogin
 * listener's onComplete sends the server login reply to the handler as message 10. The handler
 * saves the user id and calls getUserInfo, whose background thread sends message 200 with the
 * profile that the handler writes to the "loginmsg" preferences. Every hand-off passes through the
 * Handler, so an instance must be built on a thread with a Looper, such as the main thread.
 */
package com.zenmeza.dzdy.tool;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import com.zenmeza.dzdy.fragment.JSONUtil;
import com.zenmeza.dzdy.impl.CallBack;
import com.zenmeza.dzdy.model.HttpData;

import java.util.HashMap;

public class ThirdLogin {
	/**
	 * Platform label that is sent to the server and saved by onComplete; each start method
	 * overwrites it before authorizing, so one instance should run one login at a time.
	 */
	String oname = "qq";
	/**
	 * When true, a successful profile fetch ends by calling solve() on the context, so that
	 * context must then implement the impl CallBack interface.
	 */
	private boolean flag = false;

	private Context context;

	SharedPreferences prefs;
	SharedPreferences.Editor editor;

	String deviceId, phoneBrand, phoneModel, phoneName;

	public ThirdLogin(Context context, boolean flag) {
		this.context = context;
		this.flag = flag;
		// Shared "loginmsg" file; CommentDialog reads the "id" key written here and LoginPopup
		// writes the same key.
		prefs = context.getSharedPreferences("loginmsg", Context.MODE_PRIVATE);
		editor = prefs.edit();
		getDevice();
	}

	/**
	 * Any exception from the device lookups is swallowed, and empty values are replaced with fixed
	 * placeholder text, so phoneName is never null; with brand A and model B it becomes "A-B".
	 */
	private void getDevice() {
		try {
			deviceId = DeviceUtil.getDeviceId(context);
			phoneBrand = DeviceUtil.getPhoneBrand();
			phoneModel = DeviceUtil.getPhoneModel();
		} catch (Exception e) {
		}

		if (TextUtils.isEmpty(deviceId)) {
			deviceId = "设备id未获取到";
		}
		if (TextUtils.isEmpty(phoneBrand)) {
			phoneBrand = "品牌未获取到";
		}
		if (TextUtils.isEmpty(phoneModel)) {
			phoneModel = "手机型号未获取到";
		}
		phoneName = phoneBrand + "-" + phoneModel;
	}

	public void startQQ() {
		oname = "qq";
		authorize(new QZone(context));
	}

	public void startSina() {

		oname = "sinaweibo";
		authorizeSina(new SinaWeibo(context));
	}

	public void startWechat() {

		oname = "wx_app";
		authorWechat(new Wechat(context));
	}

	private void authorWechat(Platform plat) {
		// Drops an account the platform already holds, so showUser starts a new authorization
		// instead of returning the cached user.
		if (plat.isValid()) {
			String userId = plat.getDb().getUserId();
			if (!TextUtils.isEmpty(userId)) {
				plat.removeAccount();
			}
		}
		plat.setPlatformActionListener(new ThirdPartyLogin());
		plat.SSOSetting(true);
		plat.showUser(null);
	}

	private void authorizeSina(Platform plat) {

		if (plat == null) {
			return;
		}

		if (plat.isValid()) {
			String userId = plat.getDb().getUserId();
			if (!TextUtils.isEmpty(userId)) {
				plat.removeAccount();
			}
		}

		plat.setPlatformActionListener(new ThirdPartyLogin());
		plat.SSOSetting(true);
		plat.showUser(null);
	}

	private void authorize(Platform plat) {
		if (plat == null) {
			return;
		}

		if (plat.isValid()) {
			String userid = plat.getDb().getUserId();
			if (!TextUtils.isEmpty(userid)) {
				plat.removeAccount();
			}
		}

		plat.setPlatformActionListener(new ThirdPartyLogin());
		// QQ passes false here, while the Sina and WeChat paths pass true.
		plat.SSOSetting(false);
		plat.showUser(null);
	}

	/**
	 * 登录成功后回调
	 */
	private void callBack(CallBack cb) {
		cb.solve();
	}

	/**
	 * Bound to the Looper of the constructing thread; both network results arrive here, so the
	 * preference writes and the callback run on that thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10:
				String result = (String) msg.obj;
				String statuses_code = JSONUtil.resolveJson(result,
						"statuses_code");
				// Only status "10001" counts as success; any other code, including a missing one,
				// shows the failure toast.
				if ("10001".equals(statuses_code)) {
					String id = JSONUtil.resolveJson(result, "userid");
					// The id is saved before the empty check, so an empty id still replaces the
					// stored one.
					Preference.setUserid(id);
					editor.putString("id", id);
					editor.commit();

					if (!TextUtils.isEmpty(id)) {
						getUserInfo(id);
					} else {
						System.out.println("没有登录");
					}
				} else {
					Toast.makeText(context, "未登录成功!", Toast.LENGTH_SHORT).show();
				}
				break;
			case 200:
				String jsonStr = (String) msg.obj;
				String nickName = JSONUtil.resolveJson(jsonStr, "nick_name");
				String headpic = JSONUtil.resolveJson(jsonStr, "headpic");
				String subcount = JSONUtil.resolveJson(jsonStr, "subcount");
				String follow = JSONUtil.resolveJson(jsonStr, "follow");
				String fans = JSONUtil.resolveJson(jsonStr, "fans");
				String introduce = JSONUtil.resolveJson(jsonStr, "introduce");
				String paypwd = JSONUtil.resolveJson(jsonStr, "paypwd");
				Preference.setPaypwd(paypwd);
				editor.putString("subcount", subcount);
				editor.putString("follow", follow);
				editor.putString("fans", fans);
				editor.putString("introduce", introduce);
				editor.putString("headpic", headpic);
				editor.putString("nickname", nickName);
				editor.putString("type", JSONUtil.resolveJson(jsonStr, "type"));
				editor.putString("mediatype",
						JSONUtil.resolveJson(jsonStr, "mediatype"));
				editor.putString("amount",
						JSONUtil.resolveJson(jsonStr, "amount"));
				// commit() writes synchronously, so the profile is stored before the optional
				// callback runs.
				editor.commit();

				if (flag)
					callBack((CallBack) context);

				break;

			default:
				break;
			}
		}

	};

	class ThirdPartyLogin implements Handler.Callback, View.OnClickListener,
			PlatformActionListener {
		@Override
		public void onComplete(Platform platform, int action,
				HashMap<String, Object> res) {
			// User data comes from the platform's local database; the platform user id is sent to
			// the server in the access-token slot.
			String nickname = (String) platform.getDb().get("nickname");
			String headpic = platform.getDb().getUserIcon();
			String oauth_access_token = platform.getDb().getUserId();
			// 保存第三方登录的平台
			Preference.setOname(oname);
			if (oname.equals("wx_app")) {
				// 微信特有的获取方式
				Preference.setWx_nickname(nickname);
				String wx_openid = (String) platform.getDb().get("openid");
				String wx_unionid = (String) platform.getDb().get("unionid");
				Preference.setOpenid(wx_openid);
				Preference.setUnionid(wx_unionid);
			}

			String mac = DeviceUtil.getMac();
			String unionid = (String) platform.getDb().get("unionid");
			String openid = (String) platform.getDb().get("openid");
			String sex = "0";
			// oauthLogin is called directly in this callback, and its raw JSON reply goes to the
			// handler as message 10; sex is always sent as "0".
			String json = HttpData.oauthLogin(mac, oauth_access_token, oname,
					nickname, headpic, sex, unionid, openid);

			Message msg = new Message();
			msg.what = 10;
			msg.obj = json;
			handler.sendMessage(msg);
		}

		@Override
		public void onError(Platform platform, int action, Throwable t) {
			// Errors and cancellations only log or do nothing, so no message reaches the handler
			// and no callback fires.
			t.printStackTrace();
		}

		@Override
		public void onCancel(Platform platform, int action) {
		}

		@Override
		public void onClick(View arg0) {

		}

		@Override
		public boolean handleMessage(Message arg0) {
			return false;
		}
	}

	/**
	 * 获取用户信息
	 */
	public void getUserInfo(final String id) {

		// The request runs off the calling thread and the reply returns through the handler as
		// message 200; LoginPopup also calls this after a password login.
		new Thread(new Runnable() {

			@Override
			public void run() {
				String jsonStr = HttpData.getUserInfo(id, "1",
						phoneName);
				Message msg = new Message();
				msg.what = 200;
				msg.obj = jsonStr;
				handler.sendMessage(msg);
			}
		}).start();
	}

}
