/*
 * Caches video lists per table name in two layers: an in-memory list guarded by its own lock, and
 * a SQLite table reached through one lazily built CacheProvider per table. Read methods query on a
 * ThreadUtils2 worker, then post to the main looper, where found items are merged into memory and
 * the callback runs. Write methods change memory at once and send the database work to a worker;
 * removeItem is the exception and runs its delete on the caller's thread. Each table has at most
 * one tracked read task, and starting a new read cancels the previous one. Unless allowRepeat is
 * set, paging skips ids already in memory, so memory also records what has been handed out.
 */
package com.dalvavex.video.datamanager.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dalvavex.utils.Logger2;
import com.dalvavex.utils.thread.ThreadUtils2;
import com.dalvavex.video.datamanager.VideoResInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class VideoCacheManager  {
    public interface LoadCallback {
        void onLoaded(List<VideoResInfo> list, boolean exhausted);
    }

    private static final String TAG = "VideoCacheDB";

    private static volatile VideoCacheManager instance;
    /**
     * Every read or write of this map and of the lists inside it happens under
     * synchronized(memoryCache). The lists are changed in place.
     */
    private final Map<String, List<VideoResInfo>> memoryCache = new HashMap<>();
    /**
     * Concurrent because worker threads call getProvider.
     */
    private Map<String, CacheProvider> providers = new ConcurrentHashMap<>();


    public static final int DEFAULT_PAGE_SIZE = 10;
    // lower bound for the number of rows kept per table when trimming
    private static final int MIN_CACHE_COUNT = VideoCacheManager.DEFAULT_PAGE_SIZE / 2;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * One read task per table; a new read for the same table replaces the earlier entry.
     */
    private Map<String, ThreadUtils2.Cancelable> pendingTasks = new HashMap<>();


    public static VideoCacheManager getInstance() {
        if (null == instance) {
            synchronized (VideoCacheManager.class) {
                if (null == instance) {
                    instance = new VideoCacheManager();
                }
            }
        }

        return instance;
    }

    private VideoCacheManager() {
    }

    /**
     * Building a CacheProvider calls CacheDbHelper.createTable, so the first use of a table name
     * also creates that table in the database.
     */
    private CacheProvider getProvider(String table) {
        CacheProvider provider;
        if (providers.containsKey(table)) {
            provider = providers.get(table);
        } else {
            provider = new CacheProvider(table);
            providers.put(table, provider);
        }

        return provider;
    }

    /**
     * Drops only the in-memory state, the provider and the pending read task; rows in the database
     * stay.
     */
    public void remove(String table) {
        cancelTask(table);
        memoryCache.remove(table);
        providers.remove(table);
    }

    /**
     * Loads the cached row of the given item on a worker thread.
     * @param table db table name
     * @param startItem item whose cached row is looked up
     * @param callback callback to finish
     */
    public void loadBefore(final String table, final VideoResInfo startItem, final LoadCallback callback) {
        // Returns without ever calling the callback.
        if (startItem == null || TextUtils.isEmpty(startItem.videoId)) return;
        // Cancels the earlier read task for this table before a new one is queued.
        if (pendingTasks.containsKey(table)) {
            pendingTasks.get(table).cancel();
        }
        ThreadUtils2.CancelableTask cancelable = ThreadUtils2.runAsync(new Runnable() {
            @Override
            public void run() {
                final List<VideoResInfo> list = new ArrayList<>();
                boolean empty = true;
                Cursor c = null;
                try {
                    CacheProvider provider = getProvider(table);
                    // The item URI adds a video_id condition, so only rows for this id come back.
                    c = provider.query(
                            table, CacheProvider.contentUriFor(startItem.videoId),
                            null, null, null, null);
                    if (c != null && c.moveToLast()) {
                        // try to get 1 item
                        while (!c.isBeforeFirst()) {
                            VideoResInfo info = VideoInfoConverter.fromCursor(c);
                            if (info != null
                                    && (!TextUtils.isEmpty(info.videoId))) {
                                list.add(info);
                            }
                            c.moveToPrevious();
                            if (list.size() >= 1) {
                                break;
                            }
                        }
                        // With one matching row, the loop reads it and steps before the first row,
                        // so the list holds 1 item and empty is true.
                        empty = c.isBeforeFirst() || list.isEmpty();
                    }
                } catch (Exception ignored) {
                } finally {
                    if (c != null && !c.isClosed()) {
                        c.close();
                    }
                    final boolean finalEmpty = empty;
                    // The merge and the callback run on the main thread. Because the post sits in
                    // finally, the callback fires even after a failure.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mergeIntoMemory(table, list);
                            callback.onLoaded(list, finalEmpty);
                        }
                    });
                }
            }
        });
        pendingTasks.put(table, cancelable);
    }

    /**
     * Finds out which of the given items are cached in the table.
     * @param list find out the cached items
     * @param callback callback to finish
     */
    public void filterExisting(final String table, final List<VideoResInfo> list, final LoadCallback callback) {
        // An empty table name or empty list returns with no callback.
        if (TextUtils.isEmpty(table) || list == null || list.isEmpty()) {
            return;
        }
        if (pendingTasks.containsKey(table)) {
            pendingTasks.get(table).cancel();
        }
        // Copied so that changes the caller makes to its list do not affect the worker's loop.
        final List<VideoResInfo> copy = new ArrayList<>(list);
        ThreadUtils2.CancelableTask cancelable = ThreadUtils2.runAsync(new Runnable() {
            @Override
            public void run() {
                final List<VideoResInfo> cachedList = new ArrayList<>();
                for (VideoResInfo info : copy) {
                    if (info == null) {
                        continue;
                    }
                    Cursor c = null;
                    try {
                        CacheProvider provider = getProvider(table);
                        c = provider.query(
                                table, CacheProvider.contentUriFor(info.videoId),
                                null, null, null, null);
                        // A row exists for this id, so the item counts as cached; a failed query
                        // just leaves it out.
                        if (c != null && c.moveToFirst() && !c.isAfterLast()) {
                            cachedList.add(info);
                        }
                    } catch (Exception ignored) {
                    } finally {
                        if (c != null && !c.isClosed()) {
                            c.close();
                        }
                    }
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Always reports exhausted as true, and unlike the other reads it does not
                        // merge the result into memory.
                        callback.onLoaded(cachedList, true);
                    }
                });
            }
        });
        pendingTasks.put(table, cancelable);
    }

    public void save(final String table, final List<VideoResInfo> list, final int maxCount) {
        saveList(table, list, maxCount, false);
    }

    public void saveList(final String table, final List<VideoResInfo> list, final int maxCount, final boolean reverse) {
        // Memory is updated synchronously on the caller's thread, before the database insert runs
        // on a worker.
        mergeIntoMemory(table, list);
        ThreadUtils2.runAsync(new Runnable() {
            @Override
            public void run() {
                insertAndTrim(table, list, maxCount, reverse);
            }
        });
    }

    /**
     * query the data from the DB
     */
    public void loadFirstPage(final String table, final LoadCallback callback, final int pageSize, final boolean allowRepeat) {
        if (pendingTasks.containsKey(table)) {
            pendingTasks.get(table).cancel();
        }
        ThreadUtils2.CancelableTask cancelable = ThreadUtils2.runAsync(new Runnable() {
            @Override
            public void run() {
                final List<VideoResInfo> list = new ArrayList<>();
                boolean empty = true;
                Cursor c = null;
                try {
                    CacheProvider provider = getProvider(table);
                    c = provider.query(
                            table, CacheProvider.CONTENT_URI,
                            null, null, null, null);
                    // Walks forward from the first row, in the order the query returns rows with
                    // no sort order given.
                    if (c != null && c.moveToFirst()) {
                        // try to get pageSize item
                        while (!c.isAfterLast()) {
                            VideoResInfo info = VideoInfoConverter.fromCursor(c);
                            if (info != null
                                    && (!TextUtils.isEmpty(info.videoId))
                                    && (allowRepeat || !contains(table, info))) {
                                list.add(info);
                            }
                            c.moveToNext();
                            if (list.size() >= pageSize) {
                                break;
                            }
                        }
                        // Exactly pageSize rows also counts as exhausted. With 10 rows and a
                        // pageSize of 10, the last moveToNext lands after the end. With 12 rows it
                        // stops on row 11, so empty is false.
                        empty = c.isAfterLast() || list.isEmpty();
                    }
                } catch (Exception ignored) {
                } finally {
                    if (c != null && !c.isClosed()) {
                        c.close();
                    }
                    final boolean finalEmpty = empty;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mergeIntoMemory(table, list);
                            callback.onLoaded(list, finalEmpty);
                        }
                    });
                }
            }
        });
        pendingTasks.put(table, cancelable);
    }

    /**
     * Mirrors loadFirstPage but walks backward from the last row. Exhaustion means the cursor
     * stepped before the first row or nothing was collected.
     */
    public void loadLastPage(final String table, final LoadCallback callback, final int pageSize, final boolean allowRepeat) {
        if (pendingTasks.containsKey(table)) {
            pendingTasks.get(table).cancel();
        }
        ThreadUtils2.CancelableTask cancelable = ThreadUtils2.runAsync(new Runnable() {
            @Override
            public void run() {
                final List<VideoResInfo> list = new ArrayList<>();

                boolean empty = true;
                Cursor c = null;
                try {
                    CacheProvider provider = getProvider(table);
                    c = provider.query(
                            table, CacheProvider.CONTENT_URI,
                            null, null, null, null);
                    if (c != null && c.moveToLast()) {
                        // try to get pageSize item
                        while (!c.isBeforeFirst()) {
                            VideoResInfo info = VideoInfoConverter.fromCursor(c);
                            if (info != null
                                    && (!TextUtils.isEmpty(info.videoId))
                                    && (allowRepeat || !contains(table, info))) {
                                list.add(info);
                            }
                            c.moveToPrevious();
                            if (list.size() >= pageSize) {
                                break;
                            }
                        }
                        empty = c.isBeforeFirst() || list.isEmpty();
                    }
                } catch (Exception ignored) {
                } finally {
                    if (c != null && !c.isClosed()) {
                        c.close();
                    }
                    final boolean finalEmpty = empty;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mergeIntoMemory(table, list);
                            callback.onLoaded(list, finalEmpty);
                        }
                    });
                }
            }
        });
        pendingTasks.put(table, cancelable);
    }

    /**
     * Returns null, not an empty list, when the name is empty or nothing is stored. Otherwise it
     * returns a copy the caller may change freely.
     */
    public List<VideoResInfo> getCachedList(String table) {
        if (TextUtils.isEmpty(table)) {
            return null;
        }
        List<VideoResInfo> result = null;
        synchronized (memoryCache) {
            List<VideoResInfo> list = memoryCache.get(table);

            if (list != null && list.size() > 0) {
                result = new ArrayList<>();
                result.addAll(list);
            }
            return result;
        }
    }

    /**
     * The first list stored for a table is a copy of the caller's list, so items added later do not
     * appear in it. Duplicates are found with equals.
     */
    private void mergeIntoMemory(String table, List<VideoResInfo> data) {
        // Null or empty data leaves memory untouched, so this method never creates an empty list.
        if (data == null || data.size() == 0) return;

        synchronized (memoryCache) {
            List<VideoResInfo> list = memoryCache.get(table);
            if (list != null) {
                for (VideoResInfo item : data) {
                    if (!list.contains(item)) {
                        list.add(item);
                    }
                }
            } else {
                list = new ArrayList<>(data);
            }

            memoryCache.put(table, list);
        }

    }

    /**
     * Matches by videoId, whereas mergeIntoMemory and removeFromMemory match by equals.
     */
    public boolean contains(String table, final VideoResInfo info) {
        if (info == null || TextUtils.isEmpty(info.videoId)) {
            return false;
        }
        synchronized (memoryCache) {
            List<VideoResInfo> list = memoryCache.get(table);
            if (list != null) {
                for (VideoResInfo item : list) {
                    if (item != null && info.videoId.equals(item.videoId)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Removes one element equal to item; the database row is not touched here.
     */
    private void removeFromMemory(String table, VideoResInfo item) {
        synchronized (memoryCache) {
            List<VideoResInfo> list = memoryCache.get(table);
            if (list != null) {
                if (list.contains(item)) {
                    list.remove(item);
                }
            }
        }
    }

    /**
     * Values for inserting a row, whereas buildValues below gives values for updateItem.
     */
    public static ContentValues toValues(VideoResInfo item) {
        return VideoInfoConverter.toInsertValues(item);
    }

    private ContentValues buildValues(VideoResInfo item) {
        return VideoInfoConverter.toUpdateValues(item);
    }

    /**
     * save the latest data to DB, and will trim the legacy data
     */
    public void saveReversed(String table, List<VideoResInfo> videoList, int maxCount) {
        saveList(table, videoList, maxCount, true);
    }

    /**
     * isdescOrder true inserts in list order; false inserts from the last element back to the
     * first. Memory is not touched here.
     */
    public void insertAndTrim(String table, List<VideoResInfo> videoList, int maxCount, final boolean isdescOrder) {
        // For example, a maxCount of 3 becomes 5, while a maxCount of 20 stays 20.
        final int maxCacheCount = Math.max(MIN_CACHE_COUNT, maxCount);
        ContentValues values;
        // Holds the value returned by the last insert, not the number of rows in the table.
        long count = 0;
        if (isdescOrder) {
            for (int i = 0; i < videoList.size(); i++) {
                VideoResInfo item = videoList.get(i);
                values = toValues(item);
                count = getProvider(table).insert(table, values);
            }
        }else{
            for (int i = videoList.size()-1; i >= 0; i--) {
                VideoResInfo item = videoList.get(i);
                values = toValues(item);
                count = getProvider(table).insert(table, values);
            }
        }

        Logger2.debug(TAG, "insert rowId = " + count);
        // Trimming begins only when that last returned value is above the limit. The real row
        // count then comes from getCount.
        if (count > maxCacheCount) {
            Cursor c = null;
            List<String> ids = new ArrayList<>();
            try {
                CacheProvider provider = getProvider(table);
                c = provider.query(
                        table, CacheProvider.CONTENT_URI,
                        null, null, null, null);

                if (c != null) {
                    // For example, 25 rows with a limit of 20 gives 5 rows to delete, taken from
                    // the start of the query order.
                    int toDeleteCount = c.getCount() - maxCacheCount;
                    if (toDeleteCount > 0) {
                        Logger2.debug(TAG, "data count = "+c.getCount());
                        if (c.moveToFirst()) {
                            while (!c.isAfterLast() && toDeleteCount > 0) {
                                // Column 0 is read as the video id that the by-id delete uses.
                                ids.add(c.getString(0));
                                c.moveToNext();
                                toDeleteCount--;
                            }
                        }

                    }
                }
            } catch (Exception ignored) {
            } finally {
                if (c != null && !c.isClosed()) {
                    c.close();
                }
            }
            // Deletes start only after the cursor has been closed in finally.
            if (!ids.isEmpty()) {
                CacheProvider provider = getProvider(table);
                if (provider != null) {
                    for (String id : ids) {
                        provider.delete(CacheDbSql.DELETE_BY_ID_FORMAT, new String[] {table, id});
                    }
                }
            }
        }
    }

    /**
     * Memory is replaced synchronously with the whole list, which is not capped by maxCount. The
     * database is cleared and refilled on a worker.
     */
    public void replaceAll(final String table, final List<VideoResInfo> videoList, final int maxCount) {
        synchronized (memoryCache) {
            memoryCache.remove(table);
        }
        mergeIntoMemory(table, videoList);
        ThreadUtils2.runAsync(new Runnable() {
            @Override
            public void run() {
                CacheProvider provider = getProvider(table);
                if (provider != null) {
                    provider.clearTable(table);
                }

                ContentValues values;
                Set<String> set = new HashSet<>();
                // Repeated ids are skipped but still use up index slots. For [a, a, b] with a
                // maxCount of 2, only a is inserted.
                for (int i = 0; i < videoList.size() && i < maxCount; i++) {
                    VideoResInfo item = videoList.get(i);
                    if (!set.contains(item.videoId)) {
                        set.add(item.videoId);
                        values = toValues(item);
                        provider = getProvider(table);
                        if (provider != null) {
                            provider.insert(table, values);
                        }
                    }
                }
            }
        });
    }

    /**
     * Runs on a worker and writes the update values to rows whose video_id equals item.videoId.
     */
    public void updateItem(final String table, final VideoResInfo item) {
        ThreadUtils2.runAsync(new Runnable() {
            @Override
            public void run() {
                String where = String.format("%s = ?", "video_id");
                try {
                    CacheProvider provider = getProvider(table);
                    if (provider != null) {
                        provider.update2(table, buildValues(item), where, new String[]{item.videoId});
                    }
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Memory changes at once; the database row is deleted later on a worker.
     */
    public void deleteItem(final String table, final VideoResInfo item) {
        removeFromMemory(table, item);
        ThreadUtils2.runAsync(new Runnable() {
            @Override
            public void run() {
                CacheProvider provider = getProvider(table);
                if (provider != null) {
                    provider.delete(CacheDbSql.DELETE_BY_ID_FORMAT, new String[] {table, item.videoId});
                }
            }
        });
    }

    public void clearTable(final String table) {
        // Drops the provider first, so the worker's getProvider builds a new one, which runs
        // createTable again before all rows are deleted.
        remove(table);
        ThreadUtils2.runAsync(new Runnable() {
            @Override
            public void run() {
                CacheProvider provider = getProvider(table);
                if (provider != null) {
                    provider.clearTable(table);
                }
            }
        });
    }

    /**
     * Like deleteItem, but the database delete runs on the caller's thread.
     */
    public void removeItem(String table, VideoResInfo item) {
        removeFromMemory(table, item);
        CacheProvider provider = getProvider(table);
        if (provider != null) {
            provider.delete(CacheDbSql.DELETE_BY_ID_FORMAT, new String[]{table, item.videoId});
        }

    }

    /**
     * Unlike the read methods, which only cancel the old task, this also removes the entry from
     * the map.
     */
    public void cancelTask(String table) {
        if (pendingTasks.containsKey(table)) {
            pendingTasks.get(table).cancel();
            pendingTasks.remove(table);
        }
    }
}
