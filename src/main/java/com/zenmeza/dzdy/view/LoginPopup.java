/*
 * Full-screen popup that offers phone-and-password login, QQ, Sina Weibo and WeChat login, and
 * links to registration and password recovery. Each clickable view gets a MyClickListener holding
 * an action code, and onClick dispatches on that code. Password login validates the fields, calls
 * requestLogin on a worker thread and handles the reply on the main handler. The third-party
 * buttons hand off to a fresh ThirdLogin. Both paths end in ThirdLogin, which fetches and stores
 * the profile and, when flag is true, calls back into the context.
 */
package com.zenmeza.dzdy.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.video.online.R;
import com.zenmeza.dzdy.activity.FindPwdActivity;
import com.zenmeza.dzdy.activity.RegisterActivity;
import com.zenmeza.dzdy.fragment.JSONUtil;
import com.zenmeza.dzdy.model.HttpData;
import com.zenmeza.dzdy.tool.DeviceUtil;
import com.zenmeza.dzdy.tool.Preference;
import com.zenmeza.dzdy.tool.ThirdLogin;
import com.zenmeza.dzdy.tool.ToastTools;

public class LoginPopup extends PopupWindow {

    private EditText et_phone_num;
    private EditText et_pwd;
    private ImageView iv_clear_phone;
    private ImageView iv_clear_pwd;
    private ImageView iv_cancel;
    private ImageView iv_qq;
    private ImageView iv_sina;
    private ImageView iv_wechat;
    private Button btn_login;
    private TextView tv_register;
    private TextView tv_find_pwd;
    ScrollView scrollView;

    public Context context;

    private View view;

    SharedPreferences prefs;
    SharedPreferences.Editor editor;

    /**
     * Passed unchanged to every ThirdLogin this popup creates; it decides whether a finished login
     * calls solve() on the context.
     */
    private boolean flag = false;
    /**
     * Created on the constructing thread, normally the main thread, so posted login results can
     * touch views and dismiss the popup.
     */
    private Handler handler = new Handler();

    public LoginPopup(Activity context, boolean flag) {
        super(context);
        this.context = context;
        this.flag = flag;
        prefs = context.getSharedPreferences("loginmsg", Context.MODE_PRIVATE);
        editor = prefs.edit();
        // Puts the host activity's window into full-screen mode.
        context.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.popup_select_login, null);
        init(view, context);
        this.setContentView(view);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Focusable, so the edit texts can take keyboard input and back presses reach the popup.
        this.setFocusable(true);
        this.setAnimationStyle(R.style.popwin_anim_style);
        // ARGB 0xb0000000 is black at alpha 176 of 255, about 69% opaque, which dims the activity
        // behind the popup.
        this.setBackgroundDrawable(new ColorDrawable(0xb0000000));
    }

    private void init(View root, final Context context) {
        et_phone_num = (EditText) root.findViewById(R.id.et_phone_num);
        et_pwd = (EditText) root.findViewById(R.id.et_pwd);
        iv_cancel = (ImageView) root.findViewById(R.id.iv_cancel);
        iv_qq = (ImageView) root.findViewById(R.id.iv_qq);
        iv_sina = (ImageView) root.findViewById(R.id.iv_sina);
        iv_wechat = (ImageView) root.findViewById(R.id.iv_wechat);
        tv_register = (TextView) root.findViewById(R.id.tv_register);
        tv_find_pwd = (TextView) root.findViewById(R.id.tv_find_pwd);
        btn_login = (Button) root.findViewById(R.id.btn_login);
        scrollView = (ScrollView) root.findViewById(R.id.scrollView);

        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the touch before ScrollView's own handling, so the
                // content does not scroll by dragging.
                return true;
            }
        });

        // Each code selects one branch of MyClickListener.onClick.
        iv_cancel.setOnClickListener(new MyClickListener(2));
        tv_register.setOnClickListener(new MyClickListener(3));
        tv_find_pwd.setOnClickListener(new MyClickListener(4));
        iv_qq.setOnClickListener(new MyClickListener(5));
        iv_sina.setOnClickListener(new MyClickListener(6));
        iv_wechat.setOnClickListener(new MyClickListener(7));
        btn_login.setOnClickListener(new MyClickListener(8));
    }

    /**
     * 登录
     */
    public void login() {
        final String phoneNum = et_phone_num.getText().toString().trim();
        final String pwd = et_pwd.getText().toString().trim();
        // Checks run in order, so only the first failing rule is reported: empty phone, then empty
        // password, then the DeviceUtil.isMobileNO format check.
        if (TextUtils.isEmpty(phoneNum)) {
            ToastTools.showToast(context, "手机号码不能为空!");
        } else if (TextUtils.isEmpty(pwd)) {
            ToastTools.showToast(context, "密码不能为空!");
        } else if (!DeviceUtil.isMobileNO(phoneNum)) {
            ToastTools.showToast(context, "手机号码不合法!");
        } else {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    // The network call runs off the main thread; its reply, possibly null, is
                    // posted back so the toasts and dismiss run on the handler's thread.
                    final String response = HttpData.requestLogin(phoneNum, pwd);
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            // A null reply is treated as a network failure before any JSON
                            // parsing.
                            if (response == null) {
                                ToastTools.showToast(context, "网络访问异常!");
                                return;
                            }
                            String statuses_code = JSONUtil.resolveJson(
                                    response, "statuses_code");
                            if ("10001".equals(statuses_code)) {
                                dismiss();
                                String userid = JSONUtil.resolveJson(response,
                                        "userid");
                                // The id goes to both the "loginmsg" preferences and Preference
                                // before the profile request, as ThirdLogin does for third-party
                                // logins.
                                editor.putString("id", userid);
                                editor.commit();
                                Preference.setUserid(userid);

                                // ThirdLogin is built here on the main thread, so its Handler
                                // binds there; getUserInfo then fetches and stores the profile and
                                // applies flag.
                                ThirdLogin mThirdLogin = new ThirdLogin(context, flag);
                                mThirdLogin.getUserInfo(userid);

                            } else {
                                // Any status other than "10001" shows the server's "msg" text as
                                // the toast.
                                String msg = JSONUtil
                                        .resolveJson(response, "msg");
                                ToastTools.showToast(context, msg);
                            }

                        }
                    });
                }
            }).start();
        }
    }

    /**
     * @param action 2 == 关闭按钮 <br>
     *               3 == 注册 <br>
     *               4 == 忘记密码 <br>
     *               5 == qq登录 <br>
     *               6 == 微博登录 <br>
     *               7 == 微信登录 <br>
     *               8 == 登录 <br>
     */
    class MyClickListener implements View.OnClickListener {

        /**
         * Action code fixed at construction; a code outside 2 to 8 matches no case and does
         * nothing.
         */
        private int action;

        public MyClickListener(int action) {
            super();
            this.action = action;
        }

        @Override
        public void onClick(View v) {
            switch (action) {
                case 2:
                    dismiss();
                    break;
                case 3:
                    dismiss();
                    Intent intent = new Intent(context, RegisterActivity.class);
                    context.startActivity(intent);
                    break;
                case 4:
                    dismiss();
                    Intent intent2 = new Intent(context, FindPwdActivity.class);
                    context.startActivity(intent2);
                    break;
                case 5:
                    // Each third-party button builds its own ThirdLogin, so the platform label set
                    // by a start method is not shared between attempts.
                    dismiss();
                    ThirdLogin mThirdLogin1 = new ThirdLogin(context, flag);
                    mThirdLogin1.startQQ();
                    break;
                case 6:
                    dismiss();
                    ThirdLogin mThirdLogin2 = new ThirdLogin(context, flag);
                    mThirdLogin2.startSina();
                    break;
                case 7:
                    dismiss();
                    ThirdLogin mThirdLogin3 = new ThirdLogin(context, flag);
                    mThirdLogin3.startWechat();
                    break;
                case 8:
                    // The popup is not dismissed here; it closes only when the server reports
                    // success.
                    login();
                    break;
            }
        }
    }
}
