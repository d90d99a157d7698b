/*
 * Wraps a ListView of related videos in a RelativeLayout. XML attributes can put the list inside a
 * PullRefreshLayout and can give it a load-more footer; both are read before the views are built.
 * Row clicks go from VideoRelateAdapter back into this class and on to
 * SuggestListener.onVideoClick. A pull-down calls onPullRefresh, and settling at the bottom calls
 * onLoadMore. The loadingMore flag is set by loadMore and cleared by setData, so a second
 * load-more cannot fire while one is still outstanding.
 */
package com.dalvavex.video.ui.suggestlist;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dalvavex.video.R;
import com.dalvavex.video.datamanager.VideoResInfo;
import com.dalvavex.video.widget.pulltorefresh.PullRefreshLayout;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 相关视频列表
 */
public class VideoSuggestList extends RelativeLayout implements ItemClickListener {

    protected PullRefreshLayout refreshLayout;
    private ListView listView;
    protected View footerView;
    protected boolean topPullRefreshEnabled = false;
    protected boolean loadMoreEnabled = false;
    private VideoRelateAdapter adapter;

    /**
     * Kept current by the scroll listener: true while the last adapter row, footer included, is on
     * screen.
     */
    private boolean atListBottom = false;

    protected AtomicBoolean loadingMore = new AtomicBoolean(false);

    private SuggestListener listener;

    public void setListener(SuggestListener listener) {
        this.listener = listener;
    }

    /**
     * Without attributes both features stay off, so this constructor gives a plain list.
     */
    public VideoSuggestList(Context context) {
        super(context);
        initViews(context);
    }

    public VideoSuggestList(Context context, AttributeSet attrs) {
        super(context, attrs);
        // readAttributes must run before initViews, because initViews reads the two flags to
        // decide which views to create.
        readAttributes(context, attrs);
        initViews(context);
    }


    public void setData(List<VideoResInfo> list) {
        // A result, even an empty one, ends the running load-more.
        loadingMore.set(false);
        // A null or empty list keeps the old rows on screen and leaves the refresh indicator as it
        // is.
        if (list == null || list.size() == 0) {
            return;
        }
        adapter.setData(list);
        if (refreshLayout != null) {
            // The refresh indicator is switched off after every non-empty setData.
            refreshLayout.setRefreshing(false, true);
        }
    }

    //[start] 解析属性
    protected void readAttributes(Context context, AttributeSet attrs) {
        if (context == null || attrs == null) {
            return;
        }
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.VideoSuggestList, 0, 0);
        try {
            // Any exception while reading is swallowed, leaving each flag at the value it had
            // reached, false unless it was read.
            topPullRefreshEnabled = ta.getBoolean(R.styleable.VideoSuggestList_TopPullRefresh, false);
            loadMoreEnabled = ta.getBoolean(R.styleable.VideoSuggestList_BottomLoadMore, false);
        } catch (Exception e) {
        }
    }
    //[end]

    protected void initViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent, so it can be added either directly or wrapped by the refresh
        // layout.
        listView = (ListView) inflater.inflate(R.layout.common_list_view, null, false);
        if (topPullRefreshEnabled) {
            refreshLayout = new PullRefreshLayout(getContext());
            refreshLayout.wrap(listView);
            refreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    if (listener != null) {
                        listener.onPullRefresh();
                    }
                }
            });
            addView(refreshLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            addView(listView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        adapter = new VideoRelateAdapter(getContext(), R.layout.video_relate_list_item);
        adapter.setListener(this);
        listView.setAdapter(adapter);

        if (loadMoreEnabled) {
            footerView = LayoutInflater.from(context).inflate(R.layout.common_list_foot, null);
            listView.addFooterView(footerView);
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    if (canLoadMore(view, scrollState)) {
                        loadMore();
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // Example: first 10, visible 6, total 16 gives 16 >= 16, so the list counts as
                    // being at its bottom.
                    if (firstVisibleItem + visibleItemCount >= totalItemCount) {
                        atListBottom = true;
                    } else {
                        atListBottom = false;
                    }
                }
            });
        }
    }

    protected boolean canLoadMore(AbsListView view, int scrollState) {
        // Load-more starts only when scrolling has settled, the bottom is showing and no earlier
        // request is still open.
        return scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && atListBottom && !loadingMore.get();
    }

    protected void loadMore() {
        if (listener != null) {
            listener.onLoadMore();
            // The flag is set only when a listener took the request; it blocks further load-more
            // until setData hands in the result.
            loadingMore.set(true);
        }
    }

    /**
     * The source argument is ignored; every adapter click is forwarded as a video click.
     */
    @Override
    public void onItemClick(VideoResInfo videoResInfo, int source) {
        if (listener != null) {
            listener.onVideoClick(videoResInfo);
        }
    }
}
