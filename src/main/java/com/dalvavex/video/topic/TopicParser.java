/*
 * Turns a topic detail response into a CategoryInfo.Topic by reading result.data.topicInfo. It
 * returns null when result or data is missing or when Topic.parse reports failure.
 */
package com.dalvavex.video.topic;

import com.dalvavex.video.datamanager.category.CategoryInfo;

import org.json.JSONObject;

public class TopicParser {

    /**
     * 解析话题详情原始数据
     */
    public static CategoryInfo.Topic parseTopic(JSONObject result) {
        if (null != result) {
            JSONObject data = result.optJSONObject("data");

            if (null != data) {
                JSONObject topicInfo = data.optJSONObject("topicInfo");

                CategoryInfo.Topic topic = new CategoryInfo.Topic();

                if (topic.parse(topicInfo)) {
                    return topic;
                }
            }
        }

        return null;
    }
}
