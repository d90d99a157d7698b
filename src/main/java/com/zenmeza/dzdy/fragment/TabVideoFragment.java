/*
 * Shows a paged grid of videos and opens a tapped video in SmallVerticalVideoActivity. The
 * fragment arguments pick one of two loading modes: with no arguments initListview fetches the
 * general list, and with follow equal to 1 initListview1 fetches the list for mediaid in three
 * columns. Each fetch runs on a new thread and posts its result to mHandler, so the adapter and
 * views change only on the main thread. The scroll listener, onLoadMore and the top swipe refresh
 * share page and ismore: page picks which page to fetch, and ismore set to 1 stops scroll paging
 * until a top refresh resets it.
 */
package com.zenmeza.dzdy.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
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

public class TabVideoFragment extends HeaderViewPagerFragment implements AdapterView.OnItemClickListener,
		SwipyRefreshLayout.OnRefreshListener, ExpertXListView.IXListViewListener {

	private GridView mGridView;
	VideoAdapter adapter;
	/**
	 * One-based page number; a value of 1 makes the loaders replace the adapter's data, and any
	 * higher value makes them append.
	 */
	int page = 1;
	private Handler mHandler;
	SharedPreferences prefs;
	Bundle args;
	/**
	 * Read from the "follow" argument; only the value 1 selects the mediaid list, so with
	 * arguments present and any other value no page is fetched.
	 */
	int follow;
	String mediaid;
	private SwipyRefreshLayout swipe_refresh;
	/**
	 * 0 while more pages may exist; set to 1 when a later page reports result "0", and reset to 0
	 * only by a top swipe refresh.
	 */
	int ismore = 0;
	/**
	 * Holds the items parsed by the last page-1 load, and is what startActivity hands to the
	 * player; later pages go straight into the adapter.
	 */
	List<Data> list;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = View.inflate(getActivity(), R.layout.fragment_tab_video,
				null);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		swipe_refresh = (SwipyRefreshLayout) view
				.findViewById(R.id.swipe_refresh);
		swipe_refresh.setOnRefreshListener(this);
		swipe_refresh.setColorSchemeResources(R.color.refresh_red,
				R.color.refresh_blue, R.color.refresh_yellow,
				R.color.refresh_green);
		mGridView = (GridView) view.findViewById(R.id.gridView);
		mHandler = new Handler();


		// The mode is decided here, and the scroll listener, onLoadMore and onRefresh re-check the
		// same args and follow fields, so every load uses the same source.
		args = getArguments();
		if (args != null) {
			follow = args.getInt("follow");
			mediaid = args.getString("mediaid");
			if (follow == 1) {
				mGridView.setNumColumns(3);
				initListview1();
			}
		} else {
			initListview();
		}
		mGridView.setOnItemClickListener(this);
		prefs = getActivity().getSharedPreferences(
				"loginmsg", Context.MODE_PRIVATE);
		mGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 滑到最后一项且还有更多数据时加载下一页
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && adapter != null
						&& view.getLastVisiblePosition() == view.getCount()-1 
						&& ismore == 0) {
					// Reached only when idle on the last item, with an adapter present and ismore
					// at 0; for example, with 20 items, resting on position 19 raises page from 1
					// to 2 and fetches the next page.
					page++;
					if (args != null) {
						if (follow == 1) {
							initListview1();
						}
					} else {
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

	/**
	 * Fetches the current page off the main thread and applies it on the main thread through
	 * mHandler. An empty or "404" response only stops the refresh spinner.
	 */
	private void initListview() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The page number is read on the worker thread when the request is built.
				final String result = HttpData.getVideoList(page+"");
				if (!TextUtils.isEmpty(result) && !result.equals("404")) {
					final String data = JSONUtil.resolveJson(result, "data");
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							// The post can run after the fragment has left its activity; without
							// an activity no adapter can be built and no toast shown, so the
							// result is dropped and the spinner is left as it is.
							if (getActivity() == null) return;
							// Page 1 builds the adapter on first use and afterwards swaps in the
							// newly parsed list, which is how a top refresh replaces earlier
							// items.
							if (page == 1) {
								if (adapter == null) {
									list = JSONUtil
											.TransformActivity(data);
									adapter = new VideoAdapter(
											getActivity(), list, "0");
									mGridView.setAdapter(adapter);
								} else {
									list = JSONUtil
											.TransformActivity(data);
									adapter.setResult(list);
									adapter.notifyDataSetChanged();
								}


							} else {
								// For later pages the "result" field decides: "1" appends
								// non-empty data, "0" marks the end with a toast and ismore, and
								// any other value changes only the spinner.
								if (JSONUtil.resolveJson(result, "result")
										.equals("1")) {
									if (!TextUtils.isEmpty(data)) {
										List<Data> snippetList2 = JSONUtil
												.TransformActivity(data);
										adapter.add(snippetList2);
										adapter.notifyDataSetChanged();
									}
								} else if (JSONUtil.resolveJson(result, "result")
										.equals("0")) {
									Toast.makeText(getActivity(), "暂时没有更多数据了", Toast.LENGTH_SHORT).show();
									ismore = 1;
								}
							}
							// Runs after every parsed response, whichever branch was taken, so the
							// swipe spinner stops.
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
	 * Same flow as initListview, but fetches the list filtered by mediaid and builds the adapter
	 * with type "1"; the two need the same paging rules when either changes.
	 */
	private void initListview1() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				final String result = HttpData.getVideoList(page+"", mediaid);
				if (!TextUtils.isEmpty(result) && !result.equals("404")) {
					final String data = JSONUtil.resolveJson(result, "data");
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							if (getActivity() == null) return;
							if (page == 1) {
								if (adapter == null) {
									list = JSONUtil
											.TransformActivity(data);
									adapter = new VideoAdapter(
											getActivity(), list, "1");
									mGridView.setAdapter(adapter);
								} else {
									list = JSONUtil
											.TransformActivity(data);
									adapter.setResult(list);
									adapter.notifyDataSetChanged();
								}


							} else {
								if (JSONUtil.resolveJson(result, "result")
										.equals("1")) {
									if (!TextUtils.isEmpty(data)) {
										List<Data> snippetList2 = JSONUtil
												.TransformActivity(data);
										adapter.add(snippetList2);
										adapter.notifyDataSetChanged();
									}
								} else if (JSONUtil.resolveJson(result, "result")
										.equals("0")) {
									Toast.makeText(getActivity(), "暂时没有更多数据了", Toast.LENGTH_SHORT).show();
									ismore = 1;
								}
							}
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


	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position,
			long id) {
		// On Wi-Fi the video opens at once; on other networks a dialog asks first, and only its
		// confirm button opens it.
		if (DeviceUtil.isWiFiActive(getActivity())) {
			startActivity(position);
		} else {
			AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
			alert.setTitle("提示")
					.setMessage("您正在使用非wifi网络，播放将产生流量费用。")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							startActivity(position);
						}
					})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			alert.create().show();
		}

	}

	/**
	 * Passes the list through WeakDataHolder under "videoList" rather than in the intent, together
	 * with the tapped position, the current page and a "from" tag of "follow" or "xiaoshipin";
	 * only the follow tag also carries mediaid.
	 */
	private void startActivity(int position) {
		if (args != null) {
			// follow is re-read from args, so with arguments whose follow is not 1 a tap opens
			// nothing.
			follow = args
					.getInt("follow");
			if (follow == 1) {
				Intent intent = new Intent();
				WeakDataHolder.getInstance().saveData(
						"videoList", list);
				intent.putExtra("position", position);
				intent.putExtra("page", page);
				intent.putExtra("from", "follow");
				intent.putExtra("mediaid", mediaid);
				intent.setClass(getActivity(),
						SmallVerticalVideoActivity.class);
				startActivity(intent);
			}
		} else {
			Intent intent = new Intent();
			WeakDataHolder.getInstance().saveData(
					"videoList", list);
			intent.putExtra("position", position);
			intent.putExtra("page", page);
			intent.putExtra("from", "xiaoshipin");
			intent.setClass(getActivity(),
					SmallVerticalVideoActivity.class);
			startActivity(intent);

		}
	}


	/**
	 * Reports infoid through HttpData.analyData on a new thread and ignores the result.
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
		// Advances the page like the scroll listener, but without checking ismore or whether an
		// adapter exists.
		page++;
		if (args != null) {
			if (follow == 1) {
				initListview1();
			}
		} else {
			initListview();
		}
	}


	@Override
	public void onRefresh(SwipyRefreshLayoutDirection direction) {
		// Only a pull from the top reloads; resetting page to 1 and ismore to 0 makes the next
		// load replace the list and re-enables scroll paging.
		if (direction == SwipyRefreshLayoutDirection.TOP) {
			Animation animation = AnimationUtils.loadAnimation(getActivity(),
					R.anim.up_from_bottom);
			mGridView.setAnimation(animation);
			page = 1;
			ismore = 0;
			if (args != null) {
				if (follow == 1) {
					initListview1();
				}
			} else {
				initListview();
			}
		}
	}

	/**
	 * Shared end step of every load: makes the swipe layout visible and stops its refresh
	 * indicator.
	 */
	private void onLoad() {
		swipe_refresh.setVisibility(View.VISIBLE);
		swipe_refresh.setRefreshing(false);
	}


	/**
	 * Returns the grid as this fragment's scrollable view.
	 */
	@Override
	public View getScrollableView() {
		return mGridView;
	}

}
