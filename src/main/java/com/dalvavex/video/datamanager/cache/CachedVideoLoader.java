/*
 * Pages video items out of the cache table named by cacheKey for callers that use the
 * BaseDataLoader contract. Each load asks VideoCacheManager for a first page of PAGE_SIZE rows
 * with allowRepeat false. The manager merges every delivered page into its memory list, so later
 * loads skip items already handed out and return newer rows. cancel both silences delivery and
 * cancels the manager's pending task for the key. loadData and reload do nothing.
 */
package com.dalvavex.video.datamanager.cache;

import com.dalvavex.video.base.dataloader.BaseDataLoader;
import com.dalvavex.video.datamanager.VideoResInfo;

import java.util.ArrayList;
import java.util.List;

public class CachedVideoLoader extends BaseDataLoader {
    public interface ResultCallback {
        void onLoaded(List<VideoResInfo> list, boolean exhausted);
    }

    /**
     * Equals VideoCacheManager.DEFAULT_PAGE_SIZE, which is 10 rows per load.
     */
    private static final int PAGE_SIZE = VideoCacheManager.DEFAULT_PAGE_SIZE;
    private boolean cancelled;
    private String cacheKey;
    /**
     * Sticky: once true it stays true for the life of this loader.
     */
    private boolean exhausted = false;

    public CachedVideoLoader(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    public void load(final ResultCallback callback) {
        // Cleared at the start so that a cancel from an earlier load does not silence this one.
        cancelled = false;
        // Once a load has set exhausted, later calls report an empty list straight away and do not
        // query the cache again.
        if (exhausted) {
            callback.onLoaded(new ArrayList<VideoResInfo>(), exhausted);
        } else {
            VideoCacheManager.getInstance().loadFirstPage(
                    cacheKey,
                    new VideoCacheManager.LoadCallback() {
                        @Override
                        public void onLoaded(List<VideoResInfo> list, boolean cacheExhausted) {
                            // The manager reports the cache as exhausted when the cursor ran out or
                            // nothing was collected.
                            exhausted = cacheExhausted;
                            // The exhausted flag above is updated even after a cancel; only
                            // delivery to the callback is suppressed.
                            if (!cancelled) {
                                callback.onLoaded(list, cacheExhausted);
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
        // Always false, whatever the cache holds.
        return false;
    }

    @Override
    public void cancel() {
        cancelled = true;
        // Also cancels any other read task pending on the same table, since the manager tracks one
        // task per table.
        VideoCacheManager.getInstance().cancelTask(cacheKey);
    }

    @Override
    public void reload() {
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public boolean isExhausted() {
        return exhausted;
    }

    public String getCacheKey() {
        return cacheKey;
    }
}
