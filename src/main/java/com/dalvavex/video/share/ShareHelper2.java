/*
 * Starts PlayerViewShareActivity to preview and share a file captured from the player. All three
 * public entry points go through open, which packs the video info, file path, refer, ext, an
 * is-video flag and the landscape flag into the intent extras. shareRecord marks the file as a
 * video and sends no ext. shareShot and shareScreenshot behave the same and mark it as not a
 * video.
 */
package com.dalvavex.video.share;

import android.app.Activity;
import android.content.Intent;

import com.dalvavex.video.datamanager.VideoResInfo;
import com.dalvavex.video.share.activity.PlayerViewShareActivity;

/**
 * Opens the share preview for a screenshot or a screen recording taken from the player.
 */
public class ShareHelper2 {

    public static void shareRecord(Activity activity, VideoResInfo info, String filePath, String refer, boolean landscape) {
        open(activity, info, filePath, refer, null, true, landscape);
    }

    public static void shareShot(Activity activity, VideoResInfo info, String filePath, String refer, String ext, boolean landscape) {
        open(activity, info, filePath, refer, ext, false, landscape);
    }

    public static void shareScreenshot(Activity activity, VideoResInfo info, String filePath, String refer, String ext, boolean landscape) {
        open(activity, info, filePath, refer, ext, false, landscape);
    }

    private static void open(Activity activity, VideoResInfo info, String filePath, String refer, String ext, boolean isVideo, boolean landscape) {
        // A null activity makes the call a no-op, since both the intent and startActivity need it.
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, PlayerViewShareActivity.class);
        intent.putExtra(PlayerViewShareActivity.EXTRA_VIDEO_RES_INFO, info);
        intent.putExtra(PlayerViewShareActivity.EXTRA_FILEPATH, filePath);
        intent.putExtra(PlayerViewShareActivity.EXTRA_REFER, refer);
        intent.putExtra(PlayerViewShareActivity.EXTRA_EXT, ext);
        intent.putExtra(PlayerViewShareActivity.EXTRA_IS_VIDEO, isVideo);
        intent.putExtra(PlayerViewShareActivity.EXTRA_IS_SHARE_FILE_LANDSCAPE, landscape);
        activity.startActivity(intent);
    }
}
