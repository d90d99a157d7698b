/*
 * Changes the account password. The three fields are checked in order, and the request is then
 * sent from a worker thread through HttpData.changpass. The worker reports the result to the
 * main-thread handler with message 3 (success) or 4 (failure), and the handler shows a toast.
 */
package com.zenmeza.dzdy.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.video.online.R;
import com.zenmeza.dzdy.fragment.JSONUtil;
import com.zenmeza.dzdy.model.HttpData;

public class ChangePassActivity extends Activity {
	EditText et_pass;
	EditText et_pass1;
	EditText et_pass2;
	Button btn_save;
	private SharedPreferences prefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_pass);
		et_pass = (EditText) findViewById(R.id.et_pass);
		et_pass1 = (EditText) findViewById(R.id.et_pass1);
		et_pass2 = (EditText) findViewById(R.id.et_pass2);
		btn_save = (Button) findViewById(R.id.btn_save);
		prefs = ChangePassActivity.this.getSharedPreferences("loginmsg",
				Context.MODE_PRIVATE);
		btn_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Each check stops at the first failure and shows one toast. A field counts as
				// empty only when it is exactly "", so spaces pass.
				if (et_pass.getText().toString().equals("")) {
					Toast.makeText(ChangePassActivity.this, "请输入原始密码", Toast.LENGTH_SHORT).show();
				} else if (et_pass1.getText().toString().equals("")) {
					Toast.makeText(ChangePassActivity.this, "请输入新密码", Toast.LENGTH_SHORT).show();
				} else if (et_pass2.getText().toString().equals("")) {
					Toast.makeText(ChangePassActivity.this, "请再次原始密码", Toast.LENGTH_SHORT).show();
				} else if (!et_pass1
						.getText()
						.toString()
						.equals(et_pass2
								.getText().toString())) {
					Toast.makeText(ChangePassActivity.this, "请保证两次密码输入一致", Toast.LENGTH_SHORT)
							.show();
				} else {
					new Thread(new Runnable() {
						@Override
						public void run() {
							// The first argument is the stored "introduce" preference, followed by
							// the old password and the repeated new password, which by now equals
							// et_pass1.
							String jsonStr = HttpData.changpass(
									prefs.getString("introduce", ""),
									et_pass.getText().toString(), et_pass2
											.getText().toString());
							System.out.println("------用户信息更改" + jsonStr);
							String resultCode = JSONUtil.resolveJson(jsonStr,
									"statuses_code");
							// Only the code "10001" counts as success; any other code sends
							// message 4.
							if (resultCode.equals("10001")) {
								handler.sendEmptyMessage(3);
							} else {
								handler.sendEmptyMessage(4);
							}
						}
					}).start();
				}
			}
		});
	}


	/**
	 * The handler is created on the main thread when the activity is constructed, so handleMessage
	 * runs there and can show toasts.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 3:
				// A duration of 0 is the value of Toast.LENGTH_SHORT.
				Toast.makeText(ChangePassActivity.this.getApplicationContext(),
						"修改成功", 0).show();
				break;

            // 修改失败
			case 4:
				Toast.makeText(ChangePassActivity.this.getApplicationContext(),
						"未修改成功", 0).show();
				break;

			}
		}
	};
}
