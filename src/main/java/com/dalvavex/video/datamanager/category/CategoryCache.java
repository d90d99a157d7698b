/*
 * Persists the category response as one JSON string in a shared-preferences store and rebuilds it
 * on demand; CategoryManager reads it before a network fetch and writes it after a successful one.
 */
package com.dalvavex.video.datamanager.category;

import android.text.TextUtils;

import com.dalvavex.utils.AppContext;
import com.dalvavex.utils.SharedPrefUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CategoryCache {

    private static final String CACHE_NAME      = "TAB_CACHE";

    //缓存json
    private static final String TAB_CATEGROY   = "tab_categroy";


    public static void saveCache(JSONObject categoryJson) {
        if (categoryJson != null) {
            SharedPrefUtils.putString(CACHE_NAME, AppContext.getContext(), TAB_CATEGROY, categoryJson.toString());
        }
    }

    /**
     * Returns null when nothing is stored or when the stored text no longer parses as JSON.
     */
    public static JSONObject loadCache() {
        String cacheJsonStr = SharedPrefUtils.getString(CACHE_NAME, AppContext.getContext(), TAB_CATEGROY, "");
        if (!TextUtils.isEmpty(cacheJsonStr)) {
            try {
                return new JSONObject(cacheJsonStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return null;
    }
}
