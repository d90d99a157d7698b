/*
 * Shows the user's own profile page. On each resume it draws the cached login data from the
 * "loginmsg" preferences, then refreshes it from the server on a worker thread whose JSON reply
 * reaches the main thread through handler as message 200 and is written back to the same
 * preferences. Clicks on the menu rows open other screens, most of them only once a user id is
 * stored. The ShareSDK listener methods carry third-party login: onComplete stores platform data,
 * calls the OAuth login and posts the reply as message 10, which saves the returned user id and
 * starts the profile fetch, while failures and cancels post message 0. initView must run before
 * initLogin, and initLogin must run before any handler message because it creates the shared
 * editor.
 */
package com.zenmeza.dzdy.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.video.online.R;
import com.zenmeza.dzdy.fragment.JSONUtil;
import com.zenmeza.dzdy.impl.CallBack;
import com.zenmeza.dzdy.model.HttpData;
import com.zenmeza.dzdy.tool.DeviceUtil;
import com.zenmeza.dzdy.tool.FileUtil;
import com.zenmeza.dzdy.tool.OptionsCircle;
import com.zenmeza.dzdy.tool.Preference;
import com.zenmeza.dzdy.tool.ToastTools;
import com.zenmeza.dzdy.view.CircleImageView;
import com.zenmeza.dzdy.view.LoginPopup;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import m.framework.utils.UIHandler;

/**
 * 我的
 */
public class MineActivity extends Activity implements View.OnClickListener, Handler.Callback, PlatformActionListener, CallBack {
	private static final String TAG = "MineActivity";
	private RelativeLayout rl_main, ll_live_person;
	Platform mPlat;
	private ProgressDialog pdDialog;
	private Boolean flag = false;
	private Boolean flagLogin = false;
	private TextView tv_user, tv_introduce, tv_follow_num,
	tv_isfollow_num;
	/**
	 * Request code checked in onActivityResult; a result with this code triggers a fresh profile
	 * fetch.
	 */
	public static final int REQUSET = 1;
	String guidkey;
	private CircleImageView iv_user;
	private LinearLayout rl_setting, ll_collect, ll_historical_records,
			ll_phone, ll_user, ll_login, ll_follow, rl_idea, ll_mylike,
			ll_snippet, my_vedio;
	private String id, nickname, headpic;
	/**
	 * Application context, used for the failure toast in handler case 10.
	 */
	private Context context;
	/**
	 * Time in milliseconds of the last back press that showed the exit hint; it starts at 0, so
	 * the first press always shows the hint.
	 */
	private long mExitTime;
	
	DisplayImageOptions options;
	
	// 微信，qq，新浪后台返回的数据
	private static final int MSG_USERID_FOUND = 101;
	/**
	 * Codes for UIHandler messages, received by handleMessage(Message), the Handler.Callback of
	 * this class.
	 */
	private static final int MSG_LOGIN = 102;
	private static final int MSG_AUTH_CANCEL = 103;
	private static final int MSG_AUTH_ERROR = 104;
	private static final int MSG_AUTH_COMPLETE = 105;
	/**
	 * Editor of prefs, created in initLogin; handler cases 10 and 200 write through it, so they
	 * depend on initLogin having run first.
	 */
	SharedPreferences.Editor editor;
	String subcount, follow, fans, m_nick_name, m_headpic;
	private String serverNickName, video_aut, introduce, follow_num, sign,
			isfollow_num, oauth_access_token, oname;
	String deviceId, phoneName, phoneModel, phoneBrand;
	private Bitmap m_bitmapPic, bitmapPic;
	
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * "config" preferences hold the OAuth token and oname, while prefs ("loginmsg") holds the user
	 * id, guidkey and profile fields.
	 */
	SharedPreferences sp;
	SharedPreferences prefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine);
		pdDialog = new ProgressDialog(this);
		options = OptionsCircle.getListOptions();
		sp = getSharedPreferences("config", Context.MODE_PRIVATE);
		prefs = getApplicationContext().getSharedPreferences("loginmsg",
				Context.MODE_PRIVATE);
		context = getApplicationContext();
		// Device strings are read once here; phoneName is then sent with every profile fetch.
		getDevice();
		initView();
	}

	/**
	 * Any exception from DeviceUtil is swallowed, and each value left empty gets fixed fallback
	 * text, so phoneName is never empty; brand "X" and model "Y" give "X-Y".
	 */
	private void getDevice() {
		try {
			deviceId = DeviceUtil.getDeviceId(MineActivity.this);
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

	
	@Override
	protected void onResume() {
		super.onResume();
		// initLogin shows the cached values at once and reads the stored id; the profile is then
		// refreshed from the server only when there is a connection and a stored user id. The async
		// result (what 200) overwrites them later.
		initLogin();
		if (DeviceUtil.isNetworkConnected(getApplicationContext())
				&& !TextUtils.isEmpty(prefs.getString("id", ""))) {
			getUserInfo();
		}
	}

	/**
	 * 获取登录成功的数据
	 */
	private void initLogin() {
		// A new editor is made on every call, and the handler writes through whichever one was
		// made last.
		editor = prefs.edit();
		flag = prefs.getBoolean("flag", flag);
		flagLogin = prefs.getBoolean("flagLogin", flagLogin);
		id = prefs.getString("id", "");
		nickname = prefs.getString("nickname", nickname);
		headpic = prefs.getString("headpic", headpic);
		guidkey = prefs.getString("guidkey", "");

		// This second read, with "" as its default, replaces the value from the read above, so a
		// missing key leaves nickname empty rather than keeping its earlier value.
		nickname = prefs.getString("nickname", "");
		fans = prefs.getString("fans", "");

		sign = prefs.getString("sign", "");
		follow = prefs.getString("follow", "");
		follow_num = prefs.getString("follow_num", "");
		isfollow_num = prefs.getString("isfollow_num", "");
		if (!TextUtils.isEmpty(sign)) {
			tv_user.setText(sign);
		}
		// The default text replaces an empty sign only in memory; the stored value stays empty.
		if (TextUtils.isEmpty(sign)) {
			sign = "这个人很懒，什么也没有留下!";
		}
		tv_introduce.setText(sign);
		// A non-empty stored id is what counts as logged in: the user block is shown and the login
		// block hidden, otherwise the reverse.
		if (!TextUtils.isEmpty(id)) {
			try {
				tv_introduce.setVisibility(View.VISIBLE);
				imageLoader.displayImage(headpic, iv_user, options);
			} catch (Exception  e) {
				e.printStackTrace();
			}
			ll_login.setVisibility(View.GONE);
			ll_user.setVisibility(View.VISIBLE);
			tv_user.setText(nickname);
		} else {
			ll_user.setVisibility(View.GONE);
			ll_login.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Binds views and click listeners; it must run before initLogin, which writes to these views.
	 */
	private void initView() {

		rl_main = (RelativeLayout) findViewById(R.id.rl_main);
		tv_introduce = (TextView) findViewById(R.id.tv_introduce);
		tv_follow_num = (TextView) findViewById(R.id.tv_follow_num);
		tv_isfollow_num = (TextView) findViewById(R.id.tv_isfollow_num);
		ll_login = (LinearLayout) findViewById(R.id.ll_login);
		ll_user = (LinearLayout) findViewById(R.id.ll_user);
		ll_follow = (LinearLayout) findViewById(R.id.ll_follow);
		ll_mylike = (LinearLayout) findViewById(R.id.ll_mylike);
		iv_user = (CircleImageView) findViewById(R.id.iv_user);
		tv_user = (TextView) findViewById(R.id.tv_user);
		ll_historical_records = (LinearLayout) findViewById(R.id.ll_historical_records);
		ll_snippet = (LinearLayout) findViewById(R.id.ll_snippet);
		ll_phone = (LinearLayout) findViewById(R.id.ll_phone);

		my_vedio = (LinearLayout) findViewById(R.id.my_vedio);
		rl_setting = (LinearLayout) findViewById(R.id.rl_setting);
		rl_idea = (LinearLayout) findViewById(R.id.rl_idea);

		ll_historical_records.setOnClickListener(this);
		rl_idea.setOnClickListener(this);
		ll_snippet.setOnClickListener(this);
		ll_mylike.setOnClickListener(this);
		my_vedio.setOnClickListener(this);
		rl_setting.setOnClickListener(this);
		iv_user.setOnClickListener(this);
		ll_phone.setOnClickListener(this);
		ll_follow.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Rows that need an account check the in-memory id set by initLogin or by handler case 10;
		// with an empty id they only show a toast.
		switch (v.getId()) {
		// 点头像，修改资料
		case R.id.iv_user:
			Intent accountIntent = new Intent(MineActivity.this,
					PersonalDetailsActivity.class);
			startActivity(accountIntent);
			break;
		// 点登录
		case R.id.ll_phone:
			// The login popup is anchored on the root layout and fills the window.
			LoginPopup menuWindow = new LoginPopup(MineActivity.this,true);
			menuWindow.showAtLocation((View) MineActivity.this.findViewById(R.id.rl_main), Gravity.FILL, 0, 0);
			break;
		case R.id.ll_follow:
			if (TextUtils.isEmpty(id)) {
				ToastTools.showToast(this, "请先登录!");
			} else {
				Intent snippetIntent = new Intent(MineActivity.this,
						AttentionActivity.class);
				// This row and ll_snippet open the same screen; they differ only in the "from"
				// extra, "1" here and "2" there.
				snippetIntent.putExtra("from", "1");
				startActivity(snippetIntent);
			}
			break;
		case R.id.ll_snippet:
			if (TextUtils.isEmpty(id)) {
				ToastTools.showToast(this, "请先登录!");
			} else {
				Intent snippetIntent = new Intent(MineActivity.this,
						AttentionActivity.class);
				snippetIntent.putExtra("from", "2");
				startActivity(snippetIntent);
			}
			break;
		case R.id.ll_mylike:
			if (TextUtils.isEmpty(id)) {
				ToastTools.showToast(this, "请先登录!");
			} else {
				Intent intent = new Intent(MineActivity.this,
						MyLikeActivity.class);
				startActivity(intent);
			}
			break;
		// 点历史记录（需要登录）
		case R.id.ll_historical_records:
			if (TextUtils.isEmpty(id)) {
				ToastTools.showToast(this, "请先登录!");
			} else {
				Intent intent = new Intent(MineActivity.this,
						HistoricalRecordsActivity.class);
				startActivity(intent);
			}
			break;

		case R.id.my_vedio:
			if (TextUtils.isEmpty(id)) {
				ToastTools.showToast(this, "请先登录!");
			} else {
				Intent my_videoIntent = new Intent(MineActivity.this,
						MyVedioActivity.class);
				startActivity(my_videoIntent);
			}
			break;
		// 点设置
		case R.id.rl_setting:
			Intent intent = new Intent(MineActivity.this, SettingActivity.class);
			startActivity(intent);
			break;
		// 点意见反馈
		case R.id.rl_idea:
			Intent ideaIntent = new Intent(MineActivity.this,
					OpinionActivity.class);
			startActivity(ideaIntent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println(requestCode + ":" + resultCode);
		// Only REQUSET is acted on, and resultCode and data are ignored, so a child screen that
		// returns with any result still triggers a fetch.
		switch (requestCode) {
		case REQUSET:
			getUserInfo();
			break;
		}
	}

	/**
	 * Builds a one-key share dialog with SSO disabled; the same url is used as the title link, the
	 * click target and the site link.
	 */
	public void showShare() {
		OnekeyShare oks = new OnekeyShare();
		String url = "http://share.example/appdownload.html";
		oks.setTheme(OnekeyShareTheme.CLASSIC); // 设置主题
		// 令编辑页面显示为Dialog模式
		oks.setDialogMode();

		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		// title标题，印象笔记、邮箱、信息、微信、人人网和QQ空间使用
		oks.setTitle(getString(R.string.share));
		// titleUrl是标题的网络链接，仅在Linked-in,QQ和QQ空间使用
		oks.setTitleUrl(url);
		// text是分享文本，所有平台都需要这个字段
		oks.setText("最生鲜的汽车体验平台!");
		// url仅在微信（包括好友和朋友圈）中使用
		oks.setImageUrl("http://images.example/images/logo250.png");
		oks.setUrl(url);
		// comment是我对这条分享的评论，仅在人人网和QQ空间使用
		oks.setComment("分享");
		// site是分享此内容的网站名称，仅在QQ空间使用
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址，仅在QQ空间使用
		oks.setSiteUrl(url);
		// venueName是微信平台特定要求的参数
		oks.setVenueName(getString(R.string.app_name));
		// 启动分享GUI
		oks.show(this);
	}

	/** 获取修改资料 */
	private void getUserInfo() {
		// The network call runs off the main thread, and the raw JSON comes back as message 200,
		// so the views are touched only on the handler's thread; it sends the current id, so id
		// must be set first.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String jsonStr = HttpData.getUserInfo(id, "1", phoneName);
				Message msg = new Message();
				msg.what = 200;
				msg.obj = jsonStr;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Created with the activity, so it runs on the main thread; it handles message 10 (login
	 * reply), 200 (profile reply) and 0 (third-party failure).
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			// 账号登录
			case 10:
				pdDialog.dismiss();
				String result = (String) msg.obj;
				// Only the status "10001" counts as success; any other status shows the failure
				// toast and leaves the stored id unchanged.
				if (JSONUtil.resolveJson(result, "statuses_code").equals("10001")) {
					id = JSONUtil.resolveJson(result, "userid");
					Preference.setUserid(id);
					guidkey = JSONUtil.resolveJson(result, "guidkey");
					// id and guidkey are committed before the fetch, so the next initLogin treats
					// the user as logged in even if the fetch fails.
					editor.putString("id", id);
					editor.putString("guidkey", guidkey);
					editor.commit();
					if (!TextUtils.isEmpty(id)) {
						getUserInfo();
					} else {
						System.out.println("没有登录");
					}
				} else {
					Toast.makeText(context, "未登录成功", Toast.LENGTH_SHORT).show();
				}
				break;
			case 200:
				String jsonStr = (String) msg.obj;
				// Every field is read from the reply with resolveJson and written to prefs in one
				// commit, so a later initLogin without network shows the same values.
				serverNickName = JSONUtil.resolveJson(jsonStr, "nick_name");
				headpic = JSONUtil.resolveJson(jsonStr, "headpic");
				m_headpic = JSONUtil.resolveJson(jsonStr, "m_headpic");
				m_nick_name = JSONUtil.resolveJson(jsonStr, "m_name");
				subcount = JSONUtil.resolveJson(jsonStr, "subcount");
				follow = JSONUtil.resolveJson(jsonStr, "follow");
				isfollow_num = JSONUtil.resolveJson(jsonStr, "isfollow_num");
				fans = JSONUtil.resolveJson(jsonStr, "fans");
				video_aut = JSONUtil.resolveJson(jsonStr, "video_aut");
				introduce = JSONUtil.resolveJson(jsonStr, "introduce");
				follow_num = JSONUtil.resolveJson(jsonStr, "follow_num");
				sign = JSONUtil.resolveJson(jsonStr, "sign");
				// The paypwd value goes through Preference rather than prefs.
				Preference.setPaypwd(JSONUtil.resolveJson(jsonStr, "paypwd"));
				editor.putString("amount",
						JSONUtil.resolveJson(jsonStr, "amount"));
				editor.putString("subcount", subcount);
				editor.putString("follow", follow);
				editor.putString("fans", fans);
				editor.putString("introduce", introduce);
				editor.putString("headpic", headpic);
				editor.putString("nickname", serverNickName);
				editor.putString("sign", sign);
				editor.putString("m_nick_name", m_nick_name);
				editor.putString("m_headpic", m_headpic);
				editor.putString("video_aut", video_aut);
				editor.putString("follow_num", follow_num);
				editor.putString("isfollow_num", isfollow_num);
				editor.putString("mediatype",
						JSONUtil.resolveJson(jsonStr, "mediatype"));
				editor.putString("type", JSONUtil.resolveJson(jsonStr, "type"));
				editor.commit();
				tv_introduce.setVisibility(View.VISIBLE);
				JSONUtil.resolveJson(jsonStr, "mediatype");
				if(TextUtils.isEmpty(sign)){
					sign = "这个人很懒，什么也没有留下!";
				}
				tv_introduce.setText(sign);
				tv_user.setText(serverNickName);
				imageLoader.displayImage(headpic, iv_user, options);
				// The two counters are displayed only here; initLogin reads them from prefs but
				// does not put them on screen.
				tv_follow_num.setText(follow_num);
				tv_isfollow_num.setText(isfollow_num);
				ll_login.setVisibility(View.GONE);
				ll_user.setVisibility(View.VISIBLE);
				break;
			// Sent by onError and onCancel; the null check guards the dismiss.
			case 0:
				if (pdDialog != null) {
					pdDialog.dismiss();
				}
				ToastTools.showToast(getApplicationContext(), "第三方登录失败，请重新登录！");
				break;
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		/* 监听返回键 */
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// For example, a first press at 10000 ms is more than 2000 ms after mExitTime 0, so it
			// shows the hint and stores 10000; a second press at 11500 is 1500 ms later and
			// finishes the activity.
			if (System.currentTimeMillis() - mExitTime > 2000) {
				Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
				mExitTime = System.currentTimeMillis();
			} else {
				finish();
			}
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Returns true at the first network whose state is CONNECTED, and false when there is no
	 * ConnectivityManager, no network info or no connected network.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			Log.i("NetWorkState", "Unavailabel");
		} else {
			NetworkInfo[] info = cm.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						Log.i("NetWorkState", "Availabel");
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * 以下为第三方登录数据
	 * */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_USERID_FOUND: {
			Toast.makeText(this, R.string.userid_found, Toast.LENGTH_SHORT)
					.show();
		}
			break;
		case MSG_LOGIN: {
			String text = getString(R.string.logining, msg.obj);
			Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
		}
			break;
		case MSG_AUTH_CANCEL: {
			Toast.makeText(this, R.string.auth_cancel, Toast.LENGTH_SHORT)
					.show();
		}
			break;
		case MSG_AUTH_ERROR: {
			Toast.makeText(this, R.string.auth_error, Toast.LENGTH_SHORT)
					.show();
		}
			break;
		case MSG_AUTH_COMPLETE: {
			Toast.makeText(this, R.string.auth_complete, Toast.LENGTH_SHORT)
					.show();
		}
			break;
		}
		return false;
	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		// Nickname and avatar come from the platform's stored data, and the platform user id is
		// used as oauth_access_token.
		nickname = platform.getDb().get("nickname");
		headpic = platform.getDb().getUserIcon();
		oauth_access_token = platform.getDb().getUserId();
		Preference.setOname(oname);
		Preference.setWx_nickname(nickname);
		Preference.setWx_nickname(nickname);
		Preference.setOpenid(platform.getDb().get("openid"));
		Preference.setUnionid(platform.getDb().get("unionid"));
		// The raw result map and the token are appended to the app's file before the server call.
		saveLoginResultToFile(res, oauth_access_token);
		SharedPreferences.Editor edit = sp.edit();
		edit.putString("oauth_access_token", oauth_access_token);
		edit.commit();
		// HttpData.oauthLogin is called directly in this callback, and its reply goes to handler
		// as message 10, so the UI work happens there.
		String result = HttpData.oauthLogin("2", oauth_access_token, oname,
				nickname, headpic, "0", platform.getDb().get("unionid"),
				platform.getDb().get("openid"));
		// oname is written with the same editor after the server call, in a second commit.
		edit.putString("oname", oname);
		edit.commit();

		Message msg = new Message();
		msg.what = 10;
		msg.obj = result;
		handler.sendMessage(msg);
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		// Only action 8 also shows the error toast through UIHandler; every error still sends
		// message 0.
		if (action == 8) {
			UIHandler.sendEmptyMessage(MSG_AUTH_ERROR, this);
		}
		t.printStackTrace();
		handler.sendEmptyMessage(0);
	}

	@Override
	public void onCancel(Platform platform, int action) {
		// Only action 8 also shows the cancel toast; every cancel still sends message 0.
		if (action == 8) {
			UIHandler.sendEmptyMessage(MSG_AUTH_CANCEL, this);
		}
		handler.sendEmptyMessage(0);
	}

	@Override
	protected void onDestroy() {
		// Stops ShareSDK before the activity is torn down.
		ShareSDK.stopSDK(this);
		super.onDestroy();
	}

	@Override
	public void solve() {
		initLogin();
	}

	/**
	 * Lines are appended, so the file grows with each call. Each entry of res is written as
	 * "key:value" with CRLF, followed by content with no line break. A null value in res is
	 * written as "null".
	 */
	private void saveLoginResultToFile(HashMap<String, Object> res, String content) {
		// The file lives in the app's internal files directory, and the parent check creates that
		// directory if it is absent.
		File logFile = new File(getFilesDir(), "aattqc.txt");
		if (!logFile.getParentFile().exists()) {
			logFile.getParentFile().mkdirs();
		}
		FileWriter writer = null;
		try {
			// Opened in append mode; the finally block closes the writer even when a write fails.
			writer = new FileWriter(logFile, true);
		
			Iterator<Map.Entry<String, Object>> iter = res.entrySet()
					.iterator();
			while (iter.hasNext()) {
				Map.Entry<String, Object> entry = iter.next();
				Object key = entry.getKey();
				Object val = entry.getValue();
				writer.write(key + ":" + val + "\r\n");
			}
			writer.write(content);
			writer.flush();
			
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	
}
