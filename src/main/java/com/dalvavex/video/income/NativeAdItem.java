/*
 * Ad item built from an ad-platform object instead of server JSON. It keeps that object and
 * forwards shown, click and close events to it. The two factories read the platform content JSON
 * into the inherited fields and set the kind: native for plain ads, and video or image for video
 * ads depending on whether they carry video. When the platform action type is 1 they mark the item
 * as a download ad and copy the app status and package details. Either factory returns null for a
 * missing object or missing content.
 */
package com.dalvavex.video.income;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.ak.android.engine.nav.NativeAd;
import com.ak.android.engine.navvideo.NativeVideoAd;

import org.json.JSONObject;

/**
 * 通过广告平台获取的广告数据
 */
public class NativeAdItem extends AdItem {

    /**
     * ad object
     */
    private NativeAd nativeAd;

    /**
     * parse the nativeAd object to NativeAdItem
     *
     */
    public static NativeAdItem fromNativeAd(NativeAd nativeAd) {
        if (nativeAd == null) {
            return null;
        }
        JSONObject json = nativeAd.getContent();
        if (json == null) {
            return null;
        }

        NativeAdItem item = new NativeAdItem();
        item.nativeAd = nativeAd;
        item.title = json.optString("title");
        item.logo = json.optString("logo");
        // The image falls back from contentimg to the first url in imgs, whereas the video factory
        // reads contentimg only.
        item.image = extractImageUrl(json);
        item.description = json.optString("desc");
        item.adKind = KIND_NATIVE;

        if (nativeAd.getActionType() == 1) {
            item.actionType = ACTION_DOWNLOAD;
            // Package and app name are copied only when present in the app info and otherwise stay
            // null. appName is filled from app_name only when the info carries a non-empty key
            // value.
            JSONObject appInfo = nativeAd.getAPPInfo();
            if (appInfo != null
                    && !TextUtils.isEmpty(appInfo.optString("app_pkg"))) {
                item.packageName = appInfo.optString("app_pkg");
            }
            if (appInfo != null
                    && !TextUtils.isEmpty(appInfo.optString("app_pkg"))) {
                item.packageName = appInfo.optString("app_pkg");
            }
            if (appInfo != null
                    && !TextUtils.isEmpty(appInfo.optString("key"))) {
                item.appName = appInfo.optString("app_name");
            }
            item.appStatus = nativeAd.getAPPStatus();
        } else {
            item.actionType = ACTION_JUMP;
        }

        return item;
    }

    /**
     * parse NativeVideoAd
     *
     */
    public static NativeAdItem fromNativeVideoAd(NativeVideoAd nativeAd) {
        if (nativeAd == null) {
            return null;
        }
        JSONObject json = nativeAd.getContent();
        if (json == null) {
            return null;
        }

        NativeAdItem item = new NativeAdItem();
        item.title = json.optString("title");
        item.logo = json.optString("logo");
        item.image = json.optString("contentimg");
        item.description = json.optString("desc");
        item.nativeAd = nativeAd;

        // A video ad without video becomes an image ad; duration and video url are read only when
        // video is present.
        if (nativeAd.hasVideo()) {
            item.adKind = KIND_VIDEO;
            item.duration = json.optInt("duration");
            item.videoUrl = json.optString("video");
        } else {
            item.adKind = KIND_IMAGE;
        }

        if (nativeAd.getActionType() == 1) {
            item.actionType = ACTION_DOWNLOAD;
            item.appStatus = nativeAd.getAPPStatus();
            JSONObject appInfo = nativeAd.getAPPInfo();
            // For download ads a non-empty app name replaces the content title.
            if (appInfo != null
                    && !TextUtils.isEmpty(appInfo.optString("app_name"))) {
                item.title = appInfo.optString("app_name");
            }
            if (appInfo != null
                    && !TextUtils.isEmpty(appInfo.optString("app_pkg"))) {
                item.packageName = appInfo.optString("app_pkg");
            }
            if (appInfo != null
                    && !TextUtils.isEmpty(appInfo.optString("key"))) {
                item.appName = appInfo.optString("app_name");
            }
        } else {
            item.actionType = ACTION_JUMP;
        }

        return item;
    }

    @Override
    public boolean isSameApp(String packageName) {
        // With no platform object the item never matches, even when packageName is set.
        if (nativeAd == null) {
            return false;
        }
        return super.isSameApp(packageName);
    }

    @Override
    public void onAdShown(View adView) {
        // Without a platform object the shown, click and close events are ignored.
        if (nativeAd != null) {
            nativeAd.onAdShowed(adView);
        }
    }


    @Override
    public void onAdClick(Activity activity, View adView) {
        if (nativeAd != null) {
            nativeAd.onAdClick(activity, adView);
        }
    }

    @Override
    public void onAdClosed() {
        if (nativeAd != null) {
            nativeAd.onAdClosed();
        }
    }

    /**
     * The advertiser shown beside an ad row: the app name for a download ad, else the title.
     */
    public String getOperator() {
        return TextUtils.isEmpty(appName) ? title : appName;
    }

    /**
     * Registers the row showing this ad, which counts as the ad being shown.
     */
    public void registerView(View adView) {
        onAdShown(adView);
    }

    /**
     * Ad videos are not played inline in a list.
     */
    public boolean isPlaying() {
        return false;
    }
}
