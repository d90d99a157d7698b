/*
 * Shows search results for the keyword passed in the launching intent as a paged list. Each
 * request runs HttpData.searchKey for the current page on a background thread and posts the
 * response to a main-thread handler. There, setData either fills or replaces the adapter on page 1
 * or appends to it on later pages. The list's load-more callback advances page before fetching, a
 * top swipe on the refresh layout resets page to 1, and both paths end in onLoad, which stops the
 * spinner and the footer. Tapping a row hands that row's fields to SkipActivity.
 */
package com.zenmeza.dzdy.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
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
import com.zenmeza.dzdy.tool.Options;
import com.zenmeza.dzdy.tool.ScreenSizeUtil;
import com.zenmeza.dzdy.tool.SkipActivity;
import com.zenmeza.dzdy.tool.StringUtils;
import com.zenmeza.dzdy.tool.ToastTools;
import com.zenmeza.dzdy.util.parser.ApiParser;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索
 */
public class SearchResultActivity extends Activity implements
		SwipyRefreshLayout.OnRefreshListener,
		ExpertXListView.IXListViewListener, AdapterView.OnItemClickListener {

	private ExpertXListView mListView;
	private Context mContext;
	private Handler handler;
	private SwipyRefreshLayout swipe_refresh;
	private RecommendAdapter2 recommandAdapter;

	/**
	 * Page numbers start at 1 and are sent as text; onLoadMore increments this before requesting,
	 * and a top swipe resets it to 1.
	 */
	int page = 1;
	public final static int SET_NEWSLIST = 0;
	private String keyWord;
	/**
	 * Holds the parsed page-1 items; onItemClick reads rows from this list by position.
	 */
	List<ItemBean> recommendList = new ArrayList<ItemBean>();
	LayoutInflater inflater;
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	Bitmap defaultbmp;
	SlidePicBean item;
	int screenWidth;
	int imgHeight;
	FrameLayout fl_vp;
	TextView tv_image_title;
	String text;
	ImageView imageView;
	SharedPreferences sp;
	SharedPreferences prefs;
	private String userid;
	ImageView iv_back;
	private TextView tv_title;
	DisplayImageOptions options;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		options = Options.getListOptions();
		sp = getSharedPreferences("config", Context.MODE_PRIVATE);
		prefs = getApplicationContext().getSharedPreferences("loginmsg",
				Context.MODE_PRIVATE);
		userid = prefs.getString("id", "0");
		keyWord = getIntent().getStringExtra("keyWord");
		// Created on the main thread here, so runnables posted from the request thread run setData
		// on the UI thread; it must exist before requestData is called below.
		handler = new Handler();
		setContentView(R.layout.activity_search_result);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(keyWord);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		screenWidth = ScreenSizeUtil.getScreenWidth(mContext);// 获取屏幕宽度
		// Integer division happens first: a 1920-pixel screen gives 1920 / 5 = 384, times 2 = 768.
		imgHeight = ScreenSizeUtil.getScreenHeight(mContext) / 5 * 2;
		swipe_refresh = (SwipyRefreshLayout) findViewById(R.id.swipe_refresh);
		swipe_refresh.setOnRefreshListener(this);
		swipe_refresh.setColorSchemeResources(R.color.refresh_red,
				R.color.refresh_blue, R.color.refresh_yellow,
				R.color.refresh_green);

		mListView = (ExpertXListView) findViewById(R.id.listView);
		mListView.setXListViewListener(this);
		mListView.setPullLoadEnable(true);
		// Pulling down is handled by the swipe layout instead, so the list's own pull refresh
		// stays off and only its footer load-more is used.
		mListView.setPullRefreshEnable(false);
		mListView.removeHeaderView(mListView.getHeaderView()); // 去掉headerview
		initViewPager();
		mListView.setOnItemClickListener(this);
		requestData();

	}

	/**
	 * page and keyWord are read when the thread runs, so the values current at that moment are
	 * sent; the third argument "0" is passed unchanged.
	 */
	private void requestData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String response = HttpData.searchKey(page + "", keyWord,
						"0");
				handler.post(new Runnable() {
					@Override
					public void run() {
						setData(response);
					}
				});
			}
		}).start();
	}

	/**
	 * 处理搜索结果
	 */
	private void setData(String response) {
		// Flag -1 only stops the indicators; 0 on page 1 shows a no-data toast, and on later pages
		// stops load-more and sets a footer hint; 1 parses the items; any other value leaves the
		// indicators running.
		int flag = StringUtils.isEnabled(SearchResultActivity.this, response);
		switch (flag) {
		case -1:
			onLoad();
			break;
		case 0:
			if (page == 1) {
				ToastTools.showToast(this, "没有相关数据!");
				onLoad();
			} else {
				mListView.stopLoadMore();
				mListView.hintFooterStr("没有更多了");
				onLoad();
			}
			break;
		case 1:
			// Page 1 creates the adapter on the first response and afterwards replaces its
			// contents through setResult, so a refresh does not append to old rows.
			if (page == 1) {
				if (recommandAdapter == null) {
					recommendList = ApiParser.parseItembBean(response);
					recommandAdapter = new RecommendAdapter2(
							SearchResultActivity.this, recommendList);
					mListView.setAdapter(recommandAdapter);
				} else {
					recommendList = ApiParser.parseItembBean(response);
					recommandAdapter.setResult(recommendList);
					recommandAdapter.notifyDataSetChanged();
				}
			} else {
				// Later pages are appended to the adapter, which relies on an earlier page-1
				// success having created it.
				List<ItemBean> recommendList2 = ApiParser
						.parseItembBean(response);
				recommandAdapter.add(recommendList2);
				recommandAdapter.notifyDataSetChanged();
			}
			onLoad();
			break;
		default:
			break;
		}
	}

	/**
	 * 初始化 inflater 和默认图片
	 */
	private void initViewPager() {
		inflater = LayoutInflater.from(mContext);
		defaultbmp = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.default_item);
	}

	/**
	 * Called after each handled response to show the refresh layout, end its spinner and end the
	 * footer's loading state.
	 */
	private void onLoad() {
		swipe_refresh.setVisibility(View.VISIBLE);
		swipe_refresh.setRefreshing(false);
		mListView.stopLoadMore();
	}

	/**
	 * 判断网络是否连接
	 */
	public static boolean isNetworkAvailable(Context context) {
		// Returns true as soon as any reported network is CONNECTED; a null manager or a null
		// network array yields false.
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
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
		// Advancing first makes setData see page > 1 and append instead of replace.
		page++;
		requestData();
	}

	@Override
	public void onRefresh(SwipyRefreshLayoutDirection direction) {
		// 下拉刷新
		if (direction == SwipyRefreshLayoutDirection.TOP) {
			Animation animation = AnimationUtils.loadAnimation(this,
					R.anim.up_from_bottom);
			mListView.setAnimation(animation);
			page = 1;
			requestData();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The fixed type 4 and the row position are passed along with the bean's fields; any
		// exception while reading the bean or launching, such as a position outside recommendList,
		// shows a data-format toast instead.
		int type = 4;
		try {
			ItemBean bean = recommendList.get(position);
			SkipActivity.skip(this, type, position, bean.getInfoid(),
					bean.getWeburl(), bean.getContent(), bean.getTitle(),
					bean.getPic_url(), bean.getFxurl(), bean.getRedpacket(),bean.getComments_count());
		} catch (Exception e) {
			ToastTools.showToast(getApplicationContext(), "数据格式出现问题!");
		}
	}
}
