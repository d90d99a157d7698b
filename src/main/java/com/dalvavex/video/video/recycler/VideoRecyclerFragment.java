/*
 * Shows one category's video stream in a two-column staggered grid with pull-to-refresh and
 * load-more. newInstance packs the category id, name and column count into arguments, and onCreate
 * reads them back. Each request is built by createLoader, with direction "up" for a refresh or
 * "down" for older items. resetQuery swaps that request into the loader before refresh or
 * forceRefresh is called. The loader callbacks in createDataLoader fill videoList, which is shared
 * with the adapter: onBeforeRefresh copies it into the inner adapter. releaseResources clears the
 * list and removes this category's cache entry.
 */
package com.dalvavex.video.video.recycler;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.dalvavex.stat.StatHelper;
import com.dalvavex.utils.AppContext;
import com.dalvavex.utils.DensityUtil;
import com.dalvavex.utils.Logger2;
import com.dalvavex.video.R;
import com.dalvavex.video.adapter.wrapper.HeaderFooterWrapperAdapter;
import com.dalvavex.video.base.BaseRecyclerFragment;
import com.dalvavex.video.base.dataloader.ApiUrlBuilder;
import com.dalvavex.video.base.dataloader.BaseDataLoader;
import com.dalvavex.video.base.dataloader.NetDataLoader;
import com.dalvavex.video.datamanager.VideoResInfo;
import com.dalvavex.video.datamanager.loader.VideoResParser;
import com.dalvavex.video.datamanager.cache.CachedVideoLoader;
import com.dalvavex.video.datamanager.cache.VideoCacheManager;
import com.dalvavex.video.url.ProfileUrlBuilder;
import com.dalvavex.video.device.DeviceInfoProvider;
import com.dalvavex.video.video.TabClickHandler;
import com.dalvavex.video.video.TabPage;
import com.dalvavex.video.video.VideoListDataLoader;
import com.dalvavex.video.video.category.CategoryDataLoader;
import com.dalvavex.video.widget.pulltorefresh.PullRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 视频流 fragment
 */
public class VideoRecyclerFragment extends BaseRecyclerFragment implements TabPage, TabClickHandler {
	
	private static final String TAG = "VideoRecyclerFragment";
	
	private static final String ARG_COLUMNS = "tab_bundle_columns";
	private static final String ARG_CATEGORY = "tab_bundle_category";
	private static final String ARG_CATEGORY_ID = "tab_bundle_category_id";
	
	private static final String DIRECTION_UP = "up";
	private static final String DIRECTION_DOWN = "down";
	
	/**
	 * -1 means no id was given, and the "TAB_" name fallback in onCreate is skipped for it.
	 */
	private int categoryId = -1;
	private String categoryName;
	private int columns = 0;
	private List<VideoResInfo> videoList = new ArrayList<>();
	
	private HeaderFooterWrapperAdapter adapter;
	private StaggeredGridLayoutManager layoutManager;

	public static VideoRecyclerFragment newInstance(int categoryId, String category, int columns) {
		VideoRecyclerFragment fragment = new VideoRecyclerFragment();
		Bundle arg = new Bundle();
		arg.putString(ARG_CATEGORY, category);
		arg.putInt(ARG_COLUMNS, columns);
		arg.putInt(ARG_CATEGORY_ID, categoryId);
		fragment.setArguments(arg);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		categoryName = getArguments().getString(ARG_CATEGORY);
		categoryId = getArguments().getInt(ARG_CATEGORY_ID, -1);
		columns = getArguments().getInt(ARG_COLUMNS, 0);
		// categoryName keys the cache and is sent as the request's category, so an empty name is
		// replaced. For example, id 7 becomes "TAB_7".
		if (TextUtils.isEmpty(categoryName) && categoryId >= 0) {
			categoryName = "TAB_" + categoryId;
		}
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void loadDataIfEmpty() {
		super.loadDataIfEmpty();

		// Reported after the base class has run its own load check.
		StatHelper.reportAction(AppContext.getContext(),
				"scream_load",
				"load_2_1");
	}

	@Override
	protected void onRecyclerViewCreated(RecyclerView recyclerView) {
		//setUpRecycler
		layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
		// The grid always has two spans; the columns field only goes into the request URL. With
		// GAP_HANDLING_NONE, gaps near the top are cleared by invalidateSpanAssignments in
		// onRecyclerScrollStateChanged.
		layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
		recyclerView.setLayoutManager(layoutManager);
		// The cast relies on the RecyclerView's default animator being a SimpleItemAnimator.
		// Turning off change animations stops cells from flashing when the data set is replaced.
		SimpleItemAnimator animator = (SimpleItemAnimator) recyclerView.getItemAnimator();
		animator.setSupportsChangeAnimations(false);
		//setUpContainer
		customContainer = new PullRefreshLayout(getActivity());
		((PullRefreshLayout) customContainer).wrap(recyclerView);
		((PullRefreshLayout) customContainer).setPaddingHorizontal(DensityUtil.dpToPx(getContext(), 2.0F));
		((PullRefreshLayout) customContainer).setPaddingVertical(DensityUtil.dpToPx(getContext(), 2.0F));
		((PullRefreshLayout) customContainer).setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A pull refresh always swaps in an "up" request before refreshing, so it asks for
				// newer items even after a load-more has left a "down" request in place.
				if (dataLoader != null) {
					dataLoader.resetQuery(createLoader(DIRECTION_UP));
					((VideoListDataLoader) dataLoader).refresh();
					StatHelper.reportAction(AppContext.getContext(),
							"scream_load",
							"load_2_2");
				}
			}
		});
	}
	
	@Override
	protected void onRecyclerViewSetup(RecyclerView recyclerView, View footerView) {
		VideoRecyclerAdapter videoAdapter = new VideoRecyclerAdapter(getActivity(), R.layout.video_recycler_item);
		// The video adapter is wrapped so the footer (loading and retry) can follow the items.
		// Later code reaches the inner adapter via getInnerAdapter.
		adapter = new HeaderFooterWrapperAdapter<VideoResInfo>(videoAdapter);
		adapter.addFooterView(footerView);
		recyclerView.setAdapter(adapter);
	}
	
	@Override
	protected void onBeforeRefresh() {
		// The adapter is null before setup and after releaseResources, and then the list isn't
		// pushed.
		if (adapter != null) {
			((VideoRecyclerAdapter)adapter.getInnerAdapter()).replaceItems(videoList);
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	protected void releaseResources() {
		adapter = null;
		videoList.clear();
		customContainer = null;
		// Drops the cached first page for this category along with the in-memory list.
		VideoCacheManager.getInstance().remove(categoryName);
	}

	@Override
	protected BaseDataLoader createDataLoader() {
		// The loader starts with an "up" request and a CachedVideoLoader keyed by the same
		// categoryName used for saving and removing the cache.
		return new VideoListDataLoader(categoryName, createLoader(DIRECTION_UP), new CachedVideoLoader(categoryName)) {
			@Override
			protected void onDataLoaded(List<VideoResInfo> videos) {
				// Delivered videos are appended without clearing the list first.
				videoList.addAll(videos);
				VideoRecyclerFragment.this.refresh(true);
			}
			
			@Override
			protected void onResult(JSONObject json, int reqTimeStamp) {
				// A null parse result, an empty list or a null videoList all take the failure
				// branch.
				List<VideoResInfo> results = VideoResParser.parseVideoList(json);
				if (results != null && !results.isEmpty() && videoList != null) {
					// Only the first page is written to the cache, capped at 10; a later refresh
					// clears the cache. A refresh replaces the items on screen, while a load-more
					// (forced) adds its older page below them.
					if (isFirstPage()) {
						VideoCacheManager.getInstance().save(categoryName, results, 10);
					} else if (!isRefreshForced()) {
						VideoCacheManager.getInstance().clearTable(categoryName);
					}
					if (!isRefreshForced()) {
						videoList.clear();
					}
					videoList.addAll(results);
				} else {
					// An empty or unreadable response sets LOAD_STATE_FAILED and leaves the list as
					// it is.
					setLoadState(BaseDataLoader.LOAD_STATE_FAILED);
				}
				// These steps run after both success and failure. The recorded load time is what
				// isLoadExpired later compares against in loadDataIfFailed.
				VideoRecyclerFragment.this.refresh(true);
				reloadOnResume();
				VideoListDataLoader.recordLoadTime(categoryName);
				((PullRefreshLayout)customContainer).setRefreshing(false);
			}

			@Override
			public boolean isEmpty() {
				// Emptiness is judged by the fragment's videoList, not by anything the loader
				// holds.
				return videoList.isEmpty();
			}
			
			@Override
			protected void onError(int code) {
				// refresh(false) is used on error. The spinner is stopped only for pages after the
				// first, and the stat label tells the two cases apart: "timeline_error1" for later
				// pages and "timeline_error2" for the first page.
				VideoRecyclerFragment.this.refresh(false);
				if (!isFirstPage()) {
					((PullRefreshLayout)customContainer).setRefreshing(false);
					StatHelper.reportAction(AppContext.getContext(),
							"scream_error",
							"timeline_error1");
				} else {
					StatHelper.reportAction(AppContext.getContext(),
							"scream_error",
							"timeline_error2");
				}
				reloadOnResume();
			}
		};
	}
	
	private ApiUrlBuilder createLoader(String direction) {
		// The URL carries the category id, direction, column count as a string, and the device id
		// and version, with null as the last value. It is wrapped in CategoryDataLoader along with
		// categoryName.
		return new CategoryDataLoader(
				ProfileUrlBuilder.build(
						categoryId,
						direction,
						String.valueOf(columns),
						DeviceInfoProvider.getDeviceId(),
						DeviceInfoProvider.getDeviceVersion(),
						null),
				categoryName);
	}

	@Override
	protected boolean isViewPagerChild() {
		return true;
	}
	
	@Override
	protected String getPageId() {
		// For example, categoryId 5 gives "DC_rec2_5".
		return "DC_rec2_" + categoryId;
	}
	
	@Override
	public void onRecyclerScrollStateChanged(RecyclerView recyclerView, int newState) {
		super.onRecyclerScrollStateChanged(recyclerView, newState);
		if (layoutManager != null) {
			// This holds the first visible position in each span. When both base-class checks pass
			// with 2, span assignments are dropped so the staggered layout can reassign items to
			// spans near the top.
			int[] positions = layoutManager.findFirstVisibleItemPositions(null);
			if (isChildAtTop(recyclerView, 2) && containsZeroWithin(positions, 2)) {
				layoutManager.invalidateSpanAssignments();
			}
		}
	}
	
	@Override
	protected void loadMoreIfNeeded(int first, int last, int total) {
		// Older items are loaded with direction "down" once the last visible item is within 4 of
		// the end, for example when last is 16 or more with total 20. This happens only in
		// LOAD_STATE_NORMAL, so requests do not stack up.
		if (total > 1
				&& dataLoader != null
				&& dataLoader.getLoadState() == BaseDataLoader.LOAD_STATE_NORMAL
				&& last >= total - 4) {
			dataLoader.resetQuery(createLoader(DIRECTION_DOWN));
			((VideoListDataLoader) dataLoader).forceRefresh(1);
			StatHelper.reportAction(AppContext.getContext(),
					"scream_load",
					"load_2_3");
		}
	}
	
	@Override
	public void onClick(View view) {
		int id = view.getId();
		// Retry doesn't reset the query, so it repeats whatever request was set last, for example
		// the "down" request of a failed load-more.
		if (id == R.id.footer_refresh_retry) {
			((VideoListDataLoader) dataLoader).forceRefresh(1);
		} else {
			super.onClick(view);
		}
	}

	@Override
	public void onTabDeselected() {

	}

	@Override
	public void onTabSelected(boolean reselected) {
		// LOAD_STATE_LOADING blocks any action on tab selection. Reselecting a tab scrolls to the
		// top and starts a pull refresh.
		if (customContainer != null && dataLoader != null && dataLoader.getLoadState() != BaseDataLoader.LOAD_STATE_LOADING) {
			if (reselected) {
				recyclerView.scrollToPosition(0);
				((PullRefreshLayout)customContainer).setRefreshing(true, true);
			} else {
				// Selecting a tab only reloads when the last load has expired.
				loadDataIfFailed();
			}
		}
	}
	
	private void loadDataIfFailed() {
		// The time is recorded when the refresh starts, not only when a result arrives.
		if (VideoListDataLoader.isLoadExpired(categoryName)) {
			recyclerView.scrollToPosition(0);
			((PullRefreshLayout)customContainer).setRefreshing(true, true);
			VideoListDataLoader.recordLoadTime(categoryName);
		}
	}

	private void reloadOnResume() {
		if (dataLoader != null && dataLoader instanceof NetDataLoader) {
			int currentPage = ((NetDataLoader) dataLoader).getCurrentPage();
			Logger2.d(TAG, "autoRefreshStat, tabName:" + categoryName + " , currentPage:" + currentPage);
			// The page is lowered by one and floored at 1. For example, 3 becomes 2, while 2, 1
			// and 0 all become 1, so "EV_new_auto" is reported when the loader's page is 2 or
			// less.
			currentPage = currentPage > 1 ? (currentPage - 1) : currentPage;
			currentPage = currentPage < 1 ? 1 : currentPage;
			Logger2.d(TAG, "autoRefreshStat, tabName:" + categoryName + " , right currentPage:" + currentPage);
			if (currentPage == 1) {
				StatHelper.reportPageView(getActivity(),
						"EV_new_auto",
						StatHelper.getUserIdentity(),
						StatHelper.getChannel());
			}
		}
	}

	@Override
	public int getCategoryId() {
		return categoryId;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
