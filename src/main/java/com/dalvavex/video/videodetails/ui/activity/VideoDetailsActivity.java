package com.dalvavex.video.videodetails.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.dalvavex.video.R;
import com.dalvavex.video.base.BaseSingleTabActivity;
import com.dalvavex.video.datamanager.VideoResInfo;
import com.dalvavex.video.videodetails.ui.fragment.VideoHistoryCache;
import com.dalvavex.video.videodetails.ui.fragment.VideoPgcDetailsFragment;

import tv.danmaku.ijk.media.PlayerHolder;
import tv.danmaku.ijk.media.PlayerView;

/**
 * Hosts the video details page. Extras are the param_* keys VideoNavigator passes; a video that
 * turns out offline comes back to the caller (request 4369) as "offline_video_res_info".
 */
public class VideoDetailsActivity extends BaseSingleTabActivity {
    private VideoPgcDetailsFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated page makes no new fragment; it keeps the restored one.
        Fragment restored = getSupportFragmentManager().findFragmentById(R.id.common_content_layout);
        // Without this the field stays null after recreation, and onNewIntent and back would skip
        // the page's own handling.
        if (fragment == null && restored instanceof VideoPgcDetailsFragment) {
            fragment = (VideoPgcDetailsFragment) restored;
        }
    }

    @Override
    protected Fragment createContentFragment() {
        // Each new page starts with an empty video back stack.
        VideoHistoryCache.clear();
        fragment = VideoPgcDetailsFragment.newInstance(getIntent().getExtras());
        return fragment;
    }

    /**
     * Opened again while on top (single top): the new video shows in this page.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        VideoResInfo info = intent.getParcelableExtra(VideoPgcDetailsFragment.PARAM_VIDEO_INFO);
        // An intent without a video info leaves the page as it is.
        if (fragment != null && info != null) {
            fragment.openVideo(info);
        }
    }

    @Override
    public void onBackPressed() {
        PlayerView playerView = PlayerHolder.getInstance().getPlayerView(this);
        // The player gets back first; if it consumes it, the page's history is not popped.
        if (playerView != null && playerView.onBackPressed()) {
            return;
        }
        // Then the fragment's video back stack; only when that has nothing to return to does the
        // activity close.
        if (fragment == null || !fragment.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The player is destroyed before the history is cleared and before super tears the
        // fragment down.
        PlayerHolder.getInstance().destroy(this);
        VideoHistoryCache.clear();
        super.onDestroy();
    }
}
