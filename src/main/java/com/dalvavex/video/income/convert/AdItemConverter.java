/*
 * Converts SDK NativeAd results into NativeAdItem objects for the caches, skipping anything that
 * cannot be converted.
 */
package com.dalvavex.video.income.convert;

import com.ak.android.engine.nav.NativeAd;
import com.dalvavex.video.income.NativeAdItem;

import java.util.ArrayList;
import java.util.List;

public class AdItemConverter {

    public static List<NativeAdItem> toAdItems(List<NativeAd> adItems) {
        // Stays null for null or empty input; otherwise the list may still be empty, e.g. three
        // ads where two are null and one fails conversion.
        List<NativeAdItem> items = null;
        if (adItems != null && adItems.size() > 0) {
            int size = adItems.size();
            items = new ArrayList<NativeAdItem>(size);

            for (int i = 0; i < size; i++) {
                NativeAd item = adItems.get(i);
                if (item != null) {
                    NativeAdItem adItem = NativeAdItem.fromNativeAd(item);
                    if (adItem != null) {
                        items.add(adItem);
                    }
                }
            }
        }
        return items;
    }
}
