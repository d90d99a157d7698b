/*
 * Shows a list of recommended items for the stored user id, fetching pages from
 * HttpData.getRecommendlist on worker threads and applying them on the main thread through
 * handler. The first page is requested once the view exists; a pull from the top resets page to 1
 * and the list's load-more footer advances page, both through requestData. setData turns a
 * response into list contents: StringUtils.isEnabled classifies it, page 1 replaces the adapter's
 * data and later pages append. Tapping an item reports its infoid and hands its fields to
 * SkipActivity.
 */
package com.zenmeza.dzdy.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dailycar.view.pullrefresh.ExpertXListView;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.video.online.R;
import com.zenmeza.dzdy.bean.ItemBean;
import com.zenmeza.dzdy.fragment.adapter.RecommendAdapter2;
import com.zenmeza.dzdy.model.HttpData;
import com.zenmeza.dzdy.tool.Options;
import com.zenmeza.dzdy.tool.ScreenSizeUtil;
import com.zenmeza.dzdy.tool.SkipActivity;
import com.zenmeza.dzdy.tool.StringUtils;
import com.zenmeza.dzdy.tool.ToastTools;
import com.zenmeza.dzdy.util.parser.ApiParser;

import java.util.ArrayList;
import java.util.List;

public class TouTiaoFragment extends Fragment implements
		SwipyRefreshLayout.OnRefreshListener, ExpertXListView.IXListViewListener,
		AdapterView.OnItemClickListener {

	private ExpertXListView mListView;
	public static final int SET_NEWSLIST = 0;
	private RecommendAdapter2 recommandAdapter;
	private String userid;
	LayoutInflater inflater;
	/**
	 * Reassigned only when page 1 is parsed; later pages are parsed into a separate list and added
	 * to the adapter, so this holds page-1 items only.
	 */
	List<ItemBean> recommendList = new ArrayList<ItemBean>();
	int page = 1;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	SharedPreferences sp;
	DisplayImageOptions options;
	SharedPreferences prefs;
	View headerView;
	TextView tv_image_title;
	LinearLayout ll_images;
	FrameLayout fl_vp;
	String text;
	Bitmap defaultbmp;
	private SwipyRefreshLayout swipe_refresh;

	// 屏幕宽度
	int screenWidth;
	// 顶部轮播图的高度
	int imgHeight;

	/**
	 * A message whose what is 404 shows a network-error toast and stops both loading indicators;
	 * other codes only reach the default handling.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 404:
				ToastTools.showToast(getActivity(), "网络访问异常!");
				onLoad();
				break;
			}
			super.handleMessage(msg);
		}

	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		options = Options.getListOptions();
		sp = getActivity().getSharedPreferences("config", Context.MODE_PRIVATE);
		prefs = getActivity().getSharedPreferences("loginmsg",
				Context.MODE_PRIVATE);
		// Defaults to "0" when no id is stored under "loginmsg", and this value goes with every
		// list request.
		userid = prefs.getString("id", "0");
		View view = View.inflate(getActivity(), R.layout.refresh_tab_recommend,
				null);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// imgHeight below divides before it multiplies: a 1920-pixel screen gives 320 * 2 = 640,
		// but 1000 pixels gives 166 * 2 = 332 rather than 333.
		super.onViewCreated(view, savedInstanceState);
		// 获取屏幕的宽度
		screenWidth = ScreenSizeUtil.getScreenWidth(getActivity());
		// 屏幕高度的三分之一
		imgHeight = ScreenSizeUtil.getScreenHeight(getActivity()) / 6 * 2;
		
		swipe_refresh = (SwipyRefreshLayout) view
				.findViewById(R.id.swipe_refresh);
		swipe_refresh.setOnRefreshListener(this);
		swipe_refresh.setColorSchemeResources(R.color.refresh_red,
				R.color.refresh_blue, R.color.refresh_yellow,
				R.color.refresh_green);
		mListView = (ExpertXListView) view.findViewById(R.id.listView);
		mListView.setXListViewListener(this);
		// Paging comes from the list's pull-up footer; the list's own pull-down refresh is off,
		// and the surrounding swipe layout handles refreshing from the top.
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(false);

		// Removes the list's built-in header view.
		mListView.removeHeaderView(mListView.getHeaderView());

		headerView = View.inflate(getActivity(),
				R.layout.item_headerview, null);
		ll_images = (LinearLayout) headerView.findViewById(R.id.ll_images);
		ll_images.setBackgroundColor(Color.parseColor("#ffffffff"));
		tv_image_title = (TextView) headerView.findViewById(R.id.tv_image_title);
		fl_vp = (FrameLayout) headerView.findViewById(R.id.fl_vp);
		initViewPager();

		// First load goes through setFirstPageData, which skips null responses and ignores every flag
		// except 1, so a failed first load shows nothing and stops no spinner.
		requestFirstPage();
		mListView.setOnItemClickListener(this);
	}

	/**
	 * Used for load-more and refresh. Unlike requestFirstPage it passes a null response on to setData.
	 */
	private void requestData() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				final String response = HttpData.getRecommendlist(userid,
						page + "");
				handler.post(new Runnable() {

					@Override
					public void run() {
						setData(response);
					}
				});

			}
		}).start();
	}

	private void requestFirstPage() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				final String response = HttpData.getRecommendlist(userid,
						page + "");
				handler.post(new Runnable() {

					@Override
					public void run() {
						if (response != null) {
							setFirstPageData(response);
						}
					}
				});

			}
		}).start();
	}

	private void setFirstPageData(String response) {
		int flag = StringUtils.isEnabled(getActivity(), response);
		switch (flag) {
		case 1:
			setData(response);
			break;
		}
	}

	private void setData(String response) {
		// Flag -1 only stops the loading indicators, 1 fills or extends the list, and 0 means no
		// data; any other value leaves the indicators running.
		int flag = StringUtils.isEnabled(getActivity(), response);
		switch (flag) {
		case -1:
			onLoad();
			break;
		case 1:
			// On page 1 the adapter is created on first use and otherwise given the new list, so a
			// top refresh replaces the old items.
			if (page == 1) {
				if (recommandAdapter == null) {
					recommendList = ApiParser.parseItembBean(response);
					recommandAdapter = new RecommendAdapter2(getActivity(),
							recommendList);
					mListView.setAdapter(recommandAdapter);
				} else {
					recommendList = ApiParser.parseItembBean(response);
					recommandAdapter.setResult(recommendList);
					recommandAdapter.notifyDataSetChanged();
				}

			} else {
				// Later pages are appended to the adapter built by a page-1 load.
				List<ItemBean> recommendList2 = ApiParser
						.parseItembBean(response);
				recommandAdapter.add(recommendList2);
				recommandAdapter.notifyDataSetChanged();
			}
			onLoad();
			break;
		case 0:
			// An empty first page shows a toast and stops the spinner.
			if (page == 1) {
				ToastTools.showToast(getActivity(), "没有相关数据!");
				onLoad();
			} else {
				// At the end of the data the footer is stopped and its text changed to say there
				// is no more.
				mListView.stopLoadMore();
				mListView.hintFooterStr("没有更多了");
				onLoad();
			}
			break;
		}
	}

	/**
	 * Caches a LayoutInflater and decodes the default item bitmap into defaultbmp.
	 */
	private void initViewPager() {
		inflater = LayoutInflater.from(getActivity());
		defaultbmp = BitmapFactory.decodeResource(getResources(),
				R.drawable.default_item);
	}

	/**
	 * Reports infoid through HttpData.analyData on a new thread; the call's result is not used.
	 */
	private void analyData(final String infoid) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				HttpData.analyData(infoid);
			}
		}).start();
	}

	/**
	 * Shared end step of each load: shows the swipe layout, stops its refresh indicator and ends
	 * the list's load-more state.
	 */
	private void onLoad() {
		swipe_refresh.setVisibility(View.VISIBLE);
		swipe_refresh.setRefreshing(false);
		mListView.stopLoadMore();
	}

	private void initHeaderView() {

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Returns true at the first network entry in the CONNECTED state, after one log line; returns
	 * false when the service or its array is null or no entry is connected.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm;
		cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo[] info = cm.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						Log.i("NetWorkState", "Availabel");
						return true;
					}
				}
			}
		}
		return false;
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {
		// Each footer load asks for the next page, for example 1 becomes 2, and setData appends
		// it.
		page++;
		requestData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The item is looked up by the raw click position, while SkipActivity receives position -
		// 1.
		ItemBean bean = recommendList.get(position);
		analyData(bean.getInfoid());
		SkipActivity.skip(getActivity(), 4, position - 1, bean.getInfoid(),
				bean.getWeburl(), bean.getContent(), bean.getTitle(),
				bean.getPic_url(), bean.getFxurl(), bean.getRedpacket(),
				bean.getComments_count());
	}

	@Override
	public void onRefresh(SwipyRefreshLayoutDirection direction) {
		// Only a pull from the top reloads, restarting from page 1 so setData replaces the list.
		if (direction == SwipyRefreshLayoutDirection.TOP) {
			Animation animation = AnimationUtils.loadAnimation(getActivity(),
					R.anim.up_from_bottom);
			mListView.setAnimation(animation);
			page = 1;
			requestData();
		}

	}
}
