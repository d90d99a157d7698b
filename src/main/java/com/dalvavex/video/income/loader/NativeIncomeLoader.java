/*
 * Keeps a local cache of native ads for one ad space, refilling it through the SDK loader and
 * handing ads out one at a time. loadAds issues requests; each successful response is converted,
 * its images queued for prefetch and the items added to the AdCache on a pool thread. takeAd and
 * getCachedCount read the cache under the instance lock, the same lock that the background addAll
 * and destroy use. Responses that arrive while no cache has been set are dropped.
 */
package com.dalvavex.video.income.loader;

import android.text.TextUtils;

import com.ak.android.engine.nav.NativeAd;
import com.ak.android.engine.nav.NativeAdLoaderListener;
import com.ak.android.engine.navbase.AdSpace;
import com.ak.android.engine.navbase.NativeAdLoader;
import com.ak.android.shell.AKAD;
import com.dalvavex.utils.AppContext;
import com.dalvavex.utils.Logger2;
import com.dalvavex.utils.thread.ExecutorHolder;
import com.dalvavex.video.income.EmptyNativeAdLoaderListener;
import com.dalvavex.video.income.NativeAdItem;
import com.dalvavex.video.income.cache.AdCache;
import com.dalvavex.video.income.convert.AdItemConverter;
import com.dalvavex.video.income.loader.base.AdLoaderControl;
import com.dalvavex.video.income.loader.base.BaseIncomeLoader;
import com.dalvavex.video.prefetch.ImagePrefetcher;

import java.util.ArrayList;
import java.util.List;

public class NativeIncomeLoader extends BaseIncomeLoader implements AdLoaderControl {

    // log options
    private static final String LOG_INCOME = "incomeloder";

    /**
     * Chosen by the caller through setAdCache; null until then and again after destroy.
     */
    private AdCache adCache;
    private String spaceId;
    private NativeAdLoader adLoader;
    /**
     * requestTime and responseTime are wall-clock stamps used only to log how long a response
     * took.
     */
    private long requestTime;
    private long responseTime;

    private NativeAdLoaderListener loaderListener = new EmptyNativeAdLoaderListener() {
        @Override
        public void onAdLoadSuccess(ArrayList<NativeAd> responseAds) {
            if (responseAds == null || responseAds.size() <= 0) {
                return;
            }

            // try to fetch image in thread-pool
            ExecutorHolder.getInstance().execute(new Runnable() {

                @Override
                public void run() {
                    responseTime = System.currentTimeMillis();
                    long costMillis = responseTime - requestTime;
                    // Conversion and image prefetch run on the pool thread, not the callback
                    // thread.
                    List<NativeAdItem> adItems = AdItemConverter.toAdItems(responseAds);
                    // prefetch the ad images
                    if (adItems != null && adItems.size() > 0) {
                        cacheAds(adItems);
                    }

                    String debugMsg = String.format("adid %s request time is %d size is %d", spaceId, costMillis, adItems.size());
                    Logger2.log(LOG_INCOME, debugMsg);

                    // lock for add items call
                    synchronized (NativeIncomeLoader.this) {
                        // Null once destroy has run, so late responses are discarded.
                        if (adCache != null) {
                            adCache.addAll(adItems);
                        }
                    }
                }
            });

        }

        @Override
        public void onAdLoadFailed(int errorCode, String errorMsg) {
        }
    };

    /**
     * Collects the non-empty image URLs of the items and hands them to the prefetcher in one
     * batch.
     */
    private void cacheAds(List<NativeAdItem> items) {
        if (items == null || items.isEmpty()) {
            return;
        }

        // fetch all images
        List<String> imageUrls = new ArrayList<String>();
        int size = items.size();
        for (int i = 0; i < size; i++) {
            NativeAdItem item = items.get(i);
            if (item != null && !TextUtils.isEmpty(item.image)) {
                imageUrls.add(item.image);
            }
        }

        if (imageUrls != null && !imageUrls.isEmpty()) {
            ImagePrefetcher.getInstance().enqueue(imageUrls);
        }
    }

    public NativeIncomeLoader(String spaceId, int capacity) {
        initLoader(spaceId, capacity);
    }

    public void setAdCache(AdCache cache) {
        adCache = cache;
    }

    private void initLoader(String spaceId, int capacity) {
        this.spaceId = spaceId;

        AdSpace adSpace = new AdSpace(spaceId);
        // number of ads per request
        adSpace.setAdNum(capacity);
        // The loader is created with loaderListener, which receives its responses.
        adLoader = AKAD.getNativeAdLoader(AppContext.getContext(), loaderListener, new AdSpace[]{adSpace});
    }

    @Override
    public void loadAds(int adCount) {
        // Requests are made only while fewer than adCount ads are cached; each of the adCount
        // requests asks for capacity ads, e.g. 2 cached, adCount 3 and capacity 5 sends 3 requests
        // for up to 15 ads.
        if (adLoader != null && getCachedCount() < adCount) {
            // Overwritten on each call, so the logged cost is measured from the latest batch of
            // requests.
            requestTime = System.currentTimeMillis();
            for (int i = 0; i < adCount; i++) {
                adLoader.loadAds();
            }
            setState(STATE_LOADING);
        }
    }

    @Override
    public void destroy() {
        if (adLoader != null) {
            // The SDK loader is destroyed before the cache is cleared under the lock, so a pending
            // background addAll either lands before the clear or finds the cache null.
            loaderListener = null;
            adLoader.destroy();

            synchronized (this) {
                if (adCache != null) {
                    // Both cache types set their storage to null on clear, so the reference
                    // is dropped as well.
                    adCache.clear();
                    adCache = null;
                }
            }
        }
    }

    /**
     * Pops one ad; with autoLoad, a successful take calls loadAds(1), which requests more only
     * once the cache is empty. The lock is reentrant, so the nested getCachedCount call does not
     * block.
     */
    public synchronized NativeAdItem takeAd(boolean autoLoad) {
        NativeAdItem adItem = null;
        if (adCache != null) {
            adItem = adCache.poll();
            if (adItem != null && autoLoad) {
                loadAds(1);
            }
        }
        return adItem;
    }

    public synchronized int getCachedCount() {
        return adCache != null ? adCache.size() : 0;
    }
}
