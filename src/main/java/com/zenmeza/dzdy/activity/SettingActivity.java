/*
 * Settings screen that shows the size of a cache folder on external storage, clears it, opens the
 * account and about screens, checks for a newer release and logs out. Login state comes from the
 * loginmsg preferences. An empty id hides both the logout and account rows, and logging out clears
 * those preferences, the global user id and the third-party account of the platform recorded in
 * config. Cache size is found by recursively summing file lengths and is shown as KB or MB, while
 * clearing deletes files on background threads. Version checking runs in an AsyncTask that
 * compares the server version with the installed versionCode and offers the download link.
 */
package com.zenmeza.dzdy.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import com.video.online.R;
import com.zenmeza.dzdy.fragment.JSONUtil;
import com.zenmeza.dzdy.model.HttpData;
import com.zenmeza.dzdy.tool.Preference;
import com.zenmeza.dzdy.tool.SelectPicPopup;
import com.zenmeza.dzdy.tool.ToastTools;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 设置页：清除缓存、关于、检查更新、退出登录
 */
public class SettingActivity extends Activity implements View.OnClickListener {

	private ImageView iv_back;
	private LinearLayout rl_ueer;
	private LinearLayout rl_about;
	private LinearLayout rl_check_update;
	private TextView tv_cache;
	private LinearLayout rl_idea;
	Context context;
	SharedPreferences sp;
	String id;
	SharedPreferences prefs;
	SharedPreferences.Editor editor;
	private LinearLayout rl_clean;
	private LinearLayout ll_exit_login;
	private String version;
	private String urlRec;
	private String MEDIA_PLATFORM_URL = "http://m.app.example/jieshao.html";
	private String MIAN_ZE_URL = "http://www.app.example/mianzhe.html";
	private String ABOUT_OUR = "http://about.app.example/about.html";
	SelectPicPopup menuWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_settting);
		sp = getSharedPreferences("config", Context.MODE_PRIVATE);
		prefs = getApplicationContext().getSharedPreferences("loginmsg",
				Context.MODE_PRIVATE);
		editor = prefs.edit();
		// The empty default means a missing id is treated as logged out in initView.
		id = prefs.getString("id", "");
		initView();
	}

	private void initView() {
		tv_cache = (TextView) findViewById(R.id.tv_cache);
		// Must run after tv_cache is bound just above, since it writes the size into it.
		setFileTrueSize();
		ll_exit_login = (LinearLayout) findViewById(R.id.ll_exit_login);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		rl_clean = (LinearLayout) findViewById(R.id.rl_clean);
		rl_ueer = (LinearLayout) findViewById(R.id.rl_ueer);
		rl_ueer.setOnClickListener(this);
		rl_about = (LinearLayout) findViewById(R.id.rl_about);
		rl_check_update = (LinearLayout) findViewById(R.id.rl_check_update);
		rl_clean.setOnClickListener(this);
		rl_about.setOnClickListener(this);
		rl_check_update.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		ll_exit_login.setOnClickListener(this);
		if (TextUtils.isEmpty(id)) {
			ll_exit_login.setVisibility(View.GONE);
		} else {
			ll_exit_login.setVisibility(View.VISIBLE);
		}
		// The account row copies the logout row's visibility, so both appear only when a login id
		// exists.
		rl_ueer.setVisibility(ll_exit_login.getVisibility());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.rl_clean:
			// Same folder that setFileTrueSize measures; the label is set to zero at once while
			// deletion continues on background threads.
			File sdcardDir = Environment.getExternalStorageDirectory();
			String path = sdcardDir.getPath() + "/ttqc";
			delAllFile(path);
			tv_cache.setText("0 MB");
			Toast.makeText(getApplicationContext(), "清除成功", Toast.LENGTH_SHORT)
					.show();
			break;
		case R.id.rl_ueer:
			startActivity(new Intent(this, AccountActivity.class));
			break;
		case R.id.rl_about:
			Intent aboutIntent = new Intent(this, AboutUsActivity.class);
			startActivity(aboutIntent);
			break;
		case R.id.rl_check_update:
			checkVersion();
			break;
		case R.id.ll_exit_login:
			exitLogin();
			// Both rows are hidden immediately because the login preferences have just been
			// cleared.
			ll_exit_login.setVisibility(View.GONE);
			rl_ueer.setVisibility(View.GONE);
			break;

		default:
			break;
		}

	}

	private void exitLogin() {
		// clear().commit() synchronously removes every key in loginmsg, including id, before the
		// platform account is removed.
		editor.clear().commit();
		Preference.setUserid("");
		Platform plat = ShareSDK.getPlatform(context, getPlatform());
		plat.removeAccount();
		ToastTools.showToast(context, "退出成功");
	}

	/**
	 * Re-reads config: "1" maps to Wechat, "2" maps to QZone, and any other value, including a
	 * missing key, maps to SinaWeibo.
	 */
	private String getPlatform() {
		sp = getSharedPreferences("config", Context.MODE_PRIVATE);
		String platFlag = sp.getString("platform", "");
		String platform = "";
		if (platFlag.equals("1")) {
			platform = Wechat.NAME;
		} else if (platFlag.equals("2")) {
			platform = QZone.NAME;
		} else {
			platform = SinaWeibo.NAME;
		}
		return platform;
	}

	public void setFileTrueSize() {
		File sdcardDir = Environment.getExternalStorageDirectory();
		String path = sdcardDir.getPath() + "/ttqc";
		File cacheDir = new File(path);
		try {
			// If the folder is missing, listFiles returns null and the loop in getFolderSize
			// throws; the catch below then leaves the label text unchanged.
			Long sumSizeLong = getFolderSize(cacheDir);
			String sumSizeString = formatFileSize(sumSizeLong);
			tv_cache.setText(sumSizeString);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// 格式化文件大小
	public static String formatFileSize(long size) {
		// Sizes under one megabyte are shown in KB, others in MB, with up to two decimals: 512000
		// bytes is 0.49 MB and so shows as 500 KB, and 1572864 bytes shows as 1.5 MB.
		DecimalFormat df = new DecimalFormat("###.##");
		float f = ((float) size / (float) (1024 * 1024));
		String fileSizeString = "";
		if (f < 1.0) {
			float f2 = ((float) size / (float) 1024);
			fileSizeString = df.format(f2)
					+ " KB";
		} else {
			fileSizeString = df.format(f)
					+ " MB";
		}
		return fileSizeString;
	}

	// 取得文件夹大小
	public static long getFolderSize(File file) throws Exception {
		// Sums file lengths depth-first; a directory adds only the sizes of its contents.
		long size = 0;
		File[] fileList = file.listFiles();
		for (int i = 0; i < fileList.length; i++) {
			if (fileList[i].isDirectory()) {
				size = size + getFolderSize(fileList[i]);
			} else {
				size = size + fileList[i].length();
			}
		}
		return size;
	}

	/**
	 * 删除指定文件夹下所有文件
	 * 
	 * @param path
	 *            文件夹完整绝对路径
	 */
	public void delAllFile(final String path) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Missing paths and plain files are ignored. Only files are deleted, and each
				// subfolder is walked by a new call, which starts its own thread, but the folders
				// themselves remain.
				File file = new File(path);
				if (!file.exists()) {
					return;
				}
				if (!file.isDirectory()) {
					return;
				}
				String[] tempList = file.list();
				File temp = null;
				for (int i = 0; i < tempList.length; i++) {
					// Avoids a doubled separator when the given path already ends with one.
					if (path.endsWith(File.separator)) {
						temp = new File(path + tempList[i]);
					} else {
						temp = new File(path + File.separator + tempList[i]);
					}
					if (temp.isFile()) {
						temp.delete();
					}
					if (temp.isDirectory()) {
						delAllFile(path + "/" + tempList[i]);// 删除子文件夹里面的文件
					}
				}
			}
		}).start();
	}

	// ========版本更新=========================

	/**
	 * 检查版本更新
	 */
	public void checkVersion() {
		new VersionAsync().execute();
	}

	private int getVersion() {
		// Stays 0 if the package lookup fails.
		int i = 0;
		try {
			PackageInfo info = getPackageManager().getPackageInfo(
					this.getPackageName(), 0);
			i = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return i;
	}

	public class VersionAsync extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			String str = HttpData.version();
			return str;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// An empty body or the literal text 404 is treated as a network failure.
			if (!TextUtils.isEmpty(result) && !result.equals("404")) {
				version = JSONUtil.resolveJson(result, "version");
				// The server's version field is parsed as a float and compared with the installed
				// integer versionCode, so "12" counts as newer than versionCode 11.
				float versionName = Float.parseFloat(version);
				float localVersionName = getVersion();
				urlRec = JSONUtil.resolveJson(result, "url");
				if (versionName > localVersionName) {
					AlertDialog.Builder alert = new AlertDialog.Builder(
							SettingActivity.this);
					alert.setTitle("软件升级")
							.setMessage("发现新版本,建议立即更新使用.")
							.setPositiveButton("更新",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// With an empty download url, the update button only
											// closes the dialog.
											if (!urlRec.equals("")) {
												Uri uri = Uri.parse(urlRec);
												Intent it = new Intent(
														Intent.ACTION_VIEW, uri);
												startActivity(it);
											}
										}
									})
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									});
					alert.create().show();
				} else {
					ToastTools.showToast(context, "当前已是最新版本");
				}
			} else {
				ToastTools.showToast(context, "网络异常!");
			}
		}
	}
}
