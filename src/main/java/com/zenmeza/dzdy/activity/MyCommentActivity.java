/*
 * Lets the user type a comment on the item whose id arrives in the launching Intent, and sends it
 * to the server. The user id comes from the "loginmsg" preferences and falls back to "0". On
 * submit, a worker thread calls HttpData.publishComment and reads "statuses_code" from the reply.
 * It then posts back through the Handler to show a result toast and close the screen. When the
 * "say" extra was set, a successful send also posts "issay:<position>" on EventBus for other
 * registered subscribers.
 */
package com.zenmeza.dzdy.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.video.online.R;
import com.zenmeza.dzdy.fragment.JSONUtil;
import com.zenmeza.dzdy.model.HttpData;
import com.zenmeza.dzdy.tool.ToastTools;
import com.ypy.eventbus.EventBus;

public class MyCommentActivity extends Activity implements OnClickListener {

	private TextView tv_submit;
	private ImageView iv_back;
	String userid = "";
	private SharedPreferences prefs;
	private EditText et_comment;
	/**
	 * Created on the main thread along with the activity, so runnables posted to it from the
	 * worker thread run on the UI thread, where toasts and finish() are allowed.
	 */
	private Handler handler = new Handler();
	private String id;
	boolean isSay = false;
	int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_comment);
		// The guard prevents a second registration of the same subscriber, which EventBus rejects
		// by throwing.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		initView();
	}

	private void initView() {
		prefs = getApplicationContext().getSharedPreferences("loginmsg",
				Context.MODE_PRIVATE);
		// A missing or empty stored id becomes "0" below, so the request always carries some user
		// id.
		userid = prefs.getString("id", userid);
		if (TextUtils.isEmpty(userid)) {
			userid = "0";
		}
		tv_submit = (TextView) findViewById(R.id.tv_submit);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		et_comment = (EditText) findViewById(R.id.et_comment);

		tv_submit.setOnClickListener(this);
		iv_back.setOnClickListener(this);

		// "say" defaults to false and "position" to 0, while id is null if the extra is absent.
		isSay = getIntent().getBooleanExtra("say", false);
		position = getIntent().getIntExtra("position", 0);
		id = getIntent().getStringExtra("id");
	}

	private void startThread() {
		// The text is trimmed, so whitespace-only input counts as empty and no request is sent.
		final String comment = et_comment.getText().toString().trim();
		if (TextUtils.isEmpty(comment)) {
			Toast.makeText(this, "评论不能为空", Toast.LENGTH_SHORT).show();
		} else {
			new Thread(new Runnable() {
				@Override
				public void run() {
					// The network call runs on a plain thread because Android forbids network
					// access on the main thread.
					String entity = HttpData.publishComment(id, userid, comment);
					final String resultCode = JSONUtil.resolveJson(entity,"statuses_code");
					handler.post(new Runnable() {
						public void run() {
							// Only "10001" counts as success; any other code shows the failure
							// toast, and the screen closes either way, discarding the typed text.
							if (resultCode.equals("10001")) {
								// 评论成功
								if (isSay) {
									// For example, position 3 is posted as the string "issay:3".
									EventBus.getDefault().post("issay:"+position);
								}
								ToastTools.showToast(getApplicationContext(),
										"评论成功!");
							} else {
								ToastTools.showToast(getApplicationContext(),
										"评论失败!");
							}
							finish();
						}
					});
				}
			}).start();
		}
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_submit:
			startThread();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// This balances the registration in onCreate, so the bus stops holding a reference to the
		// finished activity.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * Receives String events on the main thread while registered and ignores them.
	 */
	public void onEventMainThread(String event){
		
	}
}
