/*
 * Control overlay for the player that keeps two end-of-play views, one for landscape and one for
 * every other orientation, and shows only the one matching the current orientation inside
 * endContainer. bindController, setCurrentVideo and setEndInfo forward to both views, so whichever
 * is swapped in already has current data. onPlayEnd, showErrorText, onResume and onPause reselect
 * the view before delegating to the superclass. setCurrentVideo also resizes the cover image from
 * the video's reported size, and the view's Context must be an Activity because the orientation
 * checks cast it.
 */
package com.dalvavex.video.widget.video;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalvavex.utils.AppContext;
import com.dalvavex.utils.DeviceUtils;
import com.dalvavex.video.R;
import com.dalvavex.video.datamanager.VideoResInfo;

import tv.danmaku.ijk.media.PlayerView;
import tv.danmaku.ijk.media.support.ScreenHelper;

public class VideoFullCtrlLayer extends VideoCtrlLayer {

    private static final String TAG = "VideoFullCtrlLayer";

    private FrameLayout endContainer;
    private VideoEndLayout endLayout;
    private VideoEndLayout fullEndLayout;

    public VideoFullCtrlLayer(Context context) {
        this(context, null);
    }

    public VideoFullCtrlLayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoFullCtrlLayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initViews() {
        idleLayout = (VideoIdleLayout) findViewById(R.id.video_idle);
        endContainer = (FrameLayout) findViewById(R.id.video_end_container);
        // Both end layouts are inflated without a parent, so neither is on screen until
        // updateEndView adds one to endContainer.
        fullEndLayout = (VideoEndLayout) LayoutInflater.from(getContext()).inflate(R.layout.video_full_embed_end_layout, null);
        endLayout = (VideoEndLayout) LayoutInflater.from(getContext()).inflate(R.layout.video_end_layout, null);
        fullEndLayout.setupEndView();
        endLayout.setupEndView();
        coverView = (SimpleDraweeView) findViewById(R.id.adapter_video_iv_cover);
        // Consumes taps on the overlay's background with no action, so they do not reach views
        // beneath it.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // block click event
            }
        });
    }

    @Override
    public void bindController(VideoController videoController, PlayerView playerView) {
        super.bindController(videoController, playerView);
        if (fullEndLayout != null) {
            fullEndLayout.setPlayer(videoController, playerView);
        }
        if (endLayout != null) {
            endLayout.setPlayer(videoController, playerView);
        }
    }

    @Override
    public void setCurrentVideo(VideoResInfo info) {
        super.setCurrentVideo(info);

        if (fullEndLayout != null) {
            fullEndLayout.setCurrentVideo(info);
        }

        if (endLayout != null) {
            endLayout.setCurrentVideo(info);
        }

        // A missing or non-numeric size string leaves that dimension at 0, which makes
        // updateCoverSize skip resizing.
        int width = 0;
        int heigh = 0;
        try {
            heigh = Integer.parseInt(info.getHeight());
        } catch (NumberFormatException e) {
        }
        try {
            width = Integer.parseInt(info.getWidth());
        } catch (NumberFormatException e) {
        }
        updateCoverSize(heigh, width);

    }

    private void updateCoverSize(int heigh, int width) {
        final int screenWidth, screenHeight;
        // Portrait scales the cover to at least the screen width, keeping aspect ratio: a 640x360
        // video on a 1080-wide screen gets 1080 wide and 1080/640*360 = 607 high. Other
        // orientations scale only taller-than-wide videos, by height: 720x1280 on a 1080-high
        // screen keeps 1280 by 720. Otherwise both stay -1, the value of
        // LayoutParams.MATCH_PARENT.
        if (heigh > 0 && width > 0) {
            screenWidth = DeviceUtils.getScreenWidth(AppContext.get());
            screenHeight = DeviceUtils.getScreenHeight(AppContext.get());
            int dstHeight = -1;
            int dstWidth = -1;
            if (ScreenHelper.getScreenOrientation((Activity) getContext()) == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                dstWidth = screenWidth;
                dstWidth = Math.max(dstWidth, width);
                dstHeight = (int) (dstWidth * 1.0f / width * heigh);
            } else if (heigh > width) {
                dstHeight = screenHeight;
                dstHeight = Math.max(dstHeight, heigh);
                dstWidth = (int) (dstHeight * 1.0f / heigh * width);
            }
            // The cast requires the cover's parent to be a RelativeLayout.
            RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams) coverView
                    .getLayoutParams();
            layoutParam.height = dstHeight;
            layoutParam.width = dstWidth;
            // Centering keeps a cover that may be larger than the screen centered in its parent.
            layoutParam.addRule(RelativeLayout.CENTER_VERTICAL);
            layoutParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
            coverView.setLayoutParams(layoutParam);
        }
    }

    @Override
    public void setEndInfo(boolean isFollowed, VideoResInfo videoResInfo) {
        if (fullEndLayout != null) {
            fullEndLayout.updateEndInfo(isFollowed, videoResInfo);
        }
        if (endLayout != null) {
            endLayout.updateEndInfo(isFollowed, videoResInfo);
        }
    }

    @Override
    public void onPlayEnd(boolean isPlaying, String errType) {
        updateEndView();
        // updateEndView runs first because it sets currentEndLayout, the view refresh is then
        // called on.
        currentEndLayout.refresh();
        super.onPlayEnd(isPlaying, errType);
    }

    @Override
    public void showErrorText(String errorText) {
        updateEndView();
        super.showErrorText(errorText);
    }

    @Override
    public void onResume() {
        updateEndView();
        super.onResume();
    }

    @Override
    public void onPause() {
        updateEndView();
        super.onPause();
    }

    /**
     * Landscape selects fullEndLayout; every other orientation selects endLayout.
     */
    private void updateEndView() {
        if (ScreenHelper.getScreenOrientation((Activity) getContext()) == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            currentEndLayout = fullEndLayout;
        } else {
            currentEndLayout = endLayout;
        }

        // When the selected view is already the container's first child nothing changes, avoiding
        // a remove and re-add on every resume or pause.
        if (endContainer.getChildCount() > 0 && endContainer.getChildAt(0).equals(currentEndLayout)) {
            return;
        }
        endContainer.removeAllViews();
        // The tag is applied to whichever layout is added, so the view placed in the container
        // carries it.
        currentEndLayout.setTag("player_control_end_view_tag");
        endContainer.addView(currentEndLayout);
    }
}
