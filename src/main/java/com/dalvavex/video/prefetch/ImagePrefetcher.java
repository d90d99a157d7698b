/*
 * Holds a process-wide queue of image URLs and fetches them through ImageLoader2 while capping the
 * number of fetches running at once. enqueue adds URLs and starts up to MAX_CONCURRENT loads. Each
 * success or failure posts to the shared executor, which decrements inFlightCount and pulls the
 * next URL, so the queue drains as a chain of completions. urlQueue works as a stack, since
 * pollUrl takes from its end.
 */
package com.dalvavex.video.prefetch;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.dalvavex.utils.thread.ExecutorHolder;
import com.dalvavex.video.image.ImageLoader2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Prefetches images, limiting the number of in-flight requests.
 */
public class ImagePrefetcher {

    public static final int MAX_CONCURRENT = 5;
    private static final ImagePrefetcher INSTANCE = new ImagePrefetcher();
    AtomicInteger inFlightCount = new AtomicInteger(0);
    List<String> urlQueue = Collections.synchronizedList(new ArrayList<String>());

    public static ImagePrefetcher getInstance() {
        return INSTANCE;
    }

    public void enqueue(List<String> urls) {
        addUrls(urls);
        // With an empty queue, loadNext still returns true, so the loop makes all five calls
        // without starting anything.
        for (int i = 0; i < MAX_CONCURRENT; i++) {
            boolean success = loadNext();
            if (!success) {
                // Too many requests in flight.
                break;
            }
        }
    }

    protected void loadBitmap(String url) {
        if (TextUtils.isEmpty(url)){
            return;
        }
        // The count goes up before the fetch, so it covers the request until its callback runs.
        inFlightCount.getAndIncrement();
        ImageLoader2.fetchBitmap(url, new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(Bitmap bitmap) {
                onLoadFinished();
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                onLoadFinished();
            }
        });
    }

    protected void onLoadFinished() {
        ExecutorHolder.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Decrements on the executor thread and then chains to the next queued URL.
                inFlightCount.getAndDecrement();
                loadNext();
            }
        });
    }

    /**
     * @return false if too many requests are in flight, true otherwise
     */
    protected boolean loadNext() {
        // The test is strictly greater: with 5 in flight, get() is 5, so one more starts and up to
        // six can run.
        if (inFlightCount.get() > MAX_CONCURRENT) {
            // More than MAX_CONCURRENT requests currently in flight.
            return false;
        }
        String url = pollUrl();
        if (!TextUtils.isEmpty(url)) {
            loadBitmap(url);
        }
        return true;
    }

    /**
     * Example: ["a", "", "b"] is stored as b, a, and pollUrl returns a, then b. A later batch
     * lands on top, so its URLs are fetched before URLs left over from earlier batches.
     */
    synchronized void addUrls(List<String> urls) {
        if (urls == null || urls.isEmpty()){
            return;
        }

        // Added in reverse, since pollUrl() takes from the end of urlQueue.
        int originSize = urls.size();
        for (int i = originSize - 1; i >= 0; i--) {
            if (TextUtils.isEmpty(urls.get(i)))
                continue;

            urlQueue.add(urls.get(i));
        }
    }

    synchronized String pollUrl() {
        // Returns null on an empty queue, which loadNext treats as nothing to load.
        if (urlQueue.isEmpty()) {
            return null;
        }
        String url = urlQueue.get(urlQueue.size()-1);
        urlQueue.remove(urlQueue.size()-1);
        return url;
    }
}
