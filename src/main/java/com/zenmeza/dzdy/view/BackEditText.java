package com.zenmeza.dzdy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * EditText that reports the back key, pressed while the keyboard is up, to its callback.
 */
public class BackEditText extends EditText {

	public interface PressBackCallBack {
		void callBack();
	}

	private PressBackCallBack mCallBack;

	public BackEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCallBack(PressBackCallBack callBack) {
		mCallBack = callBack;
	}

	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		// Only key-up is reported, so one press calls back once, not for both down and up.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && mCallBack != null) {
			mCallBack.callBack();
		}
		// The callback does not consume the key; default handling still runs.
		return super.onKeyPreIme(keyCode, event);
	}
}
