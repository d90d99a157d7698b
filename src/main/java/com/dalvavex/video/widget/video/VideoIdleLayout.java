/*
 * Overlay shown over the player while it is not playing: it shows the video's title, tag, play
 * count and duration, plus a loading spinner, play icon or error panel chosen by setState.
 * setPlayer must be called before setCurrentVideo, because updateInfo reads the controller's
 * uiStyle to decide which metadata is visible. Taps on the play icon or the layout itself, the
 * retry button and the finish button go through onClick, which calls into the controller, reports
 * stats or leaves the screen. Views are looked up in onFinishInflate, so the layout must be
 * inflated from XML before the other methods run.
 */
package com.dalvavex.video.widget.video;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvavex.stat.StatHelper;
import com.dalvavex.utils.AppContext;
import com.dalvavex.utils.Logger2;
import com.dalvavex.video.R;
import com.dalvavex.video.VideoHelper;
import com.dalvavex.video.datamanager.VideoResInfo;
import com.dalvavex.video.video.bean.VideoUrlLoader;
import com.dalvavex.video.video.tag.TagInfo;
import com.dalvavex.video.video.tag.TagManager;

import tv.danmaku.ijk.media.PlayerView;

public class VideoIdleLayout extends RelativeLayout implements View.OnClickListener {

    private static final String TAG = "VideoIdleLayout";

    /**
     * setState compares by equality, so these are three separate states; 3 is not treated as
     * loading plus play.
     */
    public static final int STATE_LOADING = 1;
    public static final int STATE_PLAY = 1 << 1;
    public static final int STATE_ERROR = 3;

    /**
     * The spinner appears only if loading lasts longer than this, so short loads do not flash it.
     */
    private static final long LOADING_DELAY_MS = 800L;

    protected VideoController controller;
    protected PlayerView playerView;
    protected VideoResInfo videoInfo;

    private TextView titleView;
    private FrameLayout tagLayout;
    private TextView tagView;
    private TextView descView;
    private TextView durationView;

    private View loadingView;
    private View playIcon;
    private View errorContainer;
    private View continueButton;
    private View finishButton;
    private TextView errorText;

    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private Runnable showLoadingRunnable = new Runnable() {
        @Override
        public void run() {
            if (loadingView != null) {
                loadingView.setVisibility(VISIBLE);
            }
        }
    };


    public VideoIdleLayout(Context context) {
        super(context);
    }

    public VideoIdleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoIdleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    public void setPlayer(VideoController videoController, PlayerView view) {
        controller = videoController;
        playerView = view;
    }

    public void setCurrentVideo(VideoResInfo videoResInfo) {
        videoInfo = videoResInfo;
        updateInfo(videoResInfo);
    }

    public void setState(int state) {
        if (STATE_LOADING == state) {
            // Repeated loading calls each post the same runnable; removeCallbacks in hideLoading
            // drops every pending post of it when play or error follows.
            showLoadingDelayed();
            playIcon.setVisibility(View.GONE);
            errorContainer.setVisibility(View.GONE);
        } else if (STATE_PLAY == state) {
            hideLoading();
            errorContainer.setVisibility(View.GONE);
            playIcon.setVisibility(VISIBLE);
        } else if (STATE_ERROR == state) {
            hideLoading();
            playIcon.setVisibility(View.GONE);

            errorContainer.setVisibility(VISIBLE);
        }
        // The finish button is re-evaluated on every state change because it depends on the
        // controller's uiStyle, not on the state.
        if (isFinishVisible()) {
            finishButton.setVisibility(VISIBLE);
        } else {
            finishButton.setVisibility(GONE);
        }
    }

    private void showLoadingDelayed() {
        mainHandler.postDelayed(showLoadingRunnable, LOADING_DELAY_MS);
    }

    private void hideLoading() {
        mainHandler.removeCallbacks(showLoadingRunnable);
        loadingView.setVisibility(GONE);
    }

    public void setErrorText(String text) {
        errorText.setText(text);
    }

    /**
     * Finish shows when no controller is set or the uiStyle is none of 0, 1, 5, 6 or 7; styles 2
     * and 3, for example, show it.
     */
    private boolean isFinishVisible() {
        if (controller == null) {
            return true;
        } else {
            return controller.getUiStyle() != 0
                    && controller.getUiStyle() != 1
                    && controller.getUiStyle() != 5
                    && controller.getUiStyle() != 6
                    && controller.getUiStyle() != 7
            ;
        }
    }

    /**
     * Styles 0, 5, 6 and 7 show title, tag, play-count text and duration; any other style hides
     * them with INVISIBLE, which keeps their layout space, while the tag box is removed with GONE.
     */
    private void updateInfo(VideoResInfo videoResInfo) {
        if (controller.getUiStyle() == 0
                || controller.getUiStyle() == 5
                || controller.getUiStyle() == 6
                || controller.getUiStyle() == 7) {
            titleView.setText(videoResInfo.title);
            updateTag(videoResInfo);
            descView.setText(VideoUrlLoader.buildPlayCountText(getContext(), videoResInfo));
            durationView.setText(videoResInfo.durationStr);
            titleView.setVisibility(VISIBLE);
            descView.setVisibility(VISIBLE);
            durationView.setVisibility(VISIBLE);
        } else {
            titleView.setVisibility(INVISIBLE);
            tagLayout.setVisibility(GONE);
            descView.setVisibility(INVISIBLE);
            durationView.setVisibility(INVISIBLE);
        }
    }

    /**
     * The tag comes from TagManager's enabled tag for the video's tagType; a null video or no
     * enabled tag hides the tag box.
     */
    private void updateTag(VideoResInfo videoResInfo) {
        if (videoResInfo == null) {
            tagLayout.setVisibility(GONE);
            return;
        }
        String tagType = videoResInfo.tagType;
        final TagInfo enabledTag = TagManager.getInstance().getEnabledTag(tagType);
        if (enabledTag == null) {
            tagLayout.setVisibility(GONE);
        } else {
            tagView.setText(enabledTag.desc);
            // The tag box background must be a GradientDrawable so its fill can be recolored with
            // the tag's color string.
            GradientDrawable drawable = (GradientDrawable) tagLayout.getBackground();
            drawable.setColor(Color.parseColor(enabledTag.color));
            tagLayout.setVisibility(VISIBLE);
        }
    }

    protected void initViews() {
        titleView = (TextView) findViewById(R.id.video_title);
        tagLayout = (FrameLayout) findViewById(R.id.video_tag_layout);
        tagView = (TextView) findViewById(R.id.video_tag);
        descView = (TextView) findViewById(R.id.video_desc);
        durationView = (TextView) findViewById(R.id.video_duration);


        loadingView = findViewById(R.id.img_ic_loding);
        playIcon = findViewById(R.id.img_ic_play);
        playIcon.setOnClickListener(this);
        finishButton = findViewById(R.id.btn_finish);
        finishButton.setOnClickListener(this);

        errorContainer = findViewById(R.id.error_tip_container);
        continueButton = findViewById(R.id.error_btn_continue);
        continueButton.setOnClickListener(this);
        errorText = (TextView) findViewById(R.id.error_tip_text);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.btn_finish) {
            exitPlayer();
            return;
        } else if (i == R.id.img_ic_play || i == R.id.video_idle) {
            // With list play disabled in settings the tap only asks the controller for the next
            // item and returns without reporting.
            if (!VideoHelper.get().getSetting().isListplay()) {
                if (controller != null) {
                    controller.onNext();
                }
                return;
            } else {
                pausePlayback();
            }

            if (videoInfo != null) {
                // With style 6 and insertOrRank false, buildRefAndExt yields a position_N ref
                // unless videoFrom is "1" or "2"; it always returns two strings, so the length
                // check passes.
                String[] strings = VideoStatHelper.buildRefAndExt(videoInfo, controller.getUiStyle(), false);
                if (strings != null && strings.length == 2) {
                    Logger2.debug(TAG, "click_video:" + videoInfo.videoId + ",refer:" + strings[0] + ",ext:" + strings[1]);
                    StatHelper.reportVideoActionLabelReferExt(AppContext.get(), "scream_click",
                            videoInfo.videoId, "click_video", "timeline_" + videoInfo.rankIndex, strings[0], strings[1]);
                }
                return;

            }
        } else if (i == R.id.error_btn_continue) {
            pausePlayback();
            // Dereferences controller and videoInfo, so both must be set before retry is tapped;
            // the video URL is sent as the content id.
            VideoStatHelper.reportPlayAction(controller.getUiStyle(), "retryvideo", videoInfo.getUrl(), videoInfo.videoId, videoInfo.sourceTag, videoInfo.rankIndex, "", videoInfo.extraTag);
            return;
        }
    }

    /**
     * Forwards to the controller's playFromHistory when a controller is set; with none it does
     * nothing.
     */
    private void pausePlayback() {
        if (controller != null) {
            controller.playFromHistory();
        }
    }

    /**
     * The player view gets the first chance to handle back; only when it is absent or returns
     * false is the hosting Activity finished, so the Context must be an Activity.
     */
    protected void exitPlayer() {
        if (playerView == null || !playerView.onBackPressed()) {
            ((Activity) getContext()).finish();
        }
    }
}
