package com.zenmeza.dzdy.tool;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Hands data between screens by key without copying it into an Intent; held weakly.
 */
public class WeakDataHolder {

	private static final WeakDataHolder INSTANCE = new WeakDataHolder();
	/**
	 * Entries are never removed. An id whose object was collected reads as null, the same as an id
	 * never saved.
	 */
	private final Map<String, WeakReference<Object>> map = new HashMap<String, WeakReference<Object>>();

	public static WeakDataHolder getInstance() {
		return INSTANCE;
	}

	public void saveData(String id, Object object) {
		// Saving again under the same id replaces the earlier reference.
		map.put(id, new WeakReference<Object>(object));
	}

	public Object getData(String id) {
		WeakReference<Object> reference = map.get(id);
		return reference == null ? null : reference.get();
	}
}
