/*
 * Static helpers for video results: one reads a VideoResInfo returned from the offline screen, the
 * other removes or marks the list entry matching a video's id.
 */
package com.dalvavex.video.video;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.dalvavex.video.datamanager.VideoResInfo;

import java.util.Iterator;
import java.util.List;

public class VideoResHelper {

    /**
     * Returns null unless requestCode is 4369, the result is RESULT_OK, the fragment implements
     * VideoResultListener and data carries "offline_video_res_info". An exception while reading
     * the extra is printed and also gives null.
     */
    public static VideoResInfo parseOfflineResult(Fragment fragment, int requestCode, int resultCode,
            Intent data) {
        VideoResInfo result = null;
        if (requestCode == 4369
                && resultCode == Activity.RESULT_OK) {
            if (fragment != null && fragment instanceof VideoResultListener) {
                try {
                    if (data == null) {
                        result = null;
                    } else {
                        result = (VideoResInfo) data.getParcelableExtra("offline_video_res_info");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Matches entries by videoId and stops at the first match, so later duplicates are left alone.
     * Null and non-VideoResInfo items are skipped. Removal goes through iterator.remove, so the
     * list must support it. Marking sets sourceType and status in place. Returns true only when a
     * match was found.
     */
    public static boolean removeOrMarkVideo(List datas, VideoResInfo res,
            boolean removed) {
        if (datas == null || datas.size() <= 0 || res == null
                || TextUtils.isEmpty(res.videoId)) {
            return false;
        }
        String videoId = res.videoId;
        boolean handled = false;
        for (Iterator iterator = datas.iterator(); iterator.hasNext();) {
            Object item = iterator.next();
            if (item == null || !(item instanceof VideoResInfo)) {
                continue;
            }
            VideoResInfo videoResInfo = (VideoResInfo) item;
            if (videoId.equals(videoResInfo.videoId)) {
                if (removed) {
                    iterator.remove();
                } else {
                    videoResInfo.sourceType = 200000;
                    videoResInfo.status = 3;
                }
                handled = true;
                break;
            }
        }
        return handled;
    }
}
