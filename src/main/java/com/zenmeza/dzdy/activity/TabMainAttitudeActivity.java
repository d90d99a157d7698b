/*
 * Shows a follow screen: a TabSuiShouPaiFragment fills the fragment_friend container, and a
 * horizontal strip is filled from a list fetched over HTTP for the stored user id and page. Each
 * fetch runs on a new thread, and its response is posted through mHandler to setData on the main
 * thread, which chooses between the ll_isfollow panel and the strip. Fetches start in onCreate,
 * onResumeFragments and onPause, and each one that yields a list builds a new adapter. The search
 * and more buttons open other activities, and back must be pressed twice within two seconds to
 * finish.
 */
package com.zenmeza.dzdy.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.video.online.R;
import com.zenmeza.dzdy.adapter.LiveHorizontalScrollViewAdapter;
import com.zenmeza.dzdy.bean.ZbkBean;
import com.zenmeza.dzdy.fragment.JSONUtil;
import com.zenmeza.dzdy.fragment.TabSuiShouPaiFragment;
import com.zenmeza.dzdy.model.HttpData;
import com.zenmeza.dzdy.tool.StringUtils;
import com.zenmeza.dzdy.view.LiveMyHorizontalScrollView;

import java.util.List;

public class TabMainAttitudeActivity extends FragmentActivity implements
		View.OnClickListener {

	private long mExitTime;
	FragmentTransaction ft;
	/**
	 * Page number sent with every fetch; nothing here changes it, so each request asks for page 1.
	 */
	int page = 1;
	private LiveHorizontalScrollViewAdapter mAdapter;
	SharedPreferences prefs;
	LiveMyHorizontalScrollView mHorizontalScrollView;
	RelativeLayout ll_isfollow;
	LinearLayout follow_search, more;
	private Handler mHandler;
	String userid;
	List<ZbkBean> listZbk;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_follow);

		follow_search = (LinearLayout) findViewById(R.id.follow_search);
		more = (LinearLayout) findViewById(R.id.more);
		ll_isfollow = (RelativeLayout) findViewById(R.id.ll_isfollow);

		prefs = getSharedPreferences("loginmsg", MODE_PRIVATE);

		// Created on the main thread, so runnables posted from the worker in initListview run
		// where views may be touched.
		mHandler = new Handler();

		mHorizontalScrollView = (LiveMyHorizontalScrollView) findViewById(R.id.id_horizontalScrollView);

		FragmentManager manager = getSupportFragmentManager();
		ft = manager.beginTransaction();
		ft.replace(R.id.fragment_friend, new TabSuiShouPaiFragment());
		ft.commit();

		follow_search.setOnClickListener(this);
		more.setOnClickListener(this);
		initListview();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.follow_search:
			Intent intent = new Intent(TabMainAttitudeActivity.this,
					DailyHaoListActivity.class);
			startActivity(intent);

			break;

		case R.id.more:
			Intent snippetIntent = new Intent(TabMainAttitudeActivity.this,
					AttentionActivity.class);
			snippetIntent.putExtra("from", "1");
			startActivity(snippetIntent);
			break;

		default:
			break;
		}
	}

	private void initListview() {
		new Thread(new Runnable() {
			public void run() {
				final String returngzlist = HttpData.returngzlist(
						prefs.getString("id", ""), page + "");
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						setData(returngzlist);

					}
				});

			}
		}).start();
	}

	private void setData(String result) {
		// The status from StringUtils.isEnabled selects the branch: 1 fills the strip or shows the
		// panel, 0 shows the panel, and any other value leaves the views as they were.
		int res = StringUtils.isEnabled(this, result);

		switch (res) {
		case 1:
			userid = prefs.getString("id", "0");
			// A missing, empty or 0 id counts as not logged in and shows ll_isfollow even when the
			// request returned status 1.
			if (TextUtils.isEmpty(userid) || userid.equals("0")) {
				ll_isfollow.setVisibility(View.VISIBLE);
			} else {
				ll_isfollow.setVisibility(View.GONE);
				String json = JSONUtil.resolveJson(result, "data");
				listZbk = JSONUtil.TransformZbk(json);
				// A null list leaves the strip showing whatever it held before.
				if (listZbk != null) {
					initZbkList(listZbk);
				}
			}
			break;
		case 0:
			ll_isfollow.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		if (keyCode == KeyEvent.KEYCODE_MENU) {

		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 判断两次点击的时间差
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				Toast.makeText(TabMainAttitudeActivity.this, "再按一次退出",
						Toast.LENGTH_SHORT).show();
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

	protected void initZbkList(List<ZbkBean> zhubo) {
		mAdapter = new LiveHorizontalScrollViewAdapter(this, zhubo);
		// Passes the item count along with the adapter, using 0 for a null list.
		mHorizontalScrollView.initDatas(mAdapter,
				zhubo == null ? 0 : zhubo.size());

	}

	@Override
	protected void onResumeFragments() {
		super.onResumeFragments();

		initListview();
	}

	@Override
	protected void onPause() {
		super.onPause();
		initListview();
	}
}
