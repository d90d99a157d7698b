/*
 * Hosts a TabVideoFragment in the fragment_friend container. The back key must be pressed twice
 * within two seconds before the activity finishes, and the menu key is consumed with no action.
 */
package com.zenmeza.dzdy.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.Toast;

import com.video.online.R;
import com.zenmeza.dzdy.fragment.TabVideoFragment;

public class TabLiveActivity extends FragmentActivity {

	// 记录首次按返回键的时间点
	private long mExitTime;
	SharedPreferences prefs;
	boolean type = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_live_play);
		prefs = getSharedPreferences("loginmsg", MODE_PRIVATE);
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.fragment_friend, new TabVideoFragment());
		ft.commit();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Starts true, so menu and back presses are reported as handled; only other keys return
		// the superclass result.
		boolean flag = true;
		if (keyCode == KeyEvent.KEYCODE_MENU) {

		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 判断两次点击的时间差
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				Toast.makeText(TabLiveActivity.this, "再按一次退出",
						Toast.LENGTH_SHORT).show();
				// Restarts the two-second window from this press. For example, a second press 1500
				// ms later finishes the activity, while one 2500 ms later shows the toast again.
				mExitTime = System.currentTimeMillis();
			}
			// 否则，直接退出程序
			else {
				finish();
			}
		} else {
			flag = super.onKeyDown(keyCode, event);
		}

		return flag;
	}
}
