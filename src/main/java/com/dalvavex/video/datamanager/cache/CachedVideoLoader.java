package com.dalvavex.video.datamanager.cache;

import com.dalvavex.video.base.dataloader.BaseDataLoader;
import com.dalvavex.video.datamanager.VideoResInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A loader that reads its first page from the local cache table named by cacheKey instead of the
 * network.
 */
public class CachedVideoLoader extends BaseDataLoader {
    public interface ResultCallback {
        void onLoaded(List<VideoResInfo> list, boolean hasMore);
    }

    private static final int PAGE_SIZE = VideoCacheManager.DEFAULT_PAGE_SIZE;
    private boolean cancelled;
    private String cacheKey;
    private boolean hasMore = false;

    public CachedVideoLoader(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    /**
     * The cancelled flag is reset at the start of each call, so a cancel only suppresses results
     * from loads already in flight.
     */
    public void load(final ResultCallback callback) {
        cancelled = false;
        // Once a load has set hasMore, later calls report an empty list straight away and do not
        // query the cache again.
        if (hasMore) {
            callback.onLoaded(new ArrayList<VideoResInfo>(), hasMore);
        } else {
            VideoCacheManager.getInstance().loadFirstPage(
                    cacheKey,
                    new VideoCacheManager.LoadCallback() {
                        @Override
                        public void onLoaded(List<VideoResInfo> list, boolean empty) {
                            // The flag passed by the manager is true when the cursor ran out or
                            // nothing was collected, and it is stored as hasMore unchanged.
                            hasMore = empty;
                            if (!cancelled) {
                                callback.onLoaded(list, empty);
                            }
                        }
                    },
                    PAGE_SIZE,
                    false
            );
        }
    }

    @Override
    public void loadData() {
    }

    @Override
    public String getUrl() {
        return null;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public void cancel() {
        // The flag is set before the manager task is cancelled, so a result already posted to the
        // main thread is still dropped.
        cancelled = true;
        VideoCacheManager.getInstance().cancelTask(cacheKey);
    }

    @Override
    public void reload() {
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public boolean hasMore() {
        return hasMore;
    }

    public String getCacheKey() {
        return cacheKey;
    }
}
