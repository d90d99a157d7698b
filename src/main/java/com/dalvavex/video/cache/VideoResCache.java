/*
 * Holds, per video id, a queue of related-video entries fetched ahead of time so a later screen
 * can use them without waiting. prefetchRelated starts a network request only when the id has
 * nothing queued; the result is parsed on a background executor and appended under that id.
 * takeVideoRes hands out and removes the oldest entry, while peekVideoRes returns it without
 * removing it. Every read and write of the map locks on the map itself, since results arrive on
 * background threads.
 */
package com.dalvavex.video.cache;

import android.text.TextUtils;

import com.dalvavex.utils.thread.BackgroundExecutors;
import com.dalvavex.video.base.dataloader.NetDataLoader;
import com.dalvavex.video.url.ProfileUrlBuilder;
import com.dalvavex.video.datamanager.VideoResInfo;
import com.dalvavex.video.datamanager.loader.VideoResParser;
import com.dalvavex.video.device.DeviceInfoProvider;
import com.dalvavex.video.videodetails.request.RelatedVideoRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * video res cache for one time usage
 */
public class VideoResCache {

    private static final VideoResCache instance = new VideoResCache();

    /**
     * Keyed by video id; each list is consumed from the front, so entries come out in the order
     * the parser produced them.
     */
    private final HashMap<String, ArrayList<VideoResInfo>> cache = new HashMap<>();

    public static VideoResCache getInstance() {
        return instance;
    }

    private VideoResCache() {
    }

    /**
     * Each entry can be taken once. An empty or null id, an unknown id or an empty list all give
     * null.
     */
    public VideoResInfo takeVideoRes(String vsid) {
        if (TextUtils.isEmpty(vsid)) {
            return null;
        }
        synchronized (cache) {
            ArrayList<VideoResInfo> ress = cache.get(vsid);
            if (ress != null && ress.size() != 0) {
                return ress.remove(0);
            }
            return null;
        }
    }

    /**
     * Same lookup as takeVideoRes but leaves the entry queued, so repeated peeks return the same
     * object until it is taken.
     */
    public VideoResInfo peekVideoRes(String vsid) {
        if (TextUtils.isEmpty(vsid)) {
            return null;
        }
        synchronized (cache) {
            ArrayList<VideoResInfo> ress = cache.get(vsid);
            if (ress != null && ress.size() != 0) {
                return ress.get(0);
            }

            return null;
        }
    }

    /**
     * Appends to any existing list rather than replacing it, so two finished prefetches for one id
     * stack up in arrival order. An empty id is ignored.
     */
    private void addVideoRes(String vsid, List<VideoResInfo> resInfos) {
        if (TextUtils.isEmpty(vsid)) {
            return;
        }
        synchronized (cache) {
            ArrayList<VideoResInfo> ress = cache.get(vsid);
            if (ress == null) {
                ress = new ArrayList<>();
            }
            ress.addAll(resInfos);
            cache.put(vsid, ress);
        }
    }

    public void prefetchRelated(final String videoId, String referer) {
        synchronized (cache) {
            ArrayList<VideoResInfo> resInfos = cache.get(videoId);
            // A request starts only when the id has no entries left; a non-empty queue means the
            // earlier prefetch is still usable.
            if (resInfos == null || resInfos.size() == 0) {
                requestRelated(videoId, referer);
            }
        }
    }

    private void requestRelated(final String videoId, String referer) {
        RelatedVideoRequest videoRequest = new RelatedVideoRequest(
                ProfileUrlBuilder.buildUrl(videoId, "0",
                        referer, DeviceInfoProvider.getDeviceInfo(), null));

        NetDataLoader videoLoader = new NetDataLoader(videoRequest) {
            @Override
            protected void onResult(JSONObject json, int requestId) {
                // Parsing and storing run on the background executor rather than in the loader
                // callback; the parser is given the related-video referer suffix for each entry.
                BackgroundExecutors.getInstance().execute(
                        new Runnable() {
                            @Override
                            public void run() {
                                List<VideoResInfo> relatedRess = VideoResParser
                                        .parseVideoList(
                                                json, "&referer=relate");
                                addVideoRes(videoId, relatedRess);
                            }
                        });
            }

            @Override
            public boolean isEmpty() {
                return true;
            }

            @Override
            protected void onError(int errCode) {
            }
        };
        videoLoader.setRetryEnabled(true);
        videoLoader.setPaged(true);
        videoLoader.loadData();
    }
}
