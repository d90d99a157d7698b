/*
 * Contract for an ad store that hands out one item per poll call.
 */
package com.dalvavex.video.income.cache;

import com.dalvavex.video.income.NativeAdItem;

import java.util.List;

/**
 * cache interface for ads
 */
public interface AdCache {
    NativeAdItem poll();

    void addAll(List<NativeAdItem> adItems);

    int size();

    void clear();
}
