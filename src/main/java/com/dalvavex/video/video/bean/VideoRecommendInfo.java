/*
 * Collects recommended videos from the "videoListRecommend" array and accepts the result only when
 * at least MIN_VIDEO_COUNT entries parse.
 */
package com.dalvavex.video.video.bean;

import com.dalvavex.video.base.dataloader.JsonItem;
import com.dalvavex.video.datamanager.VideoResInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 推荐视频
 */
public class VideoRecommendInfo extends JsonItem {

    /**
     * 推荐视频的最小视频数
     */
    public static final int MIN_VIDEO_COUNT = 2;
    /**
     * 推荐视频列表
     */
    public List<VideoResInfo> videos;

    public VideoRecommendInfo() {
        videos = new ArrayList<>(MIN_VIDEO_COUNT);
    }

    @Override
    public boolean parse(JSONObject jsonObject) {
        boolean result = false;
        if (jsonObject != null) {
            JSONArray videoListJson = jsonObject.optJSONArray("videoListRecommend");
            // 需要传回推荐视频列表
            if (videoListJson != null && videoListJson.length() != 0) {
                // The list is cleared only when a non-empty array arrives, so an absent or empty
                // array keeps the videos from an earlier parse.
                videos.clear();
                for (int i = 0, n = videoListJson.length(); i < n; i ++) {
                    JSONObject videoItem = videoListJson.optJSONObject(i);
                    // Null entries and entries VideoResInfo rejects are skipped, and the loop goes
                    // on with the rest.
                    if (videoItem != null) {
                        VideoResInfo videoResInfo = new VideoResInfo();
                        if (videoResInfo.parse(videoItem)) {
                            videos.add(videoResInfo);
                        }
                    }
                }
                // With four entries of which two parse, parse returns true; with one parsed it
                // returns false, but that one video stays in the list.
                if (videos.size() >= MIN_VIDEO_COUNT) {
                    result = true;
                }
            }
        }
        return result;
    }
}
