/*
 * Asks the local caching server to pre-cache a video before it is played. When the video already
 * has a URL, preCache hands it straight to LocalServer; otherwise fetchAndCache requests the
 * video's profile, fills in its URLs and then runs a PreCacheTask. The pendingTasks map, keyed by
 * videoId and locked on every access, links each request to its task, so removing the entry
 * through cancelPreCache or clearPending turns a later response into a no-op.
 */
package com.dalvavex.video.widget.video;

import android.text.TextUtils;

import com.dalvavex.utils.AppContext;
import com.dalvavex.utils.Logger2;
import com.dalvavex.net.NetUtils;
import com.dalvavex.video.base.network.HttpClient;
import com.dalvavex.video.base.network.HttpError;
import com.dalvavex.video.base.network.ResponseCallback;
import com.dalvavex.video.base.network.request.JsonRequest;
import com.dalvavex.video.datamanager.VideoResInfo;
import com.dalvavex.video.player.LocalServerManager;
import com.dalvavex.video.url.ProfileUrlBuilder;
import com.dalvavex.video.video.bean.VideoUrlLoader;

import java.util.HashMap;

import net.renrira.videocloud.LocalServer;

import org.json.JSONObject;

public class VideoPreLoader {

    private static final String TAG = "VideoPreLoader";
    private static final HashMap<String, PreCacheTask> pendingTasks = new HashMap<String, PreCacheTask>();
    private static final int PRECACHE_TIMEOUT_MS = 800;

    public static void preCache(VideoResInfo info) {
        // Offline, or with no video id, nothing is queued or fetched.
        if (!NetUtils.isConnected(AppContext.get())) {
            return;
        }
        if (info == null || TextUtils.isEmpty(info.videoId)) {
            return;
        }
        String uriStr = info.getUrl();
        if (TextUtils.isEmpty(uriStr)) {
            fetchAndCache(info);
        } else {
            // Pre-caching is requested only while LocalServerManager reports the server running;
            // otherwise the call is dropped, not deferred.
            if (LocalServerManager.isRunning()) {
                Logger2.debug(TAG, "doPreCache id = " + info.videoId);
                LocalServer.doPrecache(info.getHashKey(), uriStr, PRECACHE_TIMEOUT_MS);
            }
        }
    }

    public static void cancelPreCache(VideoResInfo info) {
        // While offline this returns before touching pendingTasks or the local server.
        if (!NetUtils.isConnected(AppContext.get())) {
            return;
        }
        if (info == null || info.videoId == null) {
            return;
        }
        synchronized (pendingTasks) {
            pendingTasks.remove(info.videoId);
        }
        Logger2.debug(TAG, "cancelPrecache id = " + info.videoId);
        if (LocalServerManager.isRunning()) {
            LocalServer.cancelPrecache(info.getHashKey());
        }
    }

    private static void fetchAndCache(final VideoResInfo info) {
        String url = ProfileUrlBuilder.build(info.videoId, info.ext,
                info.postfix, "0", null);
        final PreCacheTask task = new PreCacheTask();
        synchronized (pendingTasks) {
            // put replaces any task already pending for the same id, so two fetches for one video
            // share one entry and whichever response arrives first takes it.
            pendingTasks.put(info.videoId, task);
        }
        JsonRequest request = new JsonRequest(url, TAG, new ResponseCallback<JSONObject>() {
            @Override
            public void onResponse(JSONObject json) {
                // URLs are parsed into info even when the task was cancelled; only the pre-cache
                // step is skipped.
                VideoUrlLoader.parseVideoUrls(info, json);
                PreCacheTask task;
                synchronized (pendingTasks) {
                    task = pendingTasks.remove(info.videoId);
                }
                if (task != null) {
                    task.setVideoInfo(info);
                    task.run();
                }
            }

            @Override
            public void onError(HttpError error) {
                synchronized (pendingTasks) {
                    pendingTasks.remove(info.videoId);
                }
            }
        });
        request.setEncrypted(true);
        request.setDesEnabled(true);
        request.setAllowRetry(true);
        HttpClient.enqueue(request, true);
    }

    private static class PreCacheTask implements Runnable {
        VideoResInfo info;

        public void setVideoInfo(VideoResInfo videoInfo) {
            this.info = videoInfo;
        }

        @Override
        public void run() {
            // The URL is checked again because the parsed profile may still leave it empty, in
            // which case nothing is cached.
            if (info == null || TextUtils.isEmpty(info.videoId)) {
                return;
            }
            String uriStr = info.getUrl();
            if (TextUtils.isEmpty(uriStr)) {
                return;
            }
            if (LocalServerManager.isRunning()) {
                Logger2.debug(TAG, "PreCacheRunnable doPreCache id = " + info.videoId);
                LocalServer.doPrecache(info.getHashKey(), uriStr, PRECACHE_TIMEOUT_MS);
            }
        }
    }

    public static void clearPending() {
        synchronized (pendingTasks) {
            pendingTasks.clear();
        }
    }
}
