/*
 * Hosts a TabSuiShouPaiFragment that lists the logged-in user's own videos, with back and upload
 * buttons. The fragment's arguments name the "myvedio" source and carry the user's id. An
 * "ismedia" EventBus event, received between onCreate and onDestroy, makes the list reload from
 * the top.
 */
package com.zenmeza.dzdy.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.video.online.R;
import com.ypy.eventbus.EventBus;
import com.zenmeza.dzdy.fragment.TabSuiShouPaiFragment;

/**
 * 我的视频：当前用户上传的视频列表（TabSuiShouPaiFragment，from "myvedio"）。
 */
public class MyVedioActivity extends FragmentActivity {

	private TabSuiShouPaiFragment fragment;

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
		// Login values come from the "loginmsg" preferences; the stored "id" also serves as the
		// fragment's mediaid.
		final SharedPreferences prefs = getSharedPreferences("loginmsg", Context.MODE_PRIVATE);
		findViewById(R.id.iv_upload).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String type = prefs.getString("mediatype", "");
				// ismedia is true only when mediatype is set and is not "0"; both "" and "0" send
				// false.
				startActivity(new Intent(MyVedioActivity.this, UploadVideoActivity.class)
						.putExtra("ismedia", !TextUtils.isEmpty(type) && !type.equals("0")));
			}
		});
		EventBus.getDefault().register(this);
		Bundle data = new Bundle();
		data.putInt("follow", 1);
		data.putString("from", "myvedio");
		data.putString("mediaid", prefs.getString("id", ""));
		fragment = new TabSuiShouPaiFragment();
		fragment.setArguments(data);
		getSupportFragmentManager().beginTransaction().replace(R.id.fragment_friend, fragment).commit();
	}

	public void onEventMainThread(String event) {
		if ("ismedia".equals(event)) {
			// Refreshes as a pull from the top edge; any other string event is ignored.
			fragment.onRefresh(SwipyRefreshLayoutDirection.TOP);
		}
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
