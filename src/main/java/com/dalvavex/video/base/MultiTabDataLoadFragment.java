/*
 * Multi-tab fragment whose pager appears only once a BaseDataLoader has data, with a loading,
 * retry or empty overlay until then. onCreateView wraps the tab layout and registers for network
 * changes. onViewCreated places a shared overlay below the tab bar when one exists, and
 * onActivityCreated gets the loader once from the subclass. loadDataIfEmpty, retry clicks and
 * reconnection all lead into loadData, which starts the loader and calls refresh to switch between
 * overlay and pager; refresh(true) also calls refreshViewpager.
 */
package com.dalvavex.video.base;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dalvavex.net.NetworkMonitor;
import com.dalvavex.video.R;
import com.dalvavex.video.base.dataloader.BaseDataLoader;
import com.dalvavex.video.widget.NoSaveStateFrameLayout;

/**
 * 多标签布局加载数据
 */
public abstract class MultiTabDataLoadFragment extends MultiTabBaseFragment
        implements View.OnClickListener, NetworkMonitor.NetworkStateCallback {

    private static final String TAG = "MultiTabDataLoadFragment";

    protected View mRefreshRoot;
    protected View mRefreshView;
    /**
     * Created once in onActivityCreated and kept across view recreation; null until then.
     */
    protected BaseDataLoader loader;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        NetworkMonitor.getInstance().addCallback(this);
        // For a non-null mRoot the returned view is the NoSaveStateFrameLayout wrapper, so getView
        // later returns that wrapper rather than mRoot.
        return mRoot instanceof View ? NoSaveStateFrameLayout.wrap(mRoot) : mRoot;
    }

    @SuppressLint("InflateParams")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mRefreshRoot == null) {
            mRefreshRoot = LayoutInflater.from(getActivity()).inflate(R.layout.common_refresh_root, null);
            mRefreshView = mRefreshRoot.findViewById(R.id.refresh_layout);
            mRefreshRoot.findViewById(R.id.common_retry_btn).setOnClickListener(this);
            if (mRefreshRoot != null) {
                // This overlay starts on the home loading view; the regular loading view stays
                // hidden here and in refresh.
                showView(mRefreshView.findViewById(R.id.common_loading_home), true);
                showView(mRefreshView.findViewById(R.id.common_loading), false);
            }
        }

        // The overlay outlives the view, so it is detached from any old parent first; adding a
        // view that still has a parent throws IllegalStateException.
        if (mRefreshRoot.getParent() instanceof ViewGroup) {
            ((ViewGroup) mRefreshRoot.getParent()).removeView(mRefreshRoot);
        }
        View containerView = getView();
        if (containerView instanceof ViewGroup) {
            ViewGroup container = (ViewGroup) containerView;
            // When a tab bar exists, the overlay is placed below it; these RelativeLayout rules
            // take effect only inside a RelativeLayout container.
            if (containerView.findViewById(R.id.tab_layout) != null) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                params.addRule(RelativeLayout.BELOW, R.id.tab_layout);
                container.addView(mRefreshRoot, params);
            } else {
                container.addView(mRefreshRoot, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (loader == null) {
            loader = onCreateDataLoader();
        }
    }

    protected abstract BaseDataLoader onCreateDataLoader();

    @Override
    public void onResume() {
        super.onResume();
        // Hidden pages wait for setUserVisibleHint(true) instead of loading on resume.
        if (getUserVisibleHint()) {
            loadDataIfEmpty();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Calls made before the view exists are skipped; onResume handles the first load then.
        if (isVisibleToUser && loader != null && getView() != null) {
            loadDataIfEmpty();
        }
    }

    @Override
    public void onDestroyView() {
        // The view fields and the overlay are not cleared, which is why onViewCreated reparents
        // the overlay on the next view.
        if (loader != null) {
            loader.cancel();
        }
        NetworkMonitor.getInstance().removeCallback(this);
        super.onDestroyView();
    }

    /**
     * 列表布局初次进入加载数据
     */
    protected void loadDataIfEmpty() {
        // Example: empty and FAILED resets to NORMAL and loads; empty and LOADING does nothing;
        // non-empty calls refresh(true), which also refreshes the pager.
        if (loader != null && loader.isEmpty()
                && loader.getLoadState() != BaseDataLoader.LOAD_STATE_LOADING) {
            loader.setLoadState(BaseDataLoader.LOAD_STATE_NORMAL);
            loadData();
        } else if (loader == null || !loader.isEmpty()) {
            refresh(true);
        }
    }

    private void loadDataIfFailed() {
        if (loader != null && loader.getLoadState() == BaseDataLoader.LOAD_STATE_FAILED) {
            loadData();
        }
    }

    protected void refresh(boolean showViewPager) {
        // Without a loader no visibility changes; only the pager refresh runs, when requested.
        if (loader == null) {
            if (showViewPager) {
                refreshViewpager();
            }
            return;
        }

        int loadState = loader.getLoadState();
        boolean dataEmpty = isDataEmpty();
        boolean isLoading = loadState == BaseDataLoader.LOAD_STATE_LOADING;
        boolean isRetry = loadState == BaseDataLoader.LOAD_STATE_FAILED;
        // The overlay's children change only while the data is empty; otherwise they stay as they
        // were, because the whole overlay is hidden below.
        if (mRefreshView != null && dataEmpty) {
            showView(mRefreshView.findViewById(R.id.common_loading_home), isLoading);
            showView(mRefreshView.findViewById(R.id.common_loading), false);
            showView(mRefreshView.findViewById(R.id.common_retry), isRetry);
            // Empty with NORMAL or FINISHED shows the no-content view.
            boolean isNone = !isLoading && !isRetry;
            showView(mRefreshView.findViewById(R.id.common_no_content), isNone);
        }

        // The overlay and the pager are mutually exclusive: empty data shows only the overlay.
        showView(mRefreshView, dataEmpty);
        showView(mViewPager, dataEmpty ? false : true);
        if (showViewPager) {
            refreshViewpager();
        }
    }

    protected abstract void refreshViewpager();

    private boolean isDataEmpty() {
        return loader.isEmpty();
    }

    protected void showView(View view, boolean isEnabled) {
        if (view != null) {
            view.setVisibility(isEnabled ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.common_retry_btn) {
            loadData();
        }
    }

    protected void loadData() {
        if (loader != null) {
            loader.loadData();
        }

        // refresh(false) redraws after the load starts, without calling refreshViewpager.
        refresh(false);
    }

    @Override
    public void onNetworkStatusChanged(boolean connected) {
        // Only a loader in FAILED retries on reconnect.
        if (connected) {
            loadDataIfFailed();
        }
    }

}
