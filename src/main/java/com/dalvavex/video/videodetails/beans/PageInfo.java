/*
 * Reads data.pageInfo.pageNo and pageSize from a response into a new PageInfo. It returns null
 * when the response, its data object or pageInfo is missing, while absent numbers inside pageInfo
 * become 0.
 */
package com.dalvavex.video.videodetails.beans;

import org.json.JSONObject;

public class PageInfo {
    public int pageNo, pageSize;

    public static PageInfo parsePageInfo(JSONObject json) {
        PageInfo pageInfo = null;
        if (json == null) {
            return null;
        }
        JSONObject data = json.optJSONObject("data");
        if (data == null) {
            return null;
        }
        JSONObject pageInfoJson = data.optJSONObject("pageInfo");
        if (pageInfoJson == null) {
            return null;
        }
        pageInfo = new PageInfo();
        pageInfo.pageNo = pageInfoJson.optInt("pageNo");
        pageInfo.pageSize = pageInfoJson.optInt("pageSize");

        return pageInfo;
    }
}
