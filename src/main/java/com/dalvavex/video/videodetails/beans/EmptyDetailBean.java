/*
 * JSON item that holds nothing: parse returns false for every input, including null.
 */
package com.dalvavex.video.videodetails.beans;

import com.dalvavex.video.base.dataloader.JsonItem;

import org.json.JSONObject;

public class EmptyDetailBean extends JsonItem {
    @Override
    public boolean parse(JSONObject json) {
        return false;
    }
}
