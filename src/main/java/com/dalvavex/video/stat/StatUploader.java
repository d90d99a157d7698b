package com.dalvavex.video.stat;

import com.dalvavex.utils.Logger2;

/**
 * Uploads a play-statistics record (JSON). There is no statistics service here, so the record is
 * written to the log, as StatHelper does with its events.
 */
public class StatUploader {

    private static final String TAG = "StatUploader";

    public static void upload(String json, Runnable done) {
        Logger2.log(TAG, json);
        // done runs at once on the calling thread, after the log line; null is allowed.
        if (done != null) {
            done.run();
        }
    }
}
