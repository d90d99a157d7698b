package com.dalvavex.video.income.loader.base;

/**
 * Basic load and release operations for an ad loader.
 */
public interface AdLoaderControl {
    /**
     * load ads by adCount
     */
    void loadAds(int adCount);

    /**
     * release all resources
     */
    void destroy();
}
