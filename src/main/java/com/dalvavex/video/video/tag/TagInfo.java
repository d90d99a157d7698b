/*
 * Holds one tag's name, open flag, color and description, read by parse from a JSON object's tag_*
 * keys.
 */
package com.dalvavex.video.video.tag;

import org.json.JSONObject;

/**
 * 标签解析
 */
public class TagInfo {

    public String name;
    public String open;
    public String color;
    public String desc;

    public void parse(JSONObject jb) {
        // A null object leaves every field unchanged, and a missing key yields an empty string
        // from optString.
        if (jb != null) {
            name = jb.optString("tag_name");
            open = jb.optString("tag_open");
            color = jb.optString("tag_color");
            desc = jb.optString("tag_desc");
        }
    }
}
