/*
 * Models one channel category and its topics, both parsed from server JSON. CategoryInfo.parse
 * fills the base fields and the category's own fields, then builds a Topic for each object in the
 * topics array. Topic can also travel between components as a Parcelable; its constructor reads
 * fields in exactly the order writeToParcel writes them.
 */
package com.dalvavex.video.datamanager.category;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalvavex.video.base.dataloader.JsonItem;
import com.dalvavex.video.sdk.CategoryInfoBase;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategoryInfo extends CategoryInfoBase {
    public int columns;
    public int type;
    public String[] labels;
    public String description;
    public int cornerMark;
    public String extra;
    public int showType;
    public long endAt;
    /**
     * Null until parse meets a topics array. Entries that are not objects are skipped, so the list
     * can be shorter than the array.
     */
    public ArrayList<Topic> topics;


    public static int defaultCount = 0;

    public static class Topic extends JsonItem implements Parcelable {
        public static final String SHOW_WAY_1 = "1";
        public static final String SHOW_WAY_2 = "2";
        public static final String SHOW_WAY_3 = "3";
        public static final String SHOW_WAY_4 = "4";

        public String topicId;
        public String title;
        public String subtitle;
        public String avatar;
        public String cover;
        public String shareUrl;
        /**
         * Defaults to SHOW_WAY_1 both here and when the showway key is absent from the JSON.
         */
        public String showWay = SHOW_WAY_1;
        public int videoTotal;
        public String foregroundColor;
        public String backgroundColor;

        public Topic() {

        }

        /**
         * Must read fields in the same order writeToParcel writes them, with videoTotal as the
         * only int, placed right after showWay; any mismatch shifts every later field.
         */
        protected Topic(Parcel in) {
            topicId = in.readString();
            title = in.readString();
            subtitle = in.readString();
            avatar = in.readString();
            cover = in.readString();
            shareUrl = in.readString();
            showWay = in.readString();
            videoTotal = in.readInt();
            foregroundColor = in.readString();
            backgroundColor = in.readString();
        }

        /**
         * Returns false only for null input. Absent string keys become empty strings and an absent
         * videoTotal becomes 0.
         */
        @Override
        public boolean parse(JSONObject json) {
            if (json == null) {
                return false;
            } else {
                topicId = json.optString("topicId");
                title = json.optString("title");
                subtitle = json.optString("subtitle");
                avatar = json.optString("avatar");
                cover = json.optString("cover");
                shareUrl = json.optString("shareUrl");
                showWay = json.optString("showway", SHOW_WAY_1);
                videoTotal = json.optInt("videoTotal");
                JSONObject styleJson = json.optJSONObject("style");
                // The colors are set only when a style object exists, with fallback colors for
                // missing keys. Without a style object they keep their previous values, which are
                // null for a fresh Topic.
                if (styleJson != null) {
                    backgroundColor = styleJson.optString("backgroundColor", "#4292ff");
                    foregroundColor = styleJson.optString("foregroundColor", "#e8f2ff");
                }

                return true;
            }
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(topicId);
            dest.writeString(title);
            dest.writeString(subtitle);
            dest.writeString(avatar);
            dest.writeString(this.cover);
            dest.writeString(shareUrl);
            dest.writeString(showWay);
            dest.writeInt(videoTotal);
            dest.writeString(foregroundColor);
            dest.writeString(backgroundColor);
        }

        public static final Creator<Topic> CREATOR = new Creator<Topic>() {
            @Override
            public Topic createFromParcel(Parcel in) {
                return new Topic(in);
            }

            @Override
            public Topic[] newArray(int size) {
                return new Topic[size];
            }
        };
    }

    /**
     * Returns false for null input or a type of 1, leaving the other fields untouched. Otherwise
     * it fills every field, with missing numbers becoming 0, and returns true even when topics is
     * absent. Example: {"type":2,"id":7,"name":"News"} gives mId 7, columns 0 and topics null.
     */
    @Override
    public boolean parse(JSONObject json) {
        boolean result = false;

        if (json != null) {
            type = json.optInt("type");
            // type为1的分类不解析，返回false
            if (type != 1) {
                super.parse(json);

                mId = json.optInt("id");
                name = json.optString("name");
                description = json.optString("description");
                columns = json.optInt("columns");
                type = json.optInt("type");
                cornerMark = json.optInt("cornermark");
                showType = json.optInt("showtype");
                // end_at is read as an int and widened to long.
                endAt = json.optInt("end_at");

                JSONArray topicsJson = json.optJSONArray("topics");
                if (topicsJson != null) {
                    int size = topicsJson.length();
                    topics = new ArrayList<Topic>(size);
                    for (int i = 0; i < size; i++) {
                        JSONObject topicJson = topicsJson.optJSONObject(i);
                        if (topicJson != null) {
                            Topic topic = new Topic();
                            if (topic.parse(topicJson)) {
                                topics.add(topic);
                            }
                        }
                    }
                }
                result = true;
            }
        }

        return result;
    }

}
