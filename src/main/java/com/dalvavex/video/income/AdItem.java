/*
 * Base data for one ad shown in the app: identity, texts, images, video, what a tap does and, for
 * download ads, the target app's status and progress. parse fills the common fields from a server
 * JSON object and maps its numeric ad_type and jump_type onto the class's kind and action
 * constants. Subclasses fill the same fields from other sources and supply the shown, click and
 * close callbacks. The helpers derive display values: a style code, a button label chosen from the
 * app status, a formatted duration and a package match.
 */
package com.dalvavex.video.income;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.dalvavex.utils.AppContext;
import com.dalvavex.utils.FormatUtils;
import com.dalvavex.video.R;
import com.dalvavex.video.base.dataloader.JsonItem;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 广告抽象数据
 */
public abstract class AdItem extends JsonItem {

    /**
     * Indexed by app status, so the order must match STATUS_DOWNLOAD_NOW through STATUS_OPEN_APP,
     * 0 to 6. STATUS_VIEW_DETAIL has no entry here.
     */
    private int[] actionLabels = new int[]{
            R.string.ad_downloadimedately,
            R.string.ad_downloading,
            R.string.ad_pause,
            R.string.ad_install,
            R.string.ad_downloadfail,
            R.string.ad_cancel,
            R.string.ad_openapp,
    };

    public static final int KIND_VIDEO = 1;

    public static final int KIND_IMAGE = 2;

    public static final int ACTION_JUMP = 1;

    public static final int ACTION_DOWNLOAD = 2;

    // 0.not loaded 1.downloading 2.pause 3.install 4.fail
    public static final int STATUS_DOWNLOAD_NOW = 0;
    public static final int STATUS_DOWNLOADING = 1;
    public static final int STATUS_PAUSED = 2;
    public static final int STATUS_INSTALL = 3;
    public static final int STATUS_DOWNLOAD_FAILED = 4;
    public static final int STATUS_CANCELLED = 5;
    public static final int STATUS_OPEN_APP = 6;
    public static final int STATUS_VIEW_DETAIL = 7;

    /**
     * id
     */
    public String adId;

    /**
     * title
     */
    public String title;

    /**
     * ad kind
     */
    public int adKind;

    /**
     * Set to the construction time in milliseconds since the epoch.
     */
    public long createdAt;

    public static final int KIND_NATIVE = 2;

    public static final int KIND_OTHER = 3;

    /**
     * description
     */
    public String description;
    /**
     * app name
     */
    public String appName;

    /**
     * app packagename
     */
    public String packageName;

    /**
     * logo
     */
    public String logo;
    /**
     * image
     */
    public String image;


    /**
     * videoUrl
     */
    public String videoUrl;

    /**
     * video duration
     */
    public int duration;

    /**
     * ad type jump app download
     */
    public int actionType;

    /**
     *  ad detail url
     */
    public String landingUrl;
    /**
     * jumpItem
     */
    public String jumpItem;

    public boolean exposed = false;

    /**
     * target app status
     */
    public int appStatus;

    /**
     * target app download progress
     */
    public int downloadProgress;


    public AdItem() {
        createdAt = System.currentTimeMillis();
    }

    /**
     * Maps kind to a style code: image gives 1, video gives 2 and any other kind gives 0.
     */
    public int getAdStyle() {
        if (adKind == KIND_IMAGE) {
            return 1;
        } else if (adKind == KIND_VIDEO) {
            return 2;
        }
        return 0;
    }

    @Override
    public boolean parse(JSONObject obj) {
        if (obj == null) {
            return false;
        }
        adId = obj.optString("id");
        image = obj.optString("image");
        // Server ad_type 1 maps to image, 2 to other and 3 to video. Any other value leaves adKind
        // unchanged, which is 0 for a new item.
        int adTypeInt = obj.optInt("ad_type");
        if (adTypeInt == 1) {
            adKind = KIND_IMAGE;
        } else if (adTypeInt == 2) {
            adKind = KIND_OTHER;
        } else if (adTypeInt == 3) {
            adKind = KIND_VIDEO;
        }
        // Only jump_type 1 sets an action; other values leave actionType as it was.
        int jumpTypeInt = obj.optInt("jump_type");
        if (jumpTypeInt == 1) {
            actionType = ACTION_JUMP;
        }
        jumpItem = obj.optString("jump_item");
        return true;
    }

    /**
     * Prefers contentimg. Otherwise it returns the url of the first imgs entry that has a
     * non-empty url, skipping the rest, and null when neither yields one.
     */
    protected static String extractImageUrl(JSONObject item) {
        if (item == null) {
            return null;
        }
        if (!TextUtils.isEmpty(item.optString("contentimg"))) {
            return item.optString("contentimg");
        }

        JSONArray array = item.optJSONArray("imgs");
        if (array != null && array.length() > 0) {
            JSONObject obj;
            int size = array.length();
            for (int i = 0; i < size; i++) {
                obj = (JSONObject) array.opt(i);
                if (obj != null && !TextUtils.isEmpty(obj.optString("url"))) {
                    return obj.optString("url");
                }
            }
        }
        return null;
    }

    /**
     * whether is video ad
     */
    public boolean isVideoAd() {
        return adKind == KIND_VIDEO;
    }

    /**
     * whether is target as ad
     */
    public boolean isAppAd() {
        return actionType == ACTION_DOWNLOAD;
    }

    public String getActionText() {
        String text = null;
        if (isAppAd()) {
            // Statuses 0 to 6 pick the label at that index, so status 3 gives the install label.
            // Status 7, any out-of-range value and every non-download ad fall back to the
            // view-detail label.
            if (appStatus >= STATUS_DOWNLOAD_NOW && appStatus < STATUS_VIEW_DETAIL) {
                text = AppContext.getContext().getString(actionLabels[appStatus]);
            } else {
                text = AppContext.getContext().getString(R.string.ad_viewdetail);
            }
        } else {
            text = AppContext.getContext().getString(R.string.ad_viewdetail);
        }
        return text;
    }

    public String getDurationText() {
        // Only video ads with a positive duration get text; everything else gets null.
        if (duration <= 0 || !isVideoAd()) {
            return null;
        }
        return FormatUtils.formatDuration(duration);
    }

    /**
     * Compares against packageName, ignoring case; an empty value on either side
     * gives false.
     */
    public boolean isSameApp(String packageName) {
        if (TextUtils.isEmpty(packageName)
                || TextUtils.isEmpty(this.packageName)) {
            return false;
        }
        if (this.packageName.compareToIgnoreCase(packageName) == 0) {
            return true;
        }
        return false;
    }

    /**
     * On ad showed
     */
    public abstract void onAdShown(View view);

    public abstract void onAdClick(Activity activity, View view);

    public abstract void onAdClosed();

}
