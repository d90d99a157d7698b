/*
 * Shows the logged-in user's liked videos in a three-column grid, one page at a time. Each page is
 * fetched from HttpData.getMyLike with type "2" on a background thread, and the result is applied
 * on the main thread through mHandler. The fields page and ismore drive paging. A top swipe resets
 * them to 1 and 0, and scrolling to rest on the last cell increments page. Page 1 replaces the
 * adapter's contents and later pages append to it. Tapping a cell opens SmallVerticalVideoActivity
 * at that position, after a confirmation dialog when not on Wi-Fi.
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

public class MyLikeFragment2 extends Fragment implements AdapterView.OnItemClickListener,SwipyRefreshLayout.OnRefreshListener, ExpertXListView.IXListViewListener{
	SharedPreferences prefs;
	private GridView mGridView;
	List<Data> list;
	VideoAdapter adapter;
	private Handler mHandler;
	private String id;
	/**
	 * One-based page number sent to the server; the player activity also receives it.
	 */
	int page=1;
	int follow;
	/**
	 * 0 while more pages may exist; set to 1 when a later page returns result "0"; reset only by a
	 * top swipe.
	 */
	int ismore = 0;
	private SwipyRefreshLayout swipe_refresh; 
	/**
	 * Read once in onCreateView from the "loginmsg" preferences; an empty string is sent as-is
	 * when no id is stored.
	 */
	String userid;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = View.inflate(getActivity(), R.layout.fragment_tab_video, null);
		prefs=getActivity().getSharedPreferences("loginmsg", Context.MODE_PRIVATE);
		userid = prefs.getString("id", "");
		return view;
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		swipe_refresh = (SwipyRefreshLayout) view.findViewById(R.id.swipe_refresh);
		swipe_refresh.setOnRefreshListener(this);
		swipe_refresh.setColorSchemeResources(R.color.refresh_red, R.color.refresh_blue,
				R.color.refresh_yellow, R.color.refresh_green);
		mGridView = (GridView) view.findViewById(R.id.gridView);
		mGridView.setNumColumns(3);
		// Bound to the main looper because it is created here; it must exist before initListview
		// runs, since the worker thread posts every UI update to it.
		mHandler = new Handler();
		initListview();
		mGridView.setOnItemClickListener(this);
		prefs=getActivity().getSharedPreferences("loginmsg", Context.MODE_PRIVATE);
		
		mGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Loads the next page when a scroll comes to rest with the last cell visible;
				// ismore stops this after the server answers "0".
				if(scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE&&view.getLastVisiblePosition()==view.getCount()-1&&ismore==0){
					page++;
					initListview();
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
				// Blocking request on the worker thread; page is turned into a string at call
				// time, so page 3 is sent as "3".
				final String result = HttpData.getMyLike(page+"", userid,"2");
				// An empty or "404" response only stops the refresh spinner.
				if (TextUtils.isEmpty(result)||result.equals("404")) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							onLoad();
						}
					});
					return;
				}
				final String data=JSONUtil.resolveJson(result, "data");
				mHandler.post(new Runnable() {  
					
					@Override
					public void run() {
						// page is read again when this runnable runs on the main thread, not when
						// the request was sent.
						if(page==1){
							// The adapter is created only once; later first-page loads swap its
							// list with setResult, so the grid keeps the same adapter.
							if(adapter==null){
								list=JSONUtil.TransformActivity(data);
								adapter=new VideoAdapter(getActivity(), list, "1");
								mGridView.setAdapter(adapter);
							}else {
								list=JSONUtil.TransformActivity(data);
								adapter.setResult(list);
								adapter.notifyDataSetChanged();
							}
						}else {
							// Later pages append only when result is "1" and data is non-empty;
							// with "0" they show a toast and set ismore, and any other value only
							// stops the spinner.
							if(JSONUtil.resolveJson(result, "result").equals("1")){
								if(!TextUtils.isEmpty(data)){
									List<Data> snippetList2 = JSONUtil.TransformActivity(data);
									adapter.add(snippetList2);
									adapter.notifyDataSetChanged();
								}
							}else if(JSONUtil.resolveJson(result, "result").equals("0")){
								Toast.makeText(getActivity(), "暂时没有更多数据了", Toast.LENGTH_SHORT).show();
								ismore = 1;
							}
						}
						onLoad();
					} 
				});
			}
		}).start();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position,
			long id) {
		if (DeviceUtil.isWiFiActive(getActivity())) {
			startActivity(position);
		} else{
			AlertDialog.Builder alert= new AlertDialog.Builder(getActivity());
			alert.setTitle("提示")
				.setMessage("您正在使用非wifi网络，播放将产生流量费用。")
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

	private void startActivity(int position){
		Intent intent = new Intent();
		// The list is handed over through WeakDataHolder under "videoList" instead of as an extra;
		// position indexes into it.
		WeakDataHolder.getInstance().saveData("videoList",list);
		intent.putExtra("position", position);
		intent.putExtra("page", page);
		intent.putExtra("from", "mylike");
		intent.setClass(getActivity(), SmallVerticalVideoActivity.class);
		startActivity(intent);
	}
	
	
	/**
	 * Fire-and-forget request on its own thread; the response is ignored.
	 */
	private void analyData(final String infoid) {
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
		page++;
		initListview();
	}
	@Override
	public void onRefresh(SwipyRefreshLayoutDirection direction) {
		// Only a top swipe acts: it animates the grid, resets paging, and reloads page 1.
		if(direction==SwipyRefreshLayoutDirection.TOP){
			Animation animation = AnimationUtils.loadAnimation(getActivity(),R.anim.up_from_bottom);
			mGridView.setAnimation(animation);
			page=1;
			ismore = 0;
			initListview();
		}
	}
	private void onLoad() {
		swipe_refresh.setVisibility(View.VISIBLE);
		swipe_refresh.setRefreshing(false);
	}
}
