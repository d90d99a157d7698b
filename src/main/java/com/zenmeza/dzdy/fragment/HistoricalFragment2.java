/*
 * Shows a three-column grid of Data items for request type "2", loading the next page when
 * scrolling leaves the last item visible. page, ismore and the volatile loading flag together gate
 * paging. loading blocks overlapping fetches until onLoad or a failed request clears it, and
 * ismore becomes 1 once a later page reports result "0", stopping further scroll loads until a top
 * refresh. A tap stores the whole list in WeakDataHolder under "videoList" and opens
 * SmallVerticalVideoActivity with the position, page and "historical" source.
 */
package com.zenmeza.dzdy.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.dailycar.view.pullrefresh.ExpertXListView;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.video.online.R;
import com.zenmeza.douyin.SmallVerticalVideoActivity;
import com.zenmeza.dzdy.adapter.VideoAdapter;
import com.zenmeza.dzdy.bean.Data;
import com.zenmeza.dzdy.model.HttpData;
import com.zenmeza.dzdy.tool.DeviceUtil;
import com.zenmeza.dzdy.tool.WeakDataHolder;

import java.util.List;

public class HistoricalFragment2 extends Fragment implements AdapterView.OnItemClickListener,
        SwipyRefreshLayout.OnRefreshListener,ExpertXListView.IXListViewListener {
	int follow;
	 List<Data> list;
	 VideoAdapter adapter;
	SharedPreferences prefs;
	String userid;
	private SwipyRefreshLayout swipe_refresh;
	private Handler mHandler;
    int page = 1;
    /**
     * 0 while more pages may exist; set to 1 when a later page answers result "0", and reset to 0
     * by a top refresh.
     */
    int ismore = 0;
    /**
     * Written by the fetch thread on failure and read on the main thread by the scroll listener,
     * hence volatile.
     */
    private volatile boolean loading;
    private String id;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_tab_video, null);
        prefs = getActivity().getSharedPreferences("loginmsg",
                Context.MODE_PRIVATE);
        userid = prefs.getString("id", "");
        return view;
    }
    
	private GridView mGridView;
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        swipe_refresh = (SwipyRefreshLayout) view
				.findViewById(R.id.swipe_refresh);
		swipe_refresh.setOnRefreshListener(this);
		swipe_refresh
				.setColorSchemeResources(R.color.refresh_red,
						R.color.refresh_blue, R.color.refresh_yellow,
						R.color.refresh_green);
		mGridView = (GridView) view.findViewById(R.id.gridView);
		mGridView.setNumColumns(3);
        mHandler = new Handler();
        initListview();
        mGridView.setOnItemClickListener(this);
        
        prefs = getActivity().getSharedPreferences("loginmsg",
                Context.MODE_PRIVATE);
        mGridView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// When the scroll state changes and the last item is visible, the next page is
				// requested. No further page is requested while one is in progress.
				int lastVisibleIndex = view.getLastVisiblePosition();
				// With 30 items loaded, the trigger fires only when index 29 is the last visible
				// one and the scroll state changes.
				if(lastVisibleIndex == view.getCount()-1){
					// loading is set before the request starts, so further scroll events are
					// ignored until onLoad or a failed fetch clears it.
					if(ismore ==0 && !loading){
						loading = true;
						page++;
						initListview();
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
			}
		});  
    }
    
    @Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

    private void initListview() {
	new Thread(new Runnable() {

		@Override
		public void run() {
			final String result = HttpData.getmjspvideoList(userid,
					page + "", "2");
			// A failed request only clears loading; page keeps its raised value, so the next
			// scroll trigger asks for the page after it.
			if (!TextUtils.isEmpty(result) && !result.equals("404")) {
				// The "data" field is extracted on the worker thread and captured for the
				// main-thread update.
				final String data = JSONUtil.resolveJson(result, "data");
                mHandler.post(new Runnable() {
					@Override
					public void run() {
					// 如果是第一页，需要重新刷新页面，而不是加在后面
						if (page == 1) {
							if (adapter == null) {
								list = JSONUtil.TransformActivity(data);
								adapter = new VideoAdapter(getActivity(),
										list, "1");
								mGridView.setAdapter(adapter);
							} else {
								list = JSONUtil.TransformActivity(data);
								adapter.setResult(list);
								adapter.notifyDataSetChanged();
							}
						} else { // 第一页之后的版本
							// Later pages read "result": "1" appends non-empty data, "0" shows a
							// toast and stops scroll paging, and any other value changes nothing
							// except through onLoad.
							String statues = JSONUtil.resolveJson(result,"result");
							if (statues.equals("1")) {
								if (!TextUtils.isEmpty(data)) {
									List<Data> snippetList = JSONUtil.TransformActivity(data);
									adapter.add(snippetList);
									adapter.notifyDataSetChanged();
								}
							} else if (statues.equals("0")){
								// A duration of 0 is Toast.LENGTH_SHORT.
								Toast.makeText(getActivity(),
										"暂时没有更多数据了", 0).show();
								ismore=1;
							}
							
						}
						// Clears loading for every page, so the next scroll can trigger another
						// request.
						onLoad();
					}
				});

			} else {
				loading = false;
			}
		}
	}).start();

}
    

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
    	// On Wi‑Fi the player opens directly; otherwise the dialog's "确定" opens it and "取消"
    	// dismisses it.
    	if (DeviceUtil.isWiFiActive(getActivity())) {
            startActivity(position);
		} else {
			AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
			alert.setTitle("提示").setMessage("您正在使用非wifi网络，播放将产生流量费用。")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							startActivity(position);
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			alert.create().show();
		}
    }
    
    private void startActivity(final int postion){
    	Intent intent = new Intent();
    	// The list is handed over through WeakDataHolder rather than the intent; the receiver gets
    	// only the position and the current page.
    	WeakDataHolder.getInstance().saveData("videoList", list);
    	intent.putExtra("position", postion);
    	intent.putExtra("page", page);
    	intent.putExtra("from", "historical");
    	intent.setClass(getActivity(), SmallVerticalVideoActivity.class);
		startActivity(intent);
    }
	 private void analyData(final String infoid) {// 点击和播放统计
			new Thread(new Runnable() {
				@Override
				public void run() {
					HttpData.analyData(infoid);
				}
			}).start();

		}

	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onLoadMore() {
		// Unlike the scroll listener, this path checks neither loading nor ismore before fetching.
		page++;
		initListview();
	}

	@Override
	public void onRefresh(SwipyRefreshLayoutDirection direction) {
		if (direction == SwipyRefreshLayoutDirection.TOP) {			
			Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.up_from_bottom);
			mGridView.setAnimation(animation);
			  // Resetting page and ismore makes the next response replace the grid and re-enables
			  // scroll paging.
			  page=1;
			  ismore =0;
			 initListview();
		 }
		
	}
	/**
	 * Also clears loading, so it must run after each handled response for scroll paging to
	 * continue.
	 */
	private void onLoad() {
    	swipe_refresh.setVisibility(View.VISIBLE);
		swipe_refresh.setRefreshing(false);
		loading = false;
    }

}
