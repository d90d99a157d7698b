/*
 * Fetches a video's playback addresses from its downloadUrl, fills them into the VideoResInfo, and
 * reports timing and errors to statistics. loadVideoUrl and fetchVideoUrl share one flow. The URL
 * goes into requestTimeByUrl before the request is queued, which blocks repeat requests for that
 * URL until the response or error callback removes it. The vid-keyed map gets the same start time,
 * and takeRequestTime hands it to playback statistics. On response the JSON goes to
 * parseVideoUrls. When a loader returns true, the caller's Runnable is run directly, posted to the
 * main thread, or run from the response or error callback.
 */
package com.dalvavex.video.video.bean;

import android.content.Context;
import android.text.TextUtils;

import com.dalvavex.log.ErrorLogger;
import com.dalvavex.net.NetUtils;
import com.dalvavex.stat.StatHelper;
import com.dalvavex.utils.FormatUtils;
import com.dalvavex.utils.Logger2;
import com.dalvavex.utils.thread.ThreadUtils2;
import com.dalvavex.video.R;
import com.dalvavex.video.base.network.HttpClient;
import com.dalvavex.video.base.network.HttpError;
import com.dalvavex.video.base.network.ResponseCallback;
import com.dalvavex.video.base.network.request.JsonRequest;
import com.dalvavex.video.d.KeyCounter;
import com.dalvavex.video.datamanager.VideoResInfo;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 视频地址下载器
 */
public class VideoUrlLoader {

    /**
     * 视频-请求时间映射表，视频视频播放情况统计，需要统计实际获取到播放地址的耗时
     * key: vid
     */
    public static final Map<String, Long> requestTimeByVid = Collections.synchronizedMap(new HashMap<String, Long>());

    /**
     * 请求URL-请求时间映射表，视频视频播放情况统计，需要统计实际获取到播放地址的耗时，同时防止重复请求
     * key: url
     */
    protected static final Map<String, Long> requestTimeByUrl = Collections.synchronizedMap(new HashMap<String, Long>());

    /**
     * 取播放地址请求时间
     *
     * @param vid 视频ID
     * @return 播放地址请求时间
     */
    public static long takeRequestTime(String vid) {
        long result;
        // An empty vid yields 0, as does a vid with no recorded time.
        if (TextUtils.isEmpty(vid)) {
            result = 0;
        } else {
            // Locks on the map itself, the lock Collections.synchronizedMap also uses, so this
            // read-and-remove cannot interleave with the puts in the loaders.
            synchronized (requestTimeByVid) {
                // Removing makes the time one-shot: a second call for the same vid gets 0 until a
                // new request records it again.
                Long time = requestTimeByVid.remove(vid);
                result = time == null ? 0 : time;
            }
        }
        return result;
    }

    /**
     * 加载指定视频的高清、普清播放地址
     * @param context 上下文
     * @param info 视频信息
     * @param runnable 完成回调
     * @return 是否会执行完成回调
     */
    public static boolean loadVideoUrl(Context context, VideoResInfo info, Runnable runnable) {
        boolean result;
        // A false result means the Runnable will not be called at all.
        if (context == null || info == null || runnable == null) {
            result = false;
        } else if (!TextUtils.isEmpty(info.getUrl())) {
            // 地址已经取过了，直接回调让它播放或提示用户
            runnable.run();
            result = true;
        } else {
            String downloadUrl = info.downloadUrl;
            // An entry for this URL means an earlier call's request is still pending; this call
            // returns false and its Runnable is not run.
            if (TextUtils.isEmpty(downloadUrl) || requestTimeByUrl.containsKey(downloadUrl)) {
                // 重复请求或请求地址为空，不请求
                result = false;
            } else if (!NetUtils.isNetworkConnected(true)) {
                // 无网络，请求失败回调
                ThreadUtils2.postToMainThreadDelayed(new Runnable() {
                    @Override
                    public void run() {
                        runnable.run();
                    }
                }, 0);
                result = true;
            } else {
                final String url = downloadUrl;
                long requestTime = System.currentTimeMillis();
                // Recorded before queuing, so a second call made during the request hits the
                // duplicate check above.
                requestTimeByUrl.put(url, requestTime);
                // Videos without an id get no vid-keyed time, so takeRequestTime returns 0 for
                // them.
                if (!TextUtils.isEmpty(info.videoId)) {
                    synchronized (requestTimeByVid) {
                        requestTimeByVid.put(info.videoId, requestTime);
                    }
                }

                result = true;
                // 开始下载视频地址
                JsonRequest request = new JsonRequest(downloadUrl, context, new ResponseCallback<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject data) {
                        // 统计真实获取到播放地址的耗时
                        reportLoadTime(url, context, info.videoId, true);

                        // 下载成功，开始解析
                        if (!parseVideoUrls(info, data) && NetUtils.isNetworkConnected(true)) {
                            // Parse failures are reported only when NetUtils reports a connection.
                            reportParseError(context, info, data);
                        }
                        // Runs whether or not parsing succeeded, so being called does not by
                        // itself tell the Runnable that an address was found.
                        runnable.run();
                    }

                    @Override
                    public void onError(HttpError err) {
                        // Removing here frees the URL for a later request; on the success path
                        // reportLoadTime does this removal. The vid-keyed time is left in place.
                        requestTimeByUrl.remove(url);

                        // An error code of -500008 is not reported, and no error is reported while
                        // offline; the Runnable still runs in both cases.
                        boolean isCancelled = err != null && err.getErrorCode() == -500008;

                        // 下载失败，上报统计
                        if (!isCancelled && NetUtils.isNetworkConnected(true)) {
                            reportRequestError(context, url, info, err);
                        }
                        runnable.run();
                    }
                });
                // These request settings match fetchVideoUrl exactly; only the second enqueue
                // argument differs.
                request.setEncrypted(true);
                request.setDesEnabled(true);
                request.setPriority(2);
                request.setAllowRetry(true);
                HttpClient.enqueue(request, true);
            }
        }
        return result;
    }

    /**
     * 加载指定视频的播放地址（不检查是否已有地址）
     * @param context 上下文
     * @param info 视频信息
     * @param runnable 完成回调
     * @return 是否会执行完成回调
     */
    public static boolean fetchVideoUrl(Context context, VideoResInfo info, Runnable runnable) {
        boolean result;
        if (context == null || info == null || runnable == null) {
            result = false;
        } else {
            // Unlike loadVideoUrl there is no check of info.getUrl(), so a video that already has
            // an address is requested again.
            String downloadUrl = info.downloadUrl;
            if (TextUtils.isEmpty(downloadUrl) || requestTimeByUrl.containsKey(downloadUrl)) {
                // 重复请求或请求地址为空，不请求
                result = false;
            } else if (!NetUtils.isNetworkConnected(true)) {
                // 无网络，请求失败回调
                ThreadUtils2.postToMainThreadDelayed(new Runnable() {
                    @Override
                    public void run() {
                        runnable.run();
                    }
                }, 0);
                result = true;
            } else {
                final String url = downloadUrl;
                long requestTime = System.currentTimeMillis();
                requestTimeByUrl.put(url, requestTime);
                if (!TextUtils.isEmpty(info.videoId)) {
                    synchronized (requestTimeByVid) {
                        requestTimeByVid.put(info.videoId, requestTime);
                    }
                }

                result = true;
                // 开始下载视频地址
                JsonRequest request = new JsonRequest(downloadUrl, context, new ResponseCallback<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject data) {
                        // 统计真实获取到播放地址的耗时
                        reportLoadTime(url, context, info.videoId, true);

                        // 下载成功，开始解析
                        if (!parseVideoUrls(info, data) && NetUtils.isNetworkConnected(true)) {
                            reportParseError(context, info, data);
                        }
                        runnable.run();
                    }

                    @Override
                    public void onError(HttpError err) {
                        // Frees the URL so a later call is not treated as a duplicate.
                        requestTimeByUrl.remove(url);

                        boolean isCancelled = err != null && err.getErrorCode() == -500008;

                        // 下载失败，上报统计
                        if (!isCancelled && NetUtils.isNetworkConnected(true)) {
                            reportRequestError(context, url, info, err);
                        }
                        runnable.run();
                    }
                });
                request.setEncrypted(true);
                request.setDesEnabled(true);
                request.setPriority(2);
                request.setAllowRetry(true);
                // Passes false where loadVideoUrl passes true.
                HttpClient.enqueue(request, false);
            }
        }
        return result;
    }

    /**
     * Also removes the URL from requestTimeByUrl, which ends the duplicate guard for a successful
     * request.
     */
    private static void reportLoadTime(String url, Context context, String vid, boolean result) {
        // 统计播放地址请求耗时数据
        long startTime = requestTimeByUrl.remove(url);
        long now = System.currentTimeMillis();
        // Only elapsed times above 0 and under 1,800,000 ms (30 minutes) are sent, in seconds: a
        // request started at 1000 and answered at 3500 gives the label "2.5".
        if (now - startTime > 0 && now - startTime < 30 * 60 * 1000) {
            // 过滤异常数据，大于30分钟不统计此次数据
            StatHelper.reportVideoActionLabel(context, "scream_gettime",
                    vid,
                    String.valueOf((now - startTime == 0 ? 0.0f : (now - startTime) / 1000.0f)), "");
        }
    }

    private static void reportParseError(Context context, VideoResInfo info, JSONObject json) {
        if (context == null || info == null) {
            return;
        }
        // parseVideoUrls stores a non-zero server errno in sourceType, so the server's errno can
        // pick the branch here. A sourceType of 200000 sends a "videolost" event; any other sends
        // a play_error event with -500005 and the sourceType, plus a log entry holding the full
        // JSON.
        if (info.sourceType == 200000) {
            StatHelper.reportVideoAction(context, "scream_error", info.videoId, "videolost");
        } else {
            // 上报统计，获取到播放地址但解析结果错误
            StatHelper.reportVideoActionLabelReferExt(context, "scream_error",
                    info.videoId, "play_error", String.valueOf(-500005), "geturl", String.valueOf(info.sourceType));
            ErrorLogger.log("geturl", "content error vid:" + info.videoId + " e:" + (json == null ? "" : json.toString()));
        }
    }

    private static void reportRequestError(Context context, String url, VideoResInfo info, HttpError err) {
        if (context == null || info == null) {
            return;
        }
        // A null err contributes empty desurl and body parts.
        String desUrl = err == null ? "" : err.getDesUrl();
        // A prefix is added only to a non-empty part, so an empty desUrl or body adds nothing to
        // ext.
        desUrl = TextUtils.isEmpty(desUrl) ? desUrl : ("desurl:" + desUrl);
        String body = err == null ? "" : err.getBody();
        body = TextUtils.isEmpty(body) ? body : ("body:" + body);
        // 上报统计，获取视频播放地址失败
        String ext = "srcurl:" + url + " err:" + (err == null ? "" : err.getMessage()) + desUrl + body;
        StatHelper.reportVideoActionLabelReferExt(context, "scream_error",
                info.videoId, "play_error",
                err == null ? "" : String.valueOf(err.getErrorCode()), "geturl", ext);
        ErrorLogger.log("geturl", "onFailure vid:" + info.videoId + " e:"
                + (err == null ? "" : err.getMessage()));
        Logger2.check(false, "geturl fail " + ext);
    }

    /**
     * 构建播放量描述
     *
     * @param context context
     * @return 播放量描述
     */
    public static String buildPlayCountText(Context context, VideoResInfo videoResInfo) {
        StringBuilder builder = new StringBuilder("");
        if (videoResInfo != null) {
            // 添加发布时间（如果是24小时内发布的）
            if (videoResInfo.showTime > 0 && System.currentTimeMillis() - videoResInfo.showTime * 1000L < 86400000L) {
                builder.append(FormatUtils.formatRelativeTime(videoResInfo.showTime * 1000L))
                        .append("发布");
                builder.append("  ");
            }
            // 添加播放量
            if (KeyCounter.getInstance().updateMax(videoResInfo.videoId, videoResInfo.playCount) > 0) {
                videoResInfo.ext = String.format(context.getString(R.string.video_list_item_play_count_format),
                        FormatUtils.formatCountWithUnits(KeyCounter.getInstance().updateMax(videoResInfo.videoId, videoResInfo.playCount), "%1$d万", "%1$s亿"));
                builder.append(videoResInfo.ext);
            }
        }
        return builder.toString();
    }

    /**
     * 解析高清普清视频地址
     *
     * @param json 服务器返回的JSON
     * @return 是否解析成功
     */
    public static boolean parseVideoUrls(VideoResInfo info, JSONObject json) {
        // info must not be null whenever json is non-null, since it is written directly.
        boolean result = false;
        if (json != null) {
            // A missing errno reads as 0, so only a non-zero errno fails here; it is copied into
            // sourceType for reportParseError.
            int errno = json.optInt("errno");
            if (errno != 0) {
                info.sourceType = json.optInt("errno");
            } else {
                JSONObject rootJS = json.optJSONObject("data");
                if (rootJS != null) {
                    JSONObject resourcesJS = rootJS.optJSONObject("resources");
                    if (resourcesJS != null) {
                        // Both resource sets get a fetch time stamp before their own parse.
                        info.resWifi.cacheTime = System.currentTimeMillis();
                        info.res4g.cacheTime = System.currentTimeMillis();
                        info.resWifi.parse(resourcesJS.optJSONObject("wifi"));
                        info.res4g.parse(resourcesJS.optJSONObject("4g"));
                    }
                    // True as soon as a data object exists, even when resources is absent and
                    // nothing was filled.
                    result = true;
                }
            }
        }
        return result;
    }
}
