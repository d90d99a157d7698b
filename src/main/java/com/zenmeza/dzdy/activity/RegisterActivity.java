/*
 * Runs a phone-number registration screen with phone, password and SMS-code fields, where the
 * clear icons show only while a field has text. Tapping the code label checks the number on the
 * device, and then a background task asks the server whether the number can be used. Only a
 * "10001" status starts a 60-second countdown and requests an SMS code. The register button checks
 * that all three fields are filled, then sends them from a worker thread. Results return to the UI
 * thread through the shared handler, and the phoneNum, pwd and code fields carry the values read
 * on the UI thread into those background calls.
 */
package com.zenmeza.dzdy.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.video.online.R;
import com.zenmeza.dzdy.fragment.JSONUtil;
import com.zenmeza.dzdy.model.HttpData;
import com.zenmeza.dzdy.tool.DeviceUtil;
import com.zenmeza.dzdy.tool.ToastTools;

/**
 * 注册activity
 */
public class RegisterActivity extends Activity implements View.OnClickListener {
    private ImageView iv_back;
    private ImageView iv_clear_phone;
    private ImageView iv_clear_pwd;
    private EditText et_pwd;
    private EditText et_phone_num;
    private EditText et_code_num;
    private Button btn_register;
    private TextView tv_time;
    /**
     * code, phoneNum and pwd are written on the UI thread just before a background request starts,
     * and read from that request's thread; each new click overwrites them.
     */
    private String code;
    private String phoneNum;
    private String pwd;
    /**
     * There is one timer per activity. It is started only from CustomAsyncTask.onPostExecute, and
     * its onFinish makes tv_time clickable again.
     */
    private TimeCount time;
    /**
     * The handler is created on the UI thread during field initialization, so runnables posted
     * from worker threads run on the main thread, where views can be touched.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // 60000 ms in total with 1000 ms ticks gives roughly sixty onTick calls before onFinish.
        time = new TimeCount(60000, 1000);// 构造CountDownTimer对象
        initView();
    }

    /**
     * 初始化视图相关
     */
    private void initView() {
        tv_time = (TextView) findViewById(R.id.tv_time);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_clear_phone = (ImageView) findViewById(R.id.iv_clear_phone);
        iv_clear_pwd = (ImageView) findViewById(R.id.iv_clear_pwd);
        et_phone_num = (EditText) findViewById(R.id.et_phone_num);
        et_pwd = (EditText) findViewById(R.id.et_pwd);
        et_code_num = (EditText) findViewById(R.id.et_code_num);
        btn_register = (Button) findViewById(R.id.btn_register);

        // Both icons start hidden; MyTextWatcher shows them once their field has text.
        iv_clear_phone.setVisibility(View.GONE);
        iv_clear_pwd.setVisibility(View.GONE);

        iv_clear_phone.setOnClickListener(this);
        iv_clear_pwd.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        btn_register.setOnClickListener(this);
        tv_time.setOnClickListener(this);
        // The integer picks which clear icon the watcher toggles: 0 for the phone field, 1 for the
        // password field.
        et_phone_num.addTextChangedListener(new MyTextWatcher(0));
        et_pwd.addTextChangedListener(new MyTextWatcher(1));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:// 关闭当前activity
                finish();
                break;
            case R.id.tv_time:
                // Only the phone number is needed to request a code. The trimmed value is stored
                // in phoneNum, which CustomAsyncTask reads on its background thread.
                phoneNum = et_phone_num.getText().toString().trim();
                if (TextUtils.isEmpty(phoneNum)) {
                    ToastTools.showToast(this, "手机号码不能为空!");
                } else if (!DeviceUtil.isMobileNO(phoneNum)) {
                    ToastTools.showToast(this, "手机号码不合法!");
                } else {
                    new CustomAsyncTask().execute();
                }
                break;
            case R.id.iv_clear_phone:
                et_phone_num.setText("");
                break;
            case R.id.iv_clear_pwd:
                et_pwd.setText("");
                break;
            case R.id.btn_register:
                // isAvailable must run first, because it fills phoneNum, pwd and code, which
                // requestRegister sends.
                if (isAvailable()) {
                    requestRegister();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 校验手机号码、密码和验证码是否都已填写
     * 
     * @return bool值
     */
    private boolean isAvailable() {
        // The checks run in the order phone, password, code, so only the first empty field shows a
        // toast. Whitespace-only input counts as empty after trim.
        boolean bool = false;
        phoneNum = et_phone_num.getText().toString().trim();
        pwd = et_pwd.getText().toString().trim();
        code = et_code_num.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNum)) {
            ToastTools.showToast(getApplicationContext(), "手机号码不能为空!");
        } else if (TextUtils.isEmpty(pwd)) {
            ToastTools.showToast(getApplicationContext(), "密码不能为空!");
        } else if (TextUtils.isEmpty(code)) {
            ToastTools.showToast(getApplicationContext(), "验证码不能为空!");
        } else {
            bool = true;
        }
        return bool;
    }

    /**
     * 请求注册
     */
    private void requestRegister() {
        new Thread(new Runnable() {
            public void run() {
                // The network call runs off the main thread; response is final so that the posted
                // runnable can capture it.
                final String response = HttpData.requestRegister(phoneNum, pwd,
                    code);
                handler.post(new Runnable() {
                    public void run() {
                        // Only status "10001" counts as success; any other value shows the
                        // server's msg field as the toast text.
                        if (JSONUtil.resolveJson(response, "statuses_code")
                            .equals("10001")) {
                            ToastTools.showToast(getApplicationContext(), "注册成功!");
                        } else {
                            ToastTools.showToast(getApplicationContext(),
                                    JSONUtil.resolveJson(response, "msg"));
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * 请求发送验证码
     */
    private void requestSmsCode() {
        new Thread(new Runnable() {
            public void run() {
                // The response is examined on the UI thread through handler. A toast appears only
                // when the status is "10000"; other codes show nothing.
                final String response = HttpData.requestSmsSend(phoneNum);
                handler.post(new Runnable() {
                    public void run() {
                        if (JSONUtil.resolveJson(response, "statuses_code")
                            .equals("10000")) {
                            ToastTools.showToast(getApplicationContext(),
                                    "请求验证码失败!");
                        }
                    }
                });
            }
        }).start();
    }

    /* 定义一个倒计时的内部类 */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // Restores the clickable look and the label so that another code can be requested.
            tv_time.setBackgroundResource(R.drawable.shape_gray_red);
            tv_time.setText("获取验证码");
            tv_time.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Disabling the label on every tick keeps it unclickable for the whole countdown.
            // Integer division truncates, so 59500 ms left is shown as 59秒后重试.
            tv_time.setClickable(false);
            tv_time.setText(millisUntilFinished / 1000 + "秒后重试");
        }
    }

    /**
     * 编辑框监听器 position : 0:手机号码编辑框 1:密码编辑框
     */
    class MyTextWatcher implements TextWatcher {
        private int position;

        public MyTextWatcher(int position) {
            this.position = position;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
            // position is fixed at construction. A length of 0, as after a clear icon sets empty
            // text, hides the icon again.
            switch (position) {
                case 0:
                    if (s.length() > 0) {
                        iv_clear_phone.setVisibility(View.VISIBLE);
                    } else {
                        iv_clear_phone.setVisibility(View.GONE);
                    }
                    break;
                case 1:
                    if (s.length() > 0) {
                        iv_clear_pwd.setVisibility(View.VISIBLE);
                    } else {
                        iv_clear_pwd.setVisibility(View.GONE);
                    }
                    break;

                default:
                    break;
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    /**
     * 异步任务
     */
    class CustomAsyncTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Runs off the main thread and reads phoneNum as set by the tv_time click.
            String response = HttpData.isAvailable(phoneNum);
            // A missing or different status yields false, which onPostExecute reports as an
            // already registered number.
            return JSONUtil.resolveJson(response, "statuses_code")
                .equals("10001") ? true : false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // The gray background is set before the branch, so it applies whether or not the
            // countdown starts.
            tv_time.setBackgroundResource(R.drawable.shape_gray);
            if (!result) {
                ToastTools.showToast(getApplicationContext(),
                        "该手机号码已经注册过!");
            } else {
                // The countdown starts before the SMS request is sent, so tv_time becomes
                // unclickable right away.
                time.start();
                requestSmsCode();
            }
        }
    }

}
