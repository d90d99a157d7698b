package com.dalvavex.video.share;

/**
 * Result callbacks of a share action.
 */
public interface ShareCallback {
    /**
     * Invoked when the user backs out of the share; the implementations here show a toast and
     * close the host screen.
     */
    void onShareCancel();
    void onShareDone();
    void onShareDismiss();
}
