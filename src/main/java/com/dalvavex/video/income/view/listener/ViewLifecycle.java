package com.dalvavex.video.income.view.listener;

/**
 * ad show lifecycle
 */
public interface ViewLifecycle {
    /**
     * Called when the ad view becomes visible or hidden.
     */
    void show();

    void hide();
}
