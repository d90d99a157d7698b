/*
 * List loader that first asks a CachedVideoLoader for rows and falls back to a network load
 * (startLoad(0)) when the cache gives nothing. Subclasses receive rows through onDataLoaded and
 * errors through onError. A static map keyed by caller-chosen strings records load times for a
 * one-hour expiry check. The cancelled flag, set by cancel and reset by each load entry point,
 * keeps a late cache reply from starting a network load.
 */
package com.dalvavex.video.video;

import com.dalvavex.video.base.dataloader.ApiUrlBuilder;
import com.dalvavex.video.base.dataloader.BaseDataLoader;
import com.dalvavex.video.base.dataloader.NetDataLoader;
import com.dalvavex.video.datamanager.VideoResInfo;
import com.dalvavex.video.datamanager.cache.CachedVideoLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class VideoListDataLoader extends NetDataLoader {

    public static final int STATE_LOADED = 1;

    /**
     * One hour: 60 × 60 × 1000 = 3,600,000 ms.
     */
    private static final int CACHE_EXPIRE_MS = 60 * 60 * 1000;

    /**
     * Shared by all instances; entries last until clearLoadTimes.
     */
    private static final Map<String, Long> lastLoadTimes = new HashMap<String, Long>();
    
    private static final int NO_TIME = 0;

    private int pageIndex = 0;

    private boolean needRefresh;

    private CachedVideoLoader loader;

    private boolean cancelled;

    /**
     * source must be a CachedVideoLoader, or the cast throws ClassCastException.
     */
    public VideoListDataLoader(String key, ApiUrlBuilder urlBuilder, BaseDataLoader source) {
        super(urlBuilder);
        loader = (CachedVideoLoader) source;
        retryEnabled = true;
    }

    @Override
    public void loadData() {
        cancelled = false;
        int loadState = getLoadState();
        // LOADING and FINISHED both block a new load; LOADING is set here while a load runs.
        if (loadState == LOAD_STATE_LOADING || loadState == LOAD_STATE_FINISHED) {
            return;
        }
        setLoadState(LOAD_STATE_LOADING);
        // A non-empty cache result sets STATE_LOADED and goes straight to onDataLoaded with no
        // network call. A null or empty result starts a network load from 0, unless cancel ran
        // before the callback.
        loader.load(new CachedVideoLoader.ResultCallback() {
            @Override
            public void onLoaded(List<VideoResInfo> data, boolean exhausted) {
                if (data != null && !data.isEmpty()) {
                    setLoadState(STATE_LOADED);
                    onDataLoaded(data);
                } else {
                    if (!cancelled) {
                        startLoad(0);
                    }
                }
            }
        });
    }

    protected abstract void onDataLoaded(List<VideoResInfo> data);

    @Override
    protected abstract void onError(int error);
    
    public static void recordLoadTime(String key) {
        lastLoadTimes.put(key, System.currentTimeMillis());
    }
    
    public static void clearLoadTimes() {
        lastLoadTimes.clear();
    }
    
    /**
     * A key never recorded returns NO_TIME and counts as expired. For example, a load recorded at
     * t is expired at t + 3,600,001 ms but not at t + 3,600,000.
     */
    public static boolean isLoadExpired(String key) {
        long loadTime = getLoadTime(key);
        return (loadTime == NO_TIME) || System.currentTimeMillis() - loadTime > CACHE_EXPIRE_MS;
   }
    
    public static long getLoadTime(String key) {
        Long val = lastLoadTimes.get(key);
        return val != null ? val.longValue() : NO_TIME;
    }
    
    /** The result at hand is of the first page; a failure counts as the first page's while no rows are shown. */
    protected boolean isFirstPage() {
        return getLoadState() == LOAD_STATE_FAILED ? isEmpty() : getCurrentPage() <= FIRST_PAGE;
    }

    public boolean isRefreshForced() {
        return needRefresh;
    }

    /**
     * Resets paging and starts from 0 straight away, skipping the cache step that loadData tries.
     */
    public void refresh() {
        cancelled = false;
        int state = getLoadState();
        // Only LOADING blocks a refresh; unlike loadData, FINISHED does not.
        if (state == LOAD_STATE_LOADING) {
            return;
        }
        needRefresh = false;
        pageIndex = 0;
        startLoad(0);
    }

    /**
     * needRefresh and pageIndex are set before the state check. So a call blocked by LOADING or
     * FINISHED still leaves isRefreshForced true.
     */
    public void forceRefresh(int pageSize) {
        cancelled = false;
        needRefresh = true;
        pageIndex = 0;
        int loadState = getLoadState();
        if (loadState == LOAD_STATE_LOADING || loadState == LOAD_STATE_FINISHED) {
            return;
        }
        setLoadState(LOAD_STATE_LOADING);
        if (!cancelled) {
            startLoad(0);
        }
    }

    /**
     * cancelled is set before the loader is cancelled, so a cache reply that still arrives will
     * not start a network load.
     */
    @Override
    public void cancel() {
        cancelled = true;
        loader.cancel();
        super.cancel();
    }
}
