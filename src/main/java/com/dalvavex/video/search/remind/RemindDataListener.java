/*
 * Callbacks for a keyword's suggestion request, carrying a JSON array on success or an HttpError
 * on failure.
 */
package com.dalvavex.video.search.remind;

import com.dalvavex.video.base.network.HttpError;

import org.json.JSONArray;

public interface RemindDataListener {
    void onRemindSuccess(String keyword, JSONArray data);
    void onRemindError(String keyword, HttpError error);
}
