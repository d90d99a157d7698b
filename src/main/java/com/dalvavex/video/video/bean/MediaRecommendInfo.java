/*
 * Collects recommended media from the "authorsListRecommend" array and accepts the result only
 * when at least MIN_MEDIA_COUNT entries parse.
 */
package com.dalvavex.video.video.bean;

import com.dalvavex.video.base.dataloader.JsonItem;
import com.dalvavex.video.datamanager.MediaResInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 媒体推荐
 */
public class MediaRecommendInfo extends JsonItem {

    /**
     * 推荐媒体最小数量
     */
    public static final int MIN_MEDIA_COUNT = 3;
    /**
     * 推荐媒体列表
     */
    public List<MediaResInfo> authors;

    public MediaRecommendInfo() {
        authors = new ArrayList<>(MIN_MEDIA_COUNT);
    }

    @Override
    public boolean parse(JSONObject jsonObject) {
        boolean result = false;
        if (jsonObject != null) {
            JSONArray authorsJson = jsonObject.optJSONArray("authorsListRecommend");
            // 需要传回推荐媒体列表
            if (authorsJson != null && authorsJson.length() != 0) {
                // The list is cleared only once a non-empty array is present, so an absent or
                // empty array leaves earlier authors in place.
                authors.clear();
                for (int i = 0, n = authorsJson.length(); i < n; i ++) {
                    JSONObject authorsItem = authorsJson.optJSONObject(i);
                    // Null and unparsable entries are skipped instead of failing the whole list.
                    if (authorsItem != null) {
                        MediaResInfo authorInfo = new MediaResInfo();
                        if (authorInfo.parse(authorsItem)) {
                            authors.add(authorInfo);
                        }
                    }
                }
                // With five entries of which three parse, three authors remain and parse returns
                // true; with two parsed it returns false, though those two stay in authors.
                if (authors.size() >= MIN_MEDIA_COUNT) {
                    result = true;
                }
            }
        }
        return result;
    }
}
