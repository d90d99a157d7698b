package com.dalvavex.video.mediapublisher;

import android.content.Context;

import com.dalvavex.video.datamanager.VideoResInfo;
import com.dalvavex.video.sdk.ShareHelper;
import com.dalvavex.video.video.ShareDialogHelper;

/**
 * What a tap on a row's share button of the author page does: the share sheet for that video.
 */
public class MediaPublisherCallback {

    public void onShareClick(Context context, VideoResInfo info) {
        // Always shares as a video, with the fixed tags "userlist" and "clickshare".
        ShareDialogHelper.showShareDialog(context, info, null, "userlist", "clickshare", "", ShareHelper.ShareType.SHARE_VIDEO);
    }
}
