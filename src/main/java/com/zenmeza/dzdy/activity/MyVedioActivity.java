package com.zenmeza.dzdy.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.video.online.R;
import com.zenmeza.dzdy.fragment.TabSuiShouPaiFragment;

/**
 * 我的视频：当前用户上传的视频列表（TabSuiShouPaiFragment，from "myvedio"）。
 */
public class MyVedioActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_vedio);
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Bundle data = new Bundle();
		data.putInt("follow", 1);
		data.putString("from", "myvedio");
		data.putString("mediaid", getSharedPreferences("loginmsg", Context.MODE_PRIVATE).getString("id", ""));
		TabSuiShouPaiFragment fragment = new TabSuiShouPaiFragment();
		fragment.setArguments(data);
		getSupportFragmentManager().beginTransaction().replace(R.id.fragment_friend, fragment).commit();
	}
}
