/*
 * Loads the paged list of users this account follows. HttpData.returngzlist runs on a worker
 * thread and JSONUtil parses the reply; UI changes are posted back through mHandler to the main
 * thread. The page field is shared state: a swipe down from the top resets it to 1, and the list's
 * load-more footer increments it. Page 1 replaces the adapter's list, and later pages append to
 * it.
 */
package com.zenmeza.dzdy.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;

import com.dailycar.view.pullrefresh.ExpertXListView;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.video.online.R;
import com.zenmeza.dzdy.adapter.AttentionAdapter;
import com.zenmeza.dzdy.bean.ZbkBean;
import com.zenmeza.dzdy.fragment.JSONUtil;
import com.zenmeza.dzdy.model.HttpData;

import java.util.List;

/**
 * 关注的人列表
 * 
 */
public class AttentionListActivity extends Activity implements
		AdapterView.OnItemClickListener, SwipyRefreshLayout.OnRefreshListener,
		ExpertXListView.IXListViewListener {
	private Handler mHandler;

	private SwipyRefreshLayout swipe_refresh;

	private ExpertXListView mListView;
	
	/**
	 * The page number is 1-based. The worker thread reads it when it builds the request, and the
	 * posted runnable reads it again to choose between replacing and appending.
	 */
	private int page = 1;

	AttentionAdapter adapter;

	SharedPreferences prefs;

	private List<ZbkBean> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_attentionlist);
		prefs = this.getSharedPreferences("loginmsg", Context.MODE_PRIVATE);
		mHandler = new Handler();
		swipe_refresh = (SwipyRefreshLayout) findViewById(R.id.swipe_refresh);
		swipe_refresh.setOnRefreshListener(this);
		swipe_refresh.setColorSchemeResources(R.color.refresh_red,
				R.color.refresh_blue, R.color.refresh_yellow,
				R.color.refresh_green);
		mListView = (ExpertXListView) findViewById(R.id.listView);

		mListView.setXListViewListener(this);
		// Only footer load-more is enabled on the list itself. The list's own pull-to-refresh is
		// off and its header view is removed, so refreshing from the top goes through
		// swipe_refresh.
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(false);
		mListView.removeHeaderView(mListView.getHeaderView());

		
		initListview();
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {
		// The increment happens before the request, so the first load-more asks for page 2. page
		// is not rolled back when a request fails or returns nothing, so the next load-more asks
		// for the page after it.
		page++;
		initListview();
	}

	@Override
	public void onRefresh(SwipyRefreshLayoutDirection direction) {

		// Only a swipe from the TOP direction reloads; swipes in other directions do nothing.
		if (direction == SwipyRefreshLayoutDirection.TOP) {
			Animation animation = AnimationUtils.loadAnimation(this,
					R.anim.up_from_bottom);
			mListView.setAnimation(animation);
			// Resetting to 1 makes the posted callback take the replace branch instead of
			// appending.
			page = 1;

			initListview();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	/** 初始化ListView内容 */
	private void initListview() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The network call runs on this worker thread. resultCode is parsed before the
				// "404" check, so it is also computed for a 404 reply.
				String result = HttpData.returngzlist(
						prefs.getString("id", ""), page + "");
				final String resultCode = JSONUtil.resolveJson(result,
						"statuses_code");
				// A "404" result skips every list update, but still calls onLoad().
				if (!result.equals("404")) {

					final String data = JSONUtil.resolveJson(result, "data");
					// Posting to mHandler, which was created in onCreate on the main thread, keeps
					// all adapter and ListView changes on the UI thread.
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							// For page 1, code "10001" replaces the whole list. The adapter is
							// created on the first load and refreshed with setResult after that.
							// Any other code leaves the current list unchanged.
							if (page == 1) {
								if (resultCode.equals("10001")) {
									if (adapter == null) {
										list = JSONUtil.TransformFollow(data);
										adapter = new AttentionAdapter(
												AttentionListActivity.this,
												list,1);
										mListView.setAdapter(adapter);
									} else {
										list = JSONUtil.TransformFollow(data);
										adapter.setResult(list);
										adapter.notifyDataSetChanged();
									}

								}
							} else {
								// For later pages, "10001" with non-empty data appends the new
								// rows. Any other code stops loading and sets the footer text to
								// "no more".
								if (resultCode.equals("10001")) {
									if (!TextUtils.isEmpty(data)) {
										List<ZbkBean> snippetList2 = JSONUtil
												.TransformFollow(data);
										if (adapter == null) {
											// The adapter can still be null here if the page-1
											// request failed, so the appended page becomes the
											// whole list.
											list = snippetList2;
											adapter = new AttentionAdapter(
													AttentionListActivity.this,
													list,1);
											mListView.setAdapter(adapter);
										} else {
											adapter.add(snippetList2);
											adapter.notifyDataSetChanged();
										}
									}
								} else {
									mListView.stopLoadMore();
									mListView.hintFooterStr("没有更多了");

								}
							}
							// onLoad runs after every reply so the refresh spinner and the footer
							// loading state always end.
							onLoad();
						}
					});

				} else {
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							onLoad();
						}
					});

				}
			}
		}).start();
	}

	/**
	 * Makes swipe_refresh visible, stops its spinner, and ends the list's load-more state.
	 */
	private void onLoad() {
		swipe_refresh.setVisibility(View.VISIBLE);
		swipe_refresh.setRefreshing(false);
		mListView.stopLoadMore();
	}

}
