/*
 * Runs a password-reset form: the user enters a phone number, requests an SMS code, then submits a
 * new password twice together with that code. Every click goes through one onClick. The code
 * button checks the number and starts a 60-second countdown along with a background SMS request,
 * while the submit button checks every field in isAvailable before sending the reset request. Both
 * network calls run on a new thread and post their result back through the shared handler, so
 * their toasts are shown on the UI thread. The phoneNum, pwd and code fields are filled by the
 * checks and then read by the request threads.
 */
package com.zenmeza.dzdy.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.video.online.R;
import com.zenmeza.dzdy.fragment.JSONUtil;
import com.zenmeza.dzdy.model.HttpData;
import com.zenmeza.dzdy.tool.DeviceUtil;
import com.zenmeza.dzdy.tool.ToastTools;

public class FindPwdActivity extends Activity implements View.OnClickListener{
	private EditText et_phone_num,et_pwd,et_pwd_confirm,et_code;
	private String phoneNum,pwd,pwd_confirm,code;
	private TextView tv_time,tv_submit;
	private ImageView iv_back;
	private TimeCount time;
	/**
	 * Created during field setup on the UI thread, so the runnables posted to it run on the main
	 * looper.
	 */
	private Handler handler=new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_pwd);
		
		// 60000 ms in total with 1000 ms ticks gives one tick per second, so the code button
		// counts down for about a minute before onFinish makes it clickable again.
		time = new TimeCount(60000, 1000);
		
		initView();
	}
	
	private void initView(){
		tv_time=(TextView)findViewById(R.id.tv_time);
		tv_submit=(TextView)findViewById(R.id.tv_submit);
		iv_back=(ImageView)findViewById(R.id.iv_back);
		et_phone_num=(EditText)findViewById(R.id.et_phone_num);
		et_pwd=(EditText)findViewById(R.id.et_pwd);
		et_pwd_confirm=(EditText)findViewById(R.id.et_pwd_confirm);
		et_code=(EditText)findViewById(R.id.et_code);
		
		tv_time.setOnClickListener(this);
		tv_submit.setOnClickListener(this);
		iv_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_submit:
			// isAvailable also stores the trimmed values that requestFindPwd then reads from its
			// worker thread.
			if(isAvailable()){
				requestFindPwd();
			}
			break;
		case R.id.tv_time:
			// A code request needs only the phone number, so only that field is read and checked
			// here instead of calling isAvailable.
			phoneNum=et_phone_num.getText().toString().trim();
			if(TextUtils.isEmpty(phoneNum)){
				ToastTools.showToast(this, "\u624b\u673a\u53f7\u7801\u4e0d\u80fd\u4e3a\u7a7a!");
			}else if(!DeviceUtil.isMobileNO(phoneNum)){
				ToastTools.showToast(this, "\u624b\u673a\u53f7\u7801\u4e0d\u5408\u6cd5!");
			}else{
				// The countdown starts before the request is sent, so the button is locked
				// whatever the request returns.
				time.start();
				requestSmsCode();
			}
			break;

		default:
			break;
		}
	}
	
	private void requestFindPwd(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Runs off the UI thread; the response is final so the posted runnable can read
				// it.
				final String response = HttpData.findPwd(phoneNum, pwd, code);
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						// Only status "10001" produces a toast; any other status leaves the screen
						// unchanged.
						if(JSONUtil.resolveJson(response, "statuses_code").equals("10001")){
							ToastTools.showToast(getApplicationContext(), "\u4fee\u6539\u5bc6\u7801\u6210\u529f\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55!");
						}
					}
				});
			}
		}).start();;
	}
	
	private void requestSmsCode(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				final String response = HttpData.requestSmsSend(phoneNum);
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						// A toast appears only when the status is "10000"; other statuses show
						// nothing.
						if(JSONUtil.resolveJson(response, "statuses_code").equals("10000")){
							ToastTools.showToast(getApplicationContext(), "\u8bf7\u6c42\u9a8c\u8bc1\u7801\u5931\u8d25!");
						}
					}
				});
			}
		}).start();;
	}
	
	/**
	 * Checks the fields in a fixed order and toasts only the first problem found; with an empty
	 * password and an empty code, only the password message appears. Returns true only when all
	 * four fields are non-empty and the two passwords match exactly after trimming.
	 */
	private boolean isAvailable(){
		phoneNum=et_phone_num.getText().toString().trim();
		pwd=et_pwd.getText().toString().trim();
		pwd_confirm=et_pwd_confirm.getText().toString().trim();
		code=et_code.getText().toString().trim();
		if(TextUtils.isEmpty(phoneNum)){
			ToastTools.showToast(this, "\u624b\u673a\u53f7\u7801\u4e0d\u80fd\u4e3a\u7a7a!");
		}else if(TextUtils.isEmpty(pwd)){
			ToastTools.showToast(this, "\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a!");
		}else if(TextUtils.isEmpty(pwd_confirm)){
			ToastTools.showToast(this, "\u786e\u8ba4\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a!");
		}else if(TextUtils.isEmpty(code)){
			ToastTools.showToast(this, "\u77ed\u4fe1\u9a8c\u8bc1\u7801\u4e0d\u80fd\u4e3a\u7a7a!");
		}else if(!pwd.equals(pwd_confirm)){
			ToastTools.showToast(this, "\u5bc6\u7801\u548c\u786e\u8ba4\u5bc6\u7801\u4e0d\u4e00\u81f4!");
		}else{
			return true;
		}
		
		return false;
	}
	
	/**
	 * Locks the code button while it counts down, then restores its background, text and
	 * clickability when the count ends.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			tv_time.setBackgroundResource(R.drawable.shape_gray_red);
			tv_time.setText("\u83b7\u53d6\u9a8c\u8bc1\u7801");
			tv_time.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			tv_time.setClickable(false);
			// Integer division truncates, so 59400 ms remaining shows 59.
			tv_time.setText(millisUntilFinished / 1000 + "\u79d2\u540e\u91cd\u8bd5");
		}
	}
}
