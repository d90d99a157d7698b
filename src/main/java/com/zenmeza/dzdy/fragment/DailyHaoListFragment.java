/*
 * Shows a paged list of DailyHaoBean entries from HttpData.getMediaUserList. A top swipe starts
 * again at page 1, and the list footer loads the next page. Each fetch runs on a new thread that
 * reads the shared page field, then posts the response to mHandler so that setData can update the
 * adapter on the main thread. setData replaces the adapter's data for page 1 and appends later
 * pages, and onLoad then stops the swipe and footer indicators.
 */
package com.zenmeza.dzdy.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.dailycar.view.pullrefresh.ExpertXListView;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.video.online.R;
import com.zenmeza.dzdy.adapter.DailyAdapter;
import com.zenmeza.dzdy.bean.DailyHaoBean;
import com.zenmeza.dzdy.model.HttpData;
import com.zenmeza.dzdy.tool.Preference;
import com.zenmeza.dzdy.tool.StringUtils;
import com.zenmeza.dzdy.tool.ToastTools;

import java.util.List;

public class DailyHaoListFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener,
		SwipyRefreshLayout.OnRefreshListener, ExpertXListView.IXListViewListener {
	private SwipyRefreshLayout swipe_refresh;
	private ExpertXListView mListView;
	/**
	 * 1-based page sent to the server; onLoadMore raises it before fetching, and a top swipe
	 * resets it to 1.
	 */
	private int page = 1;
	SharedPreferences prefs;
	DailyAdapter adapter;
	private ImageView iv_edit;
	private Handler mHandler;
	private List<DailyHaoBean> list;

	public DailyHaoListFragment() {
		super();
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = View.inflate(getActivity(), R.layout.fragment_dailuy_hao, null);
		prefs = getActivity().getSharedPreferences("loginmsg", getActivity().MODE_PRIVATE);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		swipe_refresh = (SwipyRefreshLayout) view.findViewById(R.id.swipe_refresh);
		swipe_refresh.setOnRefreshListener(this);
		swipe_refresh.setColorSchemeResources(R.color.refresh_red, R.color.refresh_blue,
				R.color.refresh_yellow, R.color.refresh_green);

		mListView = (ExpertXListView) view.findViewById(R.id.listView);
		mListView.setXListViewListener(this);
		mListView.setPullLoadEnable(true);
		// The list's own pull header is turned off and removed, because refreshing comes from the
		// swipe layout.
		mListView.setPullRefreshEnable(false);
		mListView.removeHeaderView(mListView.getHeaderView());
		mListView.setPullLoadEnable(true);
		// Created on the main thread so that Runnables posted from the loader thread run there; it
		// must exist before initListview starts.
		mHandler = new Handler();
		initListview();
		mListView.setOnItemClickListener(this);

	}

	private void initListview() {
		new Thread(new Runnable() {
			public void run() {

				// An empty stored user id is replaced by "0", and the last argument is a fixed "1"
				// sent with every page.
				final String response = HttpData.getMediaUserList(TextUtils.isEmpty(Preference
						.getUserid()) ? "0" : Preference.getUserid(), page + "", "1");
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						setData(response);
					}
				});

			}
		}).start();

	}

	private void setData(String response) {
		int flag = StringUtils.isEnabled(getActivity(), response);
		// The data field is pulled out before the flag is checked, but only the flag-1 branch uses
		// it.
		String data = JSONUtil.resolveJson(response, "data");
		switch (flag) {
		case 0:
			// An empty page 1 shows a toast; an empty later page marks the footer as having no
			// more.
			if (page == 1) {
				ToastTools.showToast(getActivity(), "没有相关数据!");
				onLoad();
			} else {
				mListView.stopLoadMore();
				mListView.hintFooterStr("没有更多了");
				onLoad();
			}
			break;
		case 1:
			if (page == 1) {
				if (adapter == null) {
					list = JSONUtil.TransformDailyHaoBean(data);
					adapter = new DailyAdapter(getActivity(), list, 1);
					mListView.setAdapter(adapter);
				} else {
					list = JSONUtil.TransformDailyHaoBean(data);
					adapter.setResult(list);
					adapter.notifyDataSetChanged();
				}
			} else {
				// Later pages are appended to the adapter; the list field still holds only the first loaded page.
				List<DailyHaoBean> snippetList2 = JSONUtil.TransformDailyHaoBean(data);
				// A later page that arrives before any adapter exists builds the adapter from that
				// page alone.
				if (adapter == null) {
					list = snippetList2;
					adapter = new DailyAdapter(getActivity(), list, 1);
					mListView.setAdapter(adapter);
				} else {
					adapter.add(snippetList2);
					adapter.notifyDataSetChanged();
				}
			}
			onLoad();
			break;
		}
	}

	/**
	 * Shows the swipe layout and stops both the swipe spinner and the footer load.
	 */
	private void onLoad() {
		swipe_refresh.setVisibility(View.VISIBLE);
		swipe_refresh.setRefreshing(false);
		mListView.stopLoadMore();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		// Asks for the next page; for example, after the first page, page becomes 2.
		page++;
		initListview();
	}

	@Override
	public void onRefresh(SwipyRefreshLayoutDirection direction) {
		if (direction == SwipyRefreshLayoutDirection.TOP) {
			Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.up_from_bottom);
			mListView.setAnimation(animation);
			page = 1;
			initListview();
		}

	}
}
