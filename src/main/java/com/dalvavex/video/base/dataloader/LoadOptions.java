/*
 * Holds loader options in a map keyed by String. fetchAll() presets FETCH_ALL_KEY to true, which
 * NetDataLoader reads to turn paging off.
 */
package com.dalvavex.video.base.dataloader;

import java.util.HashMap;
import java.util.Map;

public class LoadOptions {

    public static final String FETCH_ALL_KEY = "FETCH_ALL";

    private Map<String, Object> values = new HashMap<>();

    /**
     * The generic cast is unchecked here, so a stored value of the wrong type fails with
     * ClassCastException at the caller's assignment, not in this catch. A key stored with null
     * returns null, not def.
     */
    public <T> T getOrDefault(String key, T def) {
        T value = def;
        try {
            if (values.containsKey(key)) {
                value = (T) values.get(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public LoadOptions put(String key, Object value) {
        values.put(key, value);
        return this;
    }

    public static LoadOptions fetchAll() {
        LoadOptions options = new LoadOptions();
        options.put(FETCH_ALL_KEY, true);
        return options;
    }

    public static LoadOptions create() {
        return new LoadOptions();
    }
}
