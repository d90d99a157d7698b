/*
 * Sends user feedback: the trimmed content and contact are posted on a worker thread. The answer
 * comes back through a main-thread Handler, which closes the screen on success or stays with a
 * failure message.
 */
package com.zenmeza.dzdy.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.video.online.R;
import com.zenmeza.dzdy.fragment.JSONUtil;
import com.zenmeza.dzdy.model.HttpData;
import com.zenmeza.dzdy.tool.ToastTools;

/**
 * 意见反馈：填写内容和联系方式后提交（userfeedback），内容为空不提交。
 */
public class OpinionActivity extends Activity implements View.OnClickListener {
	private EditText et_opinion, et_contact;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_opinion);
		et_opinion = (EditText) findViewById(R.id.et_opinion);
		et_contact = (EditText) findViewById(R.id.et_contact);
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.tv_submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_submit:
			final String text = et_opinion.getText().toString().trim();
			final String contact = et_contact.getText().toString().trim();
			// Blank content, including whitespace only since it is trimmed, is refused before any
			// request. The contact may be empty.
			if (TextUtils.isEmpty(text)) {
				ToastTools.showToast(this, "请填写反馈内容");
				return;
			}
			new Thread(new Runnable() {
				@Override
				public void run() {
					String result = HttpData.opinion(text, "1", contact);
					// Only statuses_code "10001" counts as success (what 200); any other answer
					// maps to 201, which the handler shows as a failure.
					handler.sendEmptyMessage("10001".equals(JSONUtil.resolveJson(result, "statuses_code")) ? 200 : 201);
				}
			}).start();
			break;
		default:
			break;
		}
	}

	/**
	 * Created while the activity is built on the main thread, so handleMessage runs there and can
	 * show toasts and finish.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 200) {
				ToastTools.showToast(OpinionActivity.this, "提交成功，谢谢您的反馈");
				finish();
			} else {
				ToastTools.showToast(OpinionActivity.this, "提交失败");
			}
		}
	};
}
