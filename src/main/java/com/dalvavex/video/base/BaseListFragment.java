/*
 * Base fragment for a paged, loader-backed AbsListView with a footer and an overlay that shows
 * loading, retry or no content. onCreateView builds the list and footer and registers for network
 * changes. onViewCreated inflates the overlay and adds it to the content view, and
 * onActivityCreated creates the data loader once. Loads start from onResume, from the visibility
 * hint, from a scroll that reaches the last row, from retry buttons and from network recovery.
 * refreshViewsFor turns the loader's state and emptiness into view visibility. onDestroyView
 * cancels work and clears the view fields so the next onCreateView rebuilds them, while the loader
 * itself is kept.
 */
package com.dalvavex.video.base;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.dalvavex.net.NetworkMonitor;
import com.dalvavex.utils.thread.ThreadUtils2;
import com.dalvavex.video.R;
import com.dalvavex.video.base.dataloader.BaseDataLoader;
import com.dalvavex.video.base.network.HttpClient;
import com.dalvavex.video.image.ImageScrollListener2;
import com.dalvavex.video.video.BaseVideoListFragment;
import com.dalvavex.video.widget.GridViewWithHeader;
import com.dalvavex.video.widget.NoSaveStateFrameLayout;

public abstract class BaseListFragment extends BaseFragment implements View.OnClickListener, AbsListView.OnScrollListener,
        NetworkMonitor.NetworkStateCallback
{
    protected static final int STATE_UNSET = -1;
    protected static final int STATE_NORMAL = 0;
    protected static final int STATE_ACTIVE = 1;

    /**
     * Overlay holding the loading, retry and no-content views. It is inflated once per fragment
     * view and cleared in onDestroyView.
     */
    protected View refreshRoot;
    protected AbsListView listView;
    protected View footerView;
    /**
     * Scroll position saved in onPause and restored in onResume.
     */
    private Parcelable listState;
    protected BaseDataLoader dataLoader;
    protected int scrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
    private boolean useVideoLayout = true;

    protected ViewGroup rootContainer;

    private int lastFirstVisible = 0;
    /**
     * -1 means no top has been recorded yet, so the first updateScrollDirection call compares
     * against its own value.
     */
    private int lastTop = -1;
    /**
     * -1 when content moves up the screen, 1 when it moves down, 0 when unchanged.
     */
    private int scrollDirection = 0;

    protected View refreshLayout;
    protected ViewGroup customContainer;

    protected abstract void configureList(AbsListView absListView);

    protected abstract void onCleanup();

    protected AbsListView createListView() {
        ListView listView = (ListView) LayoutInflater.from(getActivity()).inflate(R.layout.common_list_view, null, false);
        return listView;
    }
    /**
     * Only ListView and GridViewWithHeader support footers here; for other list types the footer
     * is never attached.
     */
    protected void addFooterToList(AbsListView absListView, View footer) {
        if (absListView instanceof ListView) {
            ListView v = (ListView) absListView;
            v.addFooterView(footer);
        } else if (absListView instanceof GridViewWithHeader) {
            GridViewWithHeader v = (GridViewWithHeader) absListView;
            v.addFooterView(footer);

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // listView is cleared in onDestroyView, so the list, footer and configureList run again
        // for each new fragment view.
        if (listView == null) {
            listView = createListView(); // GridView 也有 mScrollListener

            listView.setOnScrollListener(new ImageScrollListener2(
                    Fresco.getImagePipeline(), false, true, this));
            footerView = inflater.inflate(R.layout.common_list_foot, null);
            addFooterToList(listView, footerView);
            footerView.findViewById(R.id.footer_refresh_retry).setOnClickListener(this);
            // Kept hidden until refreshViewsFor finds data to show.
            footerView.setVisibility(View.GONE);
            configureList(listView);
        }

        rootContainer = getCustomContainer();
        if (rootContainer == null) {
            // The default container wraps customContainer when a subclass has set one, otherwise
            // the list itself.
            rootContainer = NoSaveStateFrameLayout.wrap(customContainer == null ? listView : customContainer);
        }
        // Registered once per view and removed in onDestroyView, which keeps registrations
        // balanced.
        NetworkMonitor.getInstance().addCallback(this);
        return rootContainer;
    }

    @SuppressLint("InflateParams")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        if (refreshRoot == null)
        {
            LayoutInflater inflater = LayoutInflater
                    .from(getActivity());
            refreshRoot = inflater.inflate(R.layout.common_refresh_root,
                    null);
            refreshLayout = refreshRoot
                    .findViewById(R.id.refresh_layout);
            ViewGroup noContentLayout = (ViewGroup) refreshRoot.findViewById(R.id.common_no_content);
            setupNoContentView(noContentLayout);

            refreshRoot.findViewById(R.id.common_retry_btn).setOnClickListener(this);

            if (refreshLayout != null) {
                if (useVideoLayout) {
                    // Hides the initial loading view: common_loading for BaseVideoListFragment,
                    // common_loading_home for others.
                    View loadingLayout = refreshLayout.findViewById(this instanceof BaseVideoListFragment ? R.id.common_loading : R.id.common_loading_home);
                    setViewVisible(loadingLayout, false);
                } else {
                    setViewVisible(refreshLayout.findViewById(R.id.common_loading_home), false);
                }

            }
        }
        View content = getContentView();
        // The overlay is only attached when the content view is a ViewGroup; by default that is
        // the container returned from onCreateView.
        if (content instanceof ViewGroup) {
            ((ViewGroup) content).addView(refreshRoot, new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    protected void setupNoContentView(ViewGroup noContentLayout) { }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // The loader outlives the fragment's view, since onDestroyView cancels it but keeps the
        // reference.
        if (dataLoader == null)
        {
            dataLoader = createDataLoader();
        }
    }

    /**
     * Loads when empty and not already loading; otherwise redraws, showing the loading
     * view if needed.
     */
    protected void autoLoad() {
        // Three cases: an empty loader that is not loading starts a load; a null loader or one
        // with data only redraws; an empty loader that is already loading does nothing.
        if (dataLoader != null && dataLoader.isEmpty()
                && dataLoader.getLoadState() != BaseDataLoader.LOAD_STATE_LOADING)
        {
            loadData2();
        } else if (dataLoader == null || !dataLoader.isEmpty()) {
            refreshViews(true);
        }
    }

    /**
     * Retries only when the loader is in the failed state, as on network recovery.
     */
    private void onTitleClick() {
        if (dataLoader != null && dataLoader.getLoadState() == BaseDataLoader.LOAD_STATE_FAILED) {
            loadData2();
        }
    }

    protected void refreshData() {
        // A refresh requested while loading is ignored, so load requests do not overlap.
        if (dataLoader != null && dataLoader.getLoadState() != BaseDataLoader.LOAD_STATE_LOADING) {
            onPreRefresh();
            onRefreshStart();
            // Sets LOAD_STATE_NORMAL before loading so the loader treats this as a fresh load.
            dataLoader.setLoadState(BaseDataLoader.LOAD_STATE_NORMAL);
            loadData2();
        }
    }

    // 强制刷新
    protected boolean shouldRefreshOnResume() {
        return false;
    }

    protected void onPreRefresh() { }

    protected void onRefreshStart() { }

    @Override
    public void onResume() {
        super.onResume();
        if (listState != null && listView != null) {
            listView.onRestoreInstanceState(listState);
        }
        // Hidden pages of a pager do not load on resume; they load later through
        // setUserVisibleHint.
        if (this.getUserVisibleHint()) {
            if (shouldRefreshOnResume())
                refreshData();
            else
                autoLoad();
        }
    }


    @Override
    public void onPause()
    {
        if (listView != null)
        {
            listState = listView.onSaveInstanceState();
        }

        ThreadUtils2.runOnMainThread(new Runnable() {
            @Override
            public void run() {
            }
        });

        super.onPause();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // The hint can arrive before the loader or the view exists; in that case onResume does
            // the load instead.
            if (dataLoader != null && getView() != null) {
                autoLoad(); // 可见性变化的时候会调的
            }
        }
    }

    @Override
    public void onDestroyView()
    {
        if (dataLoader != null)
        {
            dataLoader.cancel();
        }

        HttpClient.cancelByTag(this); // client 取消 by tag
        onCleanup();

        // Clearing these makes onCreateView and onViewCreated rebuild the list, footer and overlay
        // for the next view.
        refreshRoot = null;
        listView = null;
        footerView = null;
        refreshLayout = null;
        NetworkMonitor.getInstance().removeCallback(this);
        super.onDestroyView();
    }

    protected void refreshViews(boolean showLoadingViewIfEmpty) {
        refreshViewsFor(showLoadingViewIfEmpty, dataLoader);
    }

    protected void refreshViewsFor(boolean showLoadingViewIfEmpty, BaseDataLoader dataLoader) {
        // showLoading is called before the null check, so it runs even when there is no loader.
        if (showLoadingViewIfEmpty) {
            showLoading();
        }
        if (dataLoader == null) return;

        int loadState = dataLoader.getLoadState();
        boolean isEmpty = dataLoader.isEmpty();
        boolean loading = loadState == BaseDataLoader.LOAD_STATE_LOADING;
        boolean retry = loadState == BaseDataLoader.LOAD_STATE_FAILED;
        boolean loadComplete = loadState == BaseDataLoader.LOAD_STATE_FINISHED;

        // 这两个一个是刷新中 view, 另一个是在列表下的 footer 加载中 view
        if (refreshLayout != null && footerView != null) {
            // 1. isEmpty : refreshLayout 可见, 显示加载中、重试或无内容
            // 2. !isEmpty : footerView 显示
            if (isEmpty) {
                if (useVideoLayout) {
                    // While empty, video fragments show common_loading_home and others show
                    // common_loading, during loading only.
                    View loadingLayout = refreshLayout.findViewById(this instanceof BaseVideoListFragment ? R.id.common_loading_home : R.id.common_loading);
                    setViewVisible(loadingLayout, loading);
                } else {

                    View loading_home = refreshLayout.findViewById(R.id.common_loading_home);
                    setViewVisible(loading_home, false);
                    View loading_video = refreshLayout.findViewById(R.id.common_loading);
                    setViewVisible(loading_video, loading);
                }
                setViewVisible(refreshLayout.findViewById(R.id.common_retry), retry);
                // Example: empty and FINISHED shows no-content; empty and FAILED shows the retry
                // view instead.
                setViewVisible(refreshLayout.findViewById(R.id.common_no_content), !(loading || retry));
                onEmptyStateChanged(!(loading || retry));

            } else {
                setViewVisible(refreshLayout.findViewById(R.id.common_loading_home), false);
                setViewVisible(refreshLayout.findViewById(R.id.common_loading), false);
                setViewVisible(refreshLayout.findViewById(R.id.common_retry), false);
                setViewVisible(refreshLayout.findViewById(R.id.common_no_content), false);

                // The footer spinner shows for any state other than finished or failed, such as
                // NORMAL between pages.
                setViewVisible(footerView.findViewById(R.id.RefreshProgress), !loadComplete && !retry);
                TextView footerEnd = ((TextView) footerView.findViewById(R.id.footer_end));
                if (loadComplete && isEndTextVisible()) {
                    setViewVisible(footerEnd, true);
                    footerEnd.setText(getResources().getString(R.string.footer_end_1));
                } else {
                    setViewVisible(footerEnd, false);
                }
                setViewVisible(footerView.findViewById(R.id.footer_refresh_retry), retry);
            }
        }

        // The overlay and the list are never visible together; setViewVisible ignores null views,
        // so these calls are safe to run after onDestroyView.
        setViewVisible(refreshLayout, isEmpty);
        setViewVisible(getScrollableView(), !isEmpty);
        setViewVisible(footerView, !isEmpty);
    }

    protected boolean isEndTextVisible() {
        return false;
    }

    protected void onEmptyStateChanged(boolean isEmpty) { }

    protected View getScrollableView() { return listView; }
    protected abstract void showLoading();

    protected void setViewVisible(View view, boolean visible)
    {

        if (view != null)
        {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onClick(View v)
    {
        final int id = v.getId();
        // The footer retry goes through onRetry, which subclasses can override; the overlay retry
        // button loads directly.
        if (id == R.id.footer_refresh_retry) // fragment 控制的两种按钮
        {
            onRetry();
        } else if (id == R.id.common_retry_btn) {
            loadData2();
        }
    }

    protected void loadData2() {
        if (dataLoader != null) dataLoader.loadData();
        // Redraws without showLoading, so the loading views follow the state the loader set when
        // loadData was called.
        refreshViews(false);
    }

    protected void onRetry() {
        loadData2();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        // Pages the next load when the last row becomes visible and the loader is idle;
        // a list with one or no rows never triggers this.
        if (totalItemCount > 1 && dataLoader != null)
        {
            if (dataLoader.getLoadState() == BaseDataLoader.LOAD_STATE_NORMAL)
            {
                // Example: first visible 15, 5 visible, 20 total gives 15 + 5 = 20, so the next
                // page is loaded.
                if (firstVisibleItem + visibleItemCount == totalItemCount) // 滚动到最底部了，并没有继续在加载中
                {
                    loadData2();
                }
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        // Kept for subclasses to check; this class does not read it.
        this.scrollState = scrollState;
    }

    protected abstract BaseDataLoader createDataLoader();

    /**
     * 获取自定义的root container，如果返回null, 则默认把列表放进一个FrameLayout里面
     *
     * @return 自定义的rootcontainer
     */
    protected ViewGroup getCustomContainer() {
        return null;
    }

    protected View getContentView() {
        return getView();
    }

    @Override
    public void onNetworkStatusChanged(boolean isAvailable) {
        // Only failed loads are retried when the network comes back.
        if (isAvailable) {
            onTitleClick();
        }
    }

    public void updateScrollDirection(AbsListView view, int firstVisibleItem) {
        // An empty list has no first child, so top is treated as 0.
        View c = view.getChildAt(0);
        int top = c == null ? 0 : c.getTop();
        if (lastTop == -1) lastTop = top;
        // The first visible index decides the direction when it changes; the child's top offset
        // decides it only when the index stays the same. Example: index 3 to 3 with top -20 to -50
        // gives -1.
        if (firstVisibleItem > lastFirstVisible) {
            scrollDirection = -1; // up
        } else if (firstVisibleItem < lastFirstVisible) {
            scrollDirection = 1; // down
        } else {
            // 相等就看view 变化 (top)
            if (top < lastTop) {
                scrollDirection = -1;
            } else if (top > lastTop) {
                scrollDirection = 1;
            } else {
                scrollDirection = 0;
            }
        }
        lastFirstVisible = firstVisibleItem;
        lastTop = top;
    }

    public int getScrollDirection() {
        return scrollDirection;
    }

    public void smoothScrollListBy(int direction) {
        // The argument is passed as the scroll distance in pixels, animated over 200 ms.
        if (listView != null) listView.smoothScrollBy(direction, 200);
    }

}
