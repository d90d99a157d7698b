/*
 * Queues image URLs for prefetch when tab 0's data source reports a result. On success it takes
 * the first four items of the manager's list; on failure it takes the whole cached list. Each
 * VideoResInfo adds its cover URL, and the first three also add the author's avatar.
 * isPrefetchStale treats the saved "TAB_0" request time as stale after two hours.
 */
package com.dalvavex.video.video;

import com.dalvavex.video.base.dataloader.JsonItem;
import com.dalvavex.video.datamanager.VideoResInfo;
import com.dalvavex.video.datamanager.loader.DataSourceCallback;
import com.dalvavex.video.datamanager.loader.DataSourceFactory;
import com.dalvavex.video.datamanager.loader.LoadStateListener;
import com.dalvavex.video.datamanager.loader.VideoDataManager;
import com.dalvavex.video.prefetch.ImagePrefetcher;

import java.util.ArrayList;
import java.util.List;

public class VideoTabPrefetcher implements LoadStateListener, DataSourceCallback {

    public static final int TAB_INDEX = 0;

    public static final String TAB_KEY = "TAB_0";

    public static final String DIRECTION_UP = "up";

    /**
     * Two hours: 2 × 60 × 60 × 1000 = 7,200,000 ms.
     */
    public static final long PREFETCH_INTERVAL_MS = 2 * 60 * 60 * 1000L;

    public static final int PREFETCH_COUNT = 4;

    public static final int PREFETCH_HEAD_COUNT = 3;

    private static final VideoTabPrefetcher INSTANCE = new VideoTabPrefetcher();

    public static void prefetchList(List<JsonItem> data) {
        if (null != data) {
            List<String> urlList = new ArrayList<String>();
            int avatarIndex = 0;
            // Only VideoResInfo items count toward the three avatars. For example, five videos
            // give eight URLs: cover1, avatar1, cover2, avatar2, cover3, avatar3, cover4, cover5.
            for (JsonItem item : data) {
                if (item == null || !(item instanceof VideoResInfo)) {
                    continue;
                }
                VideoResInfo resInfo = (VideoResInfo) item;
                urlList.add(resInfo.cover);
                if (avatarIndex < PREFETCH_HEAD_COUNT) {
                    urlList.add(resInfo.authorInfo.avatar);
                    ++avatarIndex;
                }
            }
            ImagePrefetcher.getInstance().enqueue(urlList);
        }
    }

    /**
     * For example, count 4 with 10 items prefetches the first 4, while 3 items prefetch all 3. A
     * list exactly count long takes the copy branch with the same result.
     */
    public static void prefetchFirst(List<JsonItem> data, int count) {
        if (null != data) {
            if (data.size() < count) {
                prefetchList(data);
            } else {
                List<JsonItem> part = new ArrayList<JsonItem>();
                for (int i = 0; i < count; i++) {
                    part.add(data.get(i));
                }
                prefetchList(part);
            }
        }
    }

    @Override
    public void onError(int errorCode) {

    }

    @Override
    public boolean isPrefetchStale() {
        // A time never saved reads as 0 and counts as stale. Math.abs makes a saved time more than
        // two hours in the future stale too.
        long saveTime = TabRequestStore.getRequestTime(TAB_KEY, 0L);
        long currentTime = System.currentTimeMillis();
        return Math.abs(currentTime - saveTime) > PREFETCH_INTERVAL_MS;
    }

    @Override
    public void onSuccess() {
        VideoDataManager manager = DataSourceFactory.getInstance().get(TAB_INDEX);
        if (null != manager) {
            List videoList = manager.getVideoList();
            if (null != videoList) {
                // The manager's raw list is copied into a new typed list before prefetching, so
                // the manager's own list is not passed on.
                List<JsonItem> items = new ArrayList<JsonItem>(videoList);
                prefetchFirst(items, PREFETCH_COUNT);
            }
        }
    }

    @Override
    public void onFailure() {
        VideoDataManager manager = DataSourceFactory.getInstance().get(TAB_INDEX);
        if (null != manager) {
            // On failure the cached list is used, and all of it is prefetched, not just the first
            // four.
            List videoList = manager.getCachedVideoList();
            if (null != videoList) {
                List<JsonItem> items = new ArrayList<JsonItem>(videoList);
                prefetchList(items);
            }
        }
    }
}
