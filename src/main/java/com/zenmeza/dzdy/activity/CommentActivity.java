/*
 * Posts a comment on an item identified by the "infoid" and "userid" intent extras. Submit trims
 * the text and rejects it if empty. Otherwise a worker thread calls HttpData.publishComment, reads
 * the "result" field, and sends COMMENT_SUCCESS or COMMENT_FAILED to the main-thread handler. The
 * handler shows a toast and clears the input.
 */
package com.zenmeza.dzdy.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.video.online.R;
import com.zenmeza.dzdy.fragment.JSONUtil;
import com.zenmeza.dzdy.model.HttpData;

/**
 * @ClassName: CommentActivity
 * @Description: 评论
 *
 */
public class CommentActivity extends Activity implements View.OnClickListener {
	String infoid;
	String userid;
	private SharedPreferences prefs;

	EditText et_comment;
	String comment;
	Context context;
	/**
	 * Written by the worker thread after each submit.
	 */
	String resultCode;

	// 资讯详情发表评论完成
	protected static final int COMMENT_SUCCESS = 10;
	// 资讯详情发表评论失败
	protected static final int COMMENT_FAILED = 11;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment);
		context = this;
		initView();

		Intent intent = getIntent();
		// Both extras are read after initView and are passed to publishComment unchanged, so a
		// missing extra is sent as null.
		infoid = intent.getStringExtra("infoid");
		userid = intent.getStringExtra("userid");
	}

	/** 初始化布局 */
	private void initView() {

		Button iv_back = (Button) findViewById(R.id.iv_back);
		ImageView iv_submit = (ImageView) findViewById(R.id.iv_submit);

		iv_back.setOnClickListener(this);
		iv_submit.setOnClickListener(this);

		et_comment = (EditText) findViewById(R.id.et_comment);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.iv_submit:
			// Because of the trim, whitespace-only input counts as empty and is rejected.
			comment = et_comment.getText().toString().trim();
			if (TextUtils.isEmpty(comment)) {
				showToast(context, "评论不能为空");
			} else {
				startThread();
			}
			break;

		}

	}

	/** 调用接口申请发送评论 */
	private void startThread() {
		// comment is assigned before the thread starts, so the worker sends the trimmed text.
		new Thread(new Runnable() {

			@Override
			public void run() {
				String result = HttpData.publishComment(infoid, userid,
						comment);
				System.out.println("tijiao" + result);
				resultCode = JSONUtil.resolveJson(result, "result");
				// Only "1" is treated as success; any other value, including an empty one, reports
				// a failure.
				if (resultCode.equals("1")) {
					Message msg = new Message();
					msg.what = COMMENT_SUCCESS;
					handler.sendMessage(msg);
				} else {
					Message msg = new Message();
					msg.what = COMMENT_FAILED;
					handler.sendMessage(msg);
				}

			}
		}).start();
	}

	/**
	 * Both outcomes clear the input box, so after a failure the typed text is gone.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case COMMENT_SUCCESS:
				showToast(context, "评论成功");
				et_comment.setText("");
				break;
			case COMMENT_FAILED:
				showToast(context, "评论失败");
				et_comment.setText("");
				break;
			}
		};
	};

	/**
	 * Shows a short toast using the given context.
	 */
	public void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
