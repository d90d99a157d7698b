/*
 * Keeps one shared map from non-empty string keys to long counts, reached through getInstance.
 * increment first raises the stored count to at least maxCount through updateMax, then stores that
 * value plus incrementCount. increment, updateMax and store do nothing to the map for a null or
 * empty key.
 */
package com.dalvavex.video.d;

import android.text.TextUtils;

import java.util.HashMap;

public class KeyCounter {
    public static KeyCounter getInstance() {
        return INSTANCE;
    }

    public void increment(String key, long maxCount, int incrementCount) {
        if (!TextUtils.isEmpty(key)) {
            // Example: stored 5, maxCount 3, incrementCount 2 gives max 5, so 7 is stored.
            long max = this.updateMax(key, maxCount);
            this.store(key, max + incrementCount);
        }
    }

    public long updateMax(String key, long newValue) {
        if (!TextUtils.isEmpty(key)) {
            Long oldValue = this.counts.get(key);
            if (oldValue == null) {
                this.store(key, newValue);
            } else {
                newValue = Math.max(oldValue.longValue(), newValue);
                if (newValue != oldValue.longValue()) {
                    this.store(key, newValue);
                }
            }
        }

        // Returns the larger of the stored and given values; a stored count is raised but never
        // lowered.
        return newValue;
    }

    protected void store(String key, long value) {
        if (!TextUtils.isEmpty(key)) {
            this.counts.put(key, Long.valueOf(value));
        }
    }

    protected static final KeyCounter INSTANCE = new KeyCounter();
    protected HashMap<String, Long> counts = new HashMap();
}
