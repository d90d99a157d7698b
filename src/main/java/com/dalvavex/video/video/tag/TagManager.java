/*
 * Keeps the tags from the cloud config "list_tag" entry in a map keyed by tag name.
 * loadFromCloudConfig fills the map, and getEnabledTag returns a tag only when its open value is
 * "1".
 */
package com.dalvavex.video.video.tag;

import android.text.TextUtils;

import com.dalvavex.config.CloudConfig;
import com.dalvavex.utils.Logger2;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * 云控下发的标签管理类
 *
 */
public class TagManager {

	private static final String TAG = "TagManager";
	private static volatile TagManager INSTANCE;

	public static TagManager getInstance() {
		// The volatile field and the second null check inside the lock let only one instance be
		// built when several threads call this at once.
		if (INSTANCE== null){
			synchronized (TagManager.class){
				if (INSTANCE == null){
					INSTANCE = new TagManager();
				}
			}
		}
		return INSTANCE;
	}

	private Map<String,TagInfo> tagMap = new HashMap<>();

	private TagManager() {

	}

	/**
	 * 从云控配置中加载标签
	 */
	public void loadFromCloudConfig() {
		String tags = CloudConfig.getString("cloud_config_file", "list_tag", "");
		if (!TextUtils.isEmpty(tags)) {
			try {
				JSONObject tagJasonObjects = new JSONObject(tags);
				if (tagJasonObjects != null) {
					// Each top-level key is a tag name. A value that isn't an object yields a
					// TagInfo with null fields, which getEnabledTag then treats as closed.
					// Repeated loads overwrite tags with the same name and keep all others.
					for (Iterator<String> iterator = tagJasonObjects.keys(); iterator.hasNext();) {
						String tagName = iterator.next();
						JSONObject tagJsonObject = tagJasonObjects.optJSONObject(tagName);
						TagInfo info = new TagInfo();
						info.parse(tagJsonObject);
						tagMap.put(tagName, info);
					}
				}
			} catch (Exception e) {
				// A string that isn't valid JSON fails before anything is added, so the map keeps
				// its earlier entries.
				Logger2.e(TAG, "error:" + e.getMessage(), e);
			}
		}
	}


	/**
	 * 如果标签已经开启，返回标签详情
	 */
	public TagInfo getEnabledTag(String tagName) {
		TagInfo tag = null;
		// An unknown name returns null, just like a tag whose open value isn't "1".
		if (tagMap != null && tagMap.containsKey(tagName)){
			tag = tagMap.get(tagName);
			if (!"1".equals(tag.open)){//开启状态才显示标签
				tag = null;
			}
		}
		return tag;
	}
}
