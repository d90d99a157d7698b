/*
 * Holds a media resource plus the videos listed under it, built either from a server JSON object
 * or from a Parcel. parse fills the inherited fields through the superclass first and then appends
 * videos from "videoList". The Parcel constructor and writeToParcel keep the same order:
 * superclass fields, then the typed video list.
 */
package com.dalvavex.video.video.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalvavex.video.datamanager.MediaResInfo;
import com.dalvavex.video.datamanager.VideoResInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 媒体推荐资源信息
 */
public class FocusMediaInfo extends MediaResInfo {

    /**
     * Rebuilds a FocusMediaInfo from a Parcel through the protected Parcel constructor.
     */
    public static final Parcelable.Creator<FocusMediaInfo> CREATOR
            = new Parcelable.Creator<FocusMediaInfo>() {
        @Override
        public FocusMediaInfo createFromParcel(Parcel in) {
            return new FocusMediaInfo(in);
        }

        @Override
        public FocusMediaInfo[] newArray(int size) {
            return new FocusMediaInfo[size];
        }
    };


    /**
     * 视频列表
     */
    public List<VideoResInfo> videos;

    public FocusMediaInfo() {
        videos = new ArrayList<>();
    }

    /**
     * Must read in the order writeToParcel writes, with inherited fields first and then the video
     * list, or the fields come back shifted.
     */
    protected FocusMediaInfo(Parcel in) {
        super(in);
        videos = in.createTypedArrayList(VideoResInfo.CREATOR);
    }

    @Override
    public boolean parse(JSONObject jsonObject) {
        boolean result = false;
        if (jsonObject != null && super.parse(jsonObject)) {
            JSONArray videoList = jsonObject.optJSONArray("videoList");
            // With fewer than two entries, parse returns false and videos is not changed.
            if (videoList != null && videoList.length() >= 2) {
                for (int i = 0, n = videoList.length(); i < n; i ++) {
                    JSONObject videoItem = videoList.optJSONObject(i);
                    VideoResInfo videoResInfo = new VideoResInfo();
                    // Entries that fail to parse are dropped but the result stays true: three
                    // entries with one bad gives two videos and true.
                    if (videoResInfo.parse(videoItem)) {
                        videos.add(videoResInfo);
                    }
                }
                result = true;
            }

        }
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(videos);
    }
}
