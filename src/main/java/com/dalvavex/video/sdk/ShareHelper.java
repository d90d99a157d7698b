package com.dalvavex.video.sdk;

public class ShareHelper {
    /**
     * What is being shared.
     */
    public enum ShareType {
        /**
         * Passed to ShareDialogHelper.showShareDialog to say what is shared.
         */
        SHARE_VIDEO, SHARE_POSTER, SHARE_SUBJECT, SHARE_TOPIC
    }
}
