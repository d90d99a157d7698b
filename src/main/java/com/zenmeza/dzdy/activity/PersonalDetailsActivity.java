/*
 * Shows the logged-in user's profile from the "loginmsg" preferences, lets the user replace the
 * avatar by camera or gallery, and submits the edited fields to the server. Tapping the avatar
 * opens a popup whose buttons ask for permissions through PermissionGen; the grant is routed back
 * to annotated methods that start LQRPhotoSelectUtils, and the chosen file is JPEG-compressed and
 * Base64-encoded into upBitmapFile. Submit sends the name, encoded image, sign and video fields on
 * a worker thread and reports the outcome through a Handler on the UI thread. Renaming happens on
 * a separate screen whose reply returns through onActivityResult with request code 1.
 */
package com.zenmeza.dzdy.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.video.online.R;
import com.zenmeza.dzdy.fragment.JSONUtil;
import com.zenmeza.dzdy.model.HttpData;
import com.zenmeza.dzdy.tool.Base64Coder;
import com.zenmeza.dzdy.tool.SelectPicPopupWindow;
import com.zenmeza.dzdy.util.LQRPhotoSelectUtils;
import com.zenmeza.dzdy.view.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

public class PersonalDetailsActivity extends Activity implements OnClickListener {
	private CircleImageView iv_head_user;
	private TextView tv_name,tv_phone,tv_submit;
	private SharedPreferences prefs;
	EditText et_sign,et_veido;
	LinearLayout ll_changename, ll_changepass;
	ImageView iv_back;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	SelectPicPopupWindow menuWindow;
	DisplayImageOptions options;
	private LQRPhotoSelectUtils mLqrPhotoSelectUtils;
	/**
	 * Avatar URL read from preferences in onCreate and handed to the image loader.
	 */
	String headpic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_details);
		iv_head_user = (CircleImageView) findViewById(R.id.iv_head_user);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_submit = (TextView) findViewById(R.id.tv_submit);
		et_sign = (EditText) findViewById(R.id.et_sign);
		et_veido = (EditText) findViewById(R.id.et_veido);
		ll_changename = (LinearLayout) findViewById(R.id.ll_changename);
		ll_changepass = (LinearLayout) findViewById(R.id.ll_changepass);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		// Every profile field is read from the "loginmsg" preferences; a missing key shows as
		// empty text.
		prefs = getSharedPreferences("loginmsg", Context.MODE_PRIVATE);
		prefs.getString("m_headpic", "");
		headpic = prefs.getString("headpic", headpic);
		tv_phone.setText(prefs.getString("introduce", ""));
		tv_name.setText(prefs.getString("nickname", ""));
		et_sign.setText(prefs.getString("sign", ""));
		et_veido.setText(prefs.getString("video_aut", ""));
		imageLoader.displayImage(headpic, iv_head_user, options);
		iv_head_user.setOnClickListener(this);
		tv_submit.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		ll_changename.setOnClickListener(this);
		ll_changepass.setOnClickListener(this);
		// Must run before any permission grant arrives, because takePhoto and selectPhoto call
		// into the util created there.
		init();
	}

	// 头像选择框
	public void headPicSet() {

		// A new popup is built on each tap with itemsOnClick as its button listener, and anchored
		// at the bottom centre of the root layout.
		menuWindow = new SelectPicPopupWindow(this, itemsOnClick);
		menuWindow.showAtLocation(
				findViewById(R.id.activity_personal_details), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
				0, 0);
	}

	/**
	 * The listener's onFinish is the single point where a camera or gallery result comes back as a
	 * file plus its Uri.
	 */
	private void init() {
		// 1、创建LQRPhotoSelectUtils（一般在Activity中）
		mLqrPhotoSelectUtils = new LQRPhotoSelectUtils(this,
				new LQRPhotoSelectUtils.PhotoSelectListener() {
					@Override
					public void onFinish(File outputFile, Uri outputUri) {
						// 4、当拍照或从图库选取图片成功后回调
						try {
							// The file is encoded into upBitmapFile for the next submit; any
							// exception is swallowed, so upBitmapFile keeps its previous value
							// while the preview below still updates.
							FileInputStream fis = new FileInputStream(
									outputFile.getAbsolutePath());
							showResizeImage(fis);
						} catch (Exception e) {
						}
						// The preview is loaded from the Uri independently of the encoding step
						// above.
						Glide.with(PersonalDetailsActivity.this).load(outputUri)
								.into(iv_head_user);
					}
				}, true);

	}

	/**
	 * PermissionGen calls this once request 10001 (storage plus camera) is granted.
	 */
	@PermissionSuccess(requestCode = 10001)
	private void takePhoto() {
		// 2、拍照或从图库选取图片
		mLqrPhotoSelectUtils.takePhoto();
	}

	@PermissionSuccess(requestCode = 10002)
	private void selectPhoto() {
		// 2、拍照或从图库选取图片
		mLqrPhotoSelectUtils.selectPhoto();
	}

	/**
	 * Both denial paths, camera (10001) and gallery (10002), show the same settings dialog.
	 */
	@PermissionFail(requestCode = 10001)
	private void showTip1() {
		showDialog();
	}

	@PermissionFail(requestCode = 10002)
	private void showTip2() {
		showDialog();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			@NonNull String[] permissions, @NonNull int[] grantResults) {
		// 在框架中，默认使用的是 默认使用的是Acitvity的onRequestPermissionsResult() callback。
		// 所以要在Acitvity的onRequestPermissionsResult()方法中调用
		PermissionGen.onRequestPermissionsResult(this, requestCode,
				permissions, grantResults);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 3、在 onActivityResult() 中
		mLqrPhotoSelectUtils.attachToActivityForResult(requestCode, resultCode, data);

		// Request code 1 is the rename screen; a result with no Intent (e.g. back pressed there)
		// is ignored.
		if (requestCode == 1 && data != null && data.getStringExtra("change_name") != null) {
			tv_name.setText(data.getStringExtra("change_name"));
		}
	}

	public void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setTitle("权限申请");
		builder.setMessage("在设置-应用-虎嗅-权限 中开启相机、存储权限，才能正常使用拍照或图片选择功能");
		builder.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The positive button opens a system settings screen for this package;
				// FLAG_ACTIVITY_NEW_TASK is added to the launch intent.
				Intent intent = new Intent(
						Settings.ACTION_MANAGE_WRITE_SETTINGS);
				intent.setData(Uri.parse("package:" + getPackageName()));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Base64 JPEG text of the chosen avatar; null until a photo has been encoded.
	 */
	private String upBitmapFile;

	public void subButton() {
		// With no new avatar the request carries an empty string rather than null.
		if (upBitmapFile == null) {
			upBitmapFile = "";
		}
		// The network call runs off the UI thread; the field values are read from the views on
		// that worker thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String jsonStr = HttpData.modifyUserInfo(prefs.getString("id", ""), tv_name.getText()
						.toString(), upBitmapFile, "" + et_sign.getText().toString(), ""+et_veido.getText().toString());
				System.out.println("------用户信息更改" + jsonStr);
				// Only a statuses_code of "10001" counts as success (message 3); any other reply
				// sends message 4.
				if (JSONUtil.resolveJson(jsonStr, "statuses_code").equals(
						"10001")) {
					handler.sendEmptyMessage(3);
				} else {
					handler.sendEmptyMessage(4);
				}
			}
		}).start();
	}

	/**
	 * Created on the UI thread with the activity, so messages from the worker are handled there: 3
	 * shows a success toast and closes the screen, 4 shows a failure toast and keeps it open.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 3:
				Toast.makeText(getApplicationContext(), "修改成功", Toast.LENGTH_SHORT)
						.show();
				finish();
				break;
			case 4:
				Toast.makeText(getApplicationContext(), "未修改成功", Toast.LENGTH_SHORT)
						.show();
				break;

			}
		}
	};

	private OnClickListener itemsOnClick = new OnClickListener() {

		public void onClick(View v) {
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_take_photo:
				PermissionGen.with(PersonalDetailsActivity.this)
						.addRequestCode(10001)
						.permissions(Manifest.permission.READ_EXTERNAL_STORAGE,
								Manifest.permission.WRITE_EXTERNAL_STORAGE,
								Manifest.permission.CAMERA)
						.request();
				break;
			case R.id.btn_pick_photo:
				PermissionGen.needPermission(PersonalDetailsActivity.this, 10002,
					new String[] { Manifest.permission.READ_EXTERNAL_STORAGE,
					Manifest.permission.WRITE_EXTERNAL_STORAGE });
				break;
			default:
				break;
			}
		}

	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.iv_head_user:
			headPicSet();
			break;
		case R.id.tv_submit:
			subButton();
			break;
		case R.id.ll_changename:
			// Passes the stored nickname to the rename screen; request code 1 is what
			// onActivityResult checks.
			Intent intent = new Intent(PersonalDetailsActivity.this,
					ChangeNameActivity.class);
			intent.putExtra("change_name", prefs.getString("nickname", ""));
			startActivityForResult(intent, 1);
			break;
		case R.id.ll_changepass:
			Intent intent1 = new Intent(PersonalDetailsActivity.this,
					ChangePassActivity.class);
			startActivity(intent1);
			break;
		default:
			break;
		}
	}

	/**
	 * Decodes the whole file without scaling, recompresses it as JPEG at quality 60, and stores
	 * the Base64 lines as text for the upload.
	 */
	private void showResizeImage(FileInputStream fis) {
		if (fis != null) {
			Bitmap photo = BitmapFactory.decodeStream(fis);
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			photo.compress(Bitmap.CompressFormat.JPEG, 60, stream);
			byte[] b = stream.toByteArray();
			String file = new String(Base64Coder.encodeLines(b));
			upBitmapFile = file;
		}
	}

}
