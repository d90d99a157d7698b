/*
 * Collects watch-time and buffering measurements per video, aggregates them in two static maps and
 * reports them through StatHelper and StatUploader; it also derives page, label, ref and ext
 * values for play and click events. recordPlayStat and recordBufferingStat flush every stored
 * entry before storing a new key, so each map holds at most one key and its figures are sent when
 * a different key arrives or a flush is called directly. Durations are kept in milliseconds and
 * reported in whole seconds with a floor of 1.
 */
package com.dalvavex.video.widget.video;

import android.content.Context;
import android.text.TextUtils;

import com.dalvavex.report.ReportManager;
import com.dalvavex.stat.StatHelper;
import com.dalvavex.utils.AppContext;
import com.dalvavex.utils.Logger2;
import com.dalvavex.video.datamanager.VideoResInfo;
import com.dalvavex.video.stat.StatUploader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoStatHelper {

    private static final String TAG = "VideoStatHelper";

    private static final Map<String, VideoStatInfo> statMap = new HashMap<String, VideoStatInfo>();
    private static final Map<String, ArrayList<Long>> bufferingMap = new HashMap<String, ArrayList<Long>>();

    public static void recordPlayStat(Context context, final String videoId,
                                      long time, String page, long totalDuration, long maxProgress, long startTime) {
        Logger2.error(TAG, "onStat: ------------->");
        Logger2.error(TAG, "onStat: videoid"+ videoId +" , timeGap:"+time);
        // The key joins videoId and page with no separator, so "v1" on "v_home" becomes
        // "v1v_home"; the same video on another page is a new key.
        String key = videoId + page;
        // A repeat call for the same key adds to the running total and overwrites the other fields
        // with the latest values, so calls of 2000 and 1500 ms leave totalGap at 3500.
        if (statMap.containsKey(key)) {
            VideoStatInfo info = statMap.get(key);
            if (info == null) {
                info = new VideoStatInfo();
            }
            info.totalGap += time;
            info.totalDuration = totalDuration;
            info.maxProgress = maxProgress;
            info.page = page;
            info.videoId = videoId;
            info.startTime = startTime;
            statMap.put(key, info);
        } else {
            // A new key first reports and clears all stored entries, so the previous key's totals
            // are sent before this one starts.
            flushPlayStats(context);
            Logger2.error(TAG, "onStat put videoId = " + videoId + " timeGap = " + time);
            VideoStatInfo info = new VideoStatInfo();
            info.totalGap = time;
            info.totalDuration = totalDuration;
            info.maxProgress = maxProgress;
            info.page = page;
            info.videoId = videoId;
            info.startTime = startTime;
            statMap.put(key, info);
        }
    }

    public static void flushPlayStats(Context context) {
        if (statMap.size() > 0) {
            for (Map.Entry<String, VideoStatInfo> entry : statMap.entrySet()) {
                if (entry == null) {
                    continue;
                }
                VideoStatInfo info = entry.getValue();
                if (info == null) {
                    continue;
                }
                // Milliseconds are truncated to seconds with a minimum of 1: 4500 ms becomes 4,
                // and anything from 0 to 1999 ms becomes 1.
                int timeGap = Math.max((int) (info.totalGap / 1000), 1);
                int totalDuration = Math.max((int) (info.totalDuration / 1000), 1);
                int maxProgress = Math.max((int) (info.maxProgress / 1000), 1);

                // Only totals of 1 to 3599 seconds are reported; an hour or more is skipped,
                // though the entry is still cleared below.
                if (isValidWatchTime(timeGap)) {
                    Logger2.error(TAG, "onStat: id : " + entry.getKey() + " , value\uff1a"+info);
                    StatHelper.reportVideoActionLabelReferExt(
                            context, "scream_duration2", info.videoId,
                            String.valueOf(timeGap), info.page,
                            String.valueOf(maxProgress),
                            String.valueOf(totalDuration));
                    // Each reported entry goes out twice: as a labelled event and as a JSON record
                    // through StatUploader.
                    StatUploader.upload(buildPlayJson(info).toString(), null);
                }
            }
            statMap.clear();
        }
    }

    /**
     * Builds vid, type fixed at 5, watch seconds, vstart fixed at 0, vlen as duration seconds and
     * vplay as start-time seconds; each put has its own try, so one failure does not drop the
     * other fields.
     */
    private static JSONObject buildPlayJson(VideoStatInfo info) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("vid", info.videoId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            obj.put("type", 5);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        int watchTime = Math.max((int) (info.totalGap / 1000), 1);
        try {
            obj.put("watch", watchTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            obj.put("vstart", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        int vlen = Math.max((int) (info.totalDuration / 1000), 1);
        try {
            obj.put("vlen", vlen);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        int vplay = Math.max((int) (info.startTime / 1000), 1);
        try {
            obj.put("vplay", vplay);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    public static void recordBufferingStat(Context context, String videoId, long time, String page) {

        // Buffering times are kept as a list per videoId rather than summed, so the flush can
        // report both the total and the number of buffering events.
        if (bufferingMap.containsKey(videoId)) {
            Logger2.debug(TAG, "statBuffering put videoId = " + videoId + " timeGap = " + time);
            ArrayList<Long> cache = bufferingMap.get(videoId);
            if (cache == null) {
                cache = new ArrayList<Long>();
                bufferingMap.put(videoId, cache);
            }
            cache.add(time);

        } else {
            // As with play stats, a new video flushes and clears every stored list first.
            flushBufferingStats(context, page);
            Logger2.debug(TAG, "statBuffering put videoId = " + videoId + " timeGap = " + time);
            ArrayList<Long> cache = new ArrayList<Long>();
            cache.add(time);
            bufferingMap.put(videoId, cache);
        }

    }

    public static void flushBufferingStats(Context context, String page) {
        if (bufferingMap.size() > 0) {

            for (Map.Entry<String, ArrayList<Long>> entry : bufferingMap.entrySet()) {
                ArrayList<Long> cb = entry.getValue();
                if (cb == null) {
                    continue;
                }
                final int count = cb.size();
                long time = 0l;
                for (Long ptime : cb) {
                    if (ptime != null) {
                        time += ptime;
                    }
                }
                // The total is reported as seconds in float text: entries of 1200 and 300 ms give
                // "1.5" with count "2", and a zero total gives "0.0".
                float floatValue = time == 0 ? 0f : time / 1000f;
                Float v = Float.valueOf(floatValue);
                String timeStr = String.valueOf(v);

                Logger2.debug(TAG, "statBuffering: id : " + entry.getKey() + ", time = " + time + " , timeStr = " + timeStr
                        + ",count = " + count);
                StatHelper.reportVideoActionLabel(context,
                        "scream_playloadtime", entry.getKey(),
                        timeStr, String.valueOf(count));
            }
            bufferingMap.clear();

        }
    }

    private static boolean isValidWatchTime(int timeGap) {
        return timeGap > 0 && timeGap < 3600;
    }

    /**
     * Per-key accumulator: totalGap sums every recorded gap, the other fields hold the latest
     * call's values, and all times are in milliseconds.
     */
    static class VideoStatInfo {
        long totalGap;
        long totalDuration;
        long maxProgress;
        long startTime;
        String page;
        String videoId;

        @Override
        public String toString() {
            return "VideoStatInfo{" +
                    "totalGap=" + totalGap +
                    ", totalDur=" + totalDuration +
                    ", maxProgress=" + maxProgress +
                    ", page='" + page + '\'' +
                    ", videoId='" + videoId + '\'' +
                    ", start='" + startTime + '\'' +
                    '}';
        }
    }

    /**
     * Maps uiStyle to page and label: 0 v_home/detail, 1 v_record/laterdetail, 2 and 3 v_detail
     * with detail or detail2, 5 v_subject/subjectdetail, 6 v_list/timeline, 7 v_theme/theme; 4 or
     * any other style keeps v_home/detail.
     */
    public static void reportPlayAction(int uiStyle, String action, String contentId, String videoId, String contentType, int rankIndex, String ref, String ext) {
        String page = "v_home";
        String label = "detail";

        switch (uiStyle) {
            case 0:
                page = "v_home";
                label = "detail";
                break;
            case 1:
                page = "v_record";
                label = "laterdetail";
                break;
            case 2:
                page = "v_detail";
                label = "detail";
                break;
            case 3:
                page = "v_detail";
                label = "detail2";
                break;
            case 5:
                page = "v_subject";
                label = "subjectdetail";
                break;
            case 6:
                page = "v_list";
                label = "timeline";
                // For style 6 an empty ref is filled from the rank, so rank 3 gives "timeline_3";
                // a negative rank leaves ref unchanged.
                if (TextUtils.isEmpty(ref) && rankIndex >= 0) {
                    ref = "timeline_" + String.valueOf(rankIndex);
                }
                break;
            case 7:
                page = "v_theme";
                label = "theme";
                break;

            default:
                break;
        }

        Logger2.debug(TAG, "action:"+action +",label:"+label+",refer:"+ref+",ext:"+ext);

        // contentId and contentType go only to ReportManager; StatHelper receives videoId, action,
        // label, ref and ext.
        ReportManager.reportClick(action, page, contentId, contentType);
        StatHelper.reportVideoActionLabelReferExt(AppContext.get(), "scream_play",
                videoId, action, label, ref, ext);
        // In style 2 with a non-empty ext, playvideo and autoplayvideo also emit a detail_topic
        // event marked "click" or "auto"; other actions emit nothing extra.
        if (uiStyle == 2 && !TextUtils.isEmpty(ext)) {
            if ("playvideo".equals(action)) {
                StatHelper.reportVideoActionLabelReferExt(AppContext.get(), "scream_detail", videoId,
                        "clickvideo", "detail_topic", "click", ext);
            } else if ("autoplayvideo".equals(action)) {
                StatHelper.reportVideoActionLabelReferExt(AppContext.get(), "scream_detail", videoId,
                        "clickvideo", "detail_topic", "auto", ext);
            }
        }
    }


    /**
     * Returns a two-element array of ref then ext; a null info or any style other than 6 or 7
     * gives two empty strings.
     */
    public static String[] buildRefAndExt(VideoResInfo info, int style, boolean insertOrRank) {
        String[] refAndExt = new String[]{"", ""};

        if (info != null) {
            switch (style) {
                case 7:
                    refAndExt[0] = "";
                    // Style 7 uses the video's extraTag as ext with an empty ref.
                    refAndExt[1] = info.extraTag;
                    break;
                case 6:
                    // videoFrom "1" and "2" give ref "insert" with ext "theme" or "related"; any
                    // other video gets a rank ref when insertOrRank is true ("timeline_3" for rank
                    // 3, empty for a negative rank) or "position_N" from listPosition when it is
                    // false.
                    if ("1".equals(info.videoFrom)) {
                        refAndExt[0] = "insert";
                        refAndExt[1] = "theme";
                    } else if ("2".equals(info.videoFrom)) {
                        refAndExt[0] = "insert";
                        refAndExt[1] = "related";
                    } else {
                        if (insertOrRank) {
                            if (info.rankIndex >= 0) {
                                refAndExt[0] = "timeline_" + String.valueOf(info.rankIndex);
                            }else{
                                refAndExt[0] = "";
                            }
                        } else {
                            refAndExt[0] = "position_"+ info.listPosition;
                        }
                        refAndExt[1] = "";
                    }
                    break;
                default :
                    refAndExt[0] = "";
                    refAndExt[1] = "";
                    break;
            }
        }
        return refAndExt;
    }

}
