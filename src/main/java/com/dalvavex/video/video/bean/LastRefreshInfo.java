/*
 * Carries the time a category channel list was last refreshed, as a list item set up through its
 * constructor.
 */
package com.dalvavex.video.video.bean;

import com.dalvavex.video.base.dataloader.JsonItem;

import org.json.JSONObject;

/**
 * 分类频道列表刷新时间
 */
public class LastRefreshInfo extends JsonItem {

    public long refreshTime;

    public LastRefreshInfo() {
        // do nothing
    }

    public LastRefreshInfo(long lastRefreshTime) {
        refreshTime = lastRefreshTime;
    }

    @Override
    public boolean parse(JSONObject jsonObject) {
        // Always false, so JSON cannot fill this item.
        return false;
    }
}
