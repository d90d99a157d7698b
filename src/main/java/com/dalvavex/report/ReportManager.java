package com.dalvavex.report;

import android.util.Log;

/**
 * Show and click reports for the content pages, written to the log.
 */
public class ReportManager {
    private static final String TAG = "ReportManager";

    public static void reportShow(String page, String params, String extra) {
        // extra is appended with no separator, so callers must supply their own leading space or
        // delimiter.
        Log.d(TAG, "show page=" + page + " params=" + params + extra);
    }

    public static void reportClick(String action, String page, String contentId, String contentType) {
        Log.d(TAG, "click action=" + action + " page=" + page + " id=" + contentId + " type=" + contentType);
    }
}
