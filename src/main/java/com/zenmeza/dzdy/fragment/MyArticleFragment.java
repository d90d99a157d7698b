/*
 * Shows one media source's articles as a paged list that grows as the user scrolls down and starts
 * over on a swipe from the top. Each load runs requestData, which fetches the page named by the
 * shared page counter on a new thread. It posts the response back through a Handler made on the
 * main thread, where setData parses it and fills or extends the adapter. onLoadMore advances page
 * before loading, the top swipe resets it to 1, and setData uses page == 1 to choose between
 * replacing the list and appending to it. A tap opens the tapped item through SkipActivity.
 */
package com.zenmeza.dzdy.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dailycar.view.pullrefresh.ExpertXListView;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.video.online.R;
import com.zenmeza.dzdy.bean.ItemBean;
import com.zenmeza.dzdy.bean.SlidePicBean;
import com.zenmeza.dzdy.fragment.adapter.RecommendAdapter2;
import com.zenmeza.dzdy.model.HttpData;
import com.zenmeza.dzdy.tool.SkipActivity;
import com.zenmeza.dzdy.tool.StringUtils;
import com.zenmeza.dzdy.tool.ToastTools;
import com.zenmeza.dzdy.util.parser.ApiParser;

import java.util.ArrayList;
import java.util.List;

public class MyArticleFragment extends HeaderViewPagerFragment implements
		SwipyRefreshLayout.OnRefreshListener, ExpertXListView.IXListViewListener,
		AdapterView.OnItemClickListener {

	private SwipyRefreshLayout swipe_refresh;
	private String keyWord;
	public static final int SET_NEWSLIST = 0;
	LayoutInflater inflater;
	private RecommendAdapter2 recommandAdapter;
	private Handler handler;
	List<ItemBean> recommendList = new ArrayList<ItemBean>();

	ImageView imageView;
	DisplayImageOptions options;
	Bitmap defaultbmp;
	private ExpertXListView mListView;
	int page = 1;
	private String userid;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	SharedPreferences sp;
	int screenWidth;
	int imgHeight;
	private LinearLayout lli_top;
	SharedPreferences prefs;
	SlidePicBean item;
	FrameLayout fl_vp;
	TextView tv_image_title;
	String text;
	private String mediaid;

	/** For the system, which rebuilds the fragment with its saved arguments. */
	public MyArticleFragment() {
	}

	/**
	 * The media id passed in selects whose articles are requested on every page load; it is also
	 * kept in the arguments, so a fragment rebuilt by the system gets it back.
	 */
	public MyArticleFragment(String mediaid) {
		this.mediaid = mediaid;
		Bundle args = new Bundle();
		args.putString("mediaid", mediaid);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Reading the media id from the arguments rather than the field lets a fragment that the
		// system rebuilt through the empty constructor get it back.
		mediaid = getArguments().getString("mediaid");
		return View.inflate(getActivity(), R.layout.activity_search_result,
				null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		lli_top = (LinearLayout) view.findViewById(R.id.lli_top);

		lli_top.setVisibility(View.GONE);
		handler = new Handler();
		swipe_refresh = (SwipyRefreshLayout) view.findViewById(R.id.swipe_refresh);
		swipe_refresh
				.setOnRefreshListener(this);
		swipe_refresh.setColorSchemeResources(R.color.refresh_red,
				R.color.refresh_blue,R.color.refresh_yellow,R.color.refresh_green);
		
		mListView = (ExpertXListView) view.findViewById(R.id.listView);
		mListView.setXListViewListener(this);
		mListView.setPullLoadEnable(true);
		// Pull-down refresh on the list is off because the swipe layout handles the top gesture;
		// the list only loads more at its foot.
		mListView.setPullRefreshEnable(false);
		mListView.removeHeaderView(mListView.getHeaderView());
		mListView.setOnItemClickListener(this);
		// Loads the first page as soon as the views exist, with page still at 1.
		requestData();
	}

	@Override
	public View getScrollableView() {
		return mListView;
	}

	private void requestData() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// 获取我的文章列表的内容
				final String response = HttpData.getMyArticlelist(mediaid, page
						+ "");
				// The handler was created on the main thread in onViewCreated, so setData and
				// every view change it makes run on that thread.
				handler.post(new Runnable() {

					@Override
					public void run() {
						// A fragment no longer attached (rebuilt by the system) drops the answer; the new one asks again.
						if (isAdded()) {
							setData(response);
						}
					}
				});
			}

		}).start();
	}

	private void setData(String response) {
		// The flag is -1 for no network, 0 for an empty result and 1 for data; any other value
		// falls to default and changes nothing.
		int flag = StringUtils.isEnabled(getActivity(), response);
		switch (flag) {
		case -1: // 没有访问到网络
			onLoad();
			break;
		case 0: // 服务器响应，json没有值
			if (page == 1) {
				onLoad();

			} else {
				// An empty later page means the end of the list, so the footer says there is no
				// more. The page counter stays advanced, so the next pull-up asks for the page
				// after it.
				mListView.stopLoadMore();
				mListView.hintFooterStr("没有更多了");
				onLoad();

			}
			break;
		case 1:// 服务器响应 json有值
			if (page == 1) {
				// The first successful load builds the adapter. Later first-page loads, after a
				// top swipe, replace its data instead.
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
				// A later page is appended through the adapter.
				List<ItemBean> spider = ApiParser.parseItembBean(response);
				recommandAdapter.add(spider);
				recommandAdapter.notifyDataSetChanged();
			}
			onLoad();
			break;

		default:
			break;
		}
	}

	/**
	 * Every branch of setData ends here, so both spinners stop even when nothing was loaded.
	 */
	private void onLoad() {
		swipe_refresh.setVisibility(View.VISIBLE);
		swipe_refresh.setRefreshing(false);
		mListView.stopLoadMore();
	}

	/**
	 * Returns true as soon as any network reports CONNECTED. If the connectivity service or its
	 * list is null, it falls through to false.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
		} else {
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

	/**
	 * This is left empty because pull-down refresh on the list is disabled; the swipe layout's
	 * onRefresh(direction) does the top refresh.
	 */
	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		// The counter is advanced before the request. For example, after the first page, a pull-up
		// requests page 2.
		page++;
		requestData();
	}

	@Override
	public void onRefresh(SwipyRefreshLayoutDirection direction) {
		// Only the top swipe reloads. It resets page to 1 so setData replaces the list instead of
		// appending to it.
		if (direction == SwipyRefreshLayoutDirection.TOP) {
			Animation animation = AnimationUtils.loadAnimation(getActivity(),
					R.anim.up_from_bottom);
			mListView.setAnimation(animation);
			page = 1;
			requestData();
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			
			// A type that is not a number, or a position outside recommendList, throws; the catch
			// shows a data-format toast instead of opening anything.
			int type = Integer.parseInt(recommendList.get(position).getType());
			//获取ItemBean类
			ItemBean bean=recommendList.get(position);
			SkipActivity.skip(getActivity(), type, position,bean.getInfoid(),
					bean.getWeburl(), bean.getContent(),
					bean.getTitle(), bean.getPic_url(), bean.getFxurl(),bean.getRedpacket(),bean.getComments_count());
		} catch (Exception e) {
			ToastTools.showToast(getActivity(), "数据格式出现问题!");
		}
	}
}
