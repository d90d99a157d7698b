/*
 * Shows a paged list of items for one column, taken from the fragment's "columnid" argument. A top
 * swipe on the SwipyRefreshLayout reloads it, and the ExpertXListView footer loads more. Every
 * request calls HttpData.getOtherColumnlist on a new thread with the shared userid, columnid and
 * page fields, then posts the response to the main-thread handler. StringUtils.isEnabled sorts
 * each response into -1, 0 or 1. setData then reports empty data, replaces the list on page 1 or
 * appends a later page, and onLoad stops the indicators. Tapping an item opens its details through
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

public class CommonFragment extends Fragment implements SwipyRefreshLayout.OnRefreshListener,
		ExpertXListView.IXListViewListener, AdapterView.OnItemClickListener
{
	public static final int SET_NEWSLIST = 0;

	private SwipyRefreshLayout swipe_refresh;
	private ExpertXListView mListView;
	/**
	 * Column id read from the arguments; onCreateView reads it without a null check, so the
	 * fragment must be created with arguments.
	 */
	int columnid;

	/** 推荐列表适配器 */
	private RecommendAdapter2 recommandAdapter;
	LayoutInflater inflater;
	/**
	 * Holds the items of the last page-1 parse; pages appended later go only into the adapter.
	 */
	List<ItemBean> recommendList = new ArrayList<ItemBean>();
	private String userid;
	SharedPreferences prefs;
	SharedPreferences sp;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;
	Bitmap defaultbmp;
	/**
	 * 1-based page sent with each request; a top swipe resets it to 1 and load-more raises it.
	 */
	int page = 1;
	String text;
	int screenWidth;
	int imgHeight;
	LinearLayout ll_images;
	TextView tv_image_title;
	FrameLayout fl_vp;
	View headerView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		options = Options.getListOptions();
		sp = getActivity().getSharedPreferences("config", Context.MODE_PRIVATE);
		prefs = getActivity().getSharedPreferences("loginmsg", getActivity().MODE_PRIVATE);
		// Falls back to "0" when no login id is stored, so every request carries a user id.
		userid = prefs.getString("id", "0");
		columnid = getArguments().getInt("columnid");
		View view = View.inflate(getActivity(), R.layout.refresh_tab_recommend, null);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		screenWidth = ScreenSizeUtil.getScreenWidth(getActivity());
		// Divides before multiplying: a 1920-pixel-high screen gives 1920 / 6 = 320, then times 2
		// = 640.
		imgHeight = ScreenSizeUtil.getScreenHeight(getActivity()) / 6 * 2;
		swipe_refresh = (SwipyRefreshLayout) view.findViewById(R.id.swipe_refresh);
		swipe_refresh.setOnRefreshListener(this);
		swipe_refresh.setColorSchemeResources(R.color.refresh_red, R.color.refresh_blue,
				R.color.refresh_yellow, R.color.refresh_green);

		mListView = (ExpertXListView) view.findViewById(R.id.listView);
		mListView.setXListViewListener(this);
		// Pull-down refresh is handled by the SwipyRefreshLayout, so the list view's own pull
		// header is turned off and removed, leaving only its load-more footer.
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(false);
		mListView.removeHeaderView(mListView.getHeaderView());

		headerView = View.inflate(getActivity(), R.layout.item_headerview, null);
		ll_images = (LinearLayout) headerView.findViewById(R.id.ll_images);
		ll_images.setBackgroundColor(Color.parseColor("#ffffffff"));
		tv_image_title = (TextView) headerView.findViewById(R.id.tv_image_title);
		fl_vp = (FrameLayout) headerView.findViewById(R.id.fl_vp);

		initViewPager();
		// The first load goes through requestFirstPage, which skips a null response and then passes
		// the data on only when it is usable.
		requestFirstPage();
		mListView.setOnItemClickListener(this);
	}

	private void initHeaderView()
	{
	}

	@Override
	public void onPause()
	{
		super.onPause();

	}

	/**
	 * Returns true as soon as any network reports CONNECTED; a null ConnectivityManager or a null
	 * network array gives false.
	 */
	public static boolean isNetworkAvailable(Context context)
	{
		boolean available = false;
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(context.CONNECTIVITY_SERVICE);
		if (connectivity == null)
		{
		} else
		{
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null)
			{
				for (int i = 0; i < info.length; i++)
				{
					if (info[i].getState() == NetworkInfo.State.CONNECTED)
					{
						Log.i("NetWorkState", "Availabel");
						return true;
					}
				}
			}
		}
		return available;
	}

	@Override
	public void onRefresh()
	{
	}

	@Override
	public void onLoadMore()
	{
		// Raised before the request, so the first load-more fetches page 2.
		page++;
		requestData();
	}

	@Override
	public void onRefresh(SwipyRefreshLayoutDirection direction)
	{
		// Only a swipe from the top reloads; it starts again at page 1 so that setData replaces
		// the list.
		if (direction == SwipyRefreshLayoutDirection.TOP)
		{
			Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.up_from_bottom);
			mListView.setAnimation(animation);
			page = 1;
			requestData();
		}
	}

	/** 加载数据 */
	private void requestData()
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				final String response = HttpData.getOtherColumnlist(userid, columnid + "",
						page + "");
				// Posts back to the main thread because setData touches views and the adapter.
				handler.post(new Runnable()
				{
					@Override
					public void run()
					{
						setData(response);
					}
				});

			}
		}).start();
	}

	/** 加载数据 */
	private void requestFirstPage()
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				final String response = HttpData.getOtherColumnlist(userid, columnid + "",
						page + "");
				handler.post(new Runnable()
				{
					@Override
					public void run()
					{
						// A null response is dropped here without calling onLoad.
						if (response != null)
						{
							setFirstPageData(response);
						}
					}
				});

			}
		}).start();
	}

	private void setFirstPageData(String response)
	{
		// Only flag 1 is passed on to setData; for -1 or 0 neither the empty-data toast nor onLoad
		// runs for the first page.
		int flag = StringUtils.isEnabled(getActivity(), response);
		switch (flag)
		{
			case 1:
				setData(response);
				break;
		}
	}

	private void setData(String response)
	{
		int flag = StringUtils.isEnabled(getActivity(), response);
		switch (flag)
		{
			// Flag -1 only stops the loading indicators.
			case -1:
				onLoad();
				break;
			case 0:
				// An empty page 1 shows a toast; an empty later page instead marks the footer as
				// having no more.
				if (page == 1)
				{
					ToastTools.showToast(getActivity(), "没有相关数据!");
					onLoad();
				} else
				{
					mListView.stopLoadMore();
					mListView.hintFooterStr("没有更多了");
					onLoad();
				}
				break;
			case 1:
				// A later page that arrives before any adapter exists is treated as a first page,
				// so the list is built rather than appended to.
				if (page == 1 || recommandAdapter == null)
				{
					if (recommandAdapter == null)
					{
						recommendList = ApiParser.parseItembBean(response);
						recommandAdapter = new RecommendAdapter2(getActivity(), recommendList);
						mListView.setAdapter(recommandAdapter);
					} else
					{
						recommendList = ApiParser.parseItembBean(response);
						recommandAdapter.setResult(recommendList);
						recommandAdapter.notifyDataSetChanged();
					}
				} else
				{
					List<ItemBean> recommendList2 = ApiParser.parseItembBean(response);
					recommandAdapter.add(recommendList2);
					recommandAdapter.notifyDataSetChanged();
				}
				onLoad();
				break;

		}
	}

	/**
	 * Runs the Runnables posted by the loader threads, and on a 404 message shows a network error
	 * and stops the indicators.
	 */
	Handler handler = new Handler()
	{
		public void handleMessage(android.os.Message msg)
		{
			switch (msg.what)
			{
			case 404:
				ToastTools.showToast(getActivity(), "网络访问异常!");
				onLoad();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};
	private ArrayList<View> dots = new ArrayList<View>();

	private void initViewPager()
	{
		inflater = LayoutInflater.from(getActivity());
		// The default_item drawable is decoded once here so it can be reused.
		defaultbmp = BitmapFactory.decodeResource(getResources(), R.drawable.default_item);
	}

	private void onLoad()
	{
		// Makes the swipe layout visible again and stops both the top refresh spinner and the
		// footer load.
		swipe_refresh.setVisibility(View.VISIBLE);
		swipe_refresh.setRefreshing(false);
		mListView.stopLoadMore();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// The position indexes recommendList directly, while SkipActivity gets position - 1; for
		// example a tap at position 3 reads item 3 and passes 2.
		ItemBean bean = recommendList.get(position);
		SkipActivity.skip(getActivity(), 4, position - 1, bean.getInfoid(), bean.getWeburl(),
				bean.getContent(), bean.getTitle(), bean.getPic_url(), bean.getFxurl(),
				bean.getRedpacket(), bean.getComments_count());
	}
}
