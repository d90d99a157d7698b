/*
 * Base activity that owns one player view and hands each activity lifecycle step to a
 * PlayerListener2, which decides when that player pauses or resumes. It hooks into the base
 * class's onCreate by overriding reportPageExit, so the video layout and the player are created
 * there instead of the tab pager. Back presses go first to an optional BackPressListener, then to
 * the player view that PlayerHolder holds for this activity, and only then to the default
 * handling. onDestroy hands the player back to PlayerHolder.
 */
package com.dalvavex.video.base;

import android.content.Intent;
import android.view.LayoutInflater;

import com.dalvavex.video.R;
import com.dalvavex.video.base.player.DefaultPlayerListener;
import com.dalvavex.video.base.player.PlayerListener2;
import com.dalvavex.video.video.bean.PlayerConfig;
import com.dalvavex.video.widget.video.VideoCtrlLayer;
import com.dalvavex.video.widget.video.VideoFullCtrlLayer;

import tv.danmaku.ijk.media.PlayerHolder;
import tv.danmaku.ijk.media.PlayerView;

/**
 * 播放器基类
 * 1.player的attach和detach
 * 2.播放状态回调
 */
public abstract class BaseVideoActivity extends BaseMultiTabActivity {

    /**
     * The player view.
     */
    protected PlayerView playerView;
    /**
     * The resume pending.
     */
    private boolean resumePending = false;
    /**
     * The player listener 2.
     */
    private PlayerListener2 playerListener;
    /**
     * The back press listener.
     */
    private BackPressListener backPressListener;
    /**
     * The control layer.
     */
    private VideoCtrlLayer controlLayer;

    /**
     * Sets the player listener.
     *
     * @param playerListener the new player listener
     */
    public void setPlayerListener(PlayerListener2 playerListener) {
        this.playerListener = playerListener;
    }

    @Override
    protected void reportPageExit() {
        // Runs from BaseMultiTabActivity.onCreate in place of the pager setup, so this layout
        // replaces common_multi_tab_wrapper and no adapter is requested.
        setContentView(R.layout.activity_video_wrapper);
        initPlayer();
    }

    /**
     * Inits the player.
     */
    protected void initPlayer() {
        playerView = PlayerHolder.getInstance().createPlayerView(this, PlayerConfig.getUserId());
        // Replaces any listener set before onCreate; to use another policy such as
        // BackgroundPlayerListener, call setPlayerListener after this runs.
        playerListener = new DefaultPlayerListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (playerListener != null) {
            // Here the listener runs after super.onResume, while the pause, stop, start and
            // restart hooks call it before their super call.
            playerListener.onResumePlayer(playerView);
        }
        if (resumePending) {
            resumePending = false;
        }
    }

    @Override
    protected void onPause() {
        if (playerListener != null) {
            playerListener.onPausePlayer(playerView);
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        if (playerListener != null) {
            playerListener.onStopPlayer(playerView);
        }
        super.onStop();
    }

    @Override
    protected void onStart() {
        if (playerListener != null) {
            playerListener.onStartPlayer(playerView);
        }
        super.onStart();
    }

    @Override
    protected void onRestart() {
        if (playerListener != null) {
            playerListener.onRestartPlayer(playerView);
        }
        super.onRestart();
    }

    /**
     * The Interface BackPressListener.
     */
    public interface BackPressListener {
        
        /**
         * Intercept back press.
         *
         * @return true, if successful
         */
        boolean interceptBackPress();
    }
    
    /**
     * Sets the back press listener.
     *
     * @param backPressListener the new back press listener
     */
    public void setBackPressListener(BackPressListener backPressListener) {
        this.backPressListener = backPressListener;
    }
    
    @Override
    public void onBackPressed() {
        // A listener returning true consumes the press; otherwise the player view gets it (for
        // example to leave full screen), and the activity handles it only when the player view is
        // absent or declines it.
        if (backPressListener == null || !backPressListener.interceptBackPress()) {
            PlayerView playerView = PlayerHolder.getInstance().getPlayerView(this);
            if (playerView == null || !playerView.onBackPressed()) {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // PlayerHolder releases the player tied to this activity before the field is cleared.
        PlayerHolder.getInstance().destroy(this);
        playerView = null;
        super.onDestroy();
    }

    /**
     * Gets the control layer.
     *
     * @return the control layer
     */
    public VideoCtrlLayer getControlLayer() {
        if (controlLayer == null) {
            // Inflated once on first call and cached; the cast needs the layout's root view to be
            // a VideoFullCtrlLayer.
            controlLayer = (VideoFullCtrlLayer) LayoutInflater.from(this).inflate(R.layout.video_controller_full_imp_layout, null, false);
        }
        return controlLayer;
    }
}
