/*
 * Lists that accept ad items via setAds and report their ad and base counts.
 */
package com.dalvavex.video.video.datastructure;

import java.util.List;

public interface AdVideoList<T> {
    void setAds(List<T> ads);

    int getAdCount();

    int getBaseCount();
}
