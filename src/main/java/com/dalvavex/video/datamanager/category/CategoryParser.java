/*
 * Turns a category response into CategoryInfo objects, keeping only the entries under
 * data.channelList.online that parse successfully.
 */
package com.dalvavex.video.datamanager.category;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategoryParser {

    /**
     * Returns null when the response is null, errno is non-zero, or data or channelList is
     * missing, but returns an empty list when only online is missing. A missing errno reads as 0.
     * Example: online [{"type":1},{"type":3}] yields one category, because type 1 is rejected.
     */
    public static List<CategoryInfo> parseCategories(JSONObject response) {
        List<CategoryInfo> categories = null;
        if (response != null && response.optInt("errno") == 0) {
            JSONObject data = response.optJSONObject("data");
            if (data != null) {
                JSONObject channelList = data.optJSONObject("channelList");
                if (channelList != null) {
                    JSONArray onlineJson = channelList.optJSONArray("online");
                    categories = new ArrayList<>();
                    if (onlineJson != null) {
                        for (int i = 0; i < onlineJson.length(); i++) {
                            JSONObject categoryJson = onlineJson.optJSONObject(i);
                            if (categoryJson != null) {
                                CategoryInfo categoryInfo = new CategoryInfo();
                                if (categoryInfo.parse(categoryJson)) {
                                    categories.add(categoryInfo);
                                }
                            }
                        }
                    }
                }
            }
        }
        return categories;
    }
}
