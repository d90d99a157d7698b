/*
 * Shows a paged list of video items for one media id and opens a detail screen when an item is
 * tapped. Each load runs HttpData.getSuishouPai on a new worker thread and posts the answer
 * through mHandler to the main thread, where setData either replaces the list (page 1) or appends
 * to it (later pages). The page field is the shared state: a top swipe resets it to 1, load-more
 * raises it, and a tap on the network area reloads the current page. A tap on an item goes through
 * a Wi-Fi check, with a confirmation dialog on other networks, before the detail screen starts.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dailycar.view.pullrefresh.ExpertXListView;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.video.online.R;
import com.zenmeza.dzdy.activity.VideoDetailsActivity;
import com.zenmeza.dzdy.adapter.MyVideoAdapter;
import com.zenmeza.dzdy.bean.SuiShouPaiBean;
import com.zenmeza.dzdy.model.HttpData;
import com.zenmeza.dzdy.tool.DeviceUtil;
import com.zenmeza.dzdy.fragment.JSONUtil;
import com.zenmeza.dzdy.tool.StringUtils;

import java.util.List;

public class ZBKVideoFragment extends Fragment implements AdapterView.OnItemClickListener ,com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout.OnRefreshListener,ExpertXListView.IXListViewListener{
	private SwipyRefreshLayout swipe_refresh;
	private ExpertXListView mListView;
	private Handler mHandler;
	MyVideoAdapter adapter;
	private ImageView iv_edit;
	List<SuiShouPaiBean> list;
	/**
	 * One-based page number sent to the server; setData reads it to decide between replacing and
	 * appending, so it must be set before initListview runs.
	 */
	int page = 1;
	SharedPreferences prefs;
	private LinearLayout ll_network;
	private String id;
	private String  mediaid;

	/** For the system, which rebuilds the fragment with its saved arguments. */
	public ZBKVideoFragment() {
	}

	/**
	 * The media id is also kept in the arguments, so a fragment rebuilt by the system gets it back.
	 */
	public ZBKVideoFragment(String mediaid) {
		this.mediaid = mediaid;
		Bundle args = new Bundle();
		args.putString("mediaid", mediaid);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Depends on the arguments set by the one-argument constructor, which holds the media id
		// used by every request.
		mediaid = getArguments().getString("mediaid");
		View view = View.inflate(getActivity(), R.layout.refresh_tab_video, null);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		swipe_refresh = (SwipyRefreshLayout) view.findViewById(R.id.swipe_refresh);
		//设置监听
		swipe_refresh.setOnRefreshListener(this );
		//设置圆形的颜色
				swipe_refresh.setColorSchemeResources(R.color.refresh_red, R.color.refresh_blue, R.color.refresh_yellow,
				                R.color.refresh_green);

		mListView = (ExpertXListView) view.findViewById(R.id.listView);
		mListView.setXListViewListener(this);
		mListView.setPullLoadEnable(true);
		// Top refresh is left to the surrounding SwipyRefreshLayout, so the list keeps only its
		// load-more footer and drops its own header.
		mListView.setPullRefreshEnable(false);
		mListView.removeHeaderView(mListView.getHeaderView());
		iv_edit = (ImageView) view.findViewById(R.id.iv_edit);
		ll_network = (LinearLayout) view.findViewById(R.id.ll_network);
		iv_edit.setVisibility(View.GONE);

		// Created on the main thread, since onViewCreated runs there, so the results posted from
		// worker threads are handled on the UI thread.
		mHandler = new Handler();
		// First load, for page 1.
		initListview();
		mListView.setOnItemClickListener(this);

		prefs = getActivity().getSharedPreferences("loginmsg", Context.MODE_PRIVATE);
		ll_network.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Retries the current page as it is, without resetting page.
				initListview();
			}
		});
	}

	private void initListview() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Blocking network call kept off the main thread; the page goes out as text, e.g.
				// "3" after two load-more calls.
				final String response = HttpData.getSuishouPai(page+"", mediaid);
				mHandler.post(new Runnable() {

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

	/**
	 * A result of 0 on a later page means no more items: load-more stops and the footer text is
	 * replaced. A result of -1 (no answer) only stops the refresh spinner and the footer.
	 */
	private void setData(String response) {
		// The helper sorts the answer into -1, 0 or 1, and any other value leaves the views
		// untouched.
		switch (StringUtils.isEnabled(getActivity(), response)) {
		case -1:
			onLoad();
			break;
		case 0:
			if (page == 1) {
				onLoad();
			} else {
				mListView.stopLoadMore();
				mListView.hintFooterStr("没有更多了");
				onLoad();
			}
			break;
		case 1:
			// Only the "data" field of the answer holds the items.
			String data = JSONUtil.resolveJson(response, "data");
			if (page == 1) {
				// The adapter is built on the first answer only; later page-1 loads hand it a new
				// list through setResult, and the list field is reassigned as well because
				// startActivity reads items from it by position.
				if (adapter == null) {
					list = JSONUtil.TransformSuiShouPai(data);
					adapter = new MyVideoAdapter(getActivity(), list);
					mListView.setAdapter(adapter);
				} else {
					list = JSONUtil.TransformSuiShouPai(data);
					adapter.setResult(list);
					adapter.notifyDataSetChanged();
				}

			} else {
				// A later page is appended to what the adapter already holds.
				List<SuiShouPaiBean> snippetList2 = JSONUtil.TransformSuiShouPai(data);
				adapter.add(snippetList2);
				adapter.notifyDataSetChanged();
			}

			// Stops both loading indicators once the list has been updated.
			onLoad();

			break;
		default:
			break;
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view,final int position,
			long id) {
		// On Wi-Fi the video opens at once; on any other network the user has to confirm first.
		if (DeviceUtil.isWiFiActive(getActivity())) {
			startActivity(position);
		} else {
		    AlertDialog.Builder alert = new  AlertDialog.Builder(getActivity());
		    alert.setTitle("提示").setMessage("您正在使用非wifi网络，播放将产生流量费用。") .setPositiveButton("确定",  new  DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog,  int  which) {
					startActivity(position);
				}
			}) .setNegativeButton("取消",  new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog,  int which) {
					dialog.dismiss();
				}
			});
		    alert.create().show();
			
		}
		
	}

	/**
	 * Passes the tapped item's infoid to VideoDetailsActivity and, before that, reports the item
	 * through analyData.
	 */
	private void startActivity(int position) {
		Intent intent = new Intent();
		intent.putExtra("infoid", list.get(position).getInfoid());
		analyData(list.get(position).getInfoid());
		intent.setClass(getActivity(), VideoDetailsActivity.class);
		startActivity(intent);
	}

	/**
	 * Fire-and-forget call on its own thread: the result is ignored, so opening the screen never
	 * waits for it.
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
	 * Callback from the list's own pull refresh, which is turned off, so it has nothing to do.
	 */
	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onLoadMore() {
		// Raised before the request, so setData sees page greater than 1 and appends.
		page++;
		initListview();
		
	}

	@Override
	public void onRefresh(SwipyRefreshLayoutDirection direction) {
		// Only a pull from the top reloads; a swipe from the bottom does nothing here.
		if(direction == SwipyRefreshLayoutDirection.TOP){
			Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.up_from_bottom);
			mListView.setAnimation(animation);
			page = 1;
			// Starts again from the first page, which makes setData replace the list.
			initListview();
		}
		
	}
	
	/**
	 * Ends every kind of loading state, whichever gesture started it, and makes the swipe layout
	 * visible again.
	 */
	private void onLoad() {
		swipe_refresh.setVisibility(View.VISIBLE);
		swipe_refresh.setRefreshing(false);
		mListView.stopLoadMore();
	}
	
}
