/*
 * Hosts a video surface and its on-screen controls in one RelativeLayout. Decoding is left to a
 * PlayerViewProxy, and the proxy's callbacks become UI state changes. Most callbacks are reposted
 * to the main looper, where statusChange moves the single status field among error, idle,
 * buffering, playing, pause and completed, and shows or hides the top, center and bottom boxes to
 * match. A main-looper Handler runs the delayed work: progress refresh, control fade-out, the load
 * timeout, deferred gesture seeks and recording limits. Orientation and full screen, mobile-data
 * prompts, gesture volume, brightness and seek, playback-rate cycling, screenshots and clip
 * recording all feed back into that status and into the two listener interfaces, while saved
 * positions per video id sit in a static map shared by every instance.
 */
package tv.danmaku.ijk.media;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalvavex.log.ErrorLogger;
import com.dalvavex.net.NetUtils;
import com.dalvavex.utils.ToastUtil;
import com.dalvavex.utils.AppContext;
import com.dalvavex.utils.DensityUtil;
import com.dalvavex.utils.DeviceUtils;
import com.dalvavex.utils.FormatUtils;
import com.dalvavex.utils.PreferenceUtil;
import com.dalvavex.utils.Logger2;
import com.dalvavex.video.base.url.UrlUtils;
import com.dalvavex.video.R;
import com.dalvavex.video.VideoHelper;
import com.dalvavex.video.player.PlayerListenerAdapter;
import com.dalvavex.video.player.PlayerViewProxy;
import com.qihoo.videocloud.view.QHVCTextureView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.renrira.videocloud.LocalServer;

import tv.danmaku.ijk.media.support.GestureListener;
import tv.danmaku.ijk.media.support.NetMonitor;
import tv.danmaku.ijk.media.support.PlayerController;
import tv.danmaku.ijk.media.support.ScreenHelper;
import tv.danmaku.ijk.media.support.view.ViewFinder;
import tv.danmaku.ijk.media.support.view.ViewHelper;
import tv.danmaku.ijk.media.support.view.ViewInject;

/**
 * The UI_STYLE_* values set through setStyle pick which buttons and behaviours apply. For example,
 * UGC detail and my-product styles restart from 0 when buffering ends and hide the full-screen
 * button, while list-like styles keep the title visible in portrait.
 */
public class PlayerView extends RelativeLayout {
    public static final int UI_STYLE_NORMAL = 0;  // 普通UI播放模式
    public static final int UI_STYLE_BATCH = 1;  // 批量播放模式
    public static final int UI_STYLE_PGC_DETAIL = 2;  // 精品详情页播放模式
    public static final int UI_STYLE_UGC_DETAIL = 3; // 达人视频详情页播放模式
    public static final int UI_STYLE_MY_PRODUCT = 4; // 我的作品列表模式
    public static final int UI_STYLE_SUBJECT_LIST = 5; // 专题UI
    public static final int UI_STYLE_LIST = 6; // 列表
    public static final int UI_STYLE_TOPIC = 7; // 主题

    private static final String TAG = "PlayerView";
    /**
     * Milliseconds the controls stay up before MESSAGE_FADE_OUT fires. The same delay hides the
     * rate badge at normal speed and hides extra views. While the seek bar is being dragged the
     * fade is pushed back by 2000 * 6 / 4 = 3000 ms.
     */
    private static final int DEFAULT_TIMEOUT = 2000;
    private static final int ANIMATION_INTERVAL = 500;
    /**
     * Passed to netCheck so it can choose between the start-of-playback prompt text and the text
     * for a network switch during playback.
     */
    private static final int FLAG_NET_CHECK_START = 1;
    private static final int FLAG_NET_CHECK_PLAYING = 2;
    /**
     * Direction values handed to OnPlayListener.onPlay by the previous and next buttons.
     */
    public static final int PRE = -1;
    public static final int NEXT = 1;
    /**
     * Message codes for the main-looper handler below. Each case in handleMessage acts on one of
     * them, and callers use removeMessages with the same code to cancel pending work before
     * scheduling it again.
     */
    private static final int MESSAGE_SHOW_PROGRESS = 1;
    private static final int MESSAGE_SEEK_NEW_POSITION = 2;
    private static final int MESSAGE_HIDE_GESTURE_BOX = 3;
    private static final int MESSAGE_FADE_OUT = 4;
    private static final int MESSAGE_RESTART_PLAY = 5;
    private static final int MESSAGE_LOAD_TIMEOUT = 6;
    private static final int MESSAGE_HIDE_EXTRA_VIEW = 7;
    private static final int MESSAGE_HIDE_PLAY_RATE = 8;
    private static final int MESSAGE_RECORD_ERROR = 9;
    private static final int MESSAGE_RECORD_DISABLE = 10;
    private static final int MESSAGE_RECORD_STOP_ENABLE = 11;
    private static final int MESSAGE_RECORD_TIME_OUT = 12;
    private static final int MESSAGE_SHOT_ERROR = 13;

    /**
     * Static flag set through SetDebugModel. When it is on, start writes S or C into
     * player_is_system, depending on whether the proxy reports the system player.
     */
    private static boolean mDebugmodel = false;

    /**
     * The rate cycle in changePlayBackRate is 1.0 to 1.8 to 3.8 and back to 1.0. These floats are
     * compared with ==, so PLAY_RATE only ever matches a branch when it was assigned from one of
     * these constants.
     */
    public static final float PLAY_RATE_NORMAL = 1.0F;
    public static final float PLAY_RATE_TWO_TIME = 1.8F;
    public static final float PLAY_RATE_FOUR_TIME = 3.8F;

    /**
     * Static and public, so the chosen rate is shared by every PlayerView. stopPlay resets it to
     * normal, and onStart applies it again to each newly started stream.
     */
    public static float PLAY_RATE = PLAY_RATE_NORMAL;

    /**
     * Seconds. showRecordAnim schedules MESSAGE_RECORD_TIME_OUT after 10 * 1000 ms, and that
     * message ends the clip.
     */
    private static final int MAX_RECORD_TIME = 10;

    /**
     * Last known position in milliseconds for each video id, shared across instances. It is only
     * touched through the synchronized getPosition and setPosition, and a missing key reads as -1.
     */
    private static final Map<String, Integer> urlHolder = new HashMap<String, Integer>();

    /**
     * Read once from the application resources when the class loads. The seek bar's thumb offset
     * is set back to this value every time the thumb drawable is swapped during a drag.
     */
    private static final int thumbOffset = AppContext.getContext().getResources()
            .getDimensionPixelOffset(R.dimen.thumb_offset);

    private boolean supportGesture;
    private Context context;
    private String videoId;

    /**
     * Set by onPause only when the view was visible and pauseOperation actually paused a buffering
     * or playing stream. onResume then resumes the stream and clears the flag.
     */
    private boolean reallyPause;
    /**
     * True once playback has started, through onStart or realResume; showErrorWidget clears it.
     * statusChange shows the controls for STATUS_PAUSE only while it is true, and continuePlay
     * cancels the fade while it is false.
     */
    private boolean prepare;
    private String url;
    /**
     * Target of a pending gesture seek, in milliseconds; -1 means there is none. hideVBS sends
     * MESSAGE_SEEK_NEW_POSITION when it is 0 or more, and the handler sets it back to -1 after
     * seeking.
     */
    private long newPosition = -1;
    private boolean isDragging;
    private boolean isShowControlPanel;
    private boolean portrait = true;
    private AudioManager audioManager;

    /**
     * Bottom-margin offsets applied to bottomProgress and videoBottomBox. restorePlayerCtrlLayout
     * subtracts whatever is stored here and then zeroes both.
     */
    private int lastBottomDy;
    private int lastDy;
    private PlayControlListener mControlListener;

    /**
     * The activity's android.R.id.content view, captured the first time fullViewChanged creates
     * the full embed view. The full control view is added to it and removed from it.
     */
    private ViewGroup contentParent;
    private FullEmbedView fullEmbedView;
    private View fullCtrlView;
    private String videoUrlId;

    private boolean visible;
    private PlayerViewProxy mPlayerViewProxy;
    private int mMaxVolume;
    /**
     * Stream volume at the start of a volume gesture. -1 means the next slide reads it again from
     * AudioManager, so each gesture or key press starts from the real current volume.
     */
    private int volume = -1;
    /**
     * Window brightness at the start of a brightness gesture. A negative value makes
     * onBrightnessSlide read the window value again, and endGesture sets it to -1 after each
     * gesture.
     */
    private float brightness;
    /**
     * Set when a different full control view replaces one already stored. fullViewChanged then
     * swaps the old view for the new one in contentParent and clears the flag.
     */
    private boolean fullCtrlChange;
    /**
     * status holds one of the STATUS_* values and is read nearly everywhere. lastStatus is changed
     * only by updateCenterIcon and resetProgress. It decides whether the center icon animates, and
     * onBufferingEnd uses it to pause again when the stream was paused before buffering.
     */
    private int status = 0;
    private int lastStatus = 0;
    private int uiStyle;
    private GestureListener mGestureListener;
    /**
     * Portrait size stored by the first setPlayerWH call. A value of 0 makes the return from full
     * screen use the screen width and a 210dp height instead.
     */
    private int initWidth = 0;
    private int initHeight = 0;
    /**
     * Last size reported by onSizeChanged. These fields are written on the callback thread; the
     * first-frame handler reads them to set mIsVideoLandscape.
     */
    private int videoWidth;
    private int videoHeight;
    /**
     * 观察网络变化
     */
    private NetMonitor mNetMonitor = new NetMonitor();
    private OnPlayListener onPlayListener;
    private OnExtraCtrlListener onExtraCtrlListener;

    /**
     * Player callbacks may arrive off the UI thread, so most of them post their work through this
     * handler before touching views or status.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Registered in playInner and unregistered in stopPlay, so it listens only while a video has
     * been started.
     */
    private VolumeChangeReceiver mVolumeChangeReceiver = new VolumeChangeReceiver();

    /**
     * Overlay views that animate in and out with the controls. Views tagged at_once hide with the
     * first fade even when the listener refuses; views tagged delay are shown again by
     * showExtraViews. restorePlayerCtrlLayout clears the list.
     */
    private ArrayList<View> extraViews = new ArrayList<>();

    /**
     * Read by updateCenterIcon for the batch and PGC-detail styles to show or hide the previous
     * and next buttons. enablePrePlay and enableNextPlay set them.
     */
    private boolean enablePre;
    private boolean enableNext;
    /**
     * Image shown by showCover while an error or prompt is displayed and no frame has appeared
     * yet.
     */
    private String coverUrl;
    /**
     * refer is passed to onReport. refer2 is the extra final argument on the retry and mute play
     * events.
     */
    private String refer;
    private String refer2;
    /**
     * Volatile because the recording state is read by isRecording and by the rate-badge
     * animations, and it is set and cleared by beginRecord and finishRecord.
     */
    private volatile boolean mIsRecording = false;
    /**
     * Wall-clock start and end of the current clip, in milliseconds. Their difference is reported
     * as the clip length.
     */
    private long mStartRecordTime;
    private long mEndRecordTime;
    private boolean mIsVideoLandscape = true; //保存视频横向和纵向属性,以便传递给外部
    /**
     * Cleared by onProgressChange when 1000 ms or less of the video remain, which makes the record
     * button do nothing near the end. It is set again as soon as more time remains.
     */
    private boolean isRecordEnable = true;
    /**
     * Path of the clip being written. onRecordSuccess reports it once the proxy confirms the file.
     */
    private static String mShareRecordFilePath;
    /**
     * True when the 10-second limit ended the recording. finishRecord then reports "over" instead
     * of "stop".
     */
    private boolean mIsRecordTimeout = false;

    /**
     * Shown as the end time when the mobile-data check blocks a start, because no duration has
     * been synced yet.
     */
    private String defaultDurationStr;

    public void setVideoUrlId(String videoUrlId) {
        this.videoUrlId = videoUrlId;
    }

    public void setDefaultDurationStr(String defaultDurationStr) {
        this.defaultDurationStr = defaultDurationStr;
    }

    /**
     * Listens for the volume-changed broadcast on the application context. playInner calls
     * stopPlay, which unregisters, before calling this, so each play holds one registration.
     */
    private void registerVolumeChangeReceiver() {
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.media.VOLUME_CHANGED_ACTION");
            context.getApplicationContext().registerReceiver(mVolumeChangeReceiver, intentFilter);
        } catch (Exception e) {
        }
    }

    /**
     * unregisterReceiver throws IllegalArgumentException when the receiver is not registered, for
     * example when stopPlay runs before any play. The empty catch absorbs that.
     */
    private void unRegisterVolumeChangeReceiver() {
        try {
            context.getApplicationContext().unregisterReceiver(mVolumeChangeReceiver);
        } catch (Exception e) {
        }
    }

    /**
     * The NetMonitor passed in replaces the field's default instance before init runs.
     * initNetMonitor therefore attaches this view's listener to the caller's monitor.
     */
    public PlayerView(Context context, NetMonitor netMonitor, String uid) {
        super(context);
        this.context = context;
        this.mNetMonitor = netMonitor;
        this.uid = uid;
        init();
    }

    /**
     * initView must run first because it injects the views the later steps use, such as videoBox
     * for gestures and muteImg for refreshMute. initVideo creates the proxy that refreshMute and
     * the listeners query.
     */
    private void init() {
        initView();
        initVideo();
        initAudio();
        initGesture();
        initOrientationEvent();
        initNetMonitor();
        refreshMute();
    }

    /**
     * Applies the static muteGlobal flag to the proxy before each startPlayback. A mute chosen in
     * one PlayerView therefore carries over to the next video played by any instance.
     */
    private void checkGlobalMute() {
        if (mPlayerViewProxy != null) {
            if (muteGlobal) {
                setMute(true);
            }
        }
    }

    /**
     * With showContainer true, the outer mute badge is visible only while the proxy is muted. With
     * false it is always hidden, which is how showBottomBox keeps it out of the way while the full
     * controls show their own mute button.
     */
    private void visibleGlobalMute(boolean showContainer) {
        if (showContainer) {
            if (mPlayerViewProxy != null) {
                if (mPlayerViewProxy.isMute()) {
                    ViewHelper.visible(muteImgOuter);
                } else {
                    ViewHelper.invisible(muteImgOuter);
                }
            }
        } else {
            ViewHelper.invisible(muteImgOuter);
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////////////
    // view
    /////////////////////////////////////////////////////////////////////////////////////////// 
    @ViewInject("app_video_bottom_box")
    private View videoBottomBox;
    /**
     * These fields are filled by ViewHelper.inject during initView, using the resource names in
     * the annotations. Until then they are null.
     */
    @ViewInject("bottom_progress")
    private ProgressBar bottomProgress;
    @ViewInject("app_video_center_box")
    private View videoCenterBox;
    @ViewInject("app_video_top_box")
    private View videoTopBox;
    @ViewInject("app_video_ctrl_box")
    private View videoCtrlBox;
    @ViewInject("app_video_box")
    private PlayerController videoBox;
    @ViewInject("video_view")
    private QHVCTextureView videoView;
    @ViewInject("app_video_loading")
    private View videoLoading;
    @ViewInject("app_video_menu")
    private View videoMenu;
    @ViewInject("app_video_shgk")
    private ImageView videoShgk;
    @ViewInject("video_danmu_switcher")
    private ImageView danmuSwitcher;
    @ViewInject("app_video_top_share_video")
    private View videoShareVideo;
    @ViewInject("app_video_title")
    private TextView videoTitle;
    @ViewInject("app_video_finish")
    private View videoFinish;
    @ViewInject("app_video_finish_proxy")
    private View videoFinishProxy;
    @ViewInject("app_video_finish2")
    private View videoFinish2;
    @ViewInject("app_video_finish_alpha") //顶部透明
    private View videoAlphaFinish;

    @ViewInject("video_player_share_lvping")
    private View lvpingView;

    @ViewInject("video_record")
    private View recordView;

    @ViewInject("finish_record_image")
    private ImageView finishRecordImage;

    @ViewInject("tips_info")
    private TextView tipsInfo;

    @ViewInject("app_video_top_share")
    private View videoShare;
    @ViewInject("app_video_top_record")
    private View videoRecord;
    /**
     * Read by MESSAGE_FADE_OUT: in landscape, the fade is skipped while this is true.
     */
    private boolean softInputShow;
    @ViewInject("view_jky_player_center_play")
    private View playerCenterPlay;
    @ViewInject("view_jky_player_center_next")
    private View playerBtnNext;
    @ViewInject("view_jky_player_center_pre")
    private View playerBtnPre;
    @ViewInject("view_jky_player_fullscreen")
    private View playerFullScreen;
    @ViewInject("view_jky_player_center_control")
    private View playerCenterControl;
    @ViewInject("view_jky_player_cover")
    private SimpleDraweeView coverView;
    @ViewInject("view_jky_player_tip_text")
    private TextView view_jky_player_tip_text;
    @ViewInject("view_jky_player_tip_control")
    private View view_jky_player_tip_control;
    @ViewInject("view_jky_player_tv_continue")
    private TextView view_jky_player_tv_continue;
    @ViewInject("view_jky_player_tv_watch_later")
    private TextView watchLater;
    @ViewInject("app_video_seekBar")
    private SeekBar seekBar;
    @ViewInject("app_video_mute")
    private ImageView muteImg;
    @ViewInject("app_video_mute_outer")
    private ImageView muteImgOuter;
    @ViewInject("app_video_currentTime")
    private TextView videoCurrentTime;
    @ViewInject("app_video_endTime")
    private TextView videoEndTime;

    @ViewInject("app_video_brightness_box")
    private View videoBrightnessBox;
    @ViewInject("app_video_brightness")
    private ProgressBar videoBrightness;
    @ViewInject("app_video_brightness_icon")
    private ImageView videoBrightnessImg;

    @ViewInject("app_video_volume_box")
    private View videoVolumeBox;
    @ViewInject("app_video_volume")
    private ProgressBar videoVolume;
    @ViewInject("app_video_volume_icon")
    private ImageView videoVolumeIcon;

    @ViewInject("app_video_fastForward_box")
    private View videoFastForwardBox;
    @ViewInject(parent = "app_video_fastForward_box", value = "app_video_fastForward_icon")
    private ImageView videoFastForwardIcon;
    @ViewInject(parent = "app_video_fastForward_box", value = "app_video_fastForward_all")
    private View videoFastForwardAll;
    @ViewInject(parent = "app_video_fastForward_box", value = "app_video_fastForward_target")
    private View videoFastForwardTarget;
    @ViewInject(parent = "app_video_fastForward_box", value = "fastForward_progress")
    private ProgressBar videoFastForwardProgress;

    @ViewInject("change_play_rate_tip")
    private TextView changePlayRateTipTv;
    @ViewInject("change_play_rate")
    private ImageView changePlayRate;
    @ViewInject("change_play_rate_layout")
    private RelativeLayout changePlayRateLayout;

    /**
     * Tags used to find controller views with findViewWithTag in the parent item or in
     * contentParent. resetController, hideController, removeCtrlView and fullViewChanged all rely
     * on these exact strings.
     */
    public static final String PLAYER_CONTROL_END_TAG = "player_control_end_view_tag";
    public static final String PLAYER_CONTROL_IDLE_TAG = "player_control_idle_view_tag";
    public static final String PLAYER_CONTROL_TAG = "player_control_view_tag";
    public static final String PLAYER_FULL_CONTROL_TAG = "player_control_full_view_tag";
    public static final String FLOAT_SEEKBAR_CONTAINER_TAG = "float_seekbar_container_tag";

    /**
     * Values for the shareFileType argument of onVideoPlayerShareFileCreated. shot reports
     * SHARE_TYPE_SHOT, and the recording paths report SHARE_TYPE_RECORD.
     */
    public static final int SHARE_TYPE_SHOT = 0; //截图
    public static final int SHARE_TYPE_RECORD = 1; //录屏
    public static final int SHARE_TYPE_SYSTEM_SHOT = 2; //截图 全屏

    /**
     * One listener serves every button. Ids are compared in order and the first match wins. Some
     * are resolved by name through ViewFinder on each click; others come from R.id.
     */
    private final OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            Logger2.debug(TAG, "onClick" + view);
            if (view.getId() == ViewFinder.getResourceIdByName(context, "view_jky_player_fullscreen")) {
                toggleFullScreen();
            } else if (view.getId() == ViewFinder.getResourceIdByName(context, "view_jky_player_center_play")) {
                continuePlay();
            } else if (view.getId() == ViewFinder.getResourceIdByName(context, "app_video_finish_proxy")
                    || view.getId() == ViewFinder.getResourceIdByName(context, "app_video_finish2")
                    || view.getId() == ViewFinder.getResourceIdByName(context, "app_video_finish_alpha")) {
                finishPlay();
            } else if (view.getId() == ViewFinder.getResourceIdByName(context, "view_jky_player_tv_continue")) {
                // showError stores TAG_RETRY or TAG_CONTINUE as this button's tag, and the cast
                // unboxes it. That tag is set whenever the error or prompt widget is shown.
                int flag = (int) view_jky_player_tv_continue.getTag();
                if (flag == TAG_RETRY) {
                    //重试
                    playInner(url, getPosition(videoId));
                    String refer2Value = getLabel(uiStyle);
                    // List and topic styles send the five-argument event that carries refer2; the
                    // other styles send the four-argument form.
                    if (uiStyle == UI_STYLE_LIST || uiStyle == UI_STYLE_TOPIC) {
                        if (onPlayListener != null) {
                            onPlayListener.onQdasEvent(QDAS_EVENT_SCREAM_PLAY,
                                    videoId,
                                    "retryvideo",
                                    refer2Value,
                                    refer2
                            );
                        }
                    } else {
                        if (onPlayListener != null) {
                            onPlayListener.onQdasEvent(QDAS_EVENT_SCREAM_PLAY,
                                    videoId,
                                    "retryvideo",
                                    refer2Value);
                        }
                    }
                } else if (flag == TAG_CONTINUE) {
                    //继续播放
                    if (onPlayListener != null) {
                        onPlayListener.onQdasEvent(QDAS_EVENT_SCREAM_DETAIL,
                                videoId,
                                "confirmplay",
                                "gprs_confirm");
                    }
                    // Makes the next playInner skip the mobile-data check once. dataNetContinue
                    // may call playInner, which clears the flag again.
                    fromDataNetContinue = true;
                    dataNetContinue();
                }
            } else if (view.getId() == ViewFinder.getResourceIdByName(context, "view_jky_player_tv_watch_later")) {
                if (onPlayListener != null) {
                    onPlayListener.onWatchLater();
                }
                if (onPlayListener != null) {
                    onPlayListener.onQdasEvent(QDAS_EVENT_SCREAM_WATCHLATER,
                            videoId,
                            "clicklater",
                            "gprs_confirm");
                }
                // Hides and disables the watch-later button right away, without waiting for
                // addedWatchLater to confirm.
                isAddedWatchLater(true);
            } else if (view.getId() == ViewFinder.getResourceIdByName(context, "view_jky_player_center_pre")) {
                onPrePlay();
            } else if (view.getId() == ViewFinder.getResourceIdByName(context, "view_jky_player_center_next")) {
                onNextPlay();
            } else if (view.getId() == R.id.video_player_share_weixin
                    || view.getId() == R.id.video_player_share_weixin_circle
                    || view.getId() == R.id.video_player_share_sina
                    || view.getId() == R.id.video_player_share_qq
                    || view.getId() == R.id.video_player_share_qzone) {
                if (onExtraCtrlListener != null) {
                    onExtraCtrlListener.onVideoPlayerShareClick(view.getId());
                }
            } else if (view.getId() == R.id.app_video_mute) {
                // The proxy is created in the constructor through initVideo and is never cleared,
                // so the toggle reads its current mute state directly.
                setMute(!mPlayerViewProxy.isMute());
            } else if (view.getId() == R.id.app_video_mute_outer) {
                setMute(!mPlayerViewProxy.isMute());
                // After the outer badge toggles the mute, the badge itself is hidden.
                visibleGlobalMute(false);
            } else if (view.getId() == ViewFinder.getResourceIdByName(context, "change_play_rate_layout")) {
                changePlayBackRate();
            }

            else if (view.getId() == R.id.video_player_share_jieping) {

                if (onExtraCtrlListener != null) {
                    // The screenshot path runs only when an extra-control listener is set, because
                    // shot calls that listener without a null check. The controls are hidden
                    // before the snapshot is taken.
                    onExtraCtrlListener.onVideoPlayerShareClickExt(false, true, "", "");
                    hide();
                    shot();
                }
            } else if (view.getId() == R.id.video_player_share_lvping) {

                // Recording needs isRecordEnable, meaning more than a second remains, and a
                // playing stream; when not playing a toast is posted instead. A faster rate is
                // forced back to 1x, and the badge updated, before recording begins.
                if (isRecordEnable) {
                    if (!isPlaying()) {
                        handler.sendEmptyMessage(MESSAGE_RECORD_DISABLE);
                    } else {
                        if (onExtraCtrlListener != null) {
                            onExtraCtrlListener.onVideoPlayerShareClickExt(true, true, "", "");
                            if (PLAY_RATE != PLAY_RATE_NORMAL) {
                                PLAY_RATE = PLAY_RATE_NORMAL;
                                doChangePlayBackRate(PLAY_RATE);
                            }
                            hide();
                            beginRecord();
                        }
                    }
                }

            } else if (view.getId() == R.id.finish_record_image) {
                // finishRecord does nothing unless a recording is running, so this tap is harmless
                // when no clip is in progress.
                if (onExtraCtrlListener != null) {
                    finishRecord();
                }
            }
        }
    };

    //倍速
    private void changePlayBackRate() {
        if (isPause()) {
            ToastUtil.showShort(context, context.getResources().getString(R.string.change_play_rate_disable));
        } else {
            if (PLAY_RATE == PLAY_RATE_NORMAL) {
                PLAY_RATE = PLAY_RATE_TWO_TIME;
                changePlayRateTipTv.setText(context.getString(R.string.change_play_rate_double));
            } else if (PLAY_RATE == PLAY_RATE_TWO_TIME) {
                PLAY_RATE = PLAY_RATE_FOUR_TIME;
                changePlayRateTipTv.setText(context.getString(R.string.change_play_rate_fourfold));
            } else if (PLAY_RATE == PLAY_RATE_FOUR_TIME) {
                PLAY_RATE = PLAY_RATE_NORMAL;
                changePlayRateTipTv.setText(context.getString(R.string.change_play_rate_normal));
            }
            doChangePlayBackRate(PLAY_RATE);
        }
    }


    /**
     * Only the normal rate schedules MESSAGE_HIDE_PLAY_RATE after 2000 ms. A faster rate cancels
     * any pending hide, so the badge stays up. The listener, the spinning icon and the proxy then
     * receive the new rate, in that order.
     */
    private void doChangePlayBackRate(float playRate) {
        handler.removeMessages(MESSAGE_HIDE_PLAY_RATE);
        if (playRate == PLAY_RATE_NORMAL) {
            handler.sendEmptyMessageDelayed(MESSAGE_HIDE_PLAY_RATE, DEFAULT_TIMEOUT);
        }

        if (onPlayListener != null) {
            onPlayListener.changePlayRate(playRate);
        }

        showPlayRateAnim();

        if (mPlayerViewProxy != null) {
            mPlayerViewProxy.setPlayRate(playRate);
        }
    }

    /**
     * Spin speed follows the rate: one turn every 500 ms at 1.8x and every 250 ms at 3.8x, while
     * normal stops the spin. Nothing changes while isPause is true, which pause handles by
     * stopping the animation itself.
     */
    private void showPlayRateAnim() {
        if (!isPause()) {
            if (PLAY_RATE == PLAY_RATE_NORMAL) {
                stopPlayRateAnim();
            } else if (PLAY_RATE == PLAY_RATE_TWO_TIME) {
                startPlayRateAnim(500);
            } else if (PLAY_RATE == PLAY_RATE_FOUR_TIME) {
                startPlayRateAnim(250);
            }
        }
    }

    private void startPlayRateAnim(int duration) {
        // Any running rotation is cleared before the icon is set and a new rotation starts, so
        // speeds never mix.
        changePlayRate.clearAnimation();
        changePlayRate.setImageResource(R.drawable.change_play_rate);
        RotateAnimation rotateAnimation = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(duration);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        // A repeat count of -1 equals Animation.INFINITE, so the icon spins until stopPlayRateAnim
        // clears it.
        rotateAnimation.setRepeatCount(-1);
        changePlayRate.startAnimation(rotateAnimation);
    }

    private void stopPlayRateAnim() {
        changePlayRate.clearAnimation();
        changePlayRate.setImageResource(R.drawable.change_play_rate_normal);
    }

    /**
     * Turns a source url into a LocalServer play url keyed by an id. The given id is used when it
     * is non-empty; otherwise UrlUtils.toUrlId derives one from the url.
     */
    public static String getUrl(String video_url_id, String pgcUrl) {
        String url = "";
        if (TextUtils.isEmpty(video_url_id)) {
            url = LocalServer.getPlayUrl(UrlUtils.toUrlId(pgcUrl),
                    pgcUrl);
        } else {
            url = LocalServer.getPlayUrl(video_url_id,
                    pgcUrl);
        }
        return url;
    }

    /**
     * Inflates view_super_player into this view and injects the annotated fields. It then sets up
     * the seek bar and attaches the shared click listener, reaching the share and record buttons
     * with findViewById.
     */
    private void initView() {
        View root = View.inflate(context, R.layout.view_super_player, this);
        ViewHelper.inject(this, root);
        initSeekBar(seekBar);
        ViewHelper.clicked(muteImg, onClickListener);
        ViewHelper.clicked(muteImgOuter, onClickListener);
        ViewHelper.clicked(playerFullScreen, onClickListener);
        ViewHelper.clicked(videoFinishProxy, onClickListener);
        ViewHelper.clicked(videoAlphaFinish, onClickListener);
        ViewHelper.clicked(playerCenterPlay, onClickListener);
        ViewHelper.clicked(playerBtnPre, onClickListener);
        ViewHelper.clicked(playerBtnNext, onClickListener);
        ViewHelper.clicked(view_jky_player_tv_continue, onClickListener);
        ViewHelper.clicked(watchLater, onClickListener);
        ViewHelper.clicked(videoShgk, onClickListener);
        ViewHelper.clicked(videoMenu, onClickListener);
        ViewHelper.clicked(changePlayRateLayout,onClickListener);
        ViewHelper.clicked(findViewById(R.id.video_player_share_weixin), onClickListener);
        ViewHelper.clicked(findViewById(R.id.video_player_share_weixin_circle), onClickListener);
        ViewHelper.clicked(findViewById(R.id.video_player_share_sina), onClickListener);
        ViewHelper.clicked(findViewById(R.id.video_player_share_qq), onClickListener);
        ViewHelper.clicked(findViewById(R.id.video_player_share_qzone), onClickListener);
        ViewHelper.clicked(findViewById(R.id.video_player_share_jieping), onClickListener);
        ViewHelper.clicked(findViewById(R.id.video_player_share_lvping), onClickListener);
        ViewHelper.clicked(findViewById(R.id.finish_record_image), onClickListener);
    }

    /**
     * Wraps the texture view in a PlayerViewProxy and installs the callbacks that drive the status
     * field. Most callbacks post to mainHandler; onProgressChange, onRecordSuccess and the field
     * writes in onSizeChanged run on whatever thread delivers them.
     */
    private void initVideo() {
        mPlayerViewProxy = new PlayerViewProxy(context, videoView);
        mPlayerViewProxy.setListener(new PlayerListenerAdapter() {
            @Override
            public void onPrepared() {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Shows the outer mute badge if the stream starts muted. It also starts
                        // the load timer that onStart stops through reportLoading(false).
                        visibleGlobalMute(true);
                        if (onPlayListener != null) {
                            onPlayListener.onPrepared();
                        }
                        reportLoading(true);
                    }
                });
            }

            @Override
            public void onBufferingStart() {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // beginBuffer makes realResume wait in the buffering state instead of
                        // resuming. Buffer timing is recorded only after the first onStart has set
                        // beginRecordBuffer.
                        beginBuffer = true;
                        if (beginRecordBuffer) {
                            onStat(STAT_BUFFER_START);
                        }

                        // UGC detail and my-product styles do not show a loading state here; a
                        // buffer that starts at position 0 is reported as an automatic replay.
                        // Other styles enter buffering, which also arms the 20-second load
                        // timeout.
                        if (uiStyle == UI_STYLE_UGC_DETAIL || uiStyle == UI_STYLE_MY_PRODUCT) {
                            if (getCurrentPos() == 0) {
                                reportAction("autoreplay");
                            }
                        } else {
                            statusChange(STATUS_BUFFERING);
                        }
                        // Any clip being recorded ends when buffering begins.
                        finishRecord();
                    }
                });
            }

            @Override
            public void onBufferingEnd() {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        beginBuffer = false;
                        // Ignored if the user paused while buffering. If the stream was paused
                        // before buffering, per lastStatus, it is paused again and the extra-view
                        // hide is cancelled. UGC-like styles restart from 0 and run the first-play
                        // setup; other styles return to playing. The controls then fade out.
                        if (status != STATUS_PAUSE) {
                            if (lastStatus == STATUS_PAUSE) {
                                pause();
                                statusChange(STATUS_PAUSE);
                                handler.removeMessages(MESSAGE_HIDE_EXTRA_VIEW);
                            } else if (uiStyle == UI_STYLE_UGC_DETAIL || uiStyle == UI_STYLE_MY_PRODUCT) {
                                startVideo(0);
                                firstPlaying();
                            } else {
                                statusChange(STATUS_PLAYING);
                            }
                            if (beginRecordBuffer) {
                                onStat(STAT_BUFFER_END);
                            }
                            handler.removeMessages(MESSAGE_FADE_OUT);
                            animCtrlOut();
                        }
                    }
                });
            }

            @Override
            public void onStart() {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Marks playback as started: buffering is cleared, prepare is set, list
                        // controllers are hidden, firstPlaying runs, the load time is reported and
                        // buffer statistics are enabled. If the view is no longer visible the
                        // stream is paused at once.
                        beginBuffer = false;
                        prepare = true;
                        hideController();
                        firstPlaying();
                        reportLoading(false);
                        beginRecordBuffer = true;
                        if (!visible) {
                            pause();
                            status = STATUS_PAUSE;
                        }
                        // On mobile data, a start may still need confirmation, and onMobileCheck
                        // pauses the stream if netCheck refuses.
                        if (mNetMonitor.isInDataNet()) {
                            onMobileCheck();
                        }
                        // The shared PLAY_RATE is applied again to each newly started stream.
                        mPlayerViewProxy.setPlayRate(PLAY_RATE);
                    }
                });
            }

            @Override
            public void onFirstFrame() {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Orientation listening is re-evaluated now that the status is known.
                        // mIsVideoLandscape is set from the size reported earlier, and the cover
                        // image is removed.
                        updateOrientation();
                        treatOrientation(videoWidth, videoHeight);
                        hideCover();
                    }
                });
            }

            @Override
            public void onError(final int what, final long extra) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // mCheckError.reStatError decides whether this error has already been
                        // counted. If it has not, it is reported as what-extra, so what 1 and
                        // extra 2 give "1-2", labeled playload after the first start and loadvideo
                        // before it.
                        if (!mCheckError.reStatError(videoId)) {
                            reportError(String.format(Locale.getDefault(), "%d-%d", what, extra),
                                    beginRecordBuffer ? "playload" : "loadvideo");
                        }
                        // Recording and playback stop and the status becomes error. A retry prompt
                        // then appears, with its text chosen by whether the device is connected.
                        finishRecord();
                        hideController();
                        stopPlay();
                        statusChange(STATUS_ERROR);
                        if (NetUtils.isNetworkConnected()) {
                            showError(context.getResources().getString(R.string.small_problem),
                                    context.getResources().getString(R.string.btn_text_retry), TAG_RETRY);
                        } else {
                            showError(context.getResources().getString(R.string.small_problem2),
                                    context.getResources().getString(R.string.btn_text_retry), TAG_RETRY);
                        }
                        if (onPlayListener != null) {
                            onPlayListener.onError(what, (int) extra);
                        }
                        if (mControlListener != null) {
                            mControlListener.OnPlayExit(videoId);
                        }
                    }
                });
            }

            @Override
            public void onCompletion() {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        finishRecord();
                        // The saved position is set to 0 so the next play of this id starts from
                        // the beginning. Moving to completed shows the center box and fires
                        // onComplete and finishvideo, and the play-time statistics are then
                        // closed.
                        setPosition(videoId, 0);
                        statusChange(STATUS_PLAYBACK_COMPLETED);
                        if (mPlayerViewProxy != null) {
                            mPlayerViewProxy.handleCompletion();
                        }
                        onStat(STAT_IDLE);
                        if (mControlListener != null) {
                            mControlListener.OnPlayFinish(videoId);
                        }
                    }
                });
            }

            @Override
            public void onSizeChanged(final int width, final int height) {
                // The size is stored on the callback thread and read later by the first-frame
                // handler. The aspect ratio is applied on the main thread; for example, 1920 by
                // 1080 gives about 1.78.
                videoWidth = width;
                videoHeight = height;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (videoView != null) {
                            videoView.setVideoRatio((float) width / height);
                        }
                    }
                });
            }

            @Override
            public void onProgressChange(int duration, int position) {
                // Runs without reposting. Positions are in milliseconds: with a duration of 60000
                // and a position of 59200, 800 ms remain, so recording is disabled.
                if (onExtraCtrlListener != null) {
                    onExtraCtrlListener.onProgressChange(duration, position);
                }
                if (onPlayListener != null) {
                    onPlayListener.onProgressChange(duration, position);
                }
                //更新录屏状态
                if (duration - position <= 1000) {
                    isRecordEnable = false;
                } else {
                    isRecordEnable = true;
                }

                // The saved position is kept current so that play(url, videoId) resumes here.
                // totalDur takes the larger of the proxy's duration and this one, and maxProgress
                // keeps the furthest position reached, which onStat reports later.
                setPosition(videoId, position);
                totalDur = Math.max(getDuration(), duration);
                maxProgress = Math.max(maxProgress, position);
            }

            @Override
            public void onCacheDuration(long duration) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        long curPos = getCurrentPos();
                        long totalDur = getDuration();
                        // The callback's own value is not used; LocalServer is asked how much is
                        // available from the current position. The result is in thousandths:
                        // curPos 10000, available 20000 and total 60000 give 30000 * 1000 / 60000
                        // = 500.
                        int fileAvailedSize = LocalServer.getFileAvailedSize(videoUrlId, url, (int) curPos, (int) totalDur);
                        float parseFileAvailedDuration = ((float) (curPos + fileAvailedSize)) * 1000 / totalDur;
                        cacheDuration = (int) parseFileAvailedDuration;
                    }
                });
            }

            @Override
            public void onRecordSuccess() {
                // Reports the finished clip. The time text is the elapsed milliseconds followed by
                // an apostrophe; for example, 4200 ms gives "4200'".
                if (onExtraCtrlListener != null) {
                    onExtraCtrlListener.onVideoPlayerShareFileCreated(SHARE_TYPE_RECORD,
                            true, mEndRecordTime - mStartRecordTime + "'",
                            mShareRecordFilePath, mIsVideoLandscape);
                }
            }
        });
    }

    private void initAudio() {
        // The music stream's maximum index scales the volume gestures and key presses in
        // onVolumeSlide.
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        mMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    public void setOnPlayListener(OnPlayListener onPlayListener) {
        this.onPlayListener = onPlayListener;
    }

    /**
     * Synchronized setter for the shared mute flag that checkGlobalMute applies to every new
     * start.
     */
    public static synchronized void setGlobalMute(boolean mute) {
        muteGlobal = mute;
    }

    private static volatile boolean muteGlobal;

    public static void SetDebugModel(boolean model) {
        mDebugmodel = model;
    }

    /**
     * 做一些完全退出的处理
     */
    public void onDestroy() {
        // Cancels animations and every pending handler message, then detaches this view's listener
        // from the shared NetMonitor and unregisters its receiver. It drops the extra-control
        // listener, stops playback and clears the prompt counts in popTimes.
        cancelAnim();
        handler.removeCallbacksAndMessages(null);
        disableOrientation();
        mNetMonitor.setNetChangeListener(null);
        mNetMonitor.unregisterNetReceiver();
        onExtraCtrlListener = null;
        stopPlay();
        popTimes.clear();
    }

    public void setVideoId(String videoId) {
        // A different id, compared without case, resets totalDur and maxProgress so statistics do
        // not carry over. The same id keeps them.
        if (this.videoId == null || !this.videoId.equalsIgnoreCase(videoId)) {
            totalDur = 0;
            maxProgress = 0;
        }
        this.videoId = videoId;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setSupportGesture(boolean supportGesture) {
        this.supportGesture = supportGesture;
    }

    public boolean isSupportGesture() {
        return supportGesture;
    }

    public boolean isPortrait() {
        return portrait;
    }

    /**
     * Notifies the control listener with isFullScreen set to !portrait on every call, even when
     * the value does not change, and then refreshes the transparent back button.
     */
    private void setPortrait(boolean portrait) {
        this.portrait = portrait;

        if (mControlListener != null) {
            mControlListener.OnFullScreen(videoId, !this.portrait);
        }

        updateAlphaFinish();
    }

    /**
     * The transparent back button appears only for the PGC-detail style in portrait. Every other
     * case hides it.
     */
    private void updateAlphaFinish() {
        if (uiStyle == UI_STYLE_PGC_DETAIL) {
            if (portrait) {
                ViewHelper.visible(videoAlphaFinish);
            } else {
                ViewHelper.gone(videoAlphaFinish);
            }
        } else {
            ViewHelper.gone(videoAlphaFinish);
        }
    }

    /**
     * Stores the size only while no width is stored. A width of 0 counts as unset, so a later call
     * can still replace it.
     */
    public PlayerView setPlayerWH(int w, int h) {
        if (initWidth == 0) {
            this.initWidth = w;
            this.initHeight = h;
        }
        return this;
    }

    public PlayerView setTitle(String title) {
        ViewHelper.text(videoTitle, title);
        return this;
    }

    public PlayerView setCtrlListener(PlayControlListener listener) {
        this.mControlListener = listener;
        return this;
    }

    public void setStyle(int style) {
        this.uiStyle = style;
        updateAlphaFinish();
    }

    public void setFullEmbedView(FullEmbedView fullEmbedView) {
        this.fullEmbedView = fullEmbedView;
    }

    public FullEmbedView getFullEmbedView() {
        return fullEmbedView;
    }

    /**
     * Marks a replacement only when a different view was already stored. The first assignment is
     * added by fullViewChanged when it creates the embed view.
     */
    public void setFullCtrlView(View fullCtrlView) {
        if (this.fullCtrlView != null && this.fullCtrlView != fullCtrlView) {
            fullCtrlChange = true;
        }
        this.fullCtrlView = fullCtrlView;
    }

    /**
     * The full control view is removed by its tag rather than by reference, so whichever view
     * currently carries that tag in contentParent is taken out.
     */
    public void removeCtrlView() {
        if (fullCtrlView != null && contentParent != null) {
            @SuppressWarnings("ResourceType") View fullControlView = contentParent.findViewWithTag(PLAYER_FULL_CONTROL_TAG);
            if (fullControlView != null) {
                contentParent.removeView(fullControlView);
            }
        }
    }

    public View getFullCtrlView() {
        return fullCtrlView;
    }

    public String getUrl() {
        return url;
    }

    /**
     * false when the proxy is missing; otherwise the proxy's own playing state, which can differ
     * from status.
     */
    public boolean isPlaying() {
        return mPlayerViewProxy != null && mPlayerViewProxy.isPlaying();
    }

    public boolean isComplete() {
        return status == STATUS_PLAYBACK_COMPLETED;
    }

    public boolean isPaused() {
        return mPlayerViewProxy != null && mPlayerViewProxy.isPaused();
    }

    public boolean isRecording() {
        return mIsRecording;
    }

    public int getCurrentPos() {
        return mPlayerViewProxy != null ? mPlayerViewProxy.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return mPlayerViewProxy != null ? mPlayerViewProxy.getDuration() : 0;
    }

    /**
     * Main-looper handler that runs all delayed UI work, keyed by the MESSAGE_* codes. start
     * clears everything pending before a new video, and onDestroy and restorePlayerCtrlLayout
     * clear it as well.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_SHOW_PROGRESS:
                    syncProgress();
                    break;
                case MESSAGE_FADE_OUT:
                    // In landscape the fade is skipped while softInputShow is set; in portrait it
                    // always runs.
                    if (portrait || (!softInputShow)) {
                        handleFadeOut();
                    }
                    break;
                case MESSAGE_SEEK_NEW_POSITION:
                    // A pending gesture seek is applied only while a stream is loaded and not
                    // completed. The saved position follows the seek and the pending value is
                    // cleared.
                    if (status != STATUS_IDLE && status != STATUS_PLAYBACK_COMPLETED && newPosition >= 0) {
                        seekTo((int) newPosition);
                        setPosition(videoId, (int) newPosition);
                        newPosition = -1;
                    }
                    break;
                case MESSAGE_HIDE_GESTURE_BOX:
                    hideGesture(msg.obj);
                    break;
                case MESSAGE_RESTART_PLAY:
                    // Replays the current url from the beginning.
                    playInner(url, 0);
                    break;
                case MESSAGE_LOAD_TIMEOUT:
                    showTimeOut();
                    break;
                case MESSAGE_HIDE_EXTRA_VIEW:
                    animCtrlOutExtraView();
                    break;

                case MESSAGE_HIDE_PLAY_RATE:
                    ViewHelper.gone(changePlayRateLayout);
                    break;

                case MESSAGE_RECORD_ERROR:
                    // Centers the toast text by finding the platform's message TextView by
                    // identifier. If that lookup or the cast fails, for instance when getView
                    // returns null, a plain toast from ToastUtil is shown instead.
                    Toast t = null;
                    try {
                        t = Toast.makeText(AppContext.getContext(),
                                getResources().getString(R.string.player_record_error), Toast.LENGTH_SHORT);
                        Resources resSys = getResources();
                        int id_message = resSys.getSystem().getIdentifier("message", "id", "android");
                        TextView tv = (TextView) t.getView().findViewById(id_message);
                        tv.setGravity(Gravity.CENTER);
                        t.show();
                    } catch (Exception e) {
                        ToastUtil.showShort(getContext(), getResources().getString(R.string.player_record_error));
                    }
                    break;

                case MESSAGE_RECORD_DISABLE:
                    ToastUtil.showShort(getContext(), getResources().getString(R.string.player_record_disable));
                    break;

                // Sent one second after recording begins, so the stop button stays dimmed and
                // unclickable for the first second of each clip.
                case MESSAGE_RECORD_STOP_ENABLE:
                    finishRecordImage.setAlpha(1f);
                    finishRecordImage.setClickable(true);
                    break;

                // The 10-second limit ended the clip, so finishRecord reports "over".
                case MESSAGE_RECORD_TIME_OUT:
                    mIsRecordTimeout = true;
                    finishRecord();
                    break;

                case MESSAGE_SHOT_ERROR:
                    Toast error = null;
                    try {
                        error = Toast.makeText(AppContext.getContext(),
                                getResources().getString(R.string.player_shot_error), Toast.LENGTH_SHORT);
                        Resources resSys = getResources();
                        int id_message = resSys.getSystem().getIdentifier("message", "id", "android");
                        TextView tv = (TextView) error.getView().findViewById(id_message);
                        tv.setGravity(Gravity.CENTER);
                        error.show();
                    } catch (Exception e) {
                        ToastUtil.showShort(getContext(), getResources().getString(R.string.player_shot_error));
                    }
                    break;
            }
        }
    };


    /**
     * Closes the play-time statistics, stops the proxy and resets the per-play state: the load
     * timeout, the buffer-statistics flag, the data-tip flag, the volume receiver, the cache
     * progress and the shared rate. playInner calls this before every start, so these resets apply
     * to each new video as well.
     */
    public void stopPlay() {
        onStat(STAT_IDLE);
        if (mPlayerViewProxy != null) {
            mPlayerViewProxy.stopPlayback();
        }
        if (onPlayListener != null) {
            onPlayListener.onStopCalled();
        }
        handler.removeMessages(MESSAGE_LOAD_TIMEOUT);
        beginRecordBuffer = false;
        showDataTips = true;
        unRegisterVolumeChangeReceiver();
        cacheDuration = 0;
        PLAY_RATE = PLAY_RATE_NORMAL;
        // Setting the normal rate through doChangePlayBackRate also schedules the rate badge to
        // hide after 2000 ms.
        doChangePlayBackRate(PLAY_RATE);
        changePlayRateTipTv.setText(context.getString(R.string.change_play_rate));
        if (mControlListener != null) {
            mControlListener.OnPlayExit(videoId);
        }
    }

    public void stopPlayVideo() {
        stopPlay();
    }

    /**
     * Pauses the proxy, notifies the listener, stops the rate spin and dims the badge, closes the
     * statistics and ends any recording. It does not change status; callers set STATUS_PAUSE
     * themselves, through statusChange or pauseOperation.
     */
    public void pause() {
        if (mPlayerViewProxy != null) {
            mPlayerViewProxy.pausePlayback();
        }
        if (onPlayListener != null) {
            onPlayListener.onPauseCalled();
        }

        stopPlayRateAnim();
        changePlayRateLayout.setAlpha(0.5f);

        onStat(STAT_IDLE);
        finishRecord();
        if (mControlListener != null) {
            mControlListener.OnPause(videoId);
        }
    }

    /**
     * On mobile data the stream resumes only if netCheck allows it; otherwise the prompt that
     * netCheck shows waits for the continue button. The rate badge is restored in either case.
     */
    public void resume() {
        if (mNetMonitor.isInDataNet()) {
            if (netCheck(FLAG_NET_CHECK_PLAYING, false)) {
                realResume();
            }
        } else {
            realResume();
        }

        showPlayRateAnim();
        changePlayRateLayout.setAlpha(1f);
    }

    /**
     * While a buffer is still in progress it only shows the buffering state instead of resuming
     * the proxy. Otherwise it takes audio focus, resumes, restarts the play-time statistics and
     * returns to playing. The control listener is told OnResume in both cases.
     */
    private void realResume() {
        if (beginBuffer) {
            statusChange(STATUS_BUFFERING);
        } else {
            requestMediaFocus();
            if (mPlayerViewProxy != null) {
                mPlayerViewProxy.resumePlayback();
            }
            if (onPlayListener != null) {
                onPlayListener.onResumeCalled();
            }
            onStat(STAT_PLAY);
            statusChange(STATUS_PLAYING);
            prepare = true;
        }
        if (mControlListener != null) {
            mControlListener.OnResume(videoId);
        }
    }

    /**
     * Returns -1 for an unknown id, and 0 after the video completed.
     */
    public static synchronized int getPosition(String videoId) {
        return urlHolder.containsKey(videoId) ? urlHolder.get(videoId) : -1;
    }

    /**
     * Empty ids are ignored, so a video without an id never has a position stored.
     */
    public static synchronized void setPosition(String videoId, int position) {
        if (!TextUtils.isEmpty(videoId)) {
            urlHolder.put(videoId, position);
        }
    }

    /**
     * The url goes through getUrl, and so through LocalServer, only when both the url and the id
     * are non-empty; otherwise it is played as given. The resolved url is kept in this.url, which
     * retries and restarts reuse.
     */
    public void play(String url, int currentPosition, String videoId) {
        setVideoId(videoId);
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(videoId)) {
            this.url = getUrl(videoUrlId, url);
        } else {
            this.url = url;
        }
        playInner(this.url, currentPosition);
    }

    private boolean fromDataNetContinue;

    /**
     * Before starting, it reads the mobile switch from preferences again, resets progress and
     * status to idle, stops the previous stream, refreshes the mute icon and registers the volume
     * receiver again. An empty url only records startPosition. On mobile data without a continue
     * tap, netCheck decides; if it refuses, the controllers hide and the default duration text
     * stays shown while the prompt waits.
     */
    private void playInner(String url, int currentPosition) {
        Logger2.debug(TAG, "play url= " + url + "currentPosition = " + currentPosition);
        startPosition = currentPosition;
        if (!TextUtils.isEmpty(url)) {
            initMobilePlayingSwitcher();
            resetProgress();
            stopPlay();
            refreshMute();
            registerVolumeChangeReceiver();
            updateDanmuSwitcher();

            if (fromDataNetContinue || !mNetMonitor.isInDataNet()) {
                fromDataNetContinue = false;
                start(currentPosition);
            } else {
                if (!netCheck(FLAG_NET_CHECK_START, false)) {
                    hideController();
                    ViewHelper.text(videoEndTime, defaultDurationStr);
                } else {
                    start(currentPosition);
                }
            }
        }
    }

    /**
     * Requests lasting music-stream focus without a listener, so later focus loss is not tracked
     * here. Exceptions are printed and otherwise ignored.
     */
    private void requestMediaFocus() {
        AudioManager audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            try {
                audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Every pending handler message is cleared first, including fade, timeout and progress, so
     * nothing from the previous video fires. Entering buffering then schedules the 20-second load
     * timeout before playback starts.
     */
    private void start(int currentPosition) {
        requestMediaFocus();
        handler.removeCallbacksAndMessages(null);
        hide();
        statusChange(STATUS_BUFFERING);

        // The second back button is shown only for the detail and my-product styles.
        if (uiStyle != UI_STYLE_NORMAL &&
                uiStyle != UI_STYLE_BATCH &&
                uiStyle != UI_STYLE_SUBJECT_LIST &&
                uiStyle != UI_STYLE_LIST &&
                uiStyle != UI_STYLE_TOPIC) {
            ViewHelper.visible(videoFinish2);
        }
        startVideo(currentPosition);
        reportAction("playvideo");
        //開始check出錯
        mCheckError.start(videoId);
        // Debug builds show S or C next to the video, depending on whether the proxy chose the
        // system player.
        if (mDebugmodel) {
            String whichVideo = mPlayerViewProxy.isSystemPlayer() ? "S" : "C";
            TextView paramText = (TextView) findViewById(R.id.player_is_system);
            if (paramText != null) {
                paramText.setVisibility(View.VISIBLE);
                paramText.setText(whichVideo);
            }
        }
    }

    /**
     * Resumes from the position saved for this id, or -1 when none is saved.
     */
    public void play(String url, String videoId) {
        if (!TextUtils.isEmpty(url)) {
            play(url, getPosition(videoId), videoId);
        }
    }

    /**
     * Static: true means mobile-data playback needs confirmation first. initMobilePlayingSwitcher
     * sets it from NetMonitor.isIgnore and the 4g_on preference, which defaults to true, and
     * dataNetContinue clears it.
     */
    private volatile static boolean mobilePlayingSwitcher;

    /**
     * Returns whether playback may go on. On mobile data with confirmation required, it refuses
     * and shows the continue prompt with a watch-later button. Otherwise it allows playback and
     * may show a three-second tip, with text chosen by flag and by whether mobile playback was
     * already accepted. The size text comes from the listener and is blank when the size is 0.
     */
    private boolean netCheck(int flag, boolean isWifi) {
        long videoSize = onPlayListener == null ? 0 : onPlayListener.getVideoSize();
        String size = videoSize == 0 ? "" : FormatUtils.formatSizeTwoDecimals(videoSize);

        boolean isAllow = true;
        if (mobilePlayingSwitcher && !isWifi) {
            isAllow = false;
            if (onPlayListener != null) {
                String params = "gprs_confirm";
                onPlayListener.onQdasEvent(QDAS_EVENT_SCREAM_DETAIL,
                                           videoId,
                                           "show",
                                           params);
            }

            if (flag == FLAG_NET_CHECK_START) {
                //开始播放4g网络提示
                showError(String.format(context.getResources().getString(R.string.net_check_text_1), size),
                        context.getResources().getString(R.string.btn_text_continue), TAG_CONTINUE);
                ViewHelper.visible(watchLater);
                updateWatchLaterUI();
                showDataTips = false;
            } else if (flag == FLAG_NET_CHECK_PLAYING) {
                //播放过程中切换网路提示
                showError(String.format(context.getResources().getString(R.string.net_check_text_2), size),
                        context.getResources().getString(R.string.btn_text_continue), TAG_CONTINUE);
                ViewHelper.visible(watchLater);
                updateWatchLaterUI();
                showDataTips = false;
            }
        } else {
            String tips = "";
            if (!TextUtils.isEmpty(videoId)) {
                // Each video id gets at most four tips. Once its count reaches 4 the method
                // returns true without a tip. The count grows only on calls that show a tip, so
                // counts 0 to 3 show tips and any later call is silent.
                Integer tipCount = popTimes.get(videoId);
                tipCount = tipCount == null ? 0 : tipCount;
                if (tipCount >= 4) {
                    return isAllow;
                }
                if (isWifi || showDataTips) {
                    popTimes.put(videoId, ++tipCount);
                }
            }
            if (isWifi) {
                if (onPlayListener != null) {
                    String params = "wifi_tip";
                    onPlayListener.onQdasEvent(QDAS_EVENT_SCREAM_DETAIL,
                                               videoId,
                                               "show",
                                               params);
                }
                ViewHelper.visible(tipsInfo);
                tipsInfo.setText(context.getResources().getString(R.string.net_check_text_5));
                tipsInfo.setBackgroundColor(Color.parseColor("#b3019853"));
                // After a Wi-Fi tip, showDataTips is set again so the next switch to mobile data
                // shows a tip.
                showDataTips = true;
            } else if (showDataTips) {
                if (flag == FLAG_NET_CHECK_START) {
                    if (onPlayListener != null) {
                        String params = "gprs_tip";
                        onPlayListener.onQdasEvent(QDAS_EVENT_SCREAM_DETAIL,
                                                   videoId,
                                                   "show",
                                                   params);
                    }
                    //开始播放显示4g网络提示
                    if (NetMonitor.isIgnore()) {
                        //用户已经设置4g播放
                        tips = String.format(context.getResources().getString(R.string.net_check_text_3), size);
                    } else {
                        //提示用户4g网络播放会带来流量消耗
                        tips = String.format(context.getResources().getString(R.string.net_check_text_1), size);
                    }
                    ViewHelper.visible(tipsInfo);
                    tipsInfo.setText(tips);
                    tipsInfo.setBackgroundColor(Color.parseColor("#b3000000"));
                    // Cleared so that one data tip appears per play, until stopPlay or a Wi-Fi tip
                    // sets it again.
                    showDataTips = false;
                } else if (flag == FLAG_NET_CHECK_PLAYING) {
                    if (onPlayListener != null) {
                        String params = "gprs_tip";
                        onPlayListener.onQdasEvent(QDAS_EVENT_SCREAM_DETAIL,
                                                   videoId,
                                                   "show",
                                                   params);
                    }
                    //当前网络切换4g网络
                    if (NetMonitor.isIgnore()) {
                        //用户已经设置4g播放
                        tips = String.format(context.getResources().getString(R.string.net_check_text_4), size);
                    } else {
                        //提示用户当前网络正在播放4g网络流量消耗
                        tips = String.format(context.getResources().getString(R.string.net_check_text_2), size);
                    }
                    ViewHelper.visible(tipsInfo);
                    tipsInfo.setText(tips);
                    tipsInfo.setBackgroundColor(Color.parseColor("#b3000000"));
                    showDataTips = false;
                }
            }
            // Posting again replaces any pending dismissal, so the tip stays three seconds after
            // the latest call.
            mainHandler.removeCallbacks(dismissTipsRunnable);
            mainHandler.postDelayed(dismissTipsRunnable, 3000);
        }
        return isAllow;
    }

    /**
     * Without a listener the watch-later button keeps whatever look it already has.
     */
    private void updateWatchLaterUI() {
        if (onPlayListener != null) {
            isAddedWatchLater(onPlayListener.addedWatchLater(videoId));
        }
    }

    /**
     * With hasAdd true the button is hidden and also given the disabled added look. With false the
     * enabled look is restored, but visibility is left to the caller.
     */
    private void isAddedWatchLater(boolean hasAdd) {
        if (watchLater != null) {
            if (hasAdd) {
                ViewHelper.gone(watchLater);
                watchLater.setEnabled(false);
                watchLater.setText(context.getResources().getString(R.string.text_shgk_added));
                watchLater.setTextColor(Color.parseColor("#4cffffff"));
                watchLater.setBackgroundResource(R.drawable.player_continue_gray_btn);
            } else {
                watchLater.setEnabled(true);
                watchLater.setText(context.getResources().getString(R.string.text_shgk));
                watchLater.setTextColor(Color.parseColor("#ffffffff"));
                watchLater.setBackgroundResource(R.drawable.player_continue_btn);
            }
        }
    }

    /**
     * Position the current play began at, passed to onStat as startPosition.
     */
    private long startPosition;

    /**
     * The global mute is applied before the stream starts, then the listeners and the statistics
     * are notified. The rate badge is hidden when the proxy uses the system player, which gets no
     * rate control in show and animCtrlIn either.
     */
    private void startVideo(int position) {
        checkGlobalMute();
        if (mPlayerViewProxy != null) {
            mPlayerViewProxy.startPlayback(url, position);
        }
        if (onPlayListener != null) {
            onPlayListener.onStartCalled();
        }

        onStat(STAT_PLAY);
        if (mControlListener != null) {
            mControlListener.OnStart(videoId);
        }
        int showRate = mPlayerViewProxy.isSystemPlayer() ? View.GONE : View.VISIBLE;
        changePlayRateLayout.setVisibility(showRate);
    }

    private void seekTo(int position) {
        if (mPlayerViewProxy != null) {
            mPlayerViewProxy.seekTo(position);
        }
    }

    /**
     * Stops the sensor listener and locks the activity orientation through
     * enableActivityOrientation(false).
     */
    public void disableOrientation() {
        if (orientationEventListener != null) {
            orientationEventListener.disable();
        }
        enableActivityOrientation(false);
    }

    /**
     * Sensor rotation is enabled only for styles that allow full screen, with a stream loaded that
     * has not failed, and not in portrait after completion. It then follows the system auto-rotate
     * setting: on enables the listener and sensor orientation, off disables both. The method
     * returns true only when rotation was enabled.
     */
    public boolean updateOrientation() {
        boolean result = false;
        if (uiStyle != UI_STYLE_UGC_DETAIL && uiStyle != UI_STYLE_MY_PRODUCT &&
                uiStyle != UI_STYLE_BATCH && !(isPortrait() && status == STATUS_PLAYBACK_COMPLETED) &&
                status != STATUS_IDLE &&
                status != STATUS_ERROR) {
            if (Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
                if (orientationEventListener != null) {
                    orientationEventListener.enable();
                    enableActivityOrientation(true);
                    result = true;
                }
            } else {
                disableOrientation();
            }
        }
        return result;
    }

    /**
     * true hands orientation to the sensor. false locks it: NOSENSOR when this view is in portrait
     * layout; in landscape layout, LANDSCAPE while DeviceUtils reports portrait and NOSENSOR
     * otherwise. The context must be an Activity.
     */
    private void enableActivityOrientation(boolean enable) {
        if (context != null) {
            boolean isPortrait;
            if (isPortrait()) {
                isPortrait = true;
            } else {
                isPortrait = !DeviceUtils.isPortrait((Activity) context);
            }
            int orientation = isPortrait ? ActivityInfo.SCREEN_ORIENTATION_NOSENSOR : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            ((Activity) context).setRequestedOrientation(enable ? ActivityInfo.SCREEN_ORIENTATION_SENSOR : orientation);
        }
    }

    /**
     * A zero width or height leaves the previous value in place; for example, 1080 by 1920 marks
     * the video as portrait.
     */
    private void treatOrientation(int width, int height) {
        if (width != 0 && height != 0) {
            mIsVideoLandscape = width > height;
        }
    }

    private OrientationEventListener orientationEventListener;
    /**
     * 0 after the device was last seen in a portrait angle band, 1 after a landscape band.
     */
    private int lastOrientation = 0;

    /**
     * Reattaches the proxy only when onPause detached it. With ignoreVisible and a url loaded, the
     * current status is applied again to refresh the controls, and orientation handling is
     * re-evaluated.
     */
    public void onResume(boolean ignoreVisible) {
        Logger2.debug(TAG, "onResume url= " + url + ",status = " + status + ",lastStatus" + lastStatus);
        if (!visible) {
            if (mPlayerViewProxy != null) {
                mPlayerViewProxy.onActivityResume();
                mPlayerViewProxy.setInBackground(false);
            }
            visible = true;
        }

        // The stream is resumed when it was playing, and also when the last onPause really paused
        // it. The position captured in pauseOperation is restored first.
        if (status == STATUS_PLAYING || reallyPause) {
            // Restores the position captured by pauseOperation before resuming; 0 means start
            // where the proxy already is.
            if (currentPosition > 0) {
                seekTo(currentPosition);
            }
            resume();
        }
        // Cleared every time, so one onPause leads to at most one automatic resume.
        reallyPause = false;

        if (!TextUtils.isEmpty(url) && ignoreVisible) {
            statusChange(status);
        }
        updateOrientation();
    }

    /**
     * Keeps the proxy's background state in line with window visibility, alongside the explicit
     * onPause and onResume calls.
     */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == View.VISIBLE) {
            if (mPlayerViewProxy != null)
                mPlayerViewProxy.setInBackground(false);
        } else {
            if (mPlayerViewProxy != null)
                mPlayerViewProxy.setInBackground(true);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus) {
            updateOrientation();
        }
    }

    /**
     * Returns whether a playing or buffering stream was paused. Repeated calls while hidden still
     * pause but leave reallyPause as it was.
     */
    public boolean onPause() {
        Logger2.debug(TAG, "onPause url= " + url + ",status = " + status + ",lastStatus" + lastStatus);
        // Only a pause that happened while visible is recorded for onResume to undo.
        boolean wasVisible = visible;
        if (visible) {
            if (mPlayerViewProxy != null) {
                mPlayerViewProxy.onActivityPause();
                mPlayerViewProxy.setInBackground(true);
            }
            visible = false;
        }
        boolean pause = pauseOperation();
        if (wasVisible) {
            reallyPause = pause;
        }
        return pause;
    }

    /**
     * Always pauses the proxy and captures the position, but moves status to pause only when the
     * stream was buffering or playing. A completed video, for example, stays completed and the
     * method returns false.
     */
    public boolean pauseOperation() {
        Logger2.debug(TAG, "pauseOperation url= " + url + ",status = " + status + ",lastStatus" + lastStatus);
        boolean pause = false;
        pause();
        currentPosition = getCurrentPos();
        if (status == STATUS_BUFFERING || status == STATUS_PLAYING) {
            status = STATUS_PAUSE;
            statusChange(status);
            pause = true;
        }
        handler.removeMessages(MESSAGE_SHOW_PROGRESS);
        return pause;
    }

    /**
     * Back is consumed in this order: stop a running recording; if the activity is in landscape,
     * request portrait; if only this view is in full-screen layout, leave it. Otherwise it returns
     * false so the caller handles back.
     */
    public boolean onBackPressed() {
        if (isRecording()) {
            finishRecord();
            return true;
        } else if (ScreenHelper.getScreenOrientation((Activity) context) == ActivityInfo
                .SCREEN_ORIENTATION_REVERSE_LANDSCAPE ||
                ScreenHelper.getScreenOrientation((Activity) context) == ActivityInfo
                        .SCREEN_ORIENTATION_LANDSCAPE) {
            ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return true;
        } else if (!portrait) {
            setPortrait(true);
            fullViewChanged(false);
            return true;
        }
        return false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logger2.debug(TAG, "onDetachedFromWindow url= " + url);
    }

    /**
     * A double tap is forwarded as onMethodOverride(3), in portrait only.
     */
    public void onDoubleTap() {
        if (onPlayListener != null) {
            if (portrait) {
                onPlayListener.onMethodOverride(3);
            }
        }
    }

    /**
     * Forwards code 1 to onMethodOverride.
     */
    private void onVideoShgk() {
        if (onPlayListener != null) {
            onPlayListener.onMethodOverride(1);
        }
    }

    private void onNextPlay() {
        if (onPlayListener != null) {
            onPlayListener.onPlay(NEXT);
        }
        reportPlayingAction("next");
    }

    private void onPrePlay() {
        if (onPlayListener != null) {
            onPlayListener.onPlay(PRE);
        }
        reportPlayingAction("last");
    }

    /**
     * Returns the proxy's result, where 0 counts as started in beginRecord, or -1 when there is no
     * proxy.
     */
    public int startRecord(String recordFilePath) {
        return mPlayerViewProxy != null ? mPlayerViewProxy.startRecord(recordFilePath, "mp4", null) : -1;
    }

    public int stopRecord() {
        return mPlayerViewProxy != null ? mPlayerViewProxy.stopRecord() : -1;
    }

    /**
     * false without a proxy; otherwise the proxy's result for writing the image to shotFilePath.
     */
    public boolean snapshot(String shotFilePath) {
        return mPlayerViewProxy != null ? mPlayerViewProxy.snapshot(shotFilePath) : false;
    }

    /**
     * In list mode every child of the parent is removed, this view included, before the controller
     * found by tag is restored. status becomes idle without stopping the proxy.
     */
    public void resetController(int visible, boolean isListMode) {
        Logger2.debug(TAG, "resetController");
        ViewGroup viewGroup = (ViewGroup) getParent();
        if (viewGroup != null) {
            if (isListMode) {
                viewGroup.removeAllViews();
            }
            if (viewGroup instanceof FullEmbedView) {
                resetControllerImp(visible, viewGroup, PLAYER_FULL_CONTROL_TAG);
            } else {
                resetControllerImp(visible, viewGroup, PLAYER_CONTROL_TAG);
            }
        }
        status = STATUS_IDLE;
    }

    /**
     * The controller is looked up in the grandparent item, made visible or hidden as requested,
     * and given its idle child while its end child is hidden.
     */
    private void resetControllerImp(int visible, ViewGroup viewGroup, @SuppressWarnings("ResourceType") Object tag) {
        View itemView = (View) viewGroup.getParent();
        View viewById = itemView.findViewWithTag(tag);
        if (viewById != null) {
            viewById.setVisibility(visible);
            View endView = viewById.findViewWithTag(PLAYER_CONTROL_END_TAG);
            View idleView = viewById.findViewWithTag(PLAYER_CONTROL_IDLE_TAG);
            if (endView != null) {
                endView.setVisibility(View.INVISIBLE);
            }
            if (idleView != null) {
                idleView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Both the inline and the full controller found in the grandparent are hidden. Nothing happens
     * while this view is detached.
     */
    public void hideController() {
        ViewGroup viewGroup = (ViewGroup) getParent();
        if (viewGroup != null) {
            View itemView = (View) viewGroup.getParent();
            if (itemView != null) {
                View viewById = itemView.findViewWithTag(PLAYER_CONTROL_TAG);
                if (viewById != null) {
                    Logger2.debug(TAG, "hideController itemView = " + itemView + " viewById = " + viewById);
                    viewById.setVisibility(View.GONE);
                }
                @SuppressWarnings("ResourceType") View fullControlView = itemView.findViewWithTag(PLAYER_FULL_CONTROL_TAG);
                if (fullControlView != null) {
                    fullControlView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Only shown when a cover url was set and the view exists.
     */
    private void showCover() {
        if (!TextUtils.isEmpty(coverUrl) && coverView != null) {
            ViewHelper.visible(coverView);
            coverView.setImageURI(Uri.parse(coverUrl));
        }
    }

    private void hideCover() {
        ViewHelper.gone(coverView);
    }

    private ViewGroup playerContainer;

    public void setPlayerContainer(ViewGroup playerContainer) {
        this.playerContainer = playerContainer;
    }

    public ViewGroup getPlayerContainer() {
        return playerContainer;
    }

    /**
     * Moves this view into viewGroup. The old parent and the target are both cleared completely,
     * so their other children are removed too, and this view is added with match_parent in both
     * directions.
     */
    public void addView(ViewGroup viewGroup) {
        ViewGroup oldParent = (ViewGroup) getParent();
        if (oldParent != null) {
            oldParent.removeAllViews();
        }
        viewGroup.removeAllViews();
        viewGroup.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Takes portrait from the new configuration and rebuilds the full-screen layout without
     * animation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        boolean portrait = (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT);
        setPortrait(portrait);
        fullViewChanged(false);
    }

    /**
     * On first use, creates a hidden FullEmbedView in the activity's content view and adds the
     * full control view once, checked by tag. If the control view has been replaced, the old one
     * is swapped out. The embed view is then asked to handle the orientation, and the rate badge,
     * the listener and the share buttons are updated afterwards.
     */
    private void fullViewChanged(boolean animation) {
        if (fullEmbedView == null) {
            contentParent = (ViewGroup) (((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content));
            fullEmbedView = new FullEmbedView(context, this);
            if (!animation) {
                fullEmbedView.setBackgroundColor(Color.BLACK);
            }
            fullEmbedView.setVisibility(View.GONE);
            contentParent.addView(fullEmbedView);
            if (fullCtrlView != null && contentParent.findViewWithTag(PLAYER_FULL_CONTROL_TAG) == null) {
                contentParent.addView(fullCtrlView);
            }
        } else if (fullCtrlChange) {
            fullCtrlChange = false;
            removeCtrlView();
            if (fullCtrlView != null && contentParent != null) {
                contentParent.addView(fullCtrlView);
            }
        }
        if (fullEmbedView != null) {
            // false from onConfigurationChanged means the embed view declines, so the view stays
            // in portrait. true followed by false from doHandleConfigurationChanged means this
            // view resizes itself, and the black background is applied 500 ms later, matching the
            // length of the animated resize.
            boolean ret = fullEmbedView.onConfigurationChanged(this, portrait);
            if (ret) {
                ret = fullEmbedView.doHandleConfigurationChanged(portrait);
                if (!ret) {
                    // the embed view did not handle it, apply the change here
                    doOnConfigurationChanged(portrait, true, null, animation);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (fullEmbedView != null) {
                                fullEmbedView.setBackgroundColor(Color.BLACK);
                            }
                        }
                    }, 500L);
                } else {
                    if (fullEmbedView != null) {
                        fullEmbedView.setBackgroundColor(Color.BLACK);
                    }
                }
            } else {
                setPortrait(true);
                updateFullScreenButton();
                if (fullEmbedView != null) {
                    fullEmbedView.setBackgroundColor(Color.BLACK);
                }
            }
        }
        if (isPortrait()) {
            getTextFromHToP();
        } else {
            getTextFromPToH();
        }

        relayoutPlayRate(!isPortrait());

        if (onPlayListener != null) {
            onPlayListener.fullViewChanged(isPortrait());
        }

        // The two share targets handled there depend on the activity's actual orientation, not on
        // the portrait field.
        resetShareButton();
    }

    /**
     * The qq and qzone share buttons are hidden whenever the activity is in landscape and shown in
     * portrait.
     */
    private void resetShareButton() {
        if (!DeviceUtils.isPortrait((Activity) context)) {
            findViewById(R.id.video_player_share_qq).setVisibility(GONE);
            findViewById(R.id.video_player_share_qzone).setVisibility(GONE);

        } else {
            findViewById(R.id.video_player_share_qq).setVisibility(VISIBLE);
            findViewById(R.id.video_player_share_qzone).setVisibility(VISIBLE);
        }
    }

    private void getTextFromPToH() {
        ViewGroup viewGroup = (ViewGroup) getParent();
        if (viewGroup != null) {
            View itemView = (View) viewGroup.getParent();
            if (itemView != null) {
                View view = (View) itemView.getParent();
                if (view == null) {

                }
            }
        }
    }

    private void getTextFromHToP() {
        ViewGroup viewGroup = (ViewGroup) getParent();
        if (viewGroup != null) {
            View itemView = (View) viewGroup.getParent();
            if (itemView != null) {
                View view = (View) itemView.getParent();
                if (view == null) {

                }
            }
        }
    }

    /**
     * Same as the four-argument form with no animation.
     */
    public void doOnConfigurationChanged(boolean portrait, boolean hideControl, Object tag) {
        doOnConfigurationChanged(portrait, hideControl, tag, false);
    }

    /**
     * Resizes this view for the new orientation. Portrait uses initWidth or the screen width and
     * initHeight or 210dp. Landscape uses the full display size, animated for PGC detail when
     * requested: the height is max(current, fraction * heightPixels), so with 1080 px at fraction
     * 0.5 it never shrinks below the current height while growing.
     */
    public void doOnConfigurationChanged(final boolean portrait,
                                         boolean hideControl,
                                         Object tag,
                                         boolean animation) {
        setPortrait(portrait);
        if (videoView != null) {
            setFullScreen(!portrait);
            if (portrait) {
                int screenWidth = DeviceUtils.getScreenWidth(context);
                final ViewGroup.LayoutParams lp = getLayoutParams();

                // Only the normal style leaves window full screen here; other styles keep the
                // flag, which setFullScreen also respects.
                if (uiStyle == UI_STYLE_NORMAL) {
                    ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
                //宽高记住
                if (initWidth == 0) {
                    lp.width = screenWidth;
                } else {
                    lp.width = initWidth;
                }
                if (initHeight == 0) {
                    lp.height = DensityUtil.dp2px(getContext(), 210f);
                } else {
                    lp.height = initHeight;
                }
                setLayoutParams(lp);
                requestLayout();
            } else {
                final int heightPixels = context.getResources().getDisplayMetrics().heightPixels;
                int widthPixels = context.getResources().getDisplayMetrics().widthPixels;
                final ViewGroup.LayoutParams lp = getLayoutParams();
                lp.width = widthPixels;
                if (animation && uiStyle == UI_STYLE_PGC_DETAIL) {
                    ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1);
                    valueAnimator.setDuration(500);
                    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float fraction = (float) animation.getAnimatedValue();
                            lp.height = (int) Math.max(getHeight(), fraction * heightPixels);
                            setLayoutParams(lp);
                        }
                    });
                    valueAnimator.start();
                } else {
                    lp.height = heightPixels;
                    setLayoutParams(lp);
                    requestLayout();
                }
            }
            updateFullScreenButton();
            // A control-hiding change schedules the fade in 2000 ms unless the stream is paused.
            if (hideControl) {
                handler.removeMessages(MESSAGE_FADE_OUT);
                if (status != STATUS_PAUSE) {
                    handler.sendMessageDelayed(handler.obtainMessage(MESSAGE_FADE_OUT), DEFAULT_TIMEOUT);
                }
            }

            // A completion seen during a control-hiding change is used up: status returns to idle,
            // and onComplete fires again only in portrait. A non-hiding change to portrait reports
            // onPortrait with the caller's tag.
            if (hideControl && status == STATUS_PLAYBACK_COMPLETED) {
                status = STATUS_IDLE;
                if (portrait && onPlayListener != null) {
                    onPlayListener.onComplete(uiStyle);
                }
            } else if (!hideControl && portrait) {
                if (onPlayListener != null) {
                    onPlayListener.onPortrait(tag);
                }
            }
        }
    }

    /**
     * Entering full screen always sets FLAG_FULLSCREEN. Leaving clears it only for the normal and
     * list-like styles; detail styles keep the flag.
     */
    private void setFullScreen(boolean fullScreen) {
        if (this.context != null) {
            Activity activity = (Activity) this.context;
            WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
            if (fullScreen) {
                attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                activity.getWindow().setAttributes(attrs);
            } else {
                if (uiStyle == UI_STYLE_NORMAL ||
                        uiStyle == UI_STYLE_SUBJECT_LIST ||
                        uiStyle == UI_STYLE_LIST ||
                        uiStyle == UI_STYLE_TOPIC
                        ) {
                    attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
                activity.getWindow().setAttributes(attrs);
            }
        }
    }

    /**
     * Accepting mobile playback once, recorded by NetMonitor.isIgnore, turns confirmation off;
     * otherwise the 4g_on preference decides, with true when unset.
     */
    private void initMobilePlayingSwitcher() {
        if (NetMonitor.isIgnore()) {
            mobilePlayingSwitcher = false;
        } else {
            mobilePlayingSwitcher = PreferenceUtil.getBoolean("4g_on", true);
        }
    }

    /**
     * netCheck with isWifi true always returns true, so onWifi only shows the Wi-Fi tip and then
     * continues when visible with a stream loaded: a paused stream resumes, and buffering, playing
     * or error replays from the current position, with any data prompt hidden.
     */
    private void initNetMonitor() {
        initMobilePlayingSwitcher();
        mNetMonitor.setNetChangeListener(new NetMonitor.OnNetChangeListener() {

            @Override
            public void onWifi() {
                Logger2.debug(TAG, "onWifi");
                if (visible) {
                    if (status != STATUS_PLAYBACK_COMPLETED && status != STATUS_IDLE && netCheck(FLAG_NET_CHECK_PLAYING,
                            true)) {
                        if (status == STATUS_PAUSE) {
                            resume();
                        } else {
                            playInner(url, getCurrentPos());
                        }
                        ViewHelper.gone(view_jky_player_tip_control);
                    }
                }
            }

            @Override
            public void onMobile() {
                Logger2.debug(TAG, "onMobile");
                onMobileCheck();
            }

            @Override
            public void onDisConnect() {
                Logger2.debug(TAG, "onDisConnect");
            }
        });
        // The monitor is shared with the caller; onDestroy clears the listener and unregisters it.
        mNetMonitor.registerNetReceiver();
    }

    /**
     * Only a buffering or playing stream is checked. If confirmation is required it is paused, and
     * the center control is hidden so the prompt stands in its place.
     */
    private void onMobileCheck() {
        if (status == STATUS_PLAYING || status == STATUS_BUFFERING) {
            if (!netCheck(FLAG_NET_CHECK_PLAYING, false)) {
                statusChange(STATUS_PAUSE);
                pause();
                ViewHelper.invisible(playerCenterControl);
            }
        }
    }

    /**
     * Stores the flag as the button's tag for the click handler, and hides watch-later first;
     * netCheck makes it visible again afterwards for the mobile-data prompt.
     */
    private void showError(String tip, String buttonText, int flag) {
        ViewHelper.gone(watchLater);
        ViewHelper.text(view_jky_player_tip_text, tip);
        ViewHelper.text(view_jky_player_tv_continue, buttonText);
        view_jky_player_tv_continue.setTag(flag);
        showErrorWidget();
    }

    /**
     * Sets STATUS_ERROR directly, for the mobile-data prompt as well as for failures, so
     * updateCenterIcon and animCtrlOut leave the prompt in place. The cover appears only when no
     * frame has been shown yet.
     */
    private void showErrorWidget() {
        status = STATUS_ERROR;
        prepare = false;
        showTopBox(true);
        showCenterBox();
        ViewHelper.invisible(playerCenterControl);
        ViewHelper.visible(view_jky_player_tip_control);
        handler.removeMessages(MESSAGE_FADE_OUT);
        if (mPlayerViewProxy != null && !mPlayerViewProxy.isFirstFrameShown()) {
            showCover();
        }
    }

    /**
     * Percent from the previous call during a seek gesture, used to pick the direction icon; -1
     * means there is none.
     */
    private float lastPercent = -1;

    /**
     * Angles from 0 to 30, from 330 up, and from 150 to 210 count as portrait; 90 to 120 and 240
     * to 300 count as landscape; other angles change nothing. Sensor orientation is enabled again
     * only when the device moves into the band opposite the current layout from the other band,
     * for example in landscape layout going from about 100 degrees to about 10.
     */
    private void initOrientationEvent() {
        orientationEventListener = new OrientationEventListener(context) {

            @Override
            public void onOrientationChanged(int rotation) {
                if (((rotation >= 0) && (rotation <= 30)) || (rotation >= 330) ||
                        (rotation >= 150) && (rotation <= 210)) {
                    //竖屏
                    if (!portrait) {
                        //当前是横屏
                        if (lastOrientation == 1) {
                            //上一屏是横屏,恢复为传感器控制
                            enableActivityOrientation(true);
                        }
                    }
                    lastOrientation = 0;
                } else if (((rotation >= 90) && (rotation <= 120)) || (rotation >= 240 && rotation <= 300)) {
                    //横屏
                    if (portrait) {
                        //当前是竖屏
                        if (lastOrientation == 0) {
                            //上一屏是竖屏,恢复为传感器控制
                            enableActivityOrientation(true);
                        }
                    }
                    lastOrientation = 1;
                }
            }
        };
        // The starting portrait flag comes from ScreenHelper's reading of the activity
        // orientation, which also notifies the control listener through setPortrait.
        setPortrait(ScreenHelper.getScreenOrientation((Activity) context) == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    private Runnable endRunnable;

    /**
     * endRunnable runs when videoBox reports the end of a gesture, or 2000 ms after a volume key
     * in landscape. It re-enables the listener, reports fast, brightness or volume, and schedules
     * hiding of the gesture boxes.
     */
    private void initGesture() {
        supportGesture = true;
        videoBox.setClickable(true);
        mGestureListener = new GestureListener(context, this);
        videoBox.setGestureDetector(new GestureDetector(context, mGestureListener));
        endRunnable = new Runnable() {
            @Override
            public void run() {
                handler.removeCallbacks(endRunnable);
                mGestureListener.setEnable(true);
                String eventName = null;
                // endStat is reset to RESET so the next end without a gesture reports nothing.
                switch (mGestureListener.endStat) {
                    case GestureListener.FROM_FAST_SEEK:
                        eventName = "fast";
                        break;
                    case GestureListener.FROM_BRIGHT:
                        eventName = "brightness";
                        break;
                    case GestureListener.FROM_VOLUME:
                        eventName = "volume";
                        break;
                }
                if (!TextUtils.isEmpty(eventName) && onPlayListener != null) {
                    onPlayListener.onQdasEvent(QDAS_EVENT_SCREAM_DETAIL,
                                               videoId,
                                               eventName,
                                               "");
                }
                mGestureListener.endStat = GestureListener.RESET;
                // A null name, when no gesture type was recorded, makes hideGesture only hide the
                // boxes.
                endGesture(eventName);
            }
        };

        videoBox.onEndGesture(endRunnable);
    }

    /**
     * Volume keys are handled here only in landscape while playing or paused. Each press moves the
     * volume by a tenth of the maximum; with a maximum of 15 that is (int)(0.1 * 15) = 1 step.
     * volume is reset to -1 so the next press starts from the current stream volume.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isComplete = true;
        if (isPortrait()) {
            isComplete = super.onKeyDown(keyCode, event);
        } else if (status != STATUS_PAUSE && status != STATUS_PLAYING) {
            isComplete = super.onKeyDown(keyCode, event);
        } else {
            switch (keyCode) {
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    onVolumeSlide(-0.1f);
                    mGestureListener.endStat = GestureListener.FROM_VOLUME;
                    volume = -1;
                    handler.removeCallbacks(endRunnable);
                    handler.postDelayed(endRunnable, 2000);
                    break;
                case KeyEvent.KEYCODE_VOLUME_UP:
                    onVolumeSlide(0.1f);
                    mGestureListener.endStat = GestureListener.FROM_VOLUME;
                    volume = -1;
                    handler.removeCallbacks(endRunnable);
                    handler.postDelayed(endRunnable, 2000);
                    break;
                default:
                    isComplete = super.onKeyDown(keyCode, event);
                    break;
            }
        }
        return isComplete;
    }

    /**
     * Hides the gesture boxes 500 ms later. The message carries the event name, and a null name
     * means only the boxes are hidden.
     */
    private void endGesture(String stat) {
        volume = -1;
        brightness = -1f;
        handler.removeMessages(MESSAGE_HIDE_GESTURE_BOX);
        Message msg = handler.obtainMessage(MESSAGE_HIDE_GESTURE_BOX);
        msg.what = MESSAGE_HIDE_GESTURE_BOX;
        msg.obj = stat;
        handler.sendMessageDelayed(msg, 500);
    }


    /**
     * Writes a PNG named KSP plus the current milliseconds under the clipplayer folder of external
     * storage, deleting any file with the same name first. An exception from snapshot counts as a
     * failure, which posts the error toast and reports false with the intended path.
     */
    private void shot() {

        StringBuilder sb = new StringBuilder();
        sb.append(Environment.getExternalStorageDirectory().getAbsolutePath())
                .append(File.separator)
                .append("clipplayer")
                .append(File.separator)
                .append(getResources().getString(R.string.player_shot_dir));

        File dir = new File(sb.toString());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        sb.append(File.separator)
                .append("KSP")
                .append(System.currentTimeMillis())
                .append(".png");

        File shareFile = new File(sb.toString());
        if (shareFile.exists()) {
            shareFile.delete();
        }

        boolean shotResult = false;
        try {
            shotResult = snapshot(shareFile.getAbsolutePath());
        } catch (Exception e) {
        }

        if (shotResult) {
            onExtraCtrlListener.onVideoPlayerShareFileCreated(SHARE_TYPE_SHOT,
                    true, "", shareFile.getAbsolutePath(), mIsVideoLandscape);
        } else {
            handler.sendEmptyMessage(MESSAGE_SHOT_ERROR);
            onExtraCtrlListener.onVideoPlayerShareFileCreated(SHARE_TYPE_SHOT,
                    false, "", shareFile.getAbsolutePath(), mIsVideoLandscape);
        }
    }

    /**
     * stop before start makes the countdown animation begin from its first frame. The stop button
     * is enabled after 1 s and the forced stop is scheduled after 10 s.
     */
    private void showRecordAnim() {
        finishRecordImage.setImageResource(R.drawable.daojishi_animator);
        AnimationDrawable feedAnimation = (AnimationDrawable) finishRecordImage.getDrawable();
        feedAnimation.stop();
        feedAnimation.start();
        handler.sendEmptyMessageDelayed(MESSAGE_RECORD_STOP_ENABLE, 1000);
        handler.sendEmptyMessageDelayed(MESSAGE_RECORD_TIME_OUT, MAX_RECORD_TIME * 1000);
    }


    /**
     * A start result of 0 means recording has begun: orientation is locked, the transparent back
     * button is hidden and the record overlay is shown with a dimmed stop button. Any other
     * result, a thrown exception included, shows the error toast and reports failure.
     */
    private void beginRecord() {
        StringBuilder sb = new StringBuilder();
        sb.append(Environment.getExternalStorageDirectory().getAbsolutePath())
                .append(File.separator)
                .append("clipplayer")
                .append(File.separator)
                .append(getResources().getString(R.string.player_record_dir));

        File dir = new File(sb.toString());
        if (!dir.exists()) {
            dir.mkdirs();
        }

        String recordFilePath = sb.toString() + File.separator + "KSP" + System.currentTimeMillis() + ".mp4";
        File shareFile = new File(recordFilePath);
        if (shareFile.exists()) {
            shareFile.delete();
        }

        mIsRecordTimeout = false;

        int startResult = -1;
        try {
            startResult = startRecord(recordFilePath);
        } catch (Exception e) {

        }
        if (startResult == 0) {
            mIsRecording = true;
            mStartRecordTime = System.currentTimeMillis();
            disableOrientation();
            ViewHelper.gone(videoAlphaFinish);
            ViewHelper.visible(recordView);

            mShareRecordFilePath = recordFilePath;

            finishRecordImage.setAlpha(0.5f);
            finishRecordImage.setClickable(false);
            showRecordAnim();
        } else {
            handler.sendEmptyMessage(MESSAGE_RECORD_ERROR);
            if (onExtraCtrlListener != null) {
                onExtraCtrlListener.onVideoPlayerShareFileCreated(SHARE_TYPE_RECORD,
                        false, "", "", mIsVideoLandscape);
            }
        }
    }

    /**
     * Does nothing unless a recording is running, so pause, buffering, errors and completion can
     * all call it. The stop reason and elapsed milliseconds are reported before stopping. A
     * non-zero stop result is reported as failure; success arrives later through onRecordSuccess.
     */
    private void finishRecord() {
        if (mIsRecording) {

            mEndRecordTime = System.currentTimeMillis();

            if (onExtraCtrlListener != null) {
                onExtraCtrlListener.onVideoPlayerShareClickExt(true, false,
                        mIsRecordTimeout ? "over" : "stop", "" + (mEndRecordTime - mStartRecordTime));
            }

            int stopResult = -1;
            try {
                stopResult = stopRecord();
            } catch (Exception e) {

            }
            updateAlphaFinish();
            handler.removeMessages(MESSAGE_RECORD_TIME_OUT);
            handler.removeMessages(MESSAGE_RECORD_STOP_ENABLE);
            ViewHelper.gone(recordView);
            mIsRecording = false;

            if (stopResult != 0) {
                handler.sendEmptyMessage(MESSAGE_RECORD_ERROR);
                if (onExtraCtrlListener != null) {
                    onExtraCtrlListener.onVideoPlayerShareFileCreated(SHARE_TYPE_RECORD,
                            false, "" + (mEndRecordTime - mStartRecordTime), "", mIsVideoLandscape);
                }
            }
        }
    }

    /**
     * Called before the new state is applied, so the label describes the change: a currently muted
     * player reports unmute.
     */
    private void onMuteStat() {
        if (onPlayListener != null
                && mPlayerViewProxy != null) {
            onPlayListener.onQdasEvent(QDAS_EVENT_SCREAM_PLAY,
                    videoId,
                    mPlayerViewProxy.isMute() ? "unmute" : "mute",
                    getLabel(uiStyle), refer2);
        }
    }

    /**
     * Normal, PGC-detail and my-product styles all fall through to "detail".
     */
    public static String getLabel(int uiStyle) {
        String refer = "detail";

        if (uiStyle == UI_STYLE_UGC_DETAIL) {
            refer = "detail2";
        } else if (uiStyle == UI_STYLE_BATCH) {
            refer = "laterdetail";
        } else if (uiStyle == UI_STYLE_SUBJECT_LIST) {
            refer = "subjectdetail";
        } else if (uiStyle == UI_STYLE_LIST) {
            refer = "timeline";
        } else if (uiStyle == UI_STYLE_TOPIC) {
            refer = "theme";
        }

        return refer;
    }

    /**
     * The event is reported only when the state actually changes. The global flag follows, so the
     * next startVideo in any instance applies the same mute.
     */
    private void setMute(boolean mute) {
        if (mute) {
            if (mPlayerViewProxy != null) {
                if (!mPlayerViewProxy.isMute()) {
                    onMuteStat();
                }
                mPlayerViewProxy.setMute(true);
                PlayerView.setGlobalMute(true);
            }
        } else {
            if (mPlayerViewProxy != null) {
                if (mPlayerViewProxy.isMute()) {
                    onMuteStat();
                }
                mPlayerViewProxy.setMute(false);
                PlayerView.setGlobalMute(false);
            }
        }
        refreshMute();
    }

    private void onVideoMenu() {
        if (onPlayListener != null) {
            onPlayListener.onMethodOverride(2);
        }
        reportPlayingAction("report");
    }

    /**
     * Number of network tips shown for each video id; netCheck stops after four, and onDestroy
     * clears it.
     */
    private HashMap<String, Integer> popTimes = new HashMap<String, Integer>();

    /**
     * Error reports from CheckError are forwarded only while the network is connected.
     */
    private CheckError mCheckError = new CheckError(new CheckError.CheckErrorReport() {
        @Override
        public void reportError(String cmd, String video_id, String label, String refer,
                                String to_video_id) {
            if (onPlayListener != null) {
                if (NetUtils.isNetworkConnected(true)) {
                    onPlayListener.onQdasEvent(cmd, video_id, label, refer, to_video_id);
                }
            }
        }
    });

    /**
     * true lets netCheck show one mobile-data tip. stopPlay and a Wi-Fi tip set it again.
     */
    private boolean showDataTips = true;

    /**
     * Records acceptance for every instance through NetMonitor.setIgnore and the static switch. A
     * paused stream resumes; from the start prompt the status is error, so playback restarts from
     * 0; a playing or buffering stream only loses the prompt.
     */
    private void dataNetContinue() {
        NetMonitor.setIgnore(true);
        mobilePlayingSwitcher = false;
        ViewHelper.gone(view_jky_player_tip_control);
        if (status == STATUS_BUFFERING || status == STATUS_PLAYING || status == STATUS_PAUSE) {
            if (status != STATUS_PLAYING && status != STATUS_BUFFERING) {
                resume();
                animCtrlOut();
            }
        } else {
            playInner(url, 0);
            showDataTips = false;
        }
    }

    /**
     * Scheduled by netCheck three seconds after each tip.
     */
    private Runnable dismissTipsRunnable = new Runnable() {
        @Override
        public void run() {
            ViewHelper.gone(tipsInfo);
        }
    };

    /**
     * Reports back, and reports an extra event when the data prompt is showing. In landscape it
     * requests portrait and toggles back out of full screen; in portrait it finishes the activity.
     */
    private void finishPlay() {
        reportPlayingAction("back");
        if (view_jky_player_tip_control != null &&
                view_jky_player_tip_control.getVisibility() == View.VISIBLE) {
            if (onPlayListener != null) {
                String params = "gprs_confirm";
                onPlayListener.onQdasEvent(QDAS_EVENT_SCREAM_DETAIL,
                                           videoId,
                                           "back",
                                           params);
            }
        }
        if (!portrait) {
            ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            toggleFullScreen();
        } else {
            ((Activity) context).finish();
        }
    }

    /**
     * Changes only the record button's transparency; isRecordEnable is what governs whether
     * recording starts.
     */
    private void enableRecord(boolean enable) {

        if (enable) {
            lvpingView.setAlpha(1f);
        } else {
            lvpingView.setAlpha(0.5f);
        }
    }

    /**
     * Handles the center button. Completed seeks to 0 and shows playing; playing pauses; any other
     * status either resumes or replays. Because statusChange has just set playing, the choice
     * between resume and a replay from 0 rests on the proxy's isPaused. The controls then show,
     * and stay up while prepare is false.
     */
    private void continuePlay() {
        if (status == STATUS_PLAYBACK_COMPLETED) {
            ViewHelper.visible(playerCenterControl);
            statusChange(STATUS_PLAYING);
            seekTo(0);
        } else if (status == STATUS_PLAYING || isPlaying()) {
            enableRecord(false);
            statusChange(STATUS_PAUSE);
            pause();
            reportAction("stopvideo");
            reportPlayingAction("stopvideo");
        } else {
            enableRecord(true);
            statusChange(STATUS_PLAYING);
            if (status == STATUS_PAUSE || isPaused()) {
                resume();
            } else {
                playInner(url, 0);
            }
            reportAction("continuevideo");
            reportPlayingAction("continuevideo");
        }
        updateCenterIcon();
        show(DEFAULT_TIMEOUT, true);
        if (!prepare) {
            handler.removeMessages(MESSAGE_FADE_OUT);
        }
    }

    /**
     * For a landscape video: an activity in landscape goes back to portrait; otherwise portrait
     * layout requests landscape, and landscape layout returns to portrait. A portrait video never
     * rotates the activity into landscape; it flips this view's layout with an animated resize
     * instead.
     */
    public void toggleFullScreen() {
        reportPlayingAction("fullscreenon");
          if (mIsVideoLandscape){
              if (ScreenHelper.getScreenOrientation((Activity) context) == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                      ||ScreenHelper.getScreenOrientation((Activity) context) == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
                  ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                  setPortrait(true);
              }else {
                  if (portrait){
                      ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                      setPortrait(false);
                  }else {
                      setPortrait(true);
                      fullViewChanged(false);
                  }
              }
          }else {
              if (ScreenHelper.getScreenOrientation((Activity) context) == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                      || ScreenHelper.getScreenOrientation((Activity) context) == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
                  ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                  setPortrait(true);
              }else {
                  setPortrait(!portrait);
                  fullViewChanged(true);
              }
          }

        updateFullScreenButton();
    }

    /**
     * The full-screen button is hidden for UGC detail, my product and batch. Otherwise its icon
     * follows portrait, and in landscape the share button follows the UseShareLayout setting.
     */
    private void updateFullScreenButton() {
        Logger2.debug(TAG, "updateFullScreenButton status = " + status);
        if (uiStyle == UI_STYLE_UGC_DETAIL ||
                uiStyle == UI_STYLE_MY_PRODUCT ||
                uiStyle == UI_STYLE_BATCH) {
            ViewHelper.gone(playerFullScreen);
        } else {
            ViewHelper.visible(playerFullScreen);
            ViewHelper.image(playerFullScreen, portrait ? R.drawable.ic_enlarge : R.drawable.ic_not_fullscreen);
            if (portrait) {
                ViewHelper.gone(videoShare);
                ViewHelper.gone(videoShareVideo);
            } else {
                int isShow = VideoHelper.get().getSetting().UseShareLayout ? VISIBLE : GONE;
                videoShare.setVisibility(isShow);
            }
        }
        showTopBox(false);
        updateCenterIcon();
    }

    /**
     * Reflects the proxy's actual mute state, showing off when there is no proxy.
     */
    private void refreshMute() {
        muteImg.setImageResource((mPlayerViewProxy != null && mPlayerViewProxy.isMute()) ? R.drawable.mute_on : R.drawable.mute_off);
    }

    /**
     * The bar runs from 0 to 1000, in thousandths of the duration last stored by the progress
     * sync.
     */
    private void initSeekBar(SeekBar seekBar) {
        if (seekBar != null) {
            seekBar.setClickable(true);
            seekBar.setMax(1000);
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (fromUser) {
                        if (status != STATUS_ERROR) {
                            ViewHelper.gone(view_jky_player_tip_control);
                        }
                        // Progress is capped at 990, so the time shown never reaches the end. For
                        // a 120000 ms video, progress 500 shows 60 s and progress 1000 shows 118
                        // s.
                        int position = (int) (Math.min(progress, 990) * duration * 1. / 1000);
                        position = position / 1000;
                        String str = FormatUtils.formatDuration(position);
                        ViewHelper.text(videoCurrentTime, str);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    isDragging = true;
                    handler.removeMessages(MESSAGE_SHOW_PROGRESS);
                    handler.removeMessages(MESSAGE_FADE_OUT);
                    seekBar.setThumbOffset(thumbOffset);
                    seekBar.setThumb(getResources().getDrawable(
                            R.drawable.ic_thumb_pressed));
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    isDragging = false;
                    seekBar.setThumbOffset(thumbOffset);
                    seekBar.setThumb(getResources().getDrawable(
                            R.drawable.ic_thumb_normal2));
                    // A completed stream ignores the drag. Otherwise it seeks with the same 990
                    // cap, stores the position and refreshes progress at once, and schedules the
                    // fade unless paused or in error.
                    if (status != STATUS_PLAYBACK_COMPLETED) {
                        int position = (int) (Math.min(seekBar.getProgress(), 990) * duration
                                * 1. / 1000);
                        seekTo(position);
                        setPosition(videoId, position);
                        handler.removeMessages(MESSAGE_SHOW_PROGRESS);
                        handler.sendEmptyMessage(MESSAGE_SHOW_PROGRESS);
                        handler.removeMessages(MESSAGE_FADE_OUT);
                        if (status != STATUS_PAUSE && status != STATUS_ERROR) {
                            handler.sendMessageDelayed(
                                    handler.obtainMessage(MESSAGE_FADE_OUT), DEFAULT_TIMEOUT);
                        }
                    }
                }
            });
        }
    }

    public boolean isPrepare() {
        return prepare;
    }

    /**
     * Requires both the pause status and a proxy that is not playing.
     */
    public boolean isPause() {
        return status == STATUS_PAUSE && !isPlaying();
    }

    public boolean isShowPanel() {
        return isShowControlPanel;
    }

    /**
     * Sets playing without going through statusChange. The controls hide, the thin bottom bar and
     * progress refresh start, at_once extra views disappear at once and the rest fade after 2000
     * ms.
     */
    private void firstPlaying() {
        status = STATUS_PLAYING;
        hide();
        handler.removeMessages(MESSAGE_LOAD_TIMEOUT);
        ViewHelper.visible(bottomProgress);
        handler.sendEmptyMessage(MESSAGE_SHOW_PROGRESS);
        handler.removeMessages(MESSAGE_HIDE_EXTRA_VIEW);
        if (extraViews != null && !extraViews.isEmpty()) {
            for (View extraView : extraViews) {
                if ("at_once".equals(extraView.getTag())) {
                    ViewHelper.invisible(extraView);
                }
            }
        }
        handler.sendEmptyMessageDelayed(MESSAGE_HIDE_EXTRA_VIEW, DEFAULT_TIMEOUT);
    }

    /**
     * Sets status and arranges the UI for it. Completed and error stop progress refresh; buffering
     * schedules the 20-second load timeout and hides previous and next; playing shows the controls
     * with a fade.
     */
    private void statusChange(int s) {
        status = s;
        // status has to be assigned before these branches, because helpers called here, such as
        // showErrorWidget, hide and updateCenterIcon, read it.
        if (status == STATUS_PLAYBACK_COMPLETED) {
            handler.removeMessages(MESSAGE_SHOW_PROGRESS);
            handler.removeMessages(MESSAGE_FADE_OUT);
            hide();
            showCenterBox();
            updateCenterIcon();
            handleComplete();
        } else if (status == STATUS_ERROR) {
            handler.removeMessages(MESSAGE_SHOW_PROGRESS);
            handler.removeMessages(MESSAGE_LOAD_TIMEOUT);
            hide();
            currentPosition = getCurrentPos();
            showErrorWidget();
        } else if (status == STATUS_BUFFERING) {
            handler.removeMessages(MESSAGE_SHOW_PROGRESS);
            handler.removeMessages(MESSAGE_LOAD_TIMEOUT);
            handler.sendEmptyMessageDelayed(MESSAGE_LOAD_TIMEOUT, 1000 * 20);
            showCenterBox();
            updateCenterIcon();
            ViewHelper.invisible(playerBtnNext);
            ViewHelper.invisible(playerBtnPre);
        } else if (status == STATUS_PLAYING) {
            handler.removeMessages(MESSAGE_LOAD_TIMEOUT);
            show(DEFAULT_TIMEOUT, true);
        } else if (status == STATUS_PAUSE && prepare) {
            handler.removeMessages(MESSAGE_LOAD_TIMEOUT);
            show(DEFAULT_TIMEOUT, true);
        }
    }

    /**
     * Fires onComplete and reports finishvideo whenever statusChange enters completed.
     */
    private void handleComplete() {
        if (onPlayListener != null) {
            onPlayListener.onComplete(uiStyle);
        }
        reportAction("finishvideo");
    }

    /**
     * In portrait a completed video fires onComplete again. In landscape the activity is asked for
     * portrait, or this view's layout returns to portrait when the activity is not in landscape.
     */
    private void restorePortrait() {
        if (portrait) {
            if (status == STATUS_PLAYBACK_COMPLETED && onPlayListener != null) {
                onPlayListener.onComplete(uiStyle);
            }
        } else {
            if (ScreenHelper.getScreenOrientation((Activity) context) == ActivityInfo
                    .SCREEN_ORIENTATION_REVERSE_LANDSCAPE ||
                    ScreenHelper.getScreenOrientation((Activity) context) == ActivityInfo
                            .SCREEN_ORIENTATION_LANDSCAPE) {
                ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                setPortrait(true);
                fullViewChanged(false);
            }
        }
    }

    /**
     * Toggles the panel on each tap, after hideVBS flushes any pending gesture seek. Showing
     * animates videoCtrlBox in, then starts progress refresh and a 2000 ms fade unless paused.
     * Hiding animates out and then runs animCtrlOut to reset the boxes.
     */
    public void operatorPanel() {
        handler.removeMessages(MESSAGE_HIDE_GESTURE_BOX);
        hideVBS();
        isShowControlPanel = !isShowControlPanel;
        if (isShowControlPanel) {
            ViewHelper.invisible(videoCtrlBox);
            handler.removeMessages(MESSAGE_SHOW_PROGRESS);
            handler.removeMessages(MESSAGE_FADE_OUT);
            show(DEFAULT_TIMEOUT, false);
            animCtrlIn(new Runnable() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(MESSAGE_SHOW_PROGRESS);
                    handler.removeMessages(MESSAGE_FADE_OUT);
                    if (status != STATUS_PAUSE) {
                        handler.sendMessageDelayed(
                                handler.obtainMessage(MESSAGE_FADE_OUT), DEFAULT_TIMEOUT);
                    }
                }
            });
            reportPlayingAction("coveron");
        } else {
            handler.removeMessages(MESSAGE_SHOW_PROGRESS);
            handler.removeMessages(MESSAGE_FADE_OUT);
            animCtrlOut(new Runnable() {
                @Override
                public void run() {
                    animCtrlOut();
                }
            });
            reportPlayingAction("coveroff");
        }
    }

    /**
     * A timeout of 0, or a paused stream, leaves the controls up. With isDelay false, progress
     * refresh and the fade are left to the caller, as operatorPanel does after its animation.
     */
    private void show(int timeout, boolean isDelay) {
        isShowControlPanel = true;
        showTopBox(true);
        showBottomBox();
        showCenterBox();

        //倍速
        if (!mPlayerViewProxy.isSystemPlayer()) {
            showPlayRate();
        } else {
            ViewHelper.gone(changePlayRateLayout);
        }

        updateCenterIcon();
        updateFullScreenButton();
        ViewHelper.gone(bottomProgress);
        ViewHelper.gone(videoFinish2);
        if (isDelay) {
            handler.sendEmptyMessage(MESSAGE_SHOW_PROGRESS);
            handler.removeMessages(MESSAGE_FADE_OUT);
            if (timeout != 0 && status != STATUS_PAUSE) {
                handler.sendMessageDelayed(handler.obtainMessage(MESSAGE_FADE_OUT), timeout);
            }
        }
    }

    private void showBottomBox() {
        Logger2.debug(TAG, "showBottomBox");
        ViewHelper.visible(videoBottomBox);
        visibleGlobalMute(false);
    }

    /**
     * firstLoad only decides whether the top box is made visible; the buttons inside are adjusted
     * on every call to match the style and orientation.
     */
    private void showTopBox(boolean firstLoad) {
        if (firstLoad) {
            ViewHelper.visible(videoTopBox);
        }
        if (portrait) {
            if (uiStyle == UI_STYLE_NORMAL) {
                ViewHelper.visible(videoTitle);
                ViewHelper.gone(videoFinish);
                ViewHelper.gone(videoFinishProxy);
                ViewHelper.gone(videoAlphaFinish);
                ViewHelper.gone(videoShgk);
                ViewHelper.gone(videoMenu);
            } else if (uiStyle == UI_STYLE_BATCH) {
                ViewHelper.gone(videoTitle);
                ViewHelper.gone(videoFinish);
                ViewHelper.gone(videoFinishProxy);
                ViewHelper.gone(videoAlphaFinish);
                ViewHelper.gone(videoShgk);
                ViewHelper.gone(videoMenu);
            } else if (uiStyle == UI_STYLE_MY_PRODUCT) {
                ViewHelper.gone(videoTitle);
                ViewHelper.visible(videoFinish);
                ViewHelper.visible(videoFinishProxy);
                ViewHelper.visible(videoAlphaFinish);
                ViewHelper.gone(videoShgk);
                ViewHelper.gone(videoMenu);
            } else if (uiStyle == UI_STYLE_SUBJECT_LIST
                    || uiStyle == UI_STYLE_LIST
                    || uiStyle == UI_STYLE_TOPIC) {
                ViewHelper.visible(videoTitle);
                ViewHelper.gone(videoFinish);
                ViewHelper.gone(videoFinishProxy);
                ViewHelper.gone(videoAlphaFinish);
                ViewHelper.gone(videoShgk);
                ViewHelper.gone(videoMenu);
            } else {
                if (uiStyle == UI_STYLE_PGC_DETAIL) {
                    ViewHelper.gone(videoShgk);
                } else {
                    ViewHelper.visible(videoShgk);
                }
                ViewHelper.gone(videoTitle);
                ViewHelper.visible(videoFinish);
                ViewHelper.visible(videoFinishProxy);
                ViewHelper.visible(videoAlphaFinish);
                ViewHelper.visible(videoMenu);
            }
        } else {
            ViewHelper.gone(videoShgk);
            ViewHelper.visible(videoMenu);
            ViewHelper.visible(videoTitle);
            ViewHelper.visible(videoFinish);
            ViewHelper.visible(videoFinishProxy);
            ViewHelper.visible(videoAlphaFinish);
        }
    }

    /**
     * The rate badge animates in only at normal rate, when not recording and not on the system
     * player. At a faster rate it stays as hide left it.
     */
    private void animCtrlIn(Runnable runnable) {
        Logger2.debug(TAG, "animCtrlIn");
        ViewHelper.animIn(videoCtrlBox, runnable);
        if ((PLAY_RATE == PLAY_RATE_NORMAL) && !isRecording() && !mPlayerViewProxy.isSystemPlayer()) {
            ViewHelper.animIn(changePlayRateLayout, runnable);
        }
        animCtrlInExtraView();
    }

    /**
     * The same rate-badge conditions as animCtrlIn apply, and the extra views follow.
     */
    private void animCtrlOut(Runnable runnable) {
        Logger2.debug(TAG, "animCtrlOut");
        ViewHelper.animOut(videoCtrlBox, 0, runnable);
        if ((PLAY_RATE == PLAY_RATE_NORMAL) && !isRecording() && !mPlayerViewProxy.isSystemPlayer()) {
            ViewHelper.animOut(changePlayRateLayout, 0, runnable);
        }
        animCtrlOutExtraView();
    }

    /**
     * If the listener refuses, only at_once views animate out and the check repeats every 2000 ms
     * until it agrees.
     */
    private void animCtrlOutExtraView() {
        handler.removeMessages(MESSAGE_HIDE_EXTRA_VIEW);
        if (extraViews != null && !extraViews.isEmpty()) {
            if (onExtraCtrlListener == null || onExtraCtrlListener.canHideExtra()) {
                ViewHelper.animOut(extraViews.toArray(new View[extraViews.size()]));
            } else {
                for (View extraView : extraViews) {
                    if ("at_once".equals(extraView.getTag())) {
                        ViewHelper.animOut(extraView);
                    }
                }
                handler.sendEmptyMessageDelayed(MESSAGE_HIDE_EXTRA_VIEW, DEFAULT_TIMEOUT);
            }
        }
    }

    private void animCtrlInExtraView() {
        handler.removeMessages(MESSAGE_HIDE_EXTRA_VIEW);
        if (extraViews != null && !extraViews.isEmpty()) {
            ViewHelper.animIn(extraViews.toArray(new View[extraViews.size()]));
        }
    }

    /**
     * Cancels the running animations on the control box and every extra view.
     */
    private void cancelAnim() {
        ViewHelper.animCancel(videoCtrlBox);
        if (extraViews != null) {
            for (View view : extraViews) {
                ViewHelper.animCancel(view);
            }
        }
    }

    private void showCenterBox() {
        ViewHelper.visible(videoCenterBox);
    }

    private void hideCenterBox() {
        ViewHelper.invisible(videoCenterBox);
    }

    /**
     * Cancels a pending badge hide and dims the badge to 0.7 while paused.
     */
    private void showPlayRate() {
        handler.removeMessages(MESSAGE_HIDE_PLAY_RATE);
        ViewHelper.visible(changePlayRateLayout);
        changePlayRateLayout.setAlpha(isPause() ? 0.7f : 1.0f);
        showPlayRateAnim();
    }

    /**
     * Hides every control box and stops progress refresh. At normal rate the badge is removed; at
     * a faster rate it stays visible at 0.7 alpha. The outer mute badge is then shown if muted.
     */
    private void hide() {
        isShowControlPanel = false;
        handler.removeMessages(MESSAGE_SHOW_PROGRESS);
        hideCenterBox();
        ViewHelper.gone(videoFinish2);
        ViewHelper.gone(videoTopBox);
        ViewHelper.gone(videoBottomBox);
        ViewHelper.gone(bottomProgress);
        ViewHelper.gone(view_jky_player_tip_control);

        //倍速
        handler.removeMessages(MESSAGE_HIDE_PLAY_RATE);
        if (PLAY_RATE == PLAY_RATE_NORMAL) {
            stopPlayRateAnim();
            changePlayRateLayout.setAlpha(1f);
            ViewHelper.gone(changePlayRateLayout);
        } else {
            changePlayRateLayout.setAlpha(0.7f);
        }

        visibleGlobalMute(true);
    }

    /**
     * Same refusal rule as animCtrlOutExtraView, without animation.
     */
    private void hideExtraViews() {
        if (extraViews != null) {
            if (onExtraCtrlListener == null || onExtraCtrlListener.canHideExtra()) {
                for (View view : extraViews) {
                    ViewHelper.invisible(view);
                }
            } else {
                for (View extraView : extraViews) {
                    if ("at_once".equals(extraView.getTag())) {
                        ViewHelper.invisible(extraView);
                    }
                }
                handler.sendEmptyMessageDelayed(MESSAGE_HIDE_EXTRA_VIEW, DEFAULT_TIMEOUT);
            }
        }
    }

    /**
     * Only views tagged delay are shown, with any running animation cancelled first.
     */
    public void showExtraViews() {
        if (extraViews != null) {
            for (View view : extraViews) {
                if ("delay".equals(view.getTag())) {
                    ViewHelper.animCancel(view);
                    ViewHelper.visible(view);
                }
            }
        }
    }

    /**
     * 非手势操作要隐藏的View
     */
    private void hideNotGesture() {
        // Progress and fade messages are cancelled so the controls do not reappear during a
        // gesture. The center box stays, with only the play control hidden.
        handler.removeMessages(MESSAGE_SHOW_PROGRESS);
        handler.removeMessages(MESSAGE_FADE_OUT);
        ViewHelper.gone(videoTopBox);
        ViewHelper.gone(videoBottomBox);
        ViewHelper.gone(bottomProgress);
        visibleGlobalMute(true);
        showCenterBox();
        ViewHelper.invisible(playerCenterControl);
    }

    /**
     * Gesture boxes always hide. With a gesture name, a paused stream shows the controls without a
     * fade, and any other status animates them out.
     */
    private void hideGesture(Object tag) {
        hideVBS();
        if (tag != null) {
            if (status == STATUS_PAUSE) {
                ViewHelper.visible(playerCenterControl);
                show(0, false);
            } else {
                animCtrlOut();
            }
        }
    }

    /**
     * Flushes a pending gesture seek through the handler before hiding the volume, brightness and
     * seek boxes.
     */
    private void hideVBS() {
        if (newPosition >= 0) {
            handler.removeMessages(MESSAGE_SEEK_NEW_POSITION);
            handler.sendEmptyMessage(MESSAGE_SEEK_NEW_POSITION);
        }
        ViewHelper.gone(videoVolumeBox);
        ViewHelper.gone(videoBrightnessBox);
        ViewHelper.gone(videoFastForwardBox);
    }

    public float getVideoWidth() {
        return videoView.getWidth();
    }

    public float getVideoHeight() {
        return videoView.getHeight();
    }

    /**
     * percent is a fraction of the whole duration, scaled by 1.5: with a 100000 ms duration,
     * position 30000 and percent 0.2, delta is 30000 and the target is 60000. The target is
     * clamped to 0 through the duration, and at 0 delta becomes -position. The box appears only
     * once the change is at least one second.
     */
    public void onProgressSlide(float percent) {
        hideNotGesture();
        long position = getCurrentPos();
        long duration = getDuration();
        long deltaMax = duration;
        long delta = (long) (deltaMax * percent *1.5);
        newPosition = delta + position;
        if (newPosition > duration) {
            newPosition = duration;
        } else if (newPosition <= 0) {
            newPosition = 0;
            delta = -position;
        }
        int showDelta = (int) delta / 1000;
        if (showDelta != 0) {
            ViewHelper.visible(videoFastForwardBox);
            ViewHelper.text(videoFastForwardTarget, FormatUtils.formatDuration((int) (newPosition/1000)));
            // The box's progress bar is in thousandths: a 60000 target in 100000 shows 600.
            videoFastForwardProgress.setProgress((int) (newPosition * 1000L / duration));
            ViewHelper.text(videoFastForwardAll, " / " + FormatUtils.formatDuration((int) (duration / 1000)));
            // The first move takes its direction from the sign of the delta; later moves compare
            // with the previous percent.
            if (lastPercent == -1) {
                ViewHelper.image(videoFastForwardIcon, showDelta > 0 ? R.drawable.player_scroll_forword : R.drawable.player_scroll_back);
            } else {
                ViewHelper.image(videoFastForwardIcon, percent < lastPercent ? R.drawable.player_scroll_back : R.drawable.player_scroll_forword);
            }

        }
        lastPercent = percent;
    }

    /**
     * Worked case: maximum 15, starting volume 7, percent 0.2 gives 3 + 7 = 10, and the bar shows
     * (int)(10 / 15 * 100) = 66. The result is clamped to 0 through the maximum, and the
     * brightness box is hidden.
     */
    public void onVolumeSlide(float percent) {
        hideNotGesture();
        if (volume == -1) {
            volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (volume < 0) {
                volume = 0;
            }
        }
        int index = (int) (percent * mMaxVolume) + volume;
        if (index > mMaxVolume) {
            index = mMaxVolume;
        } else if (index < 0) {
            index = 0;
        }
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);
        int i = (int) (index * 1.0 / mMaxVolume * 100);
        ViewHelper.image(videoVolumeIcon, i == 0 ? R.drawable.ic_volume_off :
                R.drawable.ic_volume_up);
        ViewHelper.gone(videoBrightnessBox);
        ViewHelper.visible(videoVolumeBox);
        videoVolume.setProgress(i);
    }

    /**
     * A window brightness of 0 or below, including -1 for following the system, is treated as 0.5.
     * For example, 0.5 plus 0.3 sets 0.8 and the bar shows 80. The value is kept between 0.01 and
     * 1.0.
     */
    public void onBrightnessSlide(float percent) {
        hideNotGesture();
        if (brightness < 0) {
            brightness = ((Activity) context).getWindow().getAttributes().screenBrightness;
            if (brightness <= 0.00f) {
                brightness = 0.50f;
            } else if (brightness < 0.01f) {
                brightness = 0.01f;
            }
        }
        ViewHelper.visible(videoBrightnessBox);
        WindowManager.LayoutParams lpa = ((Activity) context).getWindow().getAttributes();
        lpa.screenBrightness = brightness + percent;
        if (lpa.screenBrightness > 1.0f) {
            lpa.screenBrightness = 1.0f;
        } else if (lpa.screenBrightness < 0.01f) {
            lpa.screenBrightness = 0.01f;
        }
        int i = (int) (lpa.screenBrightness * 100);
        ViewHelper.image(videoBrightnessImg, i <= 1 ? R.drawable.ic_brightness_off :
                R.drawable.ic_brightness);
        videoBrightness.setProgress(i);
        ((Activity) context).getWindow().setAttributes(lpa);
    }

    /**
     * Fires 20 seconds after entering buffering. Only a stream still buffering is stopped and
     * turned into a retry prompt, and it is reported with label "999".
     */
    private void showTimeOut() {
        Logger2.debug(TAG, "showTimeOut");
        handler.removeMessages(MESSAGE_LOAD_TIMEOUT);
        if (status == STATUS_BUFFERING) {
            hideController();
            stopPlay();
            if (NetUtils.isNetworkConnected(true)) {
                showError(context.getResources().getString(R.string.player_loading_timeout),
                        context.getResources().getString(R.string.btn_text_retry),
                        TAG_RETRY);
            } else {
                showError(context.getResources().getString(R.string.small_problem2),
                        context.getResources().getString(R.string.btn_text_retry), TAG_RETRY);
            }
            reportError("999", "loadvideo");
        }
    }

    /**
     * While dragging, the fade is checked again after 3000 ms unless paused. While buffering it is
     * checked again after 2000 ms. Otherwise the controls animate out.
     */
    private void handleFadeOut() {
        handler.removeMessages(MESSAGE_FADE_OUT);
        if (isDragging) {
            if (status != STATUS_PAUSE) {
                handler.sendMessageDelayed(handler.obtainMessage(MESSAGE_FADE_OUT),
                        DEFAULT_TIMEOUT * 6 / 4);
            }
        } else {
            if (status == STATUS_BUFFERING) {
                handler.sendMessageDelayed(handler.obtainMessage(MESSAGE_FADE_OUT),
                        DEFAULT_TIMEOUT);
            } else {
                animCtrlOut(new Runnable() {
                    @Override
                    public void run() {
                        animCtrlOut();
                    }
                });
            }
        }
    }

    /**
     * Leaves the error and prompt widget untouched. Otherwise the controls and extra views hide
     * and the thin bottom bar resumes with progress refresh.
     */
    private void animCtrlOut() {
        if (status != STATUS_ERROR) {
            hide();
            hideExtraViews();
            ViewHelper.visible(bottomProgress);
            handler.sendEmptyMessage(MESSAGE_SHOW_PROGRESS);
        }
    }

    /**
     * Refresh interval in milliseconds. A video over 3 minutes uses 1000; one not playing also
     * uses 1000; one over 20 s playing in portrait uses 200; other playing cases use 100, as with
     * a 60 s video in landscape.
     */
    private int getDelayTime(long duration) {
        int delay = 100;
        if (duration > 180 * 1000) {
            delay = 1000;
        } else if (isPlaying()) {
            if (duration > 20 * 1000 && portrait) {
                delay = 200;
            }
        } else {
            delay = 1000;
        }
        return delay;
    }

    /**
     * Cache progress above 950 is shown as full. The refresh reschedules itself only while not
     * dragging and either playing or with the panel shown.
     */
    private void syncProgress() {
        handler.removeMessages(MESSAGE_SHOW_PROGRESS);
        long position = getCurrentPos();
        long duration = getDuration();
        Logger2.debug(TAG, "syncProgress position = " + position);
        int percent = cacheDuration > 950 ? 1000 : (int) cacheDuration;

        Logger2.debug(TAG, "syncProgress fix position = " + position + " duration = " + duration + "secondaryProgress = " + percent);
        syncSeekBarProgress(seekBar, position, duration, percent);
        syncBottomProgress(position, duration, percent);
        if (!isDragging && (isPlaying() || isShowControlPanel)) {
            handler.sendEmptyMessageDelayed(MESSAGE_SHOW_PROGRESS, getDelayTime(duration));
        }
    }

    /**
     * pos = 1000 * position / duration, so 45000 of 90000 gives 500, and the time text updates
     * only when that changes. A position past the duration leaves the bar alone. The end-time text
     * is rewritten when the duration changes.
     */
    private void syncSeekBarProgress(SeekBar seekBar, long position, long duration, int percent) {
        if (!isDragging) {
            if (seekBar != null) {
                if (duration > 0 && position <= duration) {
                    long pos = 1000l * position / duration;
                    if ((int) pos != seekBar.getProgress()) {
                        seekBar.setProgress((int) pos);
                        ViewHelper.text(videoCurrentTime, FormatUtils.formatDuration((int) (position /
                                1000)));
                    }
                }
                if (seekBar.getSecondaryProgress() != percent) {
                    seekBar.setSecondaryProgress(percent);
                }
            }
            if (this.duration != duration) {
                this.duration = duration;
                ViewHelper.text(videoEndTime, FormatUtils.formatDuration((int) (duration / 1000)));
            }
        }
    }

    /**
     * Same thousandths as the seek bar. this.duration is written even while dragging, so a seek at
     * release uses the latest duration.
     */
    private void syncBottomProgress(long position, long duration, int percent) {
        if (bottomProgress != null) {
            if (duration > 0 && position <= duration) {
                long pos = 1000l * position / duration;
                if (bottomProgress.getProgress() != (int) pos) {
                    bottomProgress.setProgress((int) pos);
                }
            }
            if (bottomProgress.getSecondaryProgress() != percent) {
                bottomProgress.setSecondaryProgress(percent);
            }
        }
        this.duration = duration;
    }

    /**
     * Last duration seen by the progress sync, in milliseconds, used to turn seek-bar progress
     * into positions.
     */
    private long duration;
    /**
     * Cached share of the video in thousandths of the total, from onCacheDuration; stopPlay resets
     * it.
     */
    private long cacheDuration;
    /**
     * Kept alongside maxProgress and reset with it by setVideoId.
     */
    private long totalDur;
    private long maxProgress;

    /**
     * lastStatus is set to idle as well, so the first center icon after a new play is drawn still
     * instead of animated.
     */
    private void resetProgress() {
        seekBar.setProgress(0);
        seekBar.setSecondaryProgress(0);
        bottomProgress.setProgress(0);
        bottomProgress.setSecondaryProgress(0);
        ViewHelper.text(videoCurrentTime, FormatUtils.formatDuration(0));
        status = STATUS_IDLE;
        lastStatus = STATUS_IDLE;
    }

    /**
     * Nothing changes during an error or while the prompt is visible. The icon animates only when
     * moving between playing and pause; the same status or any other previous value draws the
     * still icon. Previous and next follow the enable flags in the batch and PGC-detail styles.
     */
    private void updateCenterIcon() {
        if (status != STATUS_ERROR && view_jky_player_tip_control.getVisibility() != View.VISIBLE) {
            ViewHelper.visible(playerCenterControl);
            if (status == STATUS_BUFFERING) {
                ViewHelper.invisible(playerCenterPlay);
                ViewHelper.visible(videoLoading);
                ViewHelper.gone(videoShare);
                ViewHelper.gone(videoShareVideo);
            } else {
                ViewHelper.visible(playerCenterPlay);
                ViewHelper.invisible(videoLoading);
                Logger2.debug(TAG, "lastStatus = " + lastStatus + " status = " + status);
                if (lastStatus == status || (lastStatus != STATUS_PLAYING && lastStatus != STATUS_PAUSE)) {
                    lastStatus = status;
                    restoreStaticIcon();
                } else {
                    lastStatus = status;
                    startIconAnimation();
                }

                if (uiStyle == UI_STYLE_BATCH || uiStyle == UI_STYLE_PGC_DETAIL) {
                    if (enablePre) {
                        ViewHelper.visible(playerBtnPre);
                    } else {
                        ViewHelper.invisible(playerBtnPre);
                    }
                    if (enableNext) {
                        ViewHelper.visible(playerBtnNext);
                    } else {
                        ViewHelper.invisible(playerBtnNext);
                    }
                }

                if (portrait) {
                    ViewHelper.gone(videoShare);
                    ViewHelper.gone(videoShareVideo);
                } else {
                    int isShow = VideoHelper.get().getSetting().UseShareLayout ? VISIBLE : GONE;
                    videoShare.setVisibility(isShow);
                }
            }
        }
    }

    /**
     * An animation still running for the same status is left to finish; one for a different status
     * is stopped and replaced. The tag records which status the icon was drawn for.
     */
    private void restoreStaticIcon() {
        Drawable drawable = ((ImageView) playerCenterPlay).getDrawable();
        if (drawable != null && drawable instanceof AnimationDrawable &&
                ((AnimationDrawable) drawable).isRunning()) {
            Object tag = playerCenterPlay.getTag();
            if (tag instanceof Integer && ((Integer) tag).intValue() != status) {
                ((AnimationDrawable) drawable).stop();
            } else {
                return;
            }
        }
        ViewHelper.image(playerCenterPlay, status == STATUS_PAUSE ? R.drawable.bofang_zanting_010 :
                R.drawable.bofang_zanting_01);
        playerCenterPlay.setTag(Integer.valueOf(status));
    }

    /**
     * Stops any running animation and starts the one for the new status, tagging the icon with
     * that status.
     */
    private void startIconAnimation() {
        Drawable drawable = ((ImageView) playerCenterPlay).getDrawable();
        if (drawable != null && drawable instanceof AnimationDrawable &&
                ((AnimationDrawable) drawable).isRunning()) {
            ((AnimationDrawable) drawable).stop();
        }

        if (status == STATUS_PAUSE) {
            ((ImageView) playerCenterPlay).setImageResource(R.drawable.pause_to_play_animator);
            ((AnimationDrawable) (((ImageView) playerCenterPlay).getDrawable())).start();
        } else {
            ((ImageView) playerCenterPlay).setImageResource(R.drawable.play_to_pause_animator);
            ((AnimationDrawable) (((ImageView) playerCenterPlay).getDrawable())).start();
        }
        playerCenterPlay.setTag(Integer.valueOf(status));
    }

    /**
     * Sets the flag that updateCenterIcon reads and applies it to the button at once.
     */
    public void enablePrePlay(boolean state) {
        this.enablePre = state;
        if (state) {
            ViewHelper.visible(playerBtnPre);
        } else {
            ViewHelper.invisible(playerBtnPre);
        }
    }

    public void enableNextPlay(boolean state) {
        this.enableNext = state;
        if (state) {
            ViewHelper.visible(playerBtnNext);
        } else {
            ViewHelper.invisible(playerBtnNext);
        }
    }

    /**
     * Stored as the tag of the prompt button by showError; the click handler retries or continues
     * on mobile data.
     */
    private static final int TAG_RETRY = 0;
    private static final int TAG_CONTINUE = 1;

    public void enableWatchLater(boolean params) {

    }

    /**
     * Kept for reports: refer for onReport and refer2 for some play events.
     */
    public void setRefer(String refer, String refer2) {
        this.refer = refer;
        this.refer2 = refer2;
    }

    private static final String QDAS_EVENT_SCREAM_PLAY = "scream_play";

    private static final String QDAS_EVENT_SCREAM_DETAIL = "scream_detail";

    private static final String QDAS_EVENT_SCREAM_ERROR = "scream_error";

    private static final String QDAS_EVENT_SCREAM_FULLSCREEN = "scream_fullscreen";

    private static final String QDAS_EVENT_SCREAM_WATCHLATER = "scream_watchlater";

    /**
     * These are the player status values.
     */
    private static final int STATUS_ERROR = -1;
    /**
     * STATUS_ERROR also marks the mobile-data prompt, because showErrorWidget sets it for any
     * prompt.
     */
    private static final int STATUS_IDLE = 0;
    private static final int STATUS_BUFFERING = 1;
    private static final int STATUS_PLAYING = 2;
    private static final int STATUS_PAUSE = 3;
    private static final int STATUS_PLAYBACK_COMPLETED = 4;
    /**
     * Position captured by pauseOperation or when entering error. onResume seeks to it when it is
     * positive.
     */
    private int currentPosition;

    /**
     * Play time runs from STAT_PLAY to the next STAT_IDLE and is reported once, after which the
     * timestamp is zeroed. An idle with no play pending does nothing, and without a listener the
     * start is kept. Buffer time works the same way from buffer start to buffer end.
     */
    private void onStat(int type) {
        if (type == STAT_PLAY) {
            playTimeStamp = System.currentTimeMillis();
            playTimeVideoId = videoId;
        } else if (type == STAT_IDLE && playTimeStamp > 0) {
            if (onPlayListener != null) {
                onPlayListener.onStat(playTimeVideoId,
                        System.currentTimeMillis() - playTimeStamp,
                        getDuration(),
                        maxProgress, startPosition);
                playTimeStamp = 0;
            }
        } else if (type == STAT_BUFFER_START) {
            bufferingTime = System.currentTimeMillis();
            bufferingTimeVideoId = videoId;
        } else if (type == STAT_BUFFER_END) {
            if (bufferingTime > 0 && onPlayListener != null) {
                onPlayListener.onBufferingStat(bufferingTimeVideoId,
                        System.currentTimeMillis() - bufferingTime);
                bufferingTime = 0;
            }
        }
    }

    private static final int STAT_PLAY = 1;
    private static final int STAT_IDLE = 2;
    private static final int STAT_BUFFER_START = 3;
    private static final int STAT_BUFFER_END = 4;
    private long bufferingTime;
    private long playTimeStamp;
    private String bufferingTimeVideoId;
    private String playTimeVideoId;

    /**
     * Reports to onReport with the current style, resolved url, id and refer.
     */
    private void reportAction(String action) {
        if (onPlayListener != null) {
            onPlayListener.onReport(uiStyle, action, getUrl(), videoId, refer);
        }
    }

    /**
     * Portrait uses the detail event, or the later-detail event for batch; landscape uses the
     * full-screen event with fullplaying.
     */
    private void reportPlayingAction(String action) {
        if (onPlayListener != null) {
            String qdas_event;
            String qdas_label;
            if (portrait) {
                qdas_event = (uiStyle == UI_STYLE_BATCH) ? "scream_laterdetail" : QDAS_EVENT_SCREAM_DETAIL;
                qdas_label = (uiStyle == UI_STYLE_BATCH) ? "laterplaying" : "playing";
            } else {
                qdas_event = QDAS_EVENT_SCREAM_FULLSCREEN;
                qdas_label = "fullplaying";
            }
            onPlayListener.onQdasEvent(qdas_event, videoId, action, qdas_label);
        }
    }

    /**
     * Only reported while connected. The same details go to ErrorLogger and to the log, with empty
     * strings in place of nulls.
     */
    private void reportError(String label, String refer) {
        if (onPlayListener != null && NetUtils.isNetworkConnected(true)) {
            onPlayListener.onQdasEvent(QDAS_EVENT_SCREAM_ERROR, videoId, "play_error", label, refer);

            String detail = "videoId:" + videoId
                    + " lable:" + (label == null ? "" : label)
                    + "  refer:" + (refer == null ? "" : refer)
                    + "   url:" + (url == null ? "" : url);

            ErrorLogger.report("play_error", detail);
            Logger2.log(false, "loadvideo error " + detail);
        }
    }

    private long loadStartTime;
    private String uid;
    /**
     * Set after the first onStart and cleared by stopPlay. Buffering is timed, and errors are
     * labeled playload, only while it is set.
     */
    private boolean beginRecordBuffer;
    /**
     * true between buffering start and end or start. realResume waits while it is set.
     */
    private boolean beginBuffer;

    /**
     * Reports the time from prepare to start in seconds, ignored at 30 s or more; 1500 ms gives
     * "1.5". A zero difference prints "0.0" because the conditional expression is promoted to
     * float.
     */
    private void reportLoading(boolean start) {
        if (start) {
            loadStartTime = System.currentTimeMillis();
        } else {
            if (onPlayListener != null && loadStartTime != 0) {
                long currentTimeMillis = System.currentTimeMillis();
                if (currentTimeMillis > 0 && currentTimeMillis - loadStartTime < 30000) {
                    onPlayListener.onQdasEvent("scream_loadtime",
                            videoId,
                            String.valueOf(currentTimeMillis - loadStartTime == 0 ? 0
                                    : (currentTimeMillis - loadStartTime) / 1000.f),
                            "");
                }
            }
        }
    }

    /**
     * Undoes the stored margin offsets, empties extraViews, and cancels animations and all pending
     * handler messages.
     */
    public void restorePlayerCtrlLayout() {
        if (bottomProgress != null && lastBottomDy != 0) {
            RelativeLayout.LayoutParams layoutParamsBottomProgress = (LayoutParams) bottomProgress
                    .getLayoutParams();
            layoutParamsBottomProgress.bottomMargin -= lastBottomDy;
            bottomProgress.setLayoutParams(layoutParamsBottomProgress);
        }
        if (videoBottomBox != null && lastDy != 0) {
            RelativeLayout.LayoutParams layoutParamsVideoBottomBox = (LayoutParams) videoBottomBox
                    .getLayoutParams();
            layoutParamsVideoBottomBox.bottomMargin -= lastDy;
            videoBottomBox.setLayoutParams(layoutParamsVideoBottomBox);
        }
        lastDy = 0;
        lastBottomDy = 0;
        extraViews.clear();
        cancelAnim();
        handler.removeCallbacksAndMessages(null);
    }

    public void setOnExtraCtrlListener(OnExtraCtrlListener onExtraCtrlListener) {
        this.onExtraCtrlListener = onExtraCtrlListener;
    }

    public OnExtraCtrlListener getOnExtraCtrlListener() {
        return onExtraCtrlListener;
    }

    public int getStatus() {
        return status;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void updateDanmuSwitcher() {

    }

    /**
     * New params copy the current size, with the bottom margin at 110dp in landscape and 70dp in
     * portrait, aligned to the parent's bottom. The spin is then refreshed for the current rate.
     */
    private void relayoutPlayRate(boolean landscape) {
        if (changePlayRateLayout != null) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(changePlayRateLayout.getLayoutParams());
            if (landscape) {
                params.setMargins(DensityUtil.dp2px(context, 7f), 0, 0, DensityUtil.dp2px(context, 110f));
            } else {
                params.setMargins(DensityUtil.dp2px(context, 7f), 0, 0, DensityUtil.dp2px(context, 70f));
            }
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            changePlayRateLayout.setLayoutParams(params);
        }
        showPlayRateAnim();
    }

    /**
     * Callbacks to the host, invoked on the main thread except onProgressChange, which comes
     * straight from the proxy callback.
     */
    public interface OnPlayListener {
        void onPlay(int direction);

        void onReport(int style, String action, String videoUrl, String videoId, String from);

        String getTitle();

        void onComplete(int style);

        void onPauseCalled();

        void onResumeCalled();

        void onStartCalled();

        void onStopCalled();

        void onMethodOverride(int data);

        void onPortrait(Object tag);

        void onError(int what, int extra);

        boolean addedWatchLater(String videoId);

        void onWatchLater();

        void onPrepared();

        void onInfo(int what, int extra);

        void onStat(String videoId, long stat, long duration, long progress,
                    long startPosition);

        void onBufferingStat(String videoId, long stat);

        void onProgressChange(int duration, int position);

        void onQdasEvent(String key, String videoId, String action, String label);

        String getWapUrl();

        void fullViewChanged(boolean isPortrait);

        void onDanmuSwitcherChange();

        void onQdasEvent(String key, String videoId, String action, String label, String
                to_videoId);

        boolean danmuGlobalEnable();

        long getVideoSize();

        void changePlayRate(float playRate);
    }

    /**
     * Play Control interface
     */
    public interface PlayControlListener {
        void OnPlayFinish(String videoId);

        void OnFullScreen(String videoId, boolean isFullScreen);

        void OnPlayExit(String videoId);

        void OnPause(String videoId);

        void OnResume(String videoId);

        void OnStart(String videoId);
    }

    /**
     * Any volume increase unmutes the player and hides the outer badge; decreases are ignored.
     * Missing extras read as 0.
     */
    private class VolumeChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.media.VOLUME_CHANGED_ACTION")) {
                int volume = intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_VALUE", 0);
                int preVolume = intent.getIntExtra("android.media.EXTRA_PREV_VOLUME_STREAM_VALUE", 0);

                if (volume > preVolume) {
                    setMute(false);
                    visibleGlobalMute(false);
                }
            }
        }
    }

    /**
     * Optional host for the share, screenshot and recording UI. canHideExtra lets it delay hiding
     * extra views.
     */
    public interface OnExtraCtrlListener {
        boolean canHideExtra();

        void onProgressChange(int duration, int position);

        void onVideoPlayerShareClick(int shareWay);

        /**
         * 分享文件创建的监听,包括截图、录屏
         *
         * @param shareFileType         分享文件类型0-SHARE_TYPE_SHOT  1-SHARE_TYPE_RECORD
         * @param shareFileCreateResult 分享文件是否生成成功,true-成功 false-失败
         * @param useTime               使用时长
         * @param shareFilePath         分享文件路径: filePath
         */
        void onVideoPlayerShareFileCreated(int shareFileType,
                                           boolean shareFileCreateResult,
                                           String useTime,
                                           String shareFilePath,
                                           boolean isVideoLandscape
        );

        /**
         * isRecordOrShot is true for recording and false for a screenshot, and isBegin is true at
         * the start. When a recording ends, the reason is "over" or "stop" and useTime holds the
         * elapsed milliseconds.
         */
        void onVideoPlayerShareClickExt(boolean isRecordOrShot,
                                        boolean isBegin,
                                        String errorOrStopReason,
                                        String useTime);
    }
}
