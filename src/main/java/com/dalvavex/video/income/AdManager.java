/*
 * Maps five named ad spaces to native ad loaders and hands them out through static getters. The
 * constructor runs on the first getInstance call and fills the map only when income is enabled in
 * the settings. Each space gets its own queue as a cache and a loader built from its configured
 * app and space ids, or null when it has no config or no app id. Two spaces can be preloaded, each
 * at most once per process.
 */
package com.dalvavex.video.income;

import android.text.TextUtils;

import com.dalvavex.video.VideoHelper;
import com.dalvavex.video.config.AdSpaceConfig;
import com.dalvavex.video.income.cache.AdCache;
import com.dalvavex.video.income.cache.AdQueue;
import com.dalvavex.video.income.loader.NativeIncomeLoader;

import java.util.HashMap;
import java.util.Map;

/**
 * ad space id manager
 */
public class AdManager {

    public static AdManager instance;

    /**
     * Order matters: index i names the space whose config is getAdSpace(i) and whose cache is
     * cachePools[i], and each find method reads a fixed index.
     */
    private String[] adSpaceNames = new String[] {"videolist", "beforplay", "afterplay", "detail_bigimage", "detail_list"};

    private boolean videoListLoaded = false;

    private boolean beforePlayLoaded = false;

    /**
     * Stays empty when income is off, so every getter then returns null; callers must handle null.
     */
    private Map<String, NativeIncomeLoader> adSpaces = new HashMap<>();

    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public static NativeIncomeLoader getVideoListAd() {
        return getInstance().findVideoListAd();
    }

    public static NativeIncomeLoader getBeforePlayAd() {
        return getInstance().findBeforePlayAd();
    }

    public static NativeIncomeLoader getAfterPlayAd() {
        return getInstance().findAfterPlayAd();
    }

    public static NativeIncomeLoader getDetailBigImageAd() {
        return getInstance().findDetailBigImageAd();
    }

    public static NativeIncomeLoader getDetailListAd() {
        return getInstance().findDetailListAd();
    }

    public static void preloadVideoListAd() {
        getInstance().loadVideoListAd();
    }

    public static void preloadBeforePlayAd() {
        getInstance().loadBeforePlayAd();
    }

    private AdManager() {
        if (VideoHelper.get().getSetting().incomeEable) {
            AdCache[] cachePools = new AdCache[] {
                    new AdQueue(), new AdQueue(),
                    new AdQueue(), new AdQueue(),
                    new AdQueue()
            };
            for (int i = 0; i < adSpaceNames.length; i++) {
                AdSpaceConfig adSpaceConfig = VideoHelper.get().getSetting().getAdSpace(i);
                // Spaces without a config or an app id still get a key, mapped to null.
                if (adSpaceConfig == null) {
                    adSpaces.put(adSpaceNames[i], null);
                    continue;
                }
                String appId = adSpaceConfig.getAppId();
                if (!TextUtils.isEmpty(appId)) {
                    NativeIncomeLoader adLoader = new NativeIncomeLoader(appId, adSpaceConfig.getSpaceId());
                    // Each loader gets a separate queue, so ads fetched for one space are never
                    // served to another.
                    adLoader.setAdCache(cachePools[i]);
                    adSpaces.put(adSpaceNames[i], adLoader);
                } else {
                    adSpaces.put(adSpaceNames[i], null);
                }
            }
        }
    }

    private void loadVideoListAd() {
        // The flag is set even when the loader is null, so a later preload call does nothing.
        if (!videoListLoaded) {
            NativeIncomeLoader adLoader = findVideoListAd();
            if (adLoader != null) {
                adLoader.loadAds(1);
            }
            videoListLoaded = true;
        }
    }

    private void loadBeforePlayAd() {
        if (!beforePlayLoaded) {
            NativeIncomeLoader adLoader = findBeforePlayAd();
            if (adLoader != null) {
                adLoader.loadAds(1);
            }
            beforePlayLoaded = true;
        }
    }

    private NativeIncomeLoader findVideoListAd() {
        return adSpaces.get(adSpaceNames[0]);
    }

    private NativeIncomeLoader findBeforePlayAd() {
        return adSpaces.get(adSpaceNames[1]);
    }

    private NativeIncomeLoader findAfterPlayAd() {
        return adSpaces.get(adSpaceNames[2]);
    }

    private NativeIncomeLoader findDetailBigImageAd() {
        return adSpaces.get(adSpaceNames[3]);
    }

    private NativeIncomeLoader findDetailListAd() {
        return adSpaces.get(adSpaceNames[4]);
    }
}
