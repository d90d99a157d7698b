/*
 * Sits between a host screen and a shared PlayerView: it binds one video item, resolves its
 * playable URL, starts playback in the right orientation, and drives the portrait and full-screen
 * control layers for end pages, errors and ads. Control runs from bind() (after onFinishInflate
 * has found the child views) through playFrom, playFromHistory or replay, then either a pre-roll
 * ad or loadAndPlay, playWithOrientation and startPlay. startPlay installs the player listener,
 * whose progress, completion, report and menu events feed ad-reward tracking, end pages,
 * statistics and the share, more and dislike dialogs. The static field current keeps one active
 * controller across instances. The paused flag makes a start that arrives after pause() do
 * nothing.
 */
package com.dalvavex.video.widget.video;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dalvavex.config.CloudConfig;
import com.dalvavex.net.NetUtils;
import com.dalvavex.stat.StatHelper;
import com.dalvavex.utils.AppContext;
import com.dalvavex.utils.DeviceUtils;
import com.dalvavex.utils.Logger2;
import com.dalvavex.utils.ToastUtil;
import com.dalvavex.video.R;
import com.dalvavex.video.VideoHelper;
import com.dalvavex.video.base.BaseVideoActivity;
import com.dalvavex.video.base.network.HttpClient;
import com.dalvavex.video.base.network.HttpError;
import com.dalvavex.video.base.network.ResponseCallback;
import com.dalvavex.video.base.network.request.StringRequest;
import com.dalvavex.video.base.url.UrlUtils;
import com.dalvavex.video.cache.AutoPlayConfig;
import com.dalvavex.video.d.KeyCounter;
import com.dalvavex.video.datamanager.DislikeReasonArray;
import com.dalvavex.video.datamanager.VideoResInfo;
import com.dalvavex.video.income.AdManager;
import com.dalvavex.video.income.NativeAdItem;
import com.dalvavex.video.income.loader.NativeIncomeLoader;
import com.dalvavex.video.income.view.premovie.PreMovieAdListener;
import com.dalvavex.video.navigation.VideoNavigator;
import com.dalvavex.video.sdk.ShareHelper;
import com.dalvavex.video.sdk.listener.VideoPlayListener;
import com.dalvavex.video.share.ShareCallback;
import com.dalvavex.video.thirdpart.widget.DelegatingClickListener;
import com.dalvavex.video.thirdpart.widget.DislikeDialog;
import com.dalvavex.video.thirdpart.widget.ShareGroupView;
import com.dalvavex.video.video.ShareDialogHelper;
import com.dalvavex.video.video.bean.VideoUrlLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;

import tv.danmaku.ijk.media.FullEmbedView;
import tv.danmaku.ijk.media.PlayerView;
import tv.danmaku.ijk.media.support.ScreenHelper;

/**
 * 播放控制layer
 */
public class VideoController extends RelativeLayout {

    /**
     * Log tag passed to Logger2 for every debug line in this class.
     */
    private static final String TAG = "VideoController";

    /**
     * Passed to player.setStyle in bind. A value of 0 makes playWithOrientation force portrait and
     * makes handleError use a plain toast. Values 0, 2, 3 and 4 count as full mode for ads, and 2
     * selects the "detail" buffering label.
     */
    private int uiStyle;
    /**
     * Found in initViews. startPlay adds it to the player and passes its measured size to
     * setPlayerWH.
     */
    private ViewGroup videoContainer;
    /**
     * Portrait control layer from this view's own layout. It shows the end page, the idle view and
     * both kinds of ad.
     */
    private VideoCtrlLayer portraitControls;
    /**
     * Full-screen control layer. It comes from a BaseVideoActivity host, or else is inflated on
     * its own in initViews.
     */
    private VideoCtrlLayer fullControls;
    /**
     * Shared player. It is set by bind or setPlayer, and most methods dereference it without a
     * null check, so one of those must run first.
     */
    private PlayerView player;

    /**
     * Host callback. Many paths check it for null, so the controller also works without one.
     */
    private VideoCallback callBack;
    /**
     * Item index handed back to the host in onPlayStart and onPlayVideo.
     */
    private int listPosition;
    private VideoResInfo videoInfo;

    /**
     * Set by pause() and cleared by loadAndPlay. startPlay returns early while it is true, so a
     * delayed or asynchronous start that lands after a pause is dropped.
     */
    private boolean paused;
    /**
     * Cleared by replay, playFrom and playFromHistory. While true, onReport rewrites the reported
     * ext to "preview".
     */
    boolean previewMode;
    /**
     * -1 means playback started from the beginning; only then does onPrepared count a play.
     * playFrom sets it to any non-zero seek time, and playFromHistory leaves it unchanged.
     */
    private int startPosition = -1;
    /**
     * Position kept for playCurrent, so that a pre-roll ad finishing later still resumes at the
     * requested point.
     */
    private int seekPosition = 0;

    /**
     * Created on the constructing thread. It carries only the delayed start from
     * playWithOrientation, which cleanup() removes.
     */
    private final Handler handler = new Handler();

    /**
     * Passed to portraitControls.bindVideo every time an item is set.
     */
    private boolean flagDisplay;

    // income related
    private boolean incomeEnabled = true;

    /**
     * Forward watch time in milliseconds after which tryRewardStart preloads one after-play ad.
     */
    private int rewardStartMs = 4 * 1000; // 4 seconds watched

    /**
     * Forward watch time needed before fetchSecondReward will hand out an after-play ad at
     * completion.
     */
    private int rewardPopupMs = 10 * 1000; // 10 seconds watched
    /**
     * Sum of forward progress steps from onProgress. resetAdState sets it back to zero.
     */
    private int watchedMs;
    /**
     * Furthest position seen so far. It is the baseline for the next forward step.
     */
    private int lastProgress;

    /**
     * Ensures loadAds(1) is called at most once until resetAdState clears it.
     */
    private AtomicBoolean rewardTriggered = new AtomicBoolean(false);

    /**
     * Result of player.pauseOperation() saved by savePauseState. resumeRunnable uses it once and
     * clears it.
     */
    private boolean pausedByUser;
    /**
     * The single controller that currently owns playback. claimActivePlayer hands it over.
     */
    public static VideoController current;
    /**
     * Shared across instances: when a different video id starts, PlayerView.PLAY_RATE is reset to
     * 1, and the same id keeps the chosen rate.
     */
    private static String lastVideoId;

    /**
     * AutoPlayConfig value captured in more() before setPlaying(false) overwrites it. The more
     * dialog's dismiss listener restores playback from it.
     */
    private boolean resumeAfterMore;

    /**
     * Forwards player lifecycle events to the SDK-level VideoPlayListener. Each event adds the
     * item's videoFrom as the source, or "" when the item or the field is empty.
     */
    private PlayerView.PlayControlListener playControlListener = new PlayerView.PlayControlListener() {
        // Read once when this controller is constructed. If it is null, every forwarded event does
        // nothing.
        private VideoPlayListener playListener = VideoHelper.get().getPlayListener();

        @Override
        public void OnStart(String videoId) {
            if (playListener != null) {
                String cpSource = "";
                if (videoInfo != null && !TextUtils.isEmpty(videoInfo.videoFrom)) {
                    cpSource = videoInfo.videoFrom;
                }
                playListener.OnStart(getContext(), videoId, cpSource);
            }
        }

        @Override
        public void OnPause(String videoId) {

            if (playListener != null) {
                String cpSource = "";
                if (videoInfo != null && !TextUtils.isEmpty(videoInfo.videoFrom)) {
                    cpSource = videoInfo.videoFrom;
                }
                playListener.OnPause(getContext(), videoId, cpSource);
            }
        }

        @Override
        public void OnResume(String videoId) {

            if (playListener != null) {
                String cpSource = "";
                if (videoInfo != null && !TextUtils.isEmpty(videoInfo.videoFrom)) {
                    cpSource = videoInfo.videoFrom;
                }
                playListener.OnResume(getContext(), videoId, cpSource);
            }
        }

        @Override
        public void OnPlayFinish(String videoId) {
            if (playListener != null) {
                String cpSource = "";
                if (videoInfo != null && !TextUtils.isEmpty(videoInfo.videoFrom)) {
                    cpSource = videoInfo.videoFrom;
                }
                playListener.OnPlayFinish(getContext(), videoId, cpSource);
            }
        }

        @Override
        public void OnPlayExit(String videoId) {

            if (playListener != null) {
                String cpSource = "";
                if (videoInfo != null && !TextUtils.isEmpty(videoInfo.videoFrom)) {
                    cpSource = videoInfo.videoFrom;
                }
                playListener.OnPlayExit(getContext(), videoId, cpSource);
            }
        }

        @Override
        public void OnFullScreen(String videoId, boolean isFullScreen) {

            if (playListener != null) {
                String cpSource = "";
                if (videoInfo != null && !TextUtils.isEmpty(videoInfo.videoFrom)) {
                    cpSource = videoInfo.videoFrom;
                }
                playListener.OnFullScreen(getContext(), videoId, isFullScreen, cpSource);
            }
        }
    };

    public void onStop() {

    }

    /**
     * Views are not looked up here. The two shorter constructors chain to this one, and
     * onFinishInflate does the view setup.
     */
    public VideoController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public VideoController(Context context) {
        this(context, null);
    }

    public VideoController(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child ids only resolve once inflation has finished, so a controller built in code
        // without a layout never has its layers set.
        initViews();
    }

    private void initViews() {
        videoContainer = (ViewGroup) findViewById(R.id.adapter_video_container);
        portraitControls = (VideoCtrlLayer) findViewById(R.id.adapter_player_control);
        Logger2.debug(TAG, "controller = " + portraitControls);
        // A BaseVideoActivity host supplies one shared full-screen layer. Any other context gets a
        // separately inflated layer that is not attached to any parent.
        if (getContext() instanceof BaseVideoActivity) {
            fullControls = ((BaseVideoActivity) getContext()).getControlLayer();
        } else if (fullControls == null) {
            fullControls = (VideoFullCtrlLayer) LayoutInflater.from(getContext()).inflate(R.layout.video_controller_full_imp_layout, null, false);
        }
    }

    public void setPlayer(PlayerView player) {
        this.player = player;
    }

    public PlayerView getPlayer() {
        return player;
    }

    public void setVideoResInfo(VideoResInfo info) {
        // The layers are updated even when info is null. A layer that was not found is skipped.
        this.videoInfo = info;
        if (portraitControls != null) {
            portraitControls.bindVideo(info, flagDisplay);
        }
        if (fullControls != null) {
            fullControls.setCurrentVideo(info);
        }
    }

    public VideoResInfo getVideoResInfo() {
        return videoInfo;
    }

    /**
     * The player must be assigned before setStyle and attach use it. A null callBack keeps any
     * earlier callback instead of clearing it. The layers are attached before setVideoResInfo so
     * that they already know the player when they bind the item.
     */
    public void bind(int listPosition, VideoResInfo info, PlayerView player, VideoCallback callBack) {
        this.listPosition = listPosition;
        this.videoInfo = info;
        this.player = player;
        if (callBack != null) {
            setCallBack(callBack);
        }
        this.player.setStyle(uiStyle);
        portraitControls.attach(this, player);
        fullControls.attach(this, player);
        setVideoResInfo(info);
        setWapUrl(resolveWapUrl(info));
        setVideoId(info == null ? "" : info.videoId);
    }

    /**
     * A null item gives "". An item with no wapUrl falls back to
     * VideoResInfo.buildDetailUrl(videoId). The player listener's getWapUrl uses this as well.
     */
    private String resolveWapUrl(VideoResInfo info) {
        if (info == null) {
            return "";
        }
        String wapUrl = info.wapUrl;
        if (TextUtils.isEmpty(wapUrl)) {
            wapUrl = VideoResInfo.buildDetailUrl(info.videoId);
        }
        return wapUrl;
    }

    /**
     * Passing null also detaches the player listener, so the player must already be set. A
     * non-null callback only takes effect on the player when startPlay calls bindPlayListener.
     */
    public void setCallBack(VideoCallback callBack) {
        this.callBack = callBack;
        if (this.callBack == null) {
            player.setOnPlayListener(null);
        }
    }

    public void setPrePlayEnabled(boolean enabled) {
        this.player.enablePrePlay(enabled);
    }

    public void setNextPlayEnabled(boolean enabled) {
        this.player.enableNextPlay(enabled);
    }

    public void setWatchLaterEnabled(boolean enabled) {
        this.player.enableWatchLater(enabled);
    }

    public void setFlagDisplay(boolean display) {
        this.flagDisplay = display;
    }

    public void setUiStyle(int uiStyle) {
        this.uiStyle = uiStyle;
    }

    public int getUiStyle() {
        return uiStyle;
    }

    /**
     * Restarts the current item at position 0. Unlike playFrom, it skips the pre-roll check and
     * does not claim the active player.
     */
    public void replay() {
        previewMode = false;
        loadAndPlay(videoInfo, 0);
    }

    /**
     * Pre-roll is tried only while the item's isValid is false. It takes one ad from the
     * before-play loader. When showPreMovie's show() runs, it sets isValid, so later starts of the
     * same item play directly. It returns true when an ad now owns the start of playback.
     */
    private boolean tryShowAd() {
        if (!videoInfo.isValid) {
            NativeIncomeLoader adLoader = AdManager.getBeforePlayAd();
            if (adLoader != null) {
                NativeAdItem adItem = adLoader.takeAd(true);
                if (adItem != null) {
                    showPreMovie(adItem);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 继续播放
     */
    public void playFromHistory() {
        // Claims the player before reading the saved position, so another controller's stream is
        // stopped first.
        claimActivePlayer();
        int resume = PlayerView.getPosition(videoInfo.videoId);
        // A negative stored position, for example -1, becomes 0, so playback starts from the
        // beginning.
        if (resume < 0) {
            resume = 0;
        }
        previewMode = false;
        this.seekPosition = resume;
        // A pre-roll ad, when one is shown, takes over and resumes playback through its listener.
        // playCurrent then runs from hide or show, using the seekPosition stored
        // above.
        if (!tryShowAd()) {
            playCurrent();
        }
    }

    /**
     * Plays the bound item at the last stored seekPosition. It is the callback target of the
     * pre-roll ad listener.
     */
    private void playCurrent() {
        loadAndPlay(videoInfo, seekPosition);
    }

    public void onNext() {
        if (callBack != null) {
            callBack.onNextRequest();
        }
    }

    /**
     * For example, seekTime 0 gives startPosition -1 and seekPosition 0, and the play is counted
     * in onPrepared. seekTime 15000 sets both fields to 15000, and the play is not counted.
     */
    public void playFrom(int seekTime) {
        startPosition = seekTime != 0 ? seekTime : -1;
        previewMode = false;
        this.seekPosition = seekTime;
        if (!tryShowAd()) {
            loadAndPlay(videoInfo, seekTime);
        }
    }

    public void pause() {
        // The flag is set before cleanup removes pending callbacks, so a start that is already in
        // progress is also refused by startPlay.
        paused = true;
        cleanup();
        if (portraitControls != null) {
            portraitControls.onHostPause();
        }
        onStop();
    }

    /**
     * If another controller is active, its controls are hidden, this controller's player is
     * stopped and reset, and then this instance becomes current. Calling it again on the same
     * instance only reassigns current.
     */
    private void claimActivePlayer() {
        // reset controller
        if (current != null && current != this) {
            current.hideControls();
            current = null;
            player.stopPlayVideo();
            player.resetController(0, true);
        }
        current = this;
    }

    /**
     * 加载和播放
     */
    private void loadAndPlay(final VideoResInfo info, final int progress) {
        // A null item does nothing at all; the controls are not shown and the host is not
        // notified.
        if (info != null) {
            // The id is set first so that the asynchronous loader callback below can compare
            // against player.getVideoId() and drop stale results.
            player.setVideoId(info.videoId);
            paused = false;
            showControls();
            if (callBack != null) {
                callBack.onPlayStart(listPosition);
            }
            // A known URL starts playback at once. fetchVideoUrl then checks the item again, and
            // if its sourceType becomes 200000 the playback is stopped and the offline tip is
            // shown.
            if (!TextUtils.isEmpty(info.getUrl())) {
                // url already available
                playWithOrientation(info, progress);
                // check offline status
                VideoUrlLoader.fetchVideoUrl(getContext(), info, new Runnable() {
                    @Override
                    public void run() {
                        if (info.sourceType == 200000) {
                            resetToControls();
                            showOfflineTips(info);
                        }
                    }
                });
            } else {
                // No URL yet: loadVideoUrl resolves one and runs the callback afterwards.
                VideoUrlLoader.loadVideoUrl(getContext(), info, new Runnable() {
                    @Override
                    public void run() {
                        // Drops results for an item that is no longer on the player. For example,
                        // if A is requested and the user then starts B, A's callback sees B's id
                        // and returns.
                        if (info.videoId == null || !info.videoId.equals(player.getVideoId())) {
                            // no need
                            return;
                        }
                        // sourceType 200000 is handled as the offline case. Any other type plays
                        // if a URL arrived, and otherwise goes to handleError with that type.
                        if (info.sourceType == 200000) {
                            // offline tips and switch to controls
                            resetToControls();
                            showOfflineTips(info);
                        } else {
                            // play
                            if (!TextUtils.isEmpty(info.getUrl())) {
                                playWithOrientation(info, progress);
                            } else {
                                // url loading failed
                                handleError(info.sourceType);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Stops and resets the player, then hides whichever layer matches the player's current
     * orientation.
     */
    private void resetToControls() {
        player.stopPlayVideo();
        player.resetController(0, true);
        if (!player.isPortrait()) {
            fullControls.hideControls();
        } else {
            portraitControls.hideControls();
        }
    }

    /**
     * Shows a long toast and tells the host, but only for a non-null item.
     */
    private void showOfflineTips(final VideoResInfo info) {
        if (info != null) {
            ToastUtil.showLong(getContext(), R.string.text_error_offline_tips);
            if (callBack != null) {
                callBack.onOffline(info);
            }
        }
    }

    /**
     * Each of these helpers sends the call to the portrait layer when the player is portrait, and
     * to the full layer otherwise.
     */
    public void showControls() {
        if (player.isPortrait()) {
            portraitControls.showControls();
        } else {
            fullControls.showControls();
        }
    }

    public void hideControls() {
        if (player.isPortrait()) {
            portraitControls.hideControls();
        } else {
            fullControls.hideControls();
        }
    }

    /**
     * This dereferences callBack without a check, so a callback must be set before calling it.
     */
    public void refreshControls() {
        if (player.isPortrait()) {
            portraitControls.setNextVideo(isLocked(), callBack.requestVideoInfo(null));
            portraitControls.showEndTip(isLocked(), null);
        } else {
            fullControls.setNextVideo(isLocked(), callBack.requestVideoInfo(null));
            fullControls.showEndTip(isLocked(), null);
        }
    }

    private void showMessage(final String message) {
        if (player.isPortrait()) {
            portraitControls.showMessage(message);
        } else {
            fullControls.showMessage(message);
        }
    }

    public boolean isControlShowing() {
        return player.isPortrait() ? portraitControls.isShowing() : fullControls.isShowing();
    }

    /**
     * uiStyle 0 only hides the controls and shows a network toast. Other styles show the offline
     * end tip with the next video for type 200000, and an inline message for anything else.
     */
    private void handleError(final int errorId) {
        if (uiStyle == 0) {
            // hide controls for errors
            hideControls();
            ToastUtil.showShort(getContext(), R.string.network_failed);
        } else {
            if (errorId == 200000) {
                final String offlineText = getContext().getString(R.string.text_error_offline);
                if (!player.isPortrait()) {
                    // full view
                    if (callBack != null) {
                        // The host may return the next item right away or later through onResult.
                        // Both paths set the next video and the offline end tip on the full layer.
                        VideoResInfo res = callBack.requestVideoInfo(new InfoCallback() {
                            @Override
                            public void onResult(VideoResInfo info) {
                                fullControls.setNextVideo(isLocked(), info);
                                fullControls.showEndTip(isLocked(), offlineText);
                            }
                        });
                        if (res != null) {
                            fullControls.setNextVideo(isLocked(), res);
                            fullControls.showEndTip(isLocked(), offlineText);
                        }
                    }
                } else {
                    if (callBack != null) {
                        VideoResInfo res = callBack.requestVideoInfo(new InfoCallback() {
                            @Override
                            public void onResult(VideoResInfo info) {
                                portraitControls.setNextVideo(isLocked(), info);
                                portraitControls.showEndTip(isLocked(), offlineText);
                            }
                        });
                        if (res != null) {
                            portraitControls.setNextVideo(isLocked(), res);
                            portraitControls.showEndTip(isLocked(), offlineText);
                        }
                    }
                }
                // The "videolost" statistic is sent once per offline error, whether or not a next
                // item was found.
                StatHelper.reportVideoAction(AppContext.getAppContext(), "scream_error", videoInfo.videoId, "videolost");
            } else {
                // The message is chosen by connectivity: no network gives network_failed, and a
                // live network gives text_loading_timeout.
                String msg = !NetUtils.isNetworkConnected(true) ? getContext().getString(R.string.network_failed) : getContext().getString(R.string.text_loading_timeout);
                showMessage(msg);
            }
        }
    }

    /**
     * The context is cast to Activity, so this requires an Activity host.
     */
    private void playWithOrientation(final VideoResInfo info, final int playPosition) {
        Logger2.debug(TAG, "onPlayerClick getVideoUrl = " + info.hashCode() + info.getUrl());
        final boolean portrait = uiStyle == 0;
        // With uiStyle 0 on a landscape screen, portrait is requested and the start is delayed 500
        // ms to let the rotation settle. cleanup() can cancel that delayed start.
        if (portrait && ScreenHelper.getScreenOrientation((Activity) getContext()) == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startPlay(info, playPosition);
                }
            }, 500);
        } else {
            startPlay(info, playPosition);
        }
    }

    /**
     * The value passed in is the current position from onProgressChange. Only forward movement
     * adds to watchedMs. For example, with lastProgress 3000 and a new
     * value of 4500, watchedMs grows by 1500. A backward seek adds nothing until the position
     * passes lastProgress again.
     */
    private void onProgress(int position) {
        // Progress only counts while income is enabled. When it is disabled, watchedMs and
        // lastProgress stay as they were.
        if (incomeEnabled) {
            if (position > lastProgress) {
                watchedMs += position - lastProgress;
                lastProgress = position;
                tryRewardStart();
            }
        }
    }

    /**
     * After 4000 ms of forward watching, and while isLocked() is false, one after-play ad is
     * loaded. The flag is set only when a loader exists, so without one the check repeats on each
     * forward step.
     */
    private void tryRewardStart() {
        if (!rewardTriggered.get() && watchedMs >= rewardStartMs) {
            if (!isLocked()) {
                NativeIncomeLoader adLoader = AdManager.getAfterPlayAd();
                if (adLoader != null) {
                    rewardTriggered.set(true);
                    adLoader.loadAds(1);
                }
            }
        }
    }

    /**
     * All four conditions must hold: income on, at least 10000 ms watched, portrait player and not
     * locked. For example, watchedMs 9000 returns null, and onPlayComplete shows the plain end
     * page instead.
     */
    private NativeAdItem fetchSecondReward() {
        boolean show = incomeEnabled && watchedMs >= rewardPopupMs
                && player.isPortrait()
                && !isLocked();
        if (show) {
            NativeIncomeLoader adLoader = AdManager.getAfterPlayAd();
            if (adLoader != null) {
                return adLoader.takeAd(false);
            }
        }
        return null;
    }

    // portrait view
    private void showPreMovieAd(final View idleView, final NativeAdItem adItem) {
        VideoCtrlLayer controller = portraitControls;
        if (controller != null) {
            controller.setVisibility(View.VISIBLE);
            final boolean full = isFullMode();
            controller.showPreMovieAd(adItem, new PreMovieAdListener() {
                @Override
                public void onReplay() {
                    resetAdState();
                    replay();
                }

                @Override
                public void onFinish() {
                    resetAdState();
                    exit();
                }

                @Override
                public void hide() {
                    resetAdState();
                    showEndPage(idleView);
                }

                @Override
                public void show() {
                    resetAdState();
                    showEndPage(idleView);
                }
            }, full, true);
        }
    }

    // portrait view
    private void showPreMovie(final NativeAdItem adItem) {
        VideoCtrlLayer controller = portraitControls;
        if (controller != null) {
            controller.setVisibility(View.VISIBLE);
            final boolean full = isFullMode();
            controller.showPreMovieAd(adItem, new PreMovieAdListener() {
                @Override
                public void onReplay() {
                }

                @Override
                public void onFinish() {
                    exit();
                }

                @Override
                public void hide() {
                    playCurrent();
                }

                @Override
                public void show() {
                    videoInfo.isValid = true;
                    playCurrent();
                }
            }, full, false);
        }
    }

    /**
     * Clears the reward flag and both progress counters, so the next playback counts watch time
     * from zero.
     */
    private void resetAdState() {
        rewardTriggered.set(false);
        watchedMs = 0;
        lastProgress = 0;
    }

    /**
     * exit player
     */
    protected void exit() {
        if (!player.onBackPressed()) {
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).finish();
            }
        }
    }

    /**
     * Styles 0, 2, 3 and 4 return true, and any other value, for example 1, returns false. The
     * result is passed to the ad views as their full flag.
     */
    private boolean isFullMode() {
        //noinspection SimplifiableIfStatement
        if (uiStyle == 0
                || uiStyle == 2
                || uiStyle == 3
                || uiStyle == 4) {
            return true;
        }
        return false;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops layer updates and removes pending delayed starts before the view leaves the
        // window.
        cleanup();
        super.onDetachedFromWindow();
    }


    /**
     * step is the start position; -1 calls the play overload without a position. It returns
     * without doing anything while paused or when the item still has no URL.
     */
    private void startPlay(final VideoResInfo info, int step) {
        if (paused) {
            return;
        }
        Logger2.debug(TAG, "playImp getVideoUrl = " + info.hashCode() + info.getUrl());
        if (!TextUtils.isEmpty(info.getUrl())) {
            if (callBack != null) {
                callBack.onPlayVideo(info, listPosition);
            }

            // The cover is set here with a null guard on the bound item, and set again below
            // directly from it.
            player.setCoverUrl(videoInfo == null ? "" : videoInfo.cover);
            player.setFullCtrlView(fullControls);
            player.setPlayerContainer(videoContainer);
            // A landscape player reuses its FullEmbedView when one exists. Without one, it
            // requests portrait and embeds the normal container.
            if (!player.isPortrait()) {
                FullEmbedView fullEmbedView = player.getFullEmbedView();
                if (fullEmbedView != null) {
                    fullEmbedView.setVisibility(View.VISIBLE);
                    player.addView(fullEmbedView);
                } else {
                    ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    player.addView(videoContainer);
                }
            } else {
                player.addView(videoContainer);
            }

            // The container's current measured size is passed on, and View.getWidth and getHeight
            // are 0 before the first layout.
            player.setPlayerWH(videoContainer.getWidth(), videoContainer.getHeight());
            player.setTitle(info.title);
            player.setCtrlListener(playControlListener);
            player.setRefer(info.sourceTag, info.rankIndex >= 0 ? "timeline_" + info.rankIndex : "");

            bindPlayListener();

            player.setCoverUrl(videoInfo.cover);
            player.setVideoUrlId(videoInfo.getHashKey());
            player.setDefaultDurationStr(videoInfo.durationStr);
            // The static play rate returns to 1 only when the id differs from the last started
            // video. Replaying the same id keeps the chosen speed.
            if (!TextUtils.equals(info.videoId, lastVideoId)) PlayerView.PLAY_RATE = 1f;
            lastVideoId = info.videoId;
            if (step != -1) {
                player.play(info.getUrl(), step, info.videoId);
            } else {
                player.play(info.getUrl(), info.videoId);
            }
            Logger2.debug(TAG, "controller = " + portraitControls.hashCode());
            //统计
            StatHelper.reportPageView(getContext(), "EV_play", StatHelper.getUserIdentity(), StatHelper.getChannel());

        }
    }

    public void setVisible(boolean visible) {
        if (portraitControls != null) {
            portraitControls.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * A new listener is installed on every start and replaces the previous one. It closes over
     * this controller's fields, so events always refer to the item bound now.
     */
    private void bindPlayListener() {
        player.setOnPlayListener(new PlayerView.OnPlayListener() {
            @Override
            public void onPrepared() {
                // Only starts from the beginning, with startPosition -1, increment the play
                // counter for the item.
                if (startPosition == -1) {
                    KeyCounter.getInstance().increment(videoInfo.videoId, videoInfo.playCount, 1);
                }
            }

            @Override
            public void onComplete(int type) {
                // type -1 skips the host onComplete and the EV_complete statistic. The end
                // handling and the statistics flush still run for every type.
                if (type != -1) {
                    if (callBack != null) {
                        callBack.onComplete();
                    }
                    StatHelper.reportPageView(getContext(), "EV_complete", StatHelper.getUserIdentity(), StatHelper.getChannel());
                }
                onPlayComplete(type);
                VideoStatHelper.flushPlayStats(AppContext.getAppContext());
            }

            @Override
            public void onError(int what, int extra) {
                if (callBack != null) {
                    callBack.onError(what, extra);
                }
            }

            @Override
            public void onInfo(int what, int extra) {

            }

            @Override
            public void onStat(String videoId, long timeGap, long duration, long maxProgress, long playStartPosition) {
                reportStat(videoId, timeGap, duration, maxProgress, playStartPosition);
            }

            @Override
            public void onQdasEvent(String event, String videoId, String action, String label, String refer) {
                StatHelper.reportVideoActionLabelRefer(getContext(), event, videoId, action, label, refer);
            }


            @Override
            public void onQdasEvent(String event, String videoId, String action, String label) {
                // The load time is reported in seconds since the URL request: for example, 2500 ms
                // gives "2.5". A missing request time, or one 30 minutes (1,800,000 ms) or older,
                // gives "0".
                if ("scream_loadtime".equals(event)) {
                    long curTime = System.currentTimeMillis();
                    long reqTime = VideoUrlLoader.takeRequestTime(videoId);
                    if (reqTime > 0 && (curTime - reqTime < (1000 * 60 * 30))) {
                        long usedTime = curTime - reqTime;
                        long intervalTime = 1000;
                        float time = usedTime / (intervalTime * 1.0f);
                        StatHelper.reportVideoActionLabel(getContext(), event, videoId, action, String.valueOf(time));
                    } else {
                        StatHelper.reportVideoActionLabel(getContext(), event, videoId, action, String.valueOf(0));
                    }
                } else {
                    StatHelper.reportVideoActionLabel(getContext(), event, videoId, action, label);
                }
            }


            @Override
            public void onReport(int style, String action, String videoUrl, String videoId, String refer) {
                // buildRefAndExt must return exactly two entries, refer and ext, or nothing is
                // reported.
                if (videoInfo != null) {
                    String[] output = VideoStatHelper.buildRefAndExt(videoInfo, style, true);
                    if (output == null || output.length != 2) {
                        return;
                    }
                    // In preview mode the ext is always "preview". Otherwise style 6 forces
                    // "normal".
                    if (previewMode) {
                        output[1] = "preview";
                    } else if (style == 6) {
                        output[1] = "normal";
                    }
                    Logger2.debug(TAG, action + " video:" + videoInfo.videoId + ",refer:" + output[0] + ",ext:" + output[1]);
                    VideoStatHelper.reportPlayAction(style, action, videoUrl, videoId, refer, videoInfo.rankIndex, output[0], output[1]);
                }
            }

            @Override
            public void onPortrait(Object tag) {
                onPortraitChanged(tag);
            }

            @Override
            public void onPlay(int position) {
                // notify outside
                if (callBack != null) {
                    callBack.onAutoPlay(position);
                }
            }

            @Override
            public void onMethodOverride(int operation) {
                handleMenuAction(operation);
            }

            @Override
            public void onWatchLater() {
                if (callBack != null) {
                    callBack.onWatchLater();
                }
            }

            @Override
            public long getVideoSize() {
                // The player gets the item size, or 0 when no item is bound.
                return videoInfo == null ? 0 : videoInfo.getSize();
            }

            @Override
            public void onBufferingStat(String videoId, long time) {
                // uiStyle 2 records buffering as "detail", and every other style as "detail2".
                VideoStatHelper.recordBufferingStat(VideoController.this.getContext(), videoId, time, uiStyle == 2 ? "detail" : "detail2");
            }

            @Override
            public boolean addedWatchLater(String videoId) {
                // Always answers true, whatever video id is asked about.
                return true;
            }

            @Override
            public void onDanmuSwitcherChange() {

            }

            @Override
            public void onProgressChange(int duration, int position) {
                // notify outside
                if (callBack != null) {
                    // The host hears about progress before the ad watch-time counter is updated.
                    callBack.onProgressChange(duration, position);
                }
                onProgress(position);
            }

            @Override
            public boolean danmuGlobalEnable() {
                // The danmu switch comes from the cloud config, and defaults to true when the key
                // is absent.
                return CloudConfig.getBoolean("cloud_config_file", "danmu_switcher", true);
            }

            @Override
            public String getWapUrl() {
                return resolveWapUrl(videoInfo);
            }

            @Override
            public String getTitle() {
                return videoInfo == null ? "" : videoInfo.title;
            }

            @Override
            public void fullViewChanged(boolean isFullView) {

            }

            @Override
            public void changePlayRate(float playRate) {
                if (videoInfo != null) {
                    String rate = "1";
                    // Rates are compared exactly as floats: 1.8F reports "2", 3.8F reports "4",
                    // and anything else, for example 1.25F, reports "1".
                    if (playRate == 1.8F) {
                        rate = "2";
                    } else if (playRate == 3.8F) {
                        rate = "4";
                    }
                    StatHelper.reportVideoActionLabel(AppContext.getAppContext(), "scream_play", videoInfo.videoId, "fastplay", rate);
                }
            }

            @Override
            public void onStartCalled() {
                if (callBack != null) {
                    callBack.onPlayStarted();
                }
            }

            @Override
            public void onStopCalled() {
                if (callBack != null) {
                    callBack.onPlayStopped();
                }
            }

            @Override
            public void onResumeCalled() {
                if (callBack != null) {
                    callBack.onPlayResumed();
                }
            }

            @Override
            public void onPauseCalled() {
                if (callBack != null) {
                    callBack.onPlayPaused();
                }
            }
        });
    }

    /**
     * Menu operation 1 shares, 2 opens more, and 3 goes through onCollectClick; other values are
     * ignored.
     */
    private void handleMenuAction(int operation) {
        switch (operation) {
            case 1:
                share();
                break;
            case 2:
                more();
                break;
            case 3:
                onCollectClick();
                break;
            default:
                break;
        }
    }

    public void share() {
        //分享
        if (videoInfo != null) {
            if (player != null) {
            }
            // On dismissal a portrait player re-applies its orientation handling, which
            // disableOrientation below switches off while the dialog is open.
            DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (player != null && player.isPortrait()) {
                        player.updateOrientation();
                    }
                }
            };
            ShareGroupView shareView = ShareDialogHelper.createSimpleShareView(getContext(), videoInfo, "detail", ShareHelper.ShareType.SHARE_VIDEO, "clickshare", buildShareItems());
            // resumeRunnable is handed to the dialog helper, so playback the user paused earlier
            // can resume from there.
            ShareDialogHelper.showShareDialogForView(getContext(), resumeRunnable, "detail", dismissListener, "clickshare", shareView, new ShareCallback() {
                @Override
                public void onShareCancel() {
                    StatHelper.reportVideoActionLabel(AppContext.getAppContext(), "scream_share2", videoInfo.videoId, "clickshare_cancel", "detail");
                }

                @Override
                public void onShareDone() {
                }

                @Override
                public void onShareDismiss() {

                }
            });
            StatHelper.reportVideoActionLabel(AppContext.getAppContext(), "scream_share2", videoInfo.videoId, "clickshare", "detail");
            if (player != null) {
                //取消强制锁定方向
                player.disableOrientation();
            }
        }

    }

    /**
     * Records whether the player paused because of this operation, so that onResume or a share
     * dialog can resume it exactly once.
     */
    public void savePauseState() {
        if (player != null) {
            pausedByUser = player.pauseOperation();
        }
    }

    /**
     * Three actions in a fixed order: poster, copy link and other apps. Each action runs before
     * the delegating super.onClick.
     */
    private List<OnClickListener> buildShareItems() {
        List<OnClickListener> shareItems = new ArrayList<>();
        //生成海报
        shareItems.add(new DelegatingClickListener() {
            @Override
            public void onClick(View v) {
                onPosterShare("clickshare", "detail");
                super.onClick(v);
            }
        });
        //复制链接
        shareItems.add(new DelegatingClickListener() {
            @Override
            public void onClick(View v) {
                copyLink("clickshare", "detail");
                super.onClick(v);
            }
        });
        //其他
        shareItems.add(new DelegatingClickListener() {
            @Override
            public void onClick(View v) {
                shareOther("clickshare", "detail");
                super.onClick(v);
            }
        });
        return shareItems;
    }

    /**
     * The click statistic is recorded first. A failure to open the poster screen is swallowed, so
     * nothing else happens in that case.
     */
    private void onPosterShare(String pageSource, String resource) {
        StatHelper.reportVideoActionLabelRefer(AppContext.getAppContext(), "scream_share2", videoInfo.videoId, "clickposter", resource, pageSource);
        try {
            VideoNavigator.openPosterShare(getContext(), videoInfo, pageSource, resource);
        } catch (Exception e) {
            // do nothing
        }
    }

    /**
     * "share" is reported before the attempt. "share_suc" follows the clipboard write and the
     * toast, and "share_fail" follows any exception, for example a null clipboard service.
     */
    private void copyLink(String pageSource, String resource) {
        StatHelper.reportActionLabelReferExtVideo(AppContext.getAppContext(), "scream_share2", "share", resource, pageSource, videoInfo.videoId, "copyurl");
        try {
            ClipboardManager cmb = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText(buildCopyUrl(videoInfo));
            ToastUtil.showShort(getContext(), AppContext.getAppContext().getResources()
                    .getString(R.string.share_item_copy_success));
            StatHelper.reportActionLabelReferExtVideo(AppContext.getAppContext(), "scream_share2", "share_suc", resource, pageSource, videoInfo.videoId, "copyurl");
        } catch (Exception e) {
            StatHelper.reportActionLabelReferExtVideo(AppContext.getAppContext(), "scream_share2", "share_fail", resource, pageSource, videoInfo.videoId, "copyurl");
        }
    }

    /**
     * Sends the share URL as plain text through the system chooser. An exception from
     * startActivity is reported as "share_fail".
     */
    private void shareOther(String pageSource, String resource) {
        StatHelper.reportActionLabelReferExtVideo(AppContext.getAppContext(), "scream_share2", "share", resource, pageSource, videoInfo.videoId, "other");
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, buildShareUrl(videoInfo));
            getContext().startActivity(Intent.createChooser(intent, AppContext.getAppContext().getResources().getString(R.string.share)));
            StatHelper.reportActionLabelReferExtVideo(AppContext.getAppContext(), "scream_share2", "share_suc", resource, pageSource, videoInfo.videoId, "other");
        } catch (Exception e) {
            StatHelper.reportActionLabelReferExtVideo(AppContext.getAppContext(), "scream_share2", "share_fail", resource, pageSource, videoInfo.videoId, "other");
        }
    }

    /**
     * Sets four query parameters on shareUrl. It differs from buildShareUrl only in the clickfrom
     * and to values: copyurl/copyurl here against more/other there.
     */
    private String buildCopyUrl(VideoResInfo videoInfo) {
        String url = UrlUtils.setQueryParam(videoInfo.shareUrl, "sign", "jrsj");
        url = UrlUtils.setQueryParam(url, "clickfrom", "copyurl");
        url = UrlUtils.setQueryParam(url, "to", "copyurl");
        url = UrlUtils.setQueryParam(url, "wid", DeviceUtils.getImei2(AppContext.getAppContext()));
        return url;
    }

    private String buildShareUrl(VideoResInfo videoInfo) {
        String url = UrlUtils.setQueryParam(videoInfo.shareUrl, "sign", "jrsj");
        url = UrlUtils.setQueryParam(url, "clickfrom", "more");
        url = UrlUtils.setQueryParam(url, "to", "other");
        url = UrlUtils.setQueryParam(url, "wid", DeviceUtils.getImei2(AppContext.getAppContext()));
        return url;
    }

    /**
     * Menu operation 3 ends up as the host's onMoreClick.
     */
    private void onCollectClick() {
        if (callBack != null) {
            callBack.onMoreClick();
        }
    }

    private void onWatchLaterClick() {
        if (callBack != null) {
            callBack.onWatchLater();
        }
        // The label is "playing" for a portrait player and "fullplaying" otherwise. The player
        // must be set.
        StatHelper.reportVideoActionLabel(AppContext.getAppContext(), "scream_watchlater", videoInfo.videoId, "clicklater", player.isPortrait() ? "playing" : "fullplaying");
    }


    /**
     * A portrait or missing player uses the full share view with source "detail". A full-screen
     * player uses the full view on a landscape activity, and the simple choice view on a portrait
     * activity or when the orientation check throws.
     */
    public void more() {
        if (player == null || player.isPortrait()) {
            String pageSource = "detail";
            ShareGroupView shareView = ShareDialogHelper.createShareView(getContext(), videoInfo, pageSource, ShareHelper.ShareType.SHARE_VIDEO, "clickmore", buildMoreItems(pageSource, false), false);
            showMoreDialog(shareView, pageSource, "clickmore");
        } else {
            String pageSource = "full";
            try {
                if (!DeviceUtils.isPortrait((Activity) getContext())) {
                    ShareGroupView shareView = ShareDialogHelper.createShareView(getContext(), videoInfo, pageSource, ShareHelper.ShareType.SHARE_VIDEO, "clickmore", buildMoreItems(pageSource, false), false);
                    showMoreDialog(shareView, pageSource, "clickmore");
                } else {
                    ShareGroupView shareView = ShareDialogHelper.createSimpleShareViewChoice(getContext(), videoInfo, pageSource, ShareHelper.ShareType.SHARE_VIDEO, "clickmore", buildMoreItems(pageSource, false), false);
                    showMoreDialog(shareView, pageSource, "clickmore");
                }
            } catch (Exception e) {
                ShareGroupView shareView = ShareDialogHelper.createSimpleShareViewChoice(getContext(), videoInfo, pageSource, ShareHelper.ShareType.SHARE_VIDEO, "clickmore", buildMoreItems(pageSource, false), false);
                showMoreDialog(shareView, pageSource, "clickmore");
            }
        }
        // The autoplay setting is captured before setPlaying(false) writes false into
        // AutoPlayConfig. The order matters, because otherwise dismissal could never resume
        // playback.
        resumeAfterMore = AutoPlayConfig.getAutoPlay();
        setPlaying(false);
        if (player!=null) {
            player.disableOrientation();
        }
    }

    private void showMoreDialog(ShareGroupView shareView, final String pageSource, String event) {
        DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Resumes only if autoplay was on when the dialog opened. setPlaying(true) also
                // writes it back.
                if (resumeAfterMore) {
                    // resume
                    setPlaying(true);
                }
                if (player != null && player.isPortrait()) {
                    player.updateOrientation();
                }
            }
        };
        ShareDialogHelper.showShareDialogForView(getContext(), resumeRunnable, pageSource, dismissListener, event, shareView, new ShareCallback() {
            @Override
            public void onShareDone() {
            }

            @Override
            public void onShareDismiss() {
            }

            @Override
            public void onShareCancel() {
                StatHelper.reportVideoActionLabel(AppContext.getAppContext(), "scream_more", videoInfo.videoId, "clickmore_cancel", pageSource);
            }
        });
        // The "clickmore" statistic is sent after the dialog is requested, with the same page
        // source as its cancel event.
        StatHelper.reportVideoActionLabel(AppContext.getAppContext(), "scream_more", videoInfo.videoId, "clickmore", pageSource);
    }

    //构建更多按钮的分享项
    private List<OnClickListener> buildMoreItems(String pageSource, boolean isMenu) {
        List<OnClickListener> shareItems = new ArrayList<>();
        //生成海报
        shareItems.add(new DelegatingClickListener() {
            @Override
            public void onClick(View v) {
                // "clickmore" goes in as the page source, and this method's pageSource goes in as
                // the resource.
                onPosterShare("clickmore", pageSource);
                super.onClick(v);
            }
        });
        //复制链接
        shareItems.add(new DelegatingClickListener() {
            @Override
            public void onClick(View v) {
                copyLink("clickmore", pageSource);
                super.onClick(v);
            }
        });
        //其他
        shareItems.add(new DelegatingClickListener() {
            @Override
            public void onClick(View v) {
                shareOther("clickmore", pageSource);
                super.onClick(v);
            }
        });

        //稍后观看
        shareItems.add(new DelegatingClickListener() {
            @Override
            public void onClick(View v) {
                onWatchLaterClick();
                super.onClick(v);
            }
        });

        //不喜欢
        if (!isMenu) {
            shareItems.add(new DelegatingClickListener() {
                @Override
                public void onClick(View v) {
                    showDislike(videoInfo);
                    super.onClick(v);
                }
            });
        }
        //空占位
        shareItems.add(new DelegatingClickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);

            }
        });
        return shareItems;
    }

    /**
     * Reasons attached to the item open a dialog, and the choice is sent on submit. Without
     * reasons, the dislike is sent at once with an empty reason list.
     */
    private void showDislike(final VideoResInfo videoInfo) {
        StatHelper.reportVideoActionLabelRefer(AppContext.getAppContext(), "scream_dislike", videoInfo.videoId, "click", "menu", "timeline");
        if (videoInfo == null || getContext() == null || !(getContext() instanceof Activity)) {
            return;
        }
        if (videoInfo.dislikeReasons != null && videoInfo.dislikeReasons.size() > 0) {
            DislikeDialog mDialog = new DislikeDialog.Builder((Activity) getContext())
                    .setReasons(videoInfo.dislikeReasons)
                    .setListener(new DislikeDialog.DislikeListener() {
                        @Override
                        public void onSubmit(List<DislikeReasonArray.DislikeReason> reasons) {
                            StatHelper.reportVideoAction(AppContext.getAppContext(), "scream_dislike", videoInfo.videoId, "click_dislike_conform");
                            //不喜欢
                            StatHelper.reportVideoActionLabel(AppContext.getAppContext(), "scream_detail", VideoController.this.videoInfo.videoId, "unlike", getStatStatusLabel());
                            //不喜欢的理由
                            String reasonTag = buildReasonTag(reasons);
                            if (!TextUtils.isEmpty(reasonTag)) {
                                StatHelper.reportVideoActionLabelReferExt(AppContext.getAppContext(), "scream_dislike", videoInfo.videoId, "click_dislikereason", null, null, reasonTag);
                            }
                            sendDislike(reasons, videoInfo);
                        }

                        @Override
                        public void onOutsideTouch() {
                            StatHelper.reportVideoAction(AppContext.getAppContext(), "scream_dislike", videoInfo.videoId, "click_blank_closedislike");
                        }

                        @Override
                        public void onBack() {
                            StatHelper.reportVideoAction(AppContext.getAppContext(), "scream_dislike", videoInfo.videoId, "click_backbtn_closedislike");
                        }
                    })
                    .build();

            mDialog.show();
        } else {
            sendDislike((List<DislikeReasonArray.DislikeReason>) null, videoInfo);
        }
    }

    //构建不喜欢的理由的tag ： ReasonType_reasonA,reasonB,reasonC...
    private String buildReasonTag(List<DislikeReasonArray.DislikeReason> reasons) {
        String reasonTag = null;
        if (reasons != null && reasons.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < reasons.size(); i++) {
                sb.append("," + reasons.get(i).caption);
            }
            if (sb.length() > 0) {
                sb.deleteCharAt(0);
            }
            sb.insert(0, "ReasonType_");
            reasonTag = sb.toString();
        }
        return reasonTag;
    }

    /**
     * An item without an id sends nothing. Otherwise the toast shows before the request is queued,
     * and the response or error is only logged.
     */
    private void sendDislike(List<DislikeReasonArray.DislikeReason> reasons, VideoResInfo videoInfo) {
        if (videoInfo == null || TextUtils.isEmpty(videoInfo.videoId)) {
            return;
        }
        ToastUtil.showShort(getContext(), AppContext.getAppContext().getResources().getString(R.string.detail_dislike_toast));
        String reasonJonsStr = buildReasonJson(reasons);
        //dislike接口地址
        StringBuilder distlikeUrl = new StringBuilder();
        distlikeUrl.append(UrlUtils.buildDislikeUrl());
        StringRequest stringRequest = new StringRequest(1, distlikeUrl.toString(), distlikeUrl.toString(), new ResponseCallback<String>() {
            @Override
            public void onSuccess(String response) {
                Logger2.debug(TAG, "dislikeVideo response:" + response);
            }

            @Override
            public void onError(HttpError error) {
                Logger2.debug(TAG, "dislikeVideo error:" + error.toString());
            }
        });
        // The request carries the video id and the JSON array of reason postfixes.
        stringRequest.addParam("vid", videoInfo.videoId);
        stringRequest.addParam("reasons", reasonJonsStr);
        HttpClient.enqueue(stringRequest);
    }

    /**
     * Collects each reason's postfix into a JSON array, skipping null entries. For example, [r1
     * with postfix "x", null] gives ["x"], and a null or empty list gives [].
     */
    private String buildReasonJson(List<DislikeReasonArray.DislikeReason> reasons) {
        JSONArray result = new JSONArray();
        if (reasons == null || reasons.size() <= 0) {
            return result.toString();
        }
        int reasonCount = reasons.size();
        for (int i = 0; i < reasonCount; i++) {
            DislikeReasonArray.DislikeReason reason = reasons.get(i);
            if (null != reason) {
                result.put(reason.postfix);
            }
        }
        return result.toString();
    }

    /**
     * After a host pause, controls stay hidden if the portrait layer was in PLAY_STATE_PLAYING and
     * the video has not finished. resumeRunnable then resumes only playback the user had paused.
     */
    public void onResume() {
        // All conditions must hold: a host pause happened, the portrait layer reports
        // PLAY_STATE_PLAYING, and the player is set but not complete.
        if (paused && portraitControls != null && portraitControls.playState == VideoCtrlLayer.PLAY_STATE_PLAYING
                && this.player != null && !this.player.isComplete()) {
            hideControls();
        }
        if (portraitControls != null) {
            portraitControls.onHostResume();
        }
        // Runs after the layer resumes, so a user-paused video restarts only once the controls are
        // active again.
        resumeRunnable.run();
    }

    /**
     * One-shot resume: it acts only when savePauseState recorded a pause, and clears the flag so
     * later runs do nothing.
     */
    private Runnable resumeRunnable = new Runnable() {
        @Override
        public void run() {
            if (player != null && pausedByUser) {
                pausedByUser = false;
                player.resume();
            }
        }
    };

    public void clearHistory() {
        // Delegates to ListenerRegistry.clearListeners(); no state held by this controller is
        // touched.
        ListenerRegistry.clearListeners();
    }

    /**
     * Stops update loops on both layers and removes every pending handler message, including the
     * delayed 500 ms start.
     */
    public void cleanup() {
        if (portraitControls != null) {
            portraitControls.pauseUpdates();
        }
        if (fullControls != null) {
            fullControls.pauseUpdates();
        }
        handler.removeCallbacksAndMessages(null);
    }

    private void reportStat(String videoId, long timeGap, long duration, long maxProgress, long playStartPosition) {
        // The statistic label is derived from uiStyle through PlayerView.getLabel.
        VideoStatHelper.recordPlayStat(getContext(), videoId, timeGap, PlayerView.getLabel(uiStyle), duration, maxProgress, playStartPosition);
    }

    /**
     * Leaving full screen empties and hides the embed view, restores the idle or end view in its
     * parent, and stops and hides the player's full control view. That view is cast to
     * VideoCtrlLayer.
     */
    private void onPortraitChanged(Object tag) {
        player.disableOrientation();
        FullEmbedView fullEmbedView = player.getFullEmbedView();
        if (fullEmbedView != null) {
            try {
                fullEmbedView.removeAllViews();
            } catch (Exception e) {
            }
            fullEmbedView.setVisibility(View.GONE);
            onIdleView((View) fullEmbedView.getParent(), tag);
        }
        VideoCtrlLayer ctrlView = (VideoCtrlLayer) player.getFullCtrlView();
        if (ctrlView != null) {
            ctrlView.pauseUpdates();
            ctrlView.setVisibility(View.GONE);
        }
    }

    /**
     * Type 3 does nothing. Type 1 with a next item from the host triggers auto-play and its
     * statistics and stops there. Every other case, including type 1 with no next item, clears the
     * player's parent and shows an end page.
     */
    private void onPlayComplete(int type) {
        if (type == 3) {
            return;
        }
        if (type == 1 && callBack != null) {
            VideoResInfo info = callBack.requestVideoInfo(null);
            if (info != null) {
                notifyAutoPlay();
                if (videoInfo != null) {
                    VideoStatHelper.reportPlayAction(getUiStyle(), "autoplayvideo", videoInfo.getUrl(), videoInfo.videoId, videoInfo.sourceTag, videoInfo.rankIndex, "", videoInfo.ext);
                    StatHelper.reportVideoActionLabel(AppContext.getAppContext(), "scream_laterdetail", videoInfo.videoId, "autonext", "laterdetail");
                }
                return;
            }
        }
        if (type == 0 || player.isPortrait()) {
            player.disableOrientation();
        }
        // The player's parent is emptied, and its own parent becomes the idle view that the end
        // page or ad uses.
        ViewGroup root = (ViewGroup) player.getParent();
        if (root != null && root.getChildCount() > 0) {
            try {
                root.removeAllViews();
            } catch (Exception e) {
            }
            View idleView = (View) root.getParent();
            // Type 0 or a portrait player tries the after-play ad first and falls back to the
            // portrait end page. Anything else gets the full-screen end page.
            if (type == 0 || player.isPortrait()) {
                NativeAdItem adItem = fetchSecondReward();
                if (adItem != null) {
                    showPreMovieAd(idleView, adItem);
                    return;
                }
                showEndPage(idleView);
                return;
            }
            showFullEndPage(idleView);
        }
    }

    /**
     * With a callback, it shows the next item and the end tip. Without one, it shows the end tip
     * and requests portrait if the screen is landscape.
     */
    private void showFullEndPage(View idleView) {
        if (idleView != null) {
            int orientation = ScreenHelper.getScreenOrientation((Activity) getContext());
            boolean landscape = orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            VideoCtrlLayer controller = fullControls;
            if (controller != null) {
                controller.setVisibility(View.VISIBLE);
                if (callBack != null) {
                    controller.setNextVideo(isLocked(), callBack.requestVideoInfo(null));
                    controller.showEndTip(isLocked(), null);
                } else {
                    controller.showEndTip(isLocked(), null);
                    if (landscape) {
                        ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                }
            }
        }
    }

    /**
     * Shows the portrait end tip, with the next item from the host when a callback exists. A null
     * idle view shows nothing.
     */
    private void showEndPage(View idleView) {
        if (idleView != null) {
            VideoCtrlLayer controller = portraitControls;
            if (controller != null) {
                controller.setVisibility(View.VISIBLE);
                if (callBack != null) {
                    controller.setNextVideo(isLocked(), callBack.requestVideoInfo(null));
                }
                controller.showEndTip(isLocked(), null);
            }
        }
    }

    /**
     * Returns the host's canPlay() answer, or true when no callback is set.
     */
    private boolean isLocked() {
        return callBack != null ? callBack.canPlay() : true;
    }

    /**
     * The tag "player_control_idle_view_tag" brings back the normal controls. Any other tag shows
     * the end tip with false as the first argument.
     */
    private void onIdleView(View idleView, Object tag) {
        if (idleView != null) {
            VideoCtrlLayer controller = portraitControls;
            if (controller != null) {
                controller.setVisibility(View.VISIBLE);
                if (callBack != null) {
                    controller.setNextVideo(isLocked(), callBack.requestVideoInfo(null));
                }
                if ("player_control_idle_view_tag".equals(tag)) {
                    controller.showControls();
                } else {
                    controller.showEndTip(false, null);
                }
            }
        }
    }

    /**
     * Auto-play requests reach the host as onAutoPlay(1), refusals as onAutoPlay(-1). The player's
     * onPlay passes its own position straight through.
     */
    public void notifyAutoPlay() {
        if (callBack != null) {
            callBack.onAutoPlay(1);
        }
    }

    public void notifyNoAutoPlay() {
        if (callBack != null) {
            callBack.onAutoPlay(-1);
        }
    }

    /**
     * Only pauses portrait layer updates, and only for a non-zero play time. Nothing is hidden.
     */
    public void hideIfNotZero(int playTime) {
        if (playTime != 0) {
            if (portraitControls != null) {
                portraitControls.pauseUpdates();
            }
        }
    }

    /**
     * The layer updates and the global autoplay setting change together, and neither changes when
     * the portrait layer is missing.
     */
    public void setPlaying(boolean playing) {
        if (portraitControls != null) {
            if (playing) {
                portraitControls.resumeUpdates();
            } else {
                portraitControls.pauseUpdates();
            }
            AutoPlayConfig.setAutoPlay(playing);
        }
    }

    /**
     * getStatus() equal to 4 gives "end" or "fullend". Any other status gives "playing" or
     * "fullplaying", and a missing player gives "playing".
     */
    public String getStatStatusLabel() {
        String statusLabel = "playing";
        if (player != null) {
            if (player.getStatus() == 4) {
                statusLabel = player.isPortrait() ? "end" : "fullend";
            } else {
                statusLabel = player.isPortrait() ? "playing" : "fullplaying";
            }
        }
        return statusLabel;
    }

    public void setWapUrl(String wapUrl) {}

    public void onStart() {}

    public void setTitle(String channelTitle) {}

    public void setVideoId(String videoId) {}


    /**
     * Sends the overlay to the layer that matches the player's orientation. The player must be
     * set.
     */
    public void showOverlay() {
        if (player.isPortrait()) {
            portraitControls.showOverlay();
        } else {
            fullControls.showOverlay();
        }
    }

    /**
     * Implemented by the host screen. Every call from this class checks for null except
     * refreshControls, which requires a callback.
     */
    public interface VideoCallback {
        /**
         * 是否可以播放
         */
        boolean canPlay();

        /**
         * 获取VideoResInfo信息
         */
        VideoResInfo requestVideoInfo(InfoCallback callback);

        /**
         * 播放结束
         */
        void onComplete();

        /**
         * 出错
         */
        void onError(int what, int extra);

        /**
         * 离线错误
         */
        void onOffline(VideoResInfo info);

        /**
         * 开始播放
         */
        void onPlayStart(int listPosition);

        /**
         * 在播放某个VideoResInfo前回调, 已有真实值的url
         */
        void onPlayVideo(VideoResInfo info, int listPosition);

        /**
         * 自动播放回调
         */
        void onAutoPlay(int action);

        /**
         * 下一个video
         */
        void onNextRequest();

        /**
         * 稍后观看
         */
        void onWatchLater();

        /**
         * Reached from menu operation 3 through onCollectClick.
         */
        void onMoreClick();

        /**
         * 进度改变回调
         */
        void onProgressChange(int duration, int position);

        /**
         * 播放开始被调用时回调
         */
        void onPlayStarted();

        /**
         * 播放停止时被调用时回调
         */
        void onPlayStopped();

        /**
         * 播放resume被调用时回调
         */
        void onPlayResumed();

        /**
         * 播放pause被调用时回调
         */
        void onPlayPaused();
    }

    /**
     * 处理异步交互
     */
    public interface InfoCallback {
        /**
         * Used by handleError to receive the next item asynchronously when requestVideoInfo cannot
         * return it at once.
         */
        void onResult(VideoResInfo info);
    }
}
