/*
 * Switches playback to a new stream by opening a second HLS player alongside the current one and
 * handing it to a listener once it is ready or once a timeout fires. switchResolution builds a new
 * config, opens the stream at the requested position and registers a callback. In the normal path
 * it then starts the stream and arms a one-shot timer. The callback's video-ready message and the
 * timer compete for mRunFlag under a lock, so the winner either mutes, pauses and reports the
 * player as opened, or reports a timeout (an error in adapt mode). Bad input, open failures and
 * player errors close the second player and reset all switch state to INVALID.
 */
package com.qihoo.livecloud.resolution;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo.livecloud.LiveCloudPlayer;
import com.qihoo.livecloud.config.PlayerSettings;
import com.qihoo.livecloud.play.PlayerControl;
import com.qihoo.livecloud.play.callback.PlayerCallback;
import com.qihoo.livecloud.tools.LiveCloudConfig;
import com.qihoo.livecloud.tools.Logger;
import com.qihoo.livecloud.tools.MD5;
import com.qihoo.livecloud.tools.Stats;
import com.qihoo.livecloud.utils.PlayerLogger;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Holds state for one switch at a time: each switchResolution call overwrites the fields of the
 * previous one, and resetValue clears them.
 */
public class ResolutionMgr {

    private static final String TAG = "LiveCloudPlayer-ResolutionMgr";

    public static final int HANCLE_SWITCH_DELAY = 5000;// 切换时长限制

    /**
     * Run flags for the race between the timer and the video-ready message: INVALID means neither
     * has claimed the switch, TIMER_RUN means the timer or the force path claimed it, and OTHER
     * means the video-ready handler did.
     */
    private static final int RUN_FLAG_INVALID = 0;
    private static final int RUN_FLAG_TIMER_RUN = 1;
    private static final int RUN_FLAG_OTHER = 2;

    public static final int REAL_SWITCH_TIME_DIFF = 2000;// 卡顿时长与切换阈值的差。

    /**
     * The values double as indexes into STATUS_STR in updateStatus, so the order of these
     * constants must stay in step with that array.
     */
    public interface SwitchStatus {
        // 无效状态
        int INVALID = 0;
        // 准备打开第二个播放器
        int PREPARE = 1;
        // 第二个播放器已被创建
        int PLAYER_CREATED = 2;
        // 第二个播放器正在打开
        int PLAYER_OPENING = 3;
        // 第二个播放器已被打开
        int PLAYER_OPENED = 4;
        // 等待切换确认
        int WAITING_SWITCH = 5;
        // 正在切换
        int SWITCHING = 6;
        // 切换成功
        int SWITCH_SUCCESS = 7;
        // 切换失败
        int SWITCH_FAILED = 8;
        // 第二个播放器已被释放
        int RELEASE = 9;
    }

    /**
     * Written to mPrepareStatus just before each listener callback, and returned to callers
     * through getSecondPlayer.
     */
    public interface PrepareStatus {
        // 准备状态未打开
        int NOT_OPEN = 0;
        // 第二个播放器打开超时
        int OPEN_LIVE_TIMEOUT = 1;
        // 第二个播放器音视频同步。可以切换至该播放器
        int VIDEO_IS_READY = 2;
    }

    public interface OnSwitchListener {
        /**
         * 打开超时或强制切换时返回
         */
        void openLiveTimeout(int newHandle, PlayerControl newControl, LiveCloudConfig newConfig, String url);

        /**
         * 第二个播放器播放正常后返回
         */
        void onPlayerOpened(int newHandle, PlayerControl newControl, LiveCloudConfig newConfig, int position, String url);

        /**
         * Every error this class reports uses code -2, with the details in the message text.
         */
        void onError(int errorCode, String err);
    }

    /**
     * Snapshot built by getSecondPlayer. Its fields are taken at call time, so a later reset of
     * the manager does not change them, though control and config still refer to the same objects.
     */
    public static class SecondPlayerInfo {
        public int playerId;
        public PlayerControl control;
        public LiveCloudConfig config;
        public int position;
        public String url;
        public int prepareStatus;   // 第二个播放器状态

        public SecondPlayerInfo(int handle, PlayerControl control, LiveCloudConfig config, int position, String url, int prepareStatus) {
            playerId = handle;
            this.control = control;
            this.config = config;
            this.position = position;
            this.url = url;
            this.prepareStatus = prepareStatus;
        }
    }
    /**
     * Ten entries, one for each SwitchStatus value from 0 to 9.
     */
    private static final String []STATUS_STR = {
            "switch-invalid",
            "switch-prepare",
            "switch-playerCreated",
            "switch-playerOpening",
            "switch-playerOpened",
            "switch-waitingSwitch",
            "switch-switching",
            "switch-switchSuccess",
            "switch-switchFailed",
            "switch-release"
    };
    private Context mContext;

    private OnSwitchListener mListener;
    // 切换逻辑所处状态
    private volatile int mStatus = SwitchStatus.INVALID;
    // 本地编号 方便解问题
    private int mSwitchCount = 0;
    /**
     * mUrl and mSeekTo are not cleared by resetValue, so getSecondPlayer still reports the last
     * URL after a reset.
     */
    private String mUrl;
    private int mSeekTo;
    private boolean mBufferingUpdate = false;//状态更新，开始和结束消息不一定匹配，仅在两次变化时记录日志.
    /**
     * Wall-clock time in milliseconds when the current buffering period began, used to log how
     * long buffering took.
     */
    private long mBufferingStartTick = 0;

    private PlayerControl mSecondPlayerCtrl;
    private int mSecondPlayerId;
    private LiveCloudConfig mSecondPlayerConfig;
    // 该播放器暂停时所处位置
    private int mSecondPausePosition;
    // 准备状态(等待下次打开，视频同步到可切换)
    private volatile int mPrepareStatus;
    // 音视频是否准备就绪
    private volatile boolean mIsReceiveVideoIsReady = false;

    /**
     * Created by initTimer and set back to null by unInitTimer; a cancelled Timer cannot schedule
     * again, so a new one is built for each switch.
     */
    private Timer mTimer = null;
    private TimerTask mTimerTask = null;
    /**
     * Guards the compare-and-set on mRunFlag that both the video-ready handler and
     * openPlayerTimeout perform.
     */
    private Lock lock = new ReentrantLock();
    /**
     * Reset to INVALID by initTimer and resetValue, so each switch starts a fresh race.
     */
    private volatile int mRunFlag

            = RUN_FLAG_INVALID;
    /**
     * When true, an open timeout is reported as an error and the second player is closed, rather
     * than being offered to the listener through openLiveTimeout.
     */
    private volatile boolean mIsResolutionAdapt = false;

    /**
     * Registered only on the second player. It acts on error, video-ready, audio-ready and
     * buffering messages and ignores everything else.
     */
    private PlayerCallback secondPlayerCallback = new PlayerCallback() {
        @Override
        public void onUpdateStatus(int msgType, int playerStat, int decodeUse, int decodeType, int param1, int param2, int jparam1, int jparam2, int iDecodeRate, int bufferselfDt) {
            // 没用
        }

        @Override
        public void onPlayerMsg(int handle,  int command, long para1, long para2, int user) {
            PlayerLogger.v(TAG, "[handle]: " + handle + " command=" + command + " para1=" + para1 + " para2=" + para2 + " user=" + user);
            switch (command) {
                // 播放器错误消息
                case -1001:
                case -1000:
                case -989:
                case -987:
                case -975:
                case -931:
                case -930:
                case -800:
                    PlayerLogger.d(TAG, "[handle]: " + handle + " command: "+ command + " para1: " + para1 + " para2: " + para2 +" user: " + user);
                    // The listener is notified before the reset, because resetValueWithClosePlayer
                    // clears mListener.
                    if (mListener != null) {
                        mListener.onError(-2, "handle: " + handle + " command: "+ command + " para1: " + para1 + " para2: " + para2 +" user: " + user);
                    }
                    resetValueWithClosePlayer();
                    break;
                // JPLAYER_MSG_VIDEO_IS_READY
                case -999:
                    PlayerLogger.v(TAG, "[handle]: " + handle + " JPLAYER_MSG_VIDEO_IS_READY. para1: " + para1);
                    // Only the first video-ready message of a switch is handled; resetValue clears
                    // the flag for the next switch.
                    if (!mIsReceiveVideoIsReady) {
                        mIsReceiveVideoIsReady = true;
                        // The unlocked check skips the lock once the flag is claimed, and the
                        // re-check under the lock stops this handler and the timer from both
                        // claiming it.
                        if (RUN_FLAG_INVALID == mRunFlag) {
                            lock.lock();
                            try {
                                if (RUN_FLAG_INVALID == mRunFlag) {
                                    mRunFlag = RUN_FLAG_OTHER;
                                }
                            } finally {
                                lock.unlock();
                            }
                        }
                        // Proceeds only if this handler won the race; if the timer claimed
                        // TIMER_RUN first, the opened player is not reported.
                        if (RUN_FLAG_OTHER == mRunFlag) {
                            // Cancels the pending timeout. If the timer fires anyway, it finds
                            // OTHER and does nothing.
                            unInitTimer();
                            PlayerLogger.v(TAG, "JPLAYER_MSG_VIDEO_IS_READY run");
                            // para1 is the position the second player reached. The player is
                            // muted and paused there, so the switch can resume from the same
                            // point.
                            mSecondPausePosition = (int)para1;
                            mSecondPlayerCtrl.setMute(true);
                            mSecondPlayerCtrl.pause(-1);
                            updateStatus(SwitchStatus.PLAYER_OPENED);
                            // The prepare status is recorded only when a listener exists to
                            // receive it.
                            if (mListener != null) {
                                mPrepareStatus = PrepareStatus.VIDEO_IS_READY;
                                PlayerLogger.e(TAG, "second player opened. playerId: " + mSecondPlayerId + " prepare status: " + mPrepareStatus + " url: " + mUrl);
                                mListener.onPlayerOpened(mSecondPlayerId, mSecondPlayerCtrl, mSecondPlayerConfig, mSecondPausePosition, mUrl);
                            }
                        } else {
                            PlayerLogger.v(TAG, "JPLAYER_MSG_VIDEO_IS_READY not run");
                        }
                    }
                    break;
                // JPLAYER_MSG_AUDIO_IS_READY
                case -992:
                    PlayerLogger.v(TAG, "[handle]: " + handle + " JPLAYER_MSG_AUDIO_IS_READY.");
                    // Mutes the second player as soon as audio is available, before the
                    // video-ready handler pauses it.
                    if(mSecondPlayerCtrl != null) {
                        mSecondPlayerCtrl.setMute(true);
                    }
                    break;
                // 缓冲状态更新
                case -996:
                    replayStatusUpdate(handle, command, para1, para2, user);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onUserDefineData(int handle, byte data[], int length) {
            // 没用

        }

        @Override
        public void onUpdateGPPlayState(int handle, long lliState, long llParam1, long llParam2) {
            // 没用
        }

        @Override
        public void onMessage(int handle, int msgType, int param1, int param2, int param3, long llParam4, long llParam5) {
            // 没用
        }

        /**
         * 仅记录日志，不处理。
         */
        private void replayStatusUpdate(int handle, int command, long progress, long total, int user) {
            // Progress is logged only while buffering has started. For example, progress 50 and
            // total 200 give 25. The value is capped at 100, and it stays 0 when either value is
            // not positive.
            if (1 == user && mBufferingUpdate) {
                int bufferingProgress = 0;
                if (total > 0 && progress > 0) {
                    bufferingProgress = (int)(progress * 100 / total);
                }
                bufferingProgress = bufferingProgress <= 100 ? bufferingProgress : 100;
                PlayerLogger.d(TAG, "[second player] buffering progress: " + bufferingProgress);
            } else {
                // A user value of 1 while not buffering marks a start, and 0 ends buffering only
                // if a start was seen, so stop messages without a matching start are ignored.
                if(user == 1) {
                    mBufferingUpdate = true;
                    PlayerLogger.d(TAG, "[handle]: " + handle + " onBufferingUpdate Buffer.START");
                    // log start use time
                    mBufferingStartTick = System.currentTimeMillis();
                }
                if(user == 0 && mBufferingUpdate) {
                    mBufferingUpdate = false;
                    PlayerLogger.d(TAG, "[handle]: " + handle + " onBufferingUpdate Buffer.STOP use tick: " + (System.currentTimeMillis()-mBufferingStartTick));
                }
            }
        }
    };

    // 是否强制切换
    private boolean mIsForce = false;

    /**
     * Read by switchResolution to skip startLive and the timer; resetValue clears it after each
     * switch.
     */
    public synchronized void setForceSwitch(boolean isForce) {
        mIsForce = isForce;
        PlayerLogger.d(TAG, "set switch force: " + isForce);
    }

    public synchronized boolean isForceSwitch() {
        PlayerLogger.d(TAG, "get switch force: " + mIsForce);
        return mIsForce;
    }

    public ResolutionMgr() {

    }

    /**
     * Opens the second player at seekTo and either reports it at once (force mode) or starts it
     * and waits for video-ready or the timer, whose wait time is derived from delay in initTimer.
     */
    public void switchResolution(Context context, LiveCloudPlayer liveCloudPlayer, LiveCloudConfig config,
                                 String oldSid, PlayerSettings settings, int decodeType, String newUrl, int seekTo,
                                 OnSwitchListener listener, boolean isResolutionAdapt, long delay) {
        if (Logger.LOG_ENABLE) {
            Logger.i(TAG, "switch resolution. switch position: " + seekTo + " newUrl: " + newUrl + " " + Thread.currentThread().getName());
        }
        // 更新为准备状态
        updateStatus(SwitchStatus.PREPARE);

        // Status is already PREPARE at this point, so resetValueWithClosePlayer does not return
        // early and still brings the status back to INVALID.
        if (null == context
                || null == config
                || TextUtils.isEmpty(newUrl)) {
            PlayerLogger.e(TAG, "switch resolution input param invalid!");
            resetValueWithClosePlayer();
            if (listener != null) {
                listener.onError(-2, "input param invalid");
            }
            return;
        }

        // These fields replace any values left by an earlier switch.
        mContext = context;
        mUrl = newUrl;
        mSeekTo = seekTo;
        mListener = listener;
        mIsResolutionAdapt = isResolutionAdapt;

        // close at onError
        mSecondPlayerCtrl = new PlayerControl();
        PlayerLogger.d(TAG, "switch resolution. create player: " + mSecondPlayerCtrl);
        // 获取第二个播放器配置
        mSecondPlayerConfig = getConfig(config, oldSid, decodeType, newUrl);
        // 设置第二个播放器信息
        mSecondPlayerCtrl.setUid(mSecondPlayerConfig.getUid());
        mSecondPlayerCtrl.setCid(mSecondPlayerConfig.getCid());
        mSecondPlayerCtrl.setSN(mSecondPlayerConfig.getSn());
        mSecondPlayerCtrl.setSid(mSecondPlayerConfig.getSid());

        try {
            Map<String, String> stats_map = new HashMap<>();
            stats_map.put("module", "player");
            stats_map.put("m_ver", LiveCloudPlayer.getVersion());
            stats_map.put("so_ver", LiveCloudPlayer.getNativeVersion());
            // Opens a statistics session keyed by the new player's sid, uid, cid, net and sn.
            Stats.sessionStart(mSecondPlayerConfig.getSid(), mSecondPlayerConfig.getUid(),
                    mSecondPlayerConfig.getCid(), mSecondPlayerConfig.getNet(),
                    mSecondPlayerConfig.getSn(), stats_map);

            // openHls returns a player handle, and 0 means the open failed.
            int handle = mSecondPlayerCtrl.openHls(newUrl, 1/*nSendToSurface*/, mSeekTo/*nPlayStartPosition*/,
                    true/*bSync*/, 0/*nDecoderType*/);
            if (0 != handle) {
                PlayerLogger.d(TAG, "open hls handle=" + handle + " seekto=" + mSeekTo);
                updateStatus(SwitchStatus.PLAYER_CREATED);

                liveCloudPlayer.setPlayerControlConfig(mSecondPlayerCtrl, mSecondPlayerConfig, handle);
                mSecondPlayerId = handle;
                // 设置第二个播放器参数
                mSecondPlayerCtrl.playerSetting(settings);
                // 设置第二个播放器回调
                mSecondPlayerCtrl.setCallback(secondPlayerCallback);
                PlayerLogger.d(TAG, "second player startLive.");
                // Force path: the flag is claimed as TIMER_RUN at once, so a later video-ready
                // message will not report the player again. No startLive call or timer is made
                // here, and the listener receives the player with NOT_OPEN.
                if (mIsForce) {
                    mRunFlag = RUN_FLAG_TIMER_RUN;
                    updateStatus(SwitchStatus.PLAYER_OPENING);
                    if (mListener != null) {
                        mPrepareStatus = PrepareStatus.NOT_OPEN;
                        PlayerLogger.e(TAG, "force switch. playerId: " + handle + " prepare status: " + mPrepareStatus + " url: " + mUrl);
                        mListener.openLiveTimeout(mSecondPlayerId, mSecondPlayerCtrl, mSecondPlayerConfig, mUrl);
                    }
                } else {
                    mSecondPlayerCtrl.startLive();
                    updateStatus(SwitchStatus.PLAYER_OPENING);
                    // Arms the timeout race after startLive; from here the video-ready handler or
                    // openPlayerTimeout decides the outcome.
                    initTimer(delay);
                }
            } else {
                PlayerLogger.e(TAG, "openHls failed.");
                // The listener is notified before the reset, which clears mListener.
                if (listener != null) {
                    listener.onError(-2, "openHls failed.");
                }
                resetValueWithClosePlayer();
            }
        } catch (Exception e) {
            PlayerLogger.e(TAG, "exception: " + e.getMessage());
            if (listener != null) {
                listener.onError(-2, e == null ? "" : e.getMessage());
            }
            resetValueWithClosePlayer();
        }
    }

    /**
     * Returns at once when no switch is active (INVALID) or a release is already under way
     * (RELEASE), so repeated error messages close the player only once.
     */
    public void resetValueWithClosePlayer() {
        if (mStatus == SwitchStatus.INVALID || mStatus == SwitchStatus.RELEASE) {
            return;
        }
        PlayerLogger.d(TAG, "reset value with close player.");
        // 更新为播放器已被释放
        updateStatus(SwitchStatus.RELEASE);
        if (null != mSecondPlayerCtrl) {
            // Holds the control's monitor while closing it, and checks again for null inside the
            // block before closing.
            synchronized (mSecondPlayerCtrl) {
                if (null != mSecondPlayerCtrl) {
                    PlayerLogger.d(TAG, "release resource. player close: " + mSecondPlayerCtrl);
                    mSecondPlayerCtrl.close(0);
                    mSecondPlayerCtrl  = null;
                }
            }
        }
        resetValue();
    }

    /**
     * Clears switch state and the timer without closing the second player. A caller that has taken
     * over the player can use it and keep the player running. mUrl, mSeekTo and mPrepareStatus
     * keep their last values.
     */
    public void resetValue() {
        PlayerLogger.d(TAG, "reset flag.");
        unInitTimer();
        mListener = null;
        mSecondPlayerCtrl = null;
        mSecondPlayerConfig = null;
        mSecondPlayerId = 0;
        mIsReceiveVideoIsReady = false;
        mContext = null;
        mSecondPausePosition = 0;
        updateStatus(SwitchStatus.INVALID);
        mRunFlag = RUN_FLAG_INVALID;
        mIsForce = false;
    }

    public synchronized void updateStatus(int status) {
        mStatus = status;
        // The range check reads mStatus, which was just set to status. Values outside 0 to 9 are
        // logged as plain numbers.
        PlayerLogger.d(TAG, mStatus >= SwitchStatus.INVALID && mStatus < STATUS_STR.length ? STATUS_STR[status] : ("" + status));
    }

    public synchronized int getSwitchStatus() {
        return mStatus;
    }

    public synchronized boolean isUnStart() {
        return mStatus == SwitchStatus.INVALID;
    }

    /**
     * Builds a new snapshot on each call from the current field values, which are 0 or null after
     * a reset.
     */
    public SecondPlayerInfo getSecondPlayer() {
        return new SecondPlayerInfo(mSecondPlayerId, mSecondPlayerCtrl, mSecondPlayerConfig, mSecondPausePosition, mUrl, mPrepareStatus);
    }

    /**
     * Copies the identity fields from the current config and sets a new sid, the url as sn, a
     * signature and a timestamp in seconds.
     */
    private LiveCloudConfig getConfig(LiveCloudConfig oldConfig, String oldSid, int decodeType, String url) {
        PlayerLogger.d(TAG, "getSecondPlayerConfig");
        LiveCloudConfig newConfig = new LiveCloudConfig();
        String sid;
        String cid;
        newConfig.setCid(oldConfig.getCid());
        newConfig.setUid(oldConfig.getUid());
        newConfig.setVer(oldConfig.getVer());
        newConfig.setBid(oldConfig.getBid());
        // If the old config has a sid, the new one is oldSid plus a counter that keeps increasing
        // for this manager, e.g. oldSid "abc" on the second switch gives "abc__switch_2".
        // Otherwise it is an MD5 of the current time and a random int.
        if (null != oldConfig.getSid()) {// 设置sid
            mSwitchCount++;
            sid = oldSid + "__switch_" + mSwitchCount;
        } else {
            sid = MD5.encryptMD5(String.valueOf(System.currentTimeMillis()) + String.valueOf(new Random().nextInt()));
        }
        newConfig.setSid(sid);
        newConfig.setMid(oldConfig.getMid());
        newConfig.setNet(oldConfig.getNet());
        newConfig.setSn(url);// 第二个播放器的sn即url
        // 设置签名&时间戳
        cid = oldConfig.getCid();
        // The signing key is chosen by cid, and the signature is the MD5 of "channel__" + cid +
        // "sn__" + url + key.
        String signKey = "SIGN_KEY_PLACEHOLDER_DEFAULT";
        if (null != cid && cid.equals("live_yingshi")) {
            signKey = "SIGN_KEY_PLACEHOLDER_YINGSHI";
        }
        // Integer division turns milliseconds into whole seconds, e.g. 12345 ms gives "12".
        String curTime = String.valueOf(System.currentTimeMillis() / 1000);
        String signMd5 = "channel__" + newConfig.getCid() + "sn__" + newConfig.getSn() + signKey;
        newConfig.setSign(MD5.encryptMD5(signMd5));
        newConfig.setTs(curTime);
        return newConfig;
    }

    /**
     * Resets mRunFlag so the new timer and the video-ready handler race from INVALID. A task is
     * scheduled only when none is pending.
     */
    private void initTimer(long delay) {
        mRunFlag = RUN_FLAG_INVALID;
        if (null == mTimer) {
            PlayerLogger.d(TAG, "initTimer. for open player");
            mTimer = new Timer();
        }
        if (null == mTimerTask) {
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    openPlayerTimeout();
                }
            };
            // 默认6秒超时；给定延时小于7秒时提前1秒触发(最小为0)
            long rDelay = 6000;
            // For example, a delay of 5000 gives 4000 and a delay of 500 gives 0, while a delay of
            // 0, a negative delay or 8000 all keep the 6000 default.
            if (delay > 0 && delay < 7000) {
                rDelay = delay - 1000 >= 0 ? delay - 1000 : 0;
            }
            Logger.i(TAG, "switch param delay: " + delay + " real delay: " + rDelay);
            mTimer.schedule(mTimerTask, rDelay);
        }
    }

    /**
     * Cancels both the task and its Timer thread and sets them to null so initTimer builds new
     * ones. Exceptions are only logged.
     */
    private void unInitTimer() {
        try {
            if (null != mTimerTask) {
                mTimerTask.cancel();
                mTimerTask = null;
            }
            if (null != mTimer) {
                PlayerLogger.d(TAG, "unInitTimer. for open player");
                mTimer.cancel();
                mTimer = null;
            }
        } catch (Exception e) {
            PlayerLogger.e(TAG, e.getMessage());
        }
    }

    /**
     * Runs on the Timer's thread and uses the same double-checked claim as the video-ready
     * handler, so it acts only if it sets TIMER_RUN before the handler sets OTHER.
     */
    private void openPlayerTimeout() {
        PlayerLogger.d(TAG, "timer run. open player timeout! ");
        if (RUN_FLAG_INVALID == mRunFlag) {
            lock.lock();
            try {
                if (RUN_FLAG_INVALID == mRunFlag) {
                    mRunFlag = RUN_FLAG_TIMER_RUN;
                }
            } finally {
                lock.unlock();
            }
        }
        if (RUN_FLAG_TIMER_RUN == mRunFlag) {
            PlayerLogger.d(TAG, "run");
            // In adapt mode a timeout ends the switch and closes the player. Otherwise the player
            // stays open and is offered to the listener with OPEN_LIVE_TIMEOUT.
            if (mIsResolutionAdapt) {
                if (null != mListener) {
                    mListener.onError(-2, "playerId: " + mSecondPlayerId + " open timeout!");
                }
                resetValueWithClosePlayer();
            } else {
                if (mListener != null) {
                    // 第二个播放器打开超时
                    mPrepareStatus = PrepareStatus.OPEN_LIVE_TIMEOUT;
                    PlayerLogger.e(TAG, "open live timeout. playerId: " + mSecondPlayerId + " prepare status: " + mPrepareStatus + " url: " + mUrl);
                    mListener.openLiveTimeout(mSecondPlayerId, mSecondPlayerCtrl, mSecondPlayerConfig, mUrl);
                }
            }
        } else {
            PlayerLogger.d(TAG, "not run");
        }
    }
}
