/*
 * Shows the signed-in user's account details, read from the "loginmsg" preferences. onCreate opens
 * the "config" and "loginmsg" preference files and binds the views through initialize(). It then
 * loads the stored id and "guidkey" and writes the stored nickname and introduction into the two
 * text views. The only action wired up is the back image, which closes the screen.
 */
package com.zenmeza.dzdy.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;

import com.video.online.R;
import com.zenmeza.dzdy.tool.SelectPicPopupWindow;

public class AccountActivity extends Activity implements View.OnClickListener {

	private ImageView left_imV_Acco;
	private ImageView bt_accSub;
	private TextView edi_name;
	private TextView edi_nameWrite;
	Bitmap bitPicHead;
	private SharedPreferences prefs;
	private SharedPreferences.Editor editor;
	String oauth_uid;
	String oname;
	private Uri uri;
	private Bitmap upbitmap;

	private String usernameStr;
	private String userWriteStr;
	private String picHead;
	private String filename;
	private String upBitmapFile;

	private static final String TAG = "AccountActivity";

	/* 头像名称 */
	private static final String IMAGE_FILE_NAME = "header.jpg";
	/* 请求码 */
	private static final int IMAGE_REQUEST_CODE = 0;
	private static final int CAMERA_REQUEST_CODE = 1;
	private static final int RESIZE_REQUEST_CODE = 2;

	SelectPicPopupWindow menuWindow;

	/** 1.新浪微博2.腾讯微博3.qq */
	private static final String SINAWEIBO_STRING = "sinaweibo";
	private static final String QQWEIBO_STRING = "qqweibo";
	private static final String QQ_STRING = "qq";
	private ImageView ima_acc_headpic;
	private TextView tv_bind_qq;
	private TextView tv_bind_sina;
	private TextView tv_bind_tecent_weibo;
	Platform mPlat, sinaWeibo, tecentWeibo, qZone;
	SharedPreferences sp;
	Intent mIntent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account);
		// sp and mIntent are kept as fields but are not read anywhere in this class.
		sp = this.getSharedPreferences("config", Context.MODE_PRIVATE);
		mIntent = getIntent();
		prefs = AccountActivity.this.getSharedPreferences("loginmsg",
				Context.MODE_PRIVATE);
		// initialize() has to run first because it assigns edi_name and edi_nameWrite, which the
		// setText calls below need. It fills them from usernameStr and userWriteStr, which are
		// still null at this point, so the preference values written next replace that text.
		initialize();
		// userid is set to "" at construction, before onCreate runs, so a missing "id" key leaves
		// userid as "".
		userid = prefs.getString("id", userid);
		oauth_uid = prefs.getString("guidkey", "");
		edi_name.setText(prefs.getString("nickname", ""));
		edi_nameWrite.setText(prefs.getString("introduce", ""));
	}

	/**
	 * Declared below onCreate, but field initializers run when the object is constructed, so
	 * onCreate already sees "".
	 */
	String userid = "";
	boolean isFirst = true;

	/**
	 * Looks up the back image and the two text views, and registers this activity as the back
	 * image's click listener.
	 */
	public void initialize() {
		left_imV_Acco = (ImageView) findViewById(R.id.left_imV_Acco);
		edi_name = (TextView) findViewById(R.id.edi_name);
		edi_nameWrite = (TextView) findViewById(R.id.edi_nameWrite);
		left_imV_Acco.setOnClickListener(this);
		edi_name.setText(usernameStr);
		edi_nameWrite.setText(userWriteStr);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back image just ends the activity without returning a result.
		case R.id.left_imV_Acco:
			finish();
			break;

		}
	}
}
