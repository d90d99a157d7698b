package com.dalvavex.video.widget.video;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalvavex.video.R;
import com.dalvavex.video.datamanager.VideoResInfo;
import com.dalvavex.video.income.NativeAdItem;
import com.dalvavex.video.income.state.AdStatus;
import com.dalvavex.video.income.view.premovie.PreMovieAdListener;
import com.dalvavex.video.income.view.premovie.PreMovieIncomeView;

import tv.danmaku.ijk.media.PlayerView;

/**
 * The layer over a list item's video: cover, idle info with play/loading/error states, the end
 * page and the pre-movie ad. The player hides it (by its tag) once a video starts.
 */
public class VideoCtrlLayer extends RelativeLayout {

    /**
     * Values of playState.
     */
    public static final int PLAY_STATE_IDLE = 0;
    public static final int PLAY_STATE_PLAYING = 1;
    public static final int PLAY_STATE_END = 2;

    /**
     * PLAY_STATE_PLAYING from the moment the controller starts a video until it ends or fails.
     */
    public int playState = PLAY_STATE_IDLE;

    protected VideoController controller;
    protected VideoIdleLayout idleLayout;
    protected SimpleDraweeView coverView;
    protected VideoEndLayout currentEndLayout;
    private PreMovieIncomeView preMovieView;

    public VideoCtrlLayer(Context context) {
        super(context);
    }

    public VideoCtrlLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoCtrlLayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The child views exist only once inflation has finished.
        initViews();
    }

    protected void initViews() {
        idleLayout = (VideoIdleLayout) findViewById(R.id.video_idle);
        coverView = (SimpleDraweeView) findViewById(R.id.adapter_video_iv_cover);
        currentEndLayout = (VideoEndLayout) findViewById(R.id.video_end);
        // The end page is optional and every use checks it. idleLayout has no check, so the layout
        // must contain it.
        if (currentEndLayout != null) {
            currentEndLayout.setupEndView();
        }
    }

    public void attach(VideoController videoController, PlayerView playerView) {
        bindController(videoController, playerView);
    }

    public void bindController(VideoController videoController, PlayerView playerView) {
        controller = videoController;
        idleLayout.setPlayer(videoController, playerView);
        if (currentEndLayout != null) {
            currentEndLayout.setPlayer(videoController, playerView);
        }
    }

    /**
     * A list row's video; the row shows its cover and info whatever flagDisplay says.
     */
    public void bindVideo(VideoResInfo info, boolean flagDisplay) {
        setCurrentVideo(info);
    }

    public void setCurrentVideo(VideoResInfo info) {
        // A null video leaves the layer unchanged.
        if (info == null) {
            return;
        }
        idleLayout.setCurrentVideo(info);
        if (currentEndLayout != null) {
            currentEndLayout.setCurrentVideo(info);
        }
        // With no cover URL, the cover view keeps whatever image it had.
        if (coverView != null && !TextUtils.isEmpty(info.cover)) {
            coverView.setImageURI(Uri.parse(info.cover));
        }
        // A newly set video always starts idle, with the play button showing.
        playState = PLAY_STATE_IDLE;
        showIdle(VideoIdleLayout.STATE_PLAY);
    }

    public void setEndInfo(boolean isFollowed, VideoResInfo videoResInfo) {
        if (currentEndLayout != null) {
            currentEndLayout.updateEndInfo(isFollowed, videoResInfo);
        }
    }

    /**
     * locked is passed on as isFollowed.
     */
    public void setNextVideo(boolean locked, VideoResInfo next) {
        setEndInfo(locked, next);
    }

    /**
     * The controller is starting a video: the layer shows loading until the player hides it.
     */
    public void showControls() {
        setVisibility(VISIBLE);
        playState = PLAY_STATE_PLAYING;
        showIdle(VideoIdleLayout.STATE_LOADING);
    }

    public void hideControls() {
        setVisibility(GONE);
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    /**
     * Shows the play button again over the cover, e.g. when no next video can be had.
     */
    public void showOverlay() {
        setVisibility(VISIBLE);
        showIdle(VideoIdleLayout.STATE_PLAY);
    }

    public void showMessage(String message) {
        setVisibility(VISIBLE);
        showErrorText(message);
    }

    /**
     * The end page, or the error text instead when one is given.
     */
    public void showEndTip(boolean locked, String errorText) {
        setVisibility(VISIBLE);
        // Only a null errorText leads to the end page. Any other string is shown as error text.
        if (errorText != null) {
            showErrorText(errorText);
        } else {
            onPlayEnd(locked, null);
        }
    }

    /**
     * Neither argument is read. Without an end page, the idle layout is hidden and nothing takes
     * its place.
     */
    public void onPlayEnd(boolean isPlaying, String errType) {
        playState = PLAY_STATE_END;
        idleLayout.setVisibility(GONE);
        if (currentEndLayout != null) {
            currentEndLayout.refresh();
            currentEndLayout.setVisibility(VISIBLE);
        }
    }

    public void showErrorText(String errorText) {
        // An error counts as an ended play.
        playState = PLAY_STATE_END;
        idleLayout.setErrorText(errorText);
        showIdle(VideoIdleLayout.STATE_ERROR);
    }

    /**
     * Hides the end page and the ad, so the idle layout is the only one showing.
     */
    private void showIdle(int state) {
        if (currentEndLayout != null) {
            currentEndLayout.setVisibility(GONE);
        }
        if (preMovieView != null) {
            preMovieView.setVisibility(GONE);
        }
        idleLayout.setVisibility(VISIBLE);
        idleLayout.setState(state);
    }

    /**
     * An ad before the video (afterPlay false: it can be closed) or after it (afterPlay true: it
     * offers replay).
     */
    public void showPreMovieAd(NativeAdItem adItem, PreMovieAdListener listener, boolean full, final boolean afterPlay) {
        // The ad view is inflated on first use and reused after that. Being added last, it draws
        // above the other children.
        if (preMovieView == null) {
            preMovieView = (PreMovieIncomeView) LayoutInflater.from(getContext()).inflate(R.layout.video_premovie_layout, this, false);
            addView(preMovieView);
        }
        idleLayout.setVisibility(GONE);
        if (currentEndLayout != null) {
            currentEndLayout.setVisibility(GONE);
        }
        preMovieView.setAdViewListener(listener);
        // The status is always ready, never loading, with no retries. afterPlay picks exactly one
        // of expired or failed.
        preMovieView.bind(adItem, full, new AdStatus() {
            @Override
            public boolean isReady() {
                return true;
            }

            @Override
            public boolean isExpired() {
                return !afterPlay;
            }

            @Override
            public boolean isLoading() {
                return false;
            }

            @Override
            public boolean isFailed() {
                return afterPlay;
            }

            @Override
            public int getRetryCount() {
                return 0;
            }
        });
    }

    /**
     * This layer runs no timed updates of its own; the idle layout's loading delay is its only timer.
     */
    public void pauseUpdates() {
    }

    public void resumeUpdates() {
    }

    /**
     * These forward to onPause and onResume, which do nothing here.
     */
    public void onHostPause() {
        onPause();
    }

    public void onHostResume() {
        onResume();
    }

    public void onPause() {
    }

    public void onResume() {
    }
}
