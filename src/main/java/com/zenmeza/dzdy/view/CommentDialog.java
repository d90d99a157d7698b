/*
 * Bottom-anchored dialog that collects a comment for item infoid and posts it to the server. The
 * public constructor applies the CustomDialog2 style and stores the item id, the preferences and a
 * Handler; onCreate then builds the view and wires the listeners. Send hides the dialog, runs
 * publishComment on a background thread and posts the result back through the handler. The handler
 * shows a toast and, on success, calls process() on the context.
 */
package com.zenmeza.dzdy.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.video.online.R;
import com.zenmeza.dzdy.fragment.JSONUtil;
import com.zenmeza.dzdy.model.HttpData;
import com.zenmeza.dzdy.tool.ToastTools;

/**
 * 评论
 */
public class CommentDialog extends AlertDialog {

	private Context context;

	private TextView close;
	private TextView send;
	private BackEditText editText;

	private String infoid;
	private String content;

	private SharedPreferences prefs;
	private Handler handler;

	public CommentDialog(@NonNull Context context, String infoid) {
		this(context, R.style.CustomDialog2);

		this.context = context;
		this.infoid = infoid;

		prefs = context.getSharedPreferences("loginmsg", Context.MODE_PRIVATE);
		// The Handler is created here, so the dialog must be constructed on a Looper thread; the
		// result toasts and callback then run on that thread.
		handler = new Handler();
	}

	protected CommentDialog(@NonNull Context context, @StyleRes int themeResId) {
		super(context, themeResId);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		init(getContext());

	}

	private void init(Context context) {

		setCancelable(true);
		setCanceledOnTouchOutside(true);

		View view = View.inflate(context, R.layout.dialog_comment, null);
		initView(view);
		initListener();

		setContentView(view);

		// Stretches the dialog across the screen width and docks it at the bottom, like an input
		// bar.
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		Window dialog_window = getWindow();
		dialog_window.setGravity(Gravity.BOTTOM);
		dialog_window.setAttributes(params);
	}

	private void initListener() {

		editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean focused) {
				if (focused) {
					// AlertDialog sets FLAG_ALT_FOCUSABLE_IM when its content has no focusable
					// view at creation, which keeps the soft keyboard away; clearing the flag on
					// focus lets the keyboard appear.
					getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
					getWindow().setSoftInputMode(
							WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
				}
			}
		});

		// A back press inside the edit text closes the dialog directly.
		editText.setCallBack(new BackEditText.PressBackCallBack() {

			@Override
			public void callBack() {
				dismiss();
			}
		});

		send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Whitespace-only input counts as empty and keeps the dialog open.
				if (TextUtils.isEmpty(editText.getText().toString().trim())) {
					Toast.makeText(getContext(), "评论点什么吧", Toast.LENGTH_SHORT).show();
				} else {
					// The dialog hides before the request is sent; content keeps the trimmed text
					// for the worker thread.
					dismiss();
					content = editText.getText().toString().trim();
					requestData();
				}
			}
		});

		close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	private void initView(View view) {
		editText = (BackEditText) view.findViewById(R.id.edit_text);
		send = (TextView) view.findViewById(R.id.send);
		close = (TextView) view.findViewById(R.id.close);
	}

	/**
	 * 评论
	 */
	private void requestData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Sends the user id saved by the login flow, or "0" when none is stored.
				String data = HttpData.publishComment(infoid, prefs.getString("id", "0"), content);
				String statuses_code = JSONUtil.resolveJson(data, "statuses_code");
				// The null-safe check makes a missing status code count as failure.
				if (statuses_code != null && statuses_code.equals("10001")) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							ToastTools.showToast(context, "评论成功！");
							// The context must implement CommentDialog.CallBack, or this cast
							// throws ClassCastException.
							callBack((CallBack) context);
							dismiss();
						}
					});
				} else {
					handler.post(new Runnable() {
						@Override
						public void run() {
							ToastTools.showToast(context, "评论失败！");
						}
					});
				}
			}
		}).start();
	}

	private void callBack(CallBack cb) {
		cb.process();
	}

	/**
	 * 评论成功后回调
	 */
	public interface CallBack {
		void process();
	}
}
