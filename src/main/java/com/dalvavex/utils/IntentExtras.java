/*
 * Null-tolerant readers for Intent extras: each method first checks for a null intent or empty
 * key, then reads inside a try block, so an exception thrown while reading yields defaultValue
 * rather than propagating.
 */
package com.dalvavex.utils;

import android.content.Intent;
import android.os.Parcelable;
import android.text.TextUtils;

public class IntentExtras {

    public static String getStringExtra(Intent intent, String key, String defaultValue) {
        String result = "";
        // A null intent or empty key returns an empty string, not defaultValue, unlike the other
        // three readers.
        if (null != intent && !TextUtils.isEmpty(key)) {
            try {
                // An absent key or an exception gives defaultValue.
                result = intent.hasExtra(key) ? intent.getStringExtra(key) : defaultValue;
            } catch (Exception e) {
                result = defaultValue;
            }
        } else {
            result = "";
        }
        return result;
    }

    public static boolean getBooleanExtra(Intent intent, String key, Boolean defaultValue) {
        boolean result;
        if (null != intent && !TextUtils.isEmpty(key)) {
            try {
                // Intent.getBooleanExtra itself returns defaultValue for a missing key, so no
                // hasExtra check is made here.
                result = intent.getBooleanExtra(key, defaultValue);
            } catch (Exception e) {
                result = defaultValue;
            }
        } else {
            result = defaultValue;
        }
        return result;
    }

    public static <T extends Parcelable> T getParcelableExtra(Intent intent, String key, T defaultValue) {
        T result = defaultValue;
        if (null != intent && !TextUtils.isEmpty(key)) {
            try {
                // An absent key or an exception keeps
                // defaultValue.
                result = intent.hasExtra(key) ? intent.<T>getParcelableExtra(key) : defaultValue;
            } catch (Exception e) {}
        }
        return result;
    }

    public static int getIntExtra(Intent intent, String key, int defaultValue) {
        int result = defaultValue;
        if (null != intent && !TextUtils.isEmpty(key)) {
            try {
                // Intent.getIntExtra likewise falls back to defaultValue when the key is missing.
                result = intent.getIntExtra(key, defaultValue);
            } catch (Exception e) {}
        }
        return result;
    }
}
