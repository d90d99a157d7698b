/*
 * Saves and reads long timestamps per key in the private "tab_request_name" preferences file,
 * storing each under "tab_request_key_" plus the key; for example, key "TAB_0" is stored as
 * "tab_request_key_TAB_0".
 */
package com.dalvavex.video.video;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalvavex.prefs.SharedPrefsProvider;
import com.dalvavex.utils.AppContext;
import com.dalvavex.utils.SharedPrefUtils;

public class TabRequestStore {

    private static final String PREF_NAME = "tab_request_name";
    private static final String KEY_PREFIX = "tab_request_key_";

    public static void saveRequestTime(String key, long time) {
        SharedPreferences preferences = SharedPrefsProvider
                .getSharedPreferences(AppContext.getContext(), PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(KEY_PREFIX + key, time);
        SharedPrefUtils.applyEditor(editor);
    }

    /**
     * Returns defaultTime when nothing has been saved for the key.
     */
    public static long getRequestTime(String key, long defaultTime) {
        SharedPreferences preferences = SharedPrefsProvider
                .getSharedPreferences(AppContext.getContext(), PREF_NAME, Context.MODE_PRIVATE);
        return preferences.getLong(KEY_PREFIX + key, defaultTime);
    }
}
