/*
 * Builds the video tab's pager: a fixed recommended page first, then one CommonFragment per
 * column. A row of text tabs is kept in step with the selected page. Columns cached in the
 * database show at once. A worker thread then fetches the columns and rewrites the cache; back on
 * the main thread, pager and tabs are rebuilt only when the new list differs from the shown one.
 * The destroyed flag and cleared callbacks keep that late answer from touching a finished
 * activity.
 */
package com.zenmeza.dzdy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.video.online.R;
import com.zenmeza.dzdy.adapter.ChatAdatper1;
import com.zenmeza.dzdy.app.AppApplication;
import com.zenmeza.dzdy.bean.Channel;
import com.zenmeza.dzdy.bean.ChannelItem;
import com.zenmeza.dzdy.dao.ChannelDao;
import com.zenmeza.dzdy.dao.ChannelDaoInface;
import com.zenmeza.dzdy.db.SQLHelper;
import com.zenmeza.dzdy.fragment.CommonFragment;
import com.zenmeza.dzdy.fragment.TouTiaoFragment;
import com.zenmeza.dzdy.model.HttpData;
import com.zenmeza.dzdy.util.parser.ApiParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The video tab: the recommended feed, then one page per server column. The columns kept from the
 * last answer show at once; the server's answer replaces them when it differs.
 */
public class MessageActivity extends FragmentActivity {

	private ViewPager viewpager;
	private LinearLayout ll_columns;
	private ChannelDaoInface channelDao;
	private final Handler handler = new Handler();
	/**
	 * The columns on screen, in order; sameColumns compares against this list.
	 */
	private List<ChannelItem> shown = new ArrayList<ChannelItem>();
	private boolean destroyed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		viewpager = (ViewPager) findViewById(R.id.viewpager);
		ll_columns = (LinearLayout) findViewById(R.id.ll_columns);
		findViewById(R.id.iv_search).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MessageActivity.this, KeywordSearchActivity.class));
			}
		});
		viewpager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectColumn(position);
			}
		});
		channelDao = new ChannelDao(AppApplication.getApp().getSQLHelper());
		List<ChannelItem> cached = new ArrayList<ChannelItem>();
		// Cached ids are stored as strings and parsed back here; a non-numeric id would throw.
		for (Map<String, String> row : channelDao.listCache(null, null)) {
			ChannelItem item = new ChannelItem();
			item.setId(Integer.parseInt(row.get(SQLHelper.ID)));
			item.setName(row.get(SQLHelper.NAME));
			cached.add(item);
		}
		showColumns(cached);
		loadColumns();
	}

	private void loadColumns() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String response = HttpData.getColumn();
				// With no answer, or no column list in it, cache and screen stay as they are.
				if (response == null) {
					return;
				}
				final Channel channel = ApiParser.parseChannelItem(response);
				if (channel.getChannelList() == null) {
					return;
				}
				// Clearing first leaves the table holding exactly the latest list, in server
				// order, for the next start.
				channelDao.clearFeedTable();
				for (ChannelItem item : channel.getChannelList()) {
					channelDao.addCache(item);
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						// A post queued after onDestroy cleared the handler still runs, so the
						// flag is checked as well.
						if (destroyed) {
							return;
						}
						if (!sameColumns(channel.getChannelList())) {
							showColumns(channel.getChannelList());
						}
					}
				});
			}
		}).start();
	}

	@Override
	protected void onDestroy() {
		destroyed = true;
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private boolean sameColumns(List<ChannelItem> columns) {
		// Lists are equal only with the same length and the same id and name at each position: [1
		// A, 2 B] against [2 B, 1 A] counts as different and rebuilds the pager.
		if (columns.size() != shown.size()) {
			return false;
		}
		for (int i = 0; i < columns.size(); i++) {
			if (columns.get(i).getId() != shown.get(i).getId()
					|| !columns.get(i).getName().equals(shown.get(i).getName())) {
				return false;
			}
		}
		return true;
	}

	private void showColumns(List<ChannelItem> columns) {
		shown = columns;
		ArrayList<Fragment> list = new ArrayList<Fragment>();
		ll_columns.removeAllViews();
		// Tab index equals page index. The recommended page is 0, and each column's tab takes
		// list.size() before its fragment is added, so the column at list position k is page k +
		// 1.
		addTab(getString(R.string.feeds_recommend), 0);
		list.add(new TouTiaoFragment());
		for (ChannelItem item : columns) {
			addTab(item.getName(), list.size());
			CommonFragment fragment = new CommonFragment();
			Bundle args = new Bundle();
			args.putInt("columnid", item.getId());
			fragment.setArguments(args);
			list.add(fragment);
		}
		// Keeping every page alive means switching columns never recreates a fragment.
		viewpager.setOffscreenPageLimit(list.size());
		// Each rebuild replaces the adapter with one over new fragments.
		viewpager.setAdapter(new ChatAdatper1(getSupportFragmentManager(), list));
		// Highlights tab 0, the page a fresh adapter shows first.
		selectColumn(0);
	}

	private void addTab(String name, final int index) {
		TextView tab = new TextView(this);
		tab.setText(name);
		tab.setGravity(Gravity.CENTER);
		// Padding is in pixels.
		tab.setPadding(24, 0, 24, 0);
		tab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewpager.setCurrentItem(index);
			}
		});
		ll_columns.addView(tab, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
	}

	private void selectColumn(int position) {
		for (int i = 0; i < ll_columns.getChildCount(); i++) {
			TextView tab = (TextView) ll_columns.getChildAt(i);
			tab.setTextColor(getResources().getColor(i == position ? R.color.follow : R.color.white));
			// The selected tab gets the follow colour at size 18 and the others white at 15, both
			// in the default sp unit.
			tab.setTextSize(i == position ? 18 : 15);
		}
	}
}
