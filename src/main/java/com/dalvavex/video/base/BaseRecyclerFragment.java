/*
 * Base fragment for a RecyclerView list fed by a BaseDataLoader, whose load state drives every
 * view decision here. onCreateView builds the recycler, footer and scroll listener once, then
 * wraps them. onViewCreated adds a shared loading, retry and empty overlay, and onActivityCreated
 * gets the loader from the subclass. Loads start from onResume, setUserVisibleHint, retry clicks,
 * reconnection and forward scrolling to the last item; each goes through loadData, which asks the
 * loader to load and then calls refresh to redraw. onDestroyView cancels loading and clears the
 * view fields but keeps the loader.
 */
package com.dalvavex.video.base;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.dalvavex.net.NetworkMonitor;
import com.dalvavex.utils.thread.ThreadUtils2;
import com.dalvavex.video.R;
import com.dalvavex.video.base.dataloader.BaseDataLoader;
import com.dalvavex.video.base.network.HttpClient;
import com.dalvavex.video.image.ImageScrollListener;
import com.dalvavex.video.widget.NoSaveStateFrameLayout;

import java.lang.ref.WeakReference;

/**
 * This class gives implementations for most of methods of loading views.
 */
public abstract class BaseRecyclerFragment extends BaseFragment implements
        View.OnClickListener, NetworkMonitor.NetworkStateCallback {

    /**
     * Created once in onActivityCreated and kept across view recreation; it is null before then,
     * and every caller here checks for that.
     */
    protected BaseDataLoader dataLoader;

    protected View footerView;
    protected View refreshLayout;
    protected RecyclerView recyclerView;
    protected View refreshRoot;
    /**
     * Kept so onDestroyView can remove exactly the listener that onCreateView added.
     */
    private ImageScrollListener imageScrollListener;
    /**
     * Optional wrapper a subclass can set before onCreateView; when it is set, it is wrapped
     * instead of the bare recycler.
     */
    protected ViewGroup customContainer;
    /**
     * The view returned from onCreateView: the result of getCustomContainer, or else a
     * NoSaveStateFrameLayout wrapper.
     */
    protected ViewGroup contentContainer;

    /**
     * Called before refresh the UI.
     */
    protected abstract void onBeforeRefresh();

    /**
     * Called after the recycler view is created.
     */
    protected abstract void onRecyclerViewCreated(RecyclerView view);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // onDestroyView nulls recyclerView, so a new recycler, footer and listener are built each
        // time the view is recreated.
        if (recyclerView == null) {
            recyclerView = createRecyclerView();
            // Scroll callbacks reach this fragment through WeakScrollListener, which holds it only
            // weakly.
            imageScrollListener = new ImageScrollListener(Fresco.getImagePipeline(), false, true, new WeakScrollListener(this));
            recyclerView.addOnScrollListener(imageScrollListener);
            footerView = inflater.inflate(R.layout.common_list_foot, null);
            footerView.findViewById(R.id.footer_refresh_retry).setOnClickListener(this);
            // The footer starts hidden; updateLoadingViews shows it once there is data.
            footerView.setVisibility(View.GONE);
            onRecyclerViewCreated(recyclerView);
            // Subclass hooks run in this order: onRecyclerViewCreated first, then
            // onRecyclerViewSetup with the footer.
            onRecyclerViewSetup(recyclerView, footerView);
        }

        contentContainer = getCustomContainer();
        if (contentContainer == null) {
            contentContainer = NoSaveStateFrameLayout.wrap(customContainer == null ? recyclerView : customContainer);
        }
        // Registered on each view creation and removed in onDestroyView, so registrations stay
        // paired.
        NetworkMonitor.getInstance().addCallback(this);
        return contentContainer;
    }

    @SuppressLint("InflateParams")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The overlay holds the loading, retry and empty states, and its retry button routes to
        // onClick.
        if (refreshRoot == null) {
            refreshRoot = LayoutInflater.from(getActivity()).inflate(R.layout.common_refresh_root, null);
            refreshLayout = refreshRoot.findViewById(R.id.refresh_layout);
            refreshRoot.findViewById(R.id.common_retry_btn).setOnClickListener(this);
        }

        // The overlay is added only when the container is a ViewGroup; subclasses can supply a
        // different container through getContainerView.
        View containerView = getContainerView();
        if (containerView instanceof ViewGroup) {
            ((ViewGroup) containerView).addView(refreshRoot, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    protected RecyclerView createRecyclerView() {
        return (RecyclerView) (LayoutInflater.from(getActivity()).inflate(R.layout.common_recycler_view, null, false));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The loader is created only once, so it and its data survive the view being destroyed and
        // rebuilt.
        if (dataLoader == null) {
            dataLoader = createDataLoader();
        }
    }

    protected abstract BaseDataLoader createDataLoader();

    protected void onRecyclerViewSetup(RecyclerView recyclerView, View footerView) {

    }

    /**
     * Loads only when empty and not already loading, resetting to idle first; with data
     * present, or no loader, it only redraws. Empty while loading does nothing here.
     */
    protected void loadDataIfEmpty() {
        if (dataLoader != null && dataLoader.isEmpty()
                && dataLoader.getLoadState() != BaseDataLoader.LOAD_STATE_LOADING) {
            // Resetting to NORMAL clears a previous FAILED or FINISHED state before the load
            // starts.
            dataLoader.setLoadState(BaseDataLoader.LOAD_STATE_NORMAL);
            loadData();
        } else if (dataLoader == null || !dataLoader.isEmpty()) {
            refresh(true);
        }
    }

    /**
     * Retries only from the failed state; used when connectivity returns.
     */
    private void loadDataIfFailed() {
        if (dataLoader != null && dataLoader.getLoadState() == BaseDataLoader.LOAD_STATE_FAILED) {
            loadData();
        }
    }

    private void reloadOnResume() {
        // Unlike loadDataIfEmpty, this reloads even when data exists, calling the pre and post
        // reload hooks back to back first.
        if (dataLoader != null && dataLoader.getLoadState() != BaseDataLoader.LOAD_STATE_LOADING) {
            onPreReload();
            onPostReload();
            dataLoader.setLoadState(BaseDataLoader.LOAD_STATE_NORMAL);
            loadData();
        }
    }

    protected boolean shouldReloadOnResume() {
        return false;
    }

    protected void onPreReload() {
    }

    protected void onPostReload() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the visible page loads on resume; hidden pager pages wait for
        // setUserVisibleHint(true).
        if (getUserVisibleHint()) {
            if (shouldReloadOnResume()) {
                reloadOnResume();
            } else {
                loadDataIfEmpty();
            }
        }
    }

    @Override
    public void onPause() {
        // Resumes Fresco's image pipeline on the main thread whenever this page pauses.
        ThreadUtils2.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Fresco.getImagePipeline().resume();
            }
        });
        super.onPause();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // The getView check skips calls made before the view exists; onResume covers the first
        // load in that case.
        if (isVisibleToUser && dataLoader != null && getView() != null) {
            loadDataIfEmpty();
        }
    }

    @Override
    public void onDestroyView() {
        // Loading is cancelled and the scroll listener removed before the fields are nulled, since
        // removal still needs recyclerView.
        if (dataLoader != null) {
            dataLoader.cancel();
        }
        HttpClient.cancelByTag(this);
        recyclerView.removeOnScrollListener(imageScrollListener);
        releaseResources();
        refreshRoot = null;
        // dataLoader is not cleared, unlike these view fields, so a recreated view can redraw from
        // the existing data.
        recyclerView = null;
        refreshLayout = null;
        footerView = null;
        NetworkMonitor.getInstance().removeCallback(this);
        super.onDestroyView();
    }

    protected abstract void releaseResources();

    protected void refresh(boolean beforeRefresh) {
        updateLoadingViews(beforeRefresh, dataLoader);
    }

    protected void updateLoadingViews(boolean beforeRefresh, BaseDataLoader dataLoader) {
        if (beforeRefresh) {
            onBeforeRefresh();
        }

        // With no loader, only the onBeforeRefresh hook runs and no visibility changes.
        if (dataLoader == null) {
            return;
        }

        int loadState = dataLoader.getLoadState();
        boolean dataEmpty = dataLoader.isEmpty();
        boolean isLoading = loadState == BaseDataLoader.LOAD_STATE_LOADING;
        boolean isRetry = loadState == BaseDataLoader.LOAD_STATE_FAILED;
        boolean isLoadEnd = loadState == BaseDataLoader.LOAD_STATE_FINISHED;
        // Child views are updated only when both the overlay and the footer exist; the three outer
        // showView calls below run in any case.
        if (refreshLayout != null && footerView != null) {
            if (dataEmpty) {
                showView(refreshLayout.findViewById(R.id.common_loading), isLoading);
                showView(refreshLayout.findViewById(R.id.common_retry), isRetry);
                // Example: empty with NORMAL or FINISHED shows the no-content view; empty with
                // LOADING shows only the spinner; empty with FAILED shows only retry.
                boolean isNone = !isLoading && !isRetry;
                showView(refreshLayout.findViewById(R.id.common_no_content), isNone);
            } else {
                showView(refreshLayout.findViewById(R.id.common_loading), false);
                showView(refreshLayout.findViewById(R.id.common_retry), false);
                showView(refreshLayout.findViewById(R.id.common_no_content), false);
                // The footer spinner shows in NORMAL and LOADING and hides once the loader is
                // FINISHED or FAILED.
                showView(footerView.findViewById(R.id.RefreshProgress), !isLoadEnd && !isRetry);
                TextView tv = (TextView) footerView.findViewById(R.id.footer_end);
                if (isLoadEnd && isFooterEndEnabled()) {
                    showView(tv, true);
                    int id;
                    // Picks one of two end messages by the parity of the current time: a time
                    // ending in 1000 ms gives footer_end_1, one ending in 1001 ms gives
                    // footer_end_2.
                    if (System.currentTimeMillis() % 2 == 0) {
                        id = R.string.footer_end_1;
                    } else {
                        id = R.string.footer_end_2;
                    }
                    tv.setText(getResources().getString(id));
                } else {
                    showView(tv, false);
                }
                showView(footerView.findViewById(R.id.footer_refresh_retry), isRetry);
            }
        }

        // The overlay and the list are mutually exclusive: empty data shows only the overlay,
        // otherwise the list and footer show.
        showView(refreshLayout, dataEmpty);
        showView(getRecyclerView(), !dataEmpty);
        showView(footerView, dataEmpty ? false : true);
    }

    protected boolean isFooterEndEnabled() {
        return false;
    }

    protected View getRecyclerView() {
        return recyclerView;
    }

    protected void showView(View view, boolean isEnabled) {
        if (view != null) {
            view.setVisibility(isEnabled ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The footer retry goes through the overridable onRetryClicked, while the overlay button
        // calls loadData directly.
        if (id == R.id.footer_refresh_retry) {
            onRetryClicked();
        } else if (id == R.id.common_retry_btn) {
            loadData();
        }
    }

    protected void loadData() {
        if (dataLoader != null) {
            dataLoader.loadData();
        }

        // Redraws without onBeforeRefresh right after the load request, so the views show whatever
        // state loadData left.
        refresh(false);
    }

    protected void onRetryClicked() {
        loadData();
    }

    public void onRecyclerScrollStateChanged(RecyclerView recyclerView, int newState) {
    }

    /**
     * Loading more is triggered only on forward scrolling (dx or dy positive) and only with more
     * than one item.
     */
    public void onRecyclerScrolled(RecyclerView recyclerView, int dx, int dy) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        int first = 0, lastVisible = 0, itemCount = layoutManager.getItemCount();
        // With zero or one item, no positions are computed and no paging happens.
        if (itemCount > 1) {
            if (layoutManager instanceof GridLayoutManager) {
                GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
                first = gridLayoutManager.findFirstCompletelyVisibleItemPosition();
                lastVisible = gridLayoutManager.findLastCompletelyVisibleItemPosition();
                // When no item is fully visible, for example one item taller than the screen, the
                // last partly visible position is used instead.
                lastVisible = lastVisible == RecyclerView.NO_POSITION ? gridLayoutManager.findLastVisibleItemPosition() : lastVisible;
            } else if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                first = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
                lastVisible = linearLayoutManager.findLastCompletelyVisibleItemPosition();
                lastVisible = lastVisible == RecyclerView.NO_POSITION ? linearLayoutManager.findLastVisibleItemPosition() : lastVisible;
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                StaggeredGridLayoutManager manager = (StaggeredGridLayoutManager) layoutManager;
                // Staggered grids report one position per span; the largest fully visible last
                // position stands for the list, and the first span's first visible position for
                // the top.
                int dimension = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
                int[] lastPositions = new int[dimension];
                manager.findLastCompletelyVisibleItemPositions(lastPositions);
                lastVisible = findMax(lastPositions);

                int[] firstPositions = new int[dimension];
                manager.findFirstVisibleItemPositions(firstPositions);
                first = firstPositions[0];
            }
            if (dx > 0 || dy > 0) {
                loadMoreIfNeeded(first, lastVisible, itemCount);
            }
        }
    }

    protected void loadMoreIfNeeded(int first, int last, int itemCount) {

        // Pages only from NORMAL and only when the last visible position is the final item.
        // Example: with 20 items, last 19 loads and 18 does not; LOADING, FAILED and FINISHED
        // never page.
        if (dataLoader != null
                && dataLoader.getLoadState() == BaseDataLoader.LOAD_STATE_NORMAL
                && last == (itemCount - 1)) {
            loadData();
        }
    }

    private int findMax(int[] lastPositions) {
        // Seeding with the first element keeps the maximum correct when every span reports
        // NO_POSITION (-1); the array must not be empty.
        int max = lastPositions[0];
        for (int value : lastPositions) {
            if (value > max)
                max = value;
        }
        return max;
    }

    /**
     * Only the first non-null child among the first childCount is checked, and a y of 0.1 or less
     * counts as top; returns false if none is found.
     */
    protected boolean isChildAtTop(RecyclerView recyclerView, int childCount) {
        for (int i = 0; i < childCount; i++) {
            if (recyclerView.getChildAt(i) == null) {
                continue;
            }
            return recyclerView.getChildAt(i).getY() <= 0.1F;
        }
        return false;
    }

    /**
     * Scans up to the smaller of arr.length and length; a null array returns false.
     */
    protected boolean containsZeroWithin(int[] arr, int length) {
        if (arr != null) {
            for (int i = 0; i < arr.length && i < length; i++) {
                if (arr[i] == 0) {
                    return true;
                }
            }
        }
        return false;
    }

    protected ViewGroup getCustomContainer() {
        return null;
    }

    protected View getContainerView() {
        return getView();
    }

    @Override
    public void onNetworkStatusChanged(boolean connected) {
        // Reconnecting retries only a loader in FAILED; any other state ignores the event.
        if (connected) {
            loadDataIfFailed();
        }
    }

    /**
     * Forwards scroll events only while the fragment is still reachable through the weak
     * reference, and drops them after it is collected.
     */
    private static class WeakScrollListener extends RecyclerView.OnScrollListener {
        private WeakReference<BaseRecyclerFragment> fragmentRef;

        public WeakScrollListener(BaseRecyclerFragment fragment) {
            fragmentRef = new WeakReference<BaseRecyclerFragment>(fragment);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (fragmentRef.get() != null) {
                fragmentRef.get().onRecyclerScrollStateChanged(recyclerView, newState);
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (fragmentRef.get() != null) {
                fragmentRef.get().onRecyclerScrolled(recyclerView, dx, dy);
            }
        }
    }
}
