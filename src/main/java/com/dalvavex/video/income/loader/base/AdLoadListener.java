/*
 * Callback for a batch of loaded ad items, or for no ads.
 */
package com.dalvavex.video.income.loader.base;

import com.dalvavex.video.income.NativeAdItem;

import java.util.List;

public interface AdLoadListener {
    void onAdsLoaded(List<NativeAdItem> adItems);

    void onAdsEmpty();
}
