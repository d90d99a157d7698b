/*
 * Switches playback to a new stream by opening a second PlayerControl next to the current player
 * and handing it to an OnSwitchListener once it can take over. switchResolution validates input,
 * opens the stream with a fresh session id and either starts it under a timeout timer or, in force
 * mode, reports it straight away. The first video-ready message from the second player mutes and
 * pauses it and reports onPlayerOpened, while the timer reports a timeout instead. mRunFlag, set
 * under a lock, decides which of the two acts, and resetValueWithClosePlayer closes the player
 * once and clears the state.
 */
package com.qihoo.videocloud.resolution;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.qihoo.livecloud.config.PlayerSettings;
import com.qihoo.livecloud.play.PlayerControl;
import com.qihoo.livecloud.play.callback.PlayerCallback;
import com.qihoo.livecloud.sdk.QHVCSdkConfig;
import com.qihoo.livecloud.tools.Logger;
import com.qihoo.livecloud.tools.MD5;
import com.qihoo.livecloud.tools.Stats;
import com.qihoo.livecloud.utils.PlayerLogger;
import com.qihoo.videocloud.QHVCPlayer;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * One instance runs one switch at a time: mStatus leaves INVALID when switchResolution starts and
 * goes back to INVALID through resetValue.
 */
public class QHVCResolutionMgr {

    public static final int HANCLE_SWITCH_DELAY = 5000;

    public static final int REAL_SWITCH_TIME_DIFF = 2000;

    private static final String TAG = "QHVCResolutionMgr";

    /**
     * Run flags record which path claimed the switch: INVALID means none yet, TIMER_RUN means the
     * timeout or a forced switch, OTHER means the video-ready handler.
     */
    private static final int RUN_FLAG_INVALID = 0;

    private static final int RUN_FLAG_TIMER_RUN = 1;

    private static final int RUN_FLAG_OTHER = 2;

    /**
     * Indexed by the SwitchStatus values 0 to 9, so the order here must follow that interface.
     */
    private static final String[] STATUS_STR = {"switch-invalid", "switch-prepare", "switch-playerCreated",
            "switch-playerOpening", "switch-playerOpened", "switch-waitingSwitch",
            "switch-switching", "switch-switchSuccess", "switch-switchFailed", "switch-release"};

    public interface SwitchStatus {
        int INVALID = 0;

        int PREPARE = 1;

        int PLAYER_CREATED = 2;

        int PLAYER_OPENING = 3;

        int PLAYER_OPENED = 4;

        int WAITING_SWITCH = 5;

        int SWITCHING = 6;

        int SWITCH_SUCCESS = 7;

        int SWITCH_FAILED = 8;

        int RELEASE = 9;
    }

    /**
     * The value stored in mPrepareStatus just before each listener call, telling the receiver of
     * getSecondPlayer how the second player was handed over.
     */
    public interface PrepareStatus {
        int NOT_OPEN = 0;

        int OPEN_LIVE_TIMEOUT = 1;

        int VIDEO_IS_READY = 2;
    }

    private Context mContext;

    private OnSwitchListener mListener;

    private PlayerControl mSecondPlayerCtrl;

    private int mSecondPlayerId;

    /**
     * Position taken from para1 of the first video-ready message and passed to onPlayerOpened.
     */
    private int mSecondPausePosition;

    private String mNewSessionId;

    private int mSeekTo;  //start seek postion

    private String mUrl;   //switch url

    //当前切换状态
    private volatile int mStatus = SwitchStatus.INVALID;

    private volatile int mPrepareStatus;

    /**
     * Lets only the first video-ready message through; resetValue clears it for the next switch.
     */
    private volatile boolean mIsReceiveVideoIsReady = false;

    /**
     * Never reset, so suffixes keep growing across switches made by the same instance.
     */
    private int mSwitchCount = 0;

    private boolean mBufferingUpdate = false;   // if is buffering updating
    private long mBufferingStartTick = 0L;   // start time of buffering

    private volatile boolean mIsResolutionAdapt = false;   //is from resolution adapt

    private QHVCSdkConfig mSdkConfig;

    /**
     * Cleared by resetValue, so a forced switch has to be requested again for each switch.
     */
    private boolean mIsForce = false;


    public synchronized void setForceSwitch(boolean isForce) {
        mIsForce = isForce;
        PlayerLogger.d(TAG, "set switch force: " + isForce);
    }

    public synchronized boolean isForceSwitch() {
        PlayerLogger.d(TAG, "get switch force: " + mIsForce);
        return mIsForce;
    }

    public interface OnSwitchListener {
        void onPlayerOpened(int secondPlayerId, PlayerControl playerControl, int position, String url);

        void openLiveTimeout(int secondPlayerId, PlayerControl playerControl, String url);

        void onError(int error, String errorMsg);
    }

    /**
     * Receives messages from the second player only; the commands that are not handled are
     * ignored.
     */
    private PlayerCallback secondPlayerCallback = new PlayerCallback() {
        @Override
        public void onPlayerMsg(final int handle, int command, final long para1, long para2, int user) {
            PlayerLogger.v(TAG, "[handle]: " + handle + " command=" + command + " para1=" + para1 + " para2=" + para2 + " user=" + user);
            switch (command) {
                // player error messages
                case -1001:
                case -1000:
                case -989:
                case -987:
                case -975:
                case -931:
                case -930:
                case -800: {
                    PlayerLogger.d(TAG, "[handle]: " + handle + " command: " + command + " para1: " + para1 + " para2: " + para2 + " user: " + user);

                    // The listener hears about the error before the close is queued, so it still
                    // gets a live player id in the message.
                    if (mListener != null) {
                        mListener.onError(-2/*ERROR*/, "handle: " + handle + " command: " + command + " para1: " + para1 + " para2: " + para2 + " user: " + user);
                    }
                    // The close runs on the main looper's thread ahead of queued messages; with no
                    // context left, which is the case after a reset, nothing is closed here.
                    if (null != mContext) {
                        final Handler handler = new Handler(mContext.getMainLooper());
                        handler.postAtFrontOfQueue(new Runnable() {
                            @Override
                            public void run() {
                                PlayerLogger.d(TAG, "run. second player. reset value with close player.");
                                resetValueWithClosePlayer();
                            }
                        });
                    }
                    break;
                }
                case -999: { // video is ready
                    PlayerLogger.v(TAG, "[handle]: " + handle + " JPLAYER_MSG_VIDEO_IS_READY. para1: " + para1);
                    // Later ready messages return at once, so the pause and the callback happen
                    // once per switch.
                    if(!mIsReceiveVideoIsReady) {
                        mIsReceiveVideoIsReady = true;
                    }else{
                        return;
                    }

                    // Double-checked claim: the timer does the same with TIMER_RUN, and whoever
                    // changes the flag from INVALID first wins, so the other path does nothing.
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

                    if (RUN_FLAG_OTHER == mRunFlag) {
                        // The handler won, so the pending timeout is cancelled before the listener
                        // is told.
                        unInitTimer();
                        PlayerLogger.v(TAG, "JPLAYER_MSG_VIDEO_IS_READY run");

                        mSecondPausePosition = (int) para1;
                        // Muted and paused so the second player holds its first frame silently
                        // until the listener switches to it.
                        mSecondPlayerCtrl.setMute(true);
                        mSecondPlayerCtrl.pause(-1);
                        updateStatus(SwitchStatus.PLAYER_OPENED);

                        if (mListener != null) {
                            mPrepareStatus = PrepareStatus.VIDEO_IS_READY;
                            PlayerLogger.e(TAG, "video is ready. playerId: " + mSecondPlayerId + " prepare status: " + mPrepareStatus + " url: " + mUrl);
                            mListener.onPlayerOpened(mSecondPlayerId, mSecondPlayerCtrl, mSecondPausePosition, mUrl);
                        }

                    } else {
                        PlayerLogger.v(TAG, "JPLAYER_MSG_VIDEO_IS_READY not run");
                    }

                    break;
                }
                case -996: { // buffering state
                    replayStatusUpdate(handle, command, para1, para2, user);

                    break;
                }
                case -992: { // audio is ready
                    PlayerLogger.v(TAG, "[handle]: " + handle + " JPLAYER_MSG_AUDIO_IS_READY.");
                    if(null != mSecondPlayerCtrl) {
                        mSecondPlayerCtrl.setMute(true);
                    }
                    break;
                }
            }
        }
        
        // user 1 marks buffering and user 0 its end. The first user 1 only records the start time,
        // and later ones log progress until a user 0 logs the elapsed time.
        private void replayStatusUpdate(int handle, int command, long para1, long para2, int user) {
            if (user == 1 && mBufferingUpdate) {   //is buffering
                // For example para1 50 and para2 200 give 50*100/200 = 25; a zero or negative
                // value on either side gives 0, and the cap at 100 applies only to the log.
                int percent = para2 > 0 && para1 > 0 ? (int) (para1 * 100 / para2) : 0;
                PlayerLogger.v(TAG, "[handle]: " + handle + " progress: " + (percent > 100 ? 100 : percent));
            } else {
                if (user == 1) {
                    mBufferingUpdate = true;
                    PlayerLogger.d(TAG, "[handle]: " + handle + " onBufferingUpdate Buffer.START");
                    mBufferingStartTick = System.currentTimeMillis();
                }

                if (user == 0 && mBufferingUpdate) {
                    mBufferingUpdate = false;
                    PlayerLogger.d(TAG, "[handle]: " + handle + " onBufferingUpdate Buffer.STOP use tick: " + (System.currentTimeMillis() - mBufferingStartTick));
                }
            }
        }

        @Override
        public void onUpdateGPPlayState(int nProjectId, long callID,
                                        long playerHandle, long nMsg) {

        }

        @Override
        public void onUpdateStatus(int data1, int data2, int data3, int data4,
                                   int data5, int data6, int data7, int data8, int data9,
                                   int data10) {

        }

        @Override
        public void onUserDefineData(int playerId, byte[] data, int size) {

        }

        @Override
        public void onMessage(int msg, int width, int height, int timeStamp,
                              int pos, long para1, long para2) {

        }
    };


    /**
     * Every failure path reports onError with -2 and then resets, so the caller does not need to
     * clean up itself. delay only shapes the timeout through initTimer, and isResolutionAdapt
     * decides whether that timeout counts as an error.
     */
    public void switchResolution(Context context, QHVCPlayer player, QHVCSdkConfig sdkConfig, String cid, String sid, PlayerSettings playerSettings
            , int reserved, String url, int seekTo, OnSwitchListener listener, boolean isResolutionAdapt, long delay) {

        if (Logger.LOG_ENABLE) {
            Logger.i(TAG, "switch resolution. switch position: " + seekTo + " newUrl: " + url + " " + Thread.currentThread().getName());
        }

        // Set before validation so that the reset on invalid input passes claimRelease and clears
        // any fields left from a previous switch.
        updateStatus(SwitchStatus.PREPARE);

        if (null == context || null == sdkConfig || TextUtils.isEmpty(cid) || TextUtils.isEmpty(url) ) {
            PlayerLogger.e(TAG, "switch resolution input param invalid!");
            resetValueWithClosePlayer();

            if(null != listener) {
                listener.onError(-2/*ERROR*/, "input param invalid");
            }
            return;
        }

        mContext = context;
        mUrl = url;
        mSeekTo = seekTo;
        mListener = listener;
        mIsResolutionAdapt = isResolutionAdapt;
        mSdkConfig = sdkConfig;

        mSecondPlayerCtrl = new PlayerControl();
        PlayerLogger.d(TAG, "switch resolution. create player: " + mSecondPlayerCtrl);

        //set player settings
        mSecondPlayerCtrl.setUid(sdkConfig.getUserId());
        mSecondPlayerCtrl.setCid(cid);
        mSecondPlayerCtrl.setSN(mUrl);

        // The new session id goes both to the player and to Stats.sessionStart, so both use the
        // same session.
        mNewSessionId = getResolutionNewSessionId(sid);
        mSecondPlayerCtrl.setSid(mNewSessionId);

        try {
            Map<String, String> otherParams = new HashMap<>();
            otherParams.put("module", "player");
            otherParams.put("m_ver", QHVCPlayer.getVersion());
            otherParams.put("so_ver", QHVCPlayer.getNativeVersion());

            Stats.sessionStart(mNewSessionId, sdkConfig.getUserId(), cid, sdkConfig.getNetworkType(), mUrl, otherParams);

            // A return value of 0 is treated as failure, and any other value is kept as the second
            // player's id.
            int playerId = mSecondPlayerCtrl.openHls(mUrl, 1, mSeekTo, true, 1);

            if(playerId != 0) { //open success
                PlayerLogger.d(TAG, "open hls handle=" + playerId + " seekto=" + mSeekTo);

                updateStatus(SwitchStatus.PLAYER_CREATED);
                player.setPlayerControlConfig(mSecondPlayerCtrl, playerId, mNewSessionId);

                mSecondPlayerId = playerId;

                mSecondPlayerCtrl.playerSetting(playerSettings);
                mSecondPlayerCtrl.setCallback(secondPlayerCallback);

                PlayerLogger.d(TAG, "second player startLive.");
                // Force mode claims the run flag before the listener runs, and it neither calls
                // startLive nor starts a timer, so the listener gets the player as not opened
                // right away.
                if(mIsForce) {
                    mRunFlag = RUN_FLAG_TIMER_RUN;
                    updateStatus(SwitchStatus.PLAYER_OPENING);
                    if(mListener != null) {
                        mPrepareStatus = PrepareStatus.NOT_OPEN;
                        PlayerLogger.e(TAG, "force switch. playerId: " + playerId + " prepare status: " + mPrepareStatus + " url: " + mUrl);

                        mListener.openLiveTimeout(mSecondPlayerId, mSecondPlayerCtrl, mUrl);
                    }
                } else {
                    // The status moves to PLAYER_OPENING after startLive, and the timeout starts
                    // only after that, so it measures how long the opening takes.
                    mSecondPlayerCtrl.startLive();
                    updateStatus(SwitchStatus.PLAYER_OPENING);
                    initTimer(delay);
                }

            } else {
                PlayerLogger.e(TAG, "openHls failed.");
                if(null != listener) {
                    listener.onError(-2/*ERROR*/, "openHls failed.");
                }
                resetValueWithClosePlayer();
            }
        } catch (Exception e) {
            PlayerLogger.e(TAG, "exception: " + e.getMessage());
            if(null != listener) {
                listener.onError(-2/*ERROR*/, null == e ? "" : e.getMessage());
            }
            resetValueWithClosePlayer();
        }
    }

    public void resetValueWithClosePlayer() {
        // Runs only once per switch: when the status is already INVALID or RELEASE it does
        // nothing, so both the error callback and the timeout can call it safely.
        // RELEASE is set before the player is closed so that anything reading the status sees
        // the switch as ended.
        if(claimRelease()) {  //reset flag, eg: notify timer is invalid
            PlayerLogger.d(TAG, "reset value with close player.");
            if(null != mSecondPlayerCtrl) {
                // Locks on the player object and checks again, so two callers that both saw a
                // non-null player cannot both close it.
                synchronized (mSecondPlayerCtrl) {
                    if(null != mSecondPlayerCtrl) {
                        PlayerLogger.d(TAG, "release resource. player close: " + mSecondPlayerCtrl);
                        mSecondPlayerCtrl.close(0);
                        mSecondPlayerCtrl = null;
                    }
                }
            }

            resetValue();
        }
    }

    /**
     * mUrl, mNewSessionId, mSeekTo and mPrepareStatus are kept, so getSecondPlayer after a reset
     * still returns them with a null control and id 0.
     */
    public void resetValue() {
        PlayerLogger.d(TAG, "reset flag.");

        unInitTimer();

        mListener = null;
        mSecondPlayerCtrl = null;
        mSecondPlayerId = 0;
        mIsReceiveVideoIsReady = false;

        mContext = null;

        mSecondPausePosition = 0;

        updateStatus(SwitchStatus.INVALID);
        mRunFlag = RUN_FLAG_INVALID;

        mIsForce = false;
    }

    /**
     * The check and the change to RELEASE happen under the instance lock, so of two calls racing
     * here only one gets true.
     */
    private synchronized boolean claimRelease() {
        if (mStatus == SwitchStatus.INVALID || mStatus == SwitchStatus.RELEASE) {
            return false;
        }
        updateStatus(SwitchStatus.RELEASE);
        return true;
    }

    public synchronized void updateStatus(int status) {
        mStatus = status;
        // Logs the name for known values, for example 9 gives "switch-release", and the raw number
        // otherwise, for example 12 gives "12".
        PlayerLogger.d(TAG, mStatus >= SwitchStatus.INVALID && mStatus < STATUS_STR.length ? STATUS_STR[status] : "" + status);
    }

    public synchronized int getSwitchStatus() {
        return mStatus;
    }

    public synchronized boolean isUnStart() {
        return mStatus == SwitchStatus.INVALID;
    }

    public static class SecondPlayerInfo {
        public int playerId;
        public PlayerControl control;
        public int position;
        public String url;
        public int prepareStatus;
        public String sessionId;

        public SecondPlayerInfo(int playerId, PlayerControl control, int position, String url, int prepareStatus, String sessionId) {
            this.playerId = playerId;
            this.control = control;
            this.position = position;
            this.url = url;
            this.prepareStatus = prepareStatus;
            this.sessionId = sessionId;
        }
    }

    /**
     * Reads each field separately without locking, so a reset running at the same time can give a
     * mixed snapshot.
     */
    public SecondPlayerInfo getSecondPlayer() {
        return new SecondPlayerInfo(mSecondPlayerId, mSecondPlayerCtrl, mSecondPausePosition, mUrl, mPrepareStatus, mNewSessionId);
    }

    /**
     * A non-empty base id gives a readable id: with "abc" on the third switch the result is
     * "abc__switch_3". Otherwise an MD5 of the current time and a random int is used.
     */
    private String getResolutionNewSessionId(String baseSid) { //保证新session_id的唯一性
        String newSessionId = null;
        if (!TextUtils.isEmpty(baseSid)) {
            mSwitchCount++;
            newSessionId = baseSid + "__switch_" + mSwitchCount;
        } else {
            String sid = String.valueOf(System.currentTimeMillis()) + String.valueOf(new Random().nextInt());
            newSessionId = MD5.encryptMD5(sid);
        }

        Logger.d(TAG, "new sid: " + newSessionId);
        return newSessionId;
    }



    /**
     * Shared between the main thread and the Timer thread; lock guards only the change of mRunFlag
     * away from RUN_FLAG_INVALID.
     */
    private Timer mTimer = null;
    private TimerTask mTimerTask = null;
    private Lock lock = new ReentrantLock();
    private volatile int mRunFlag = RUN_FLAG_INVALID;

    private void initTimer(long delay) {
        // Clears the flag so that this switch's ready message and timeout compete again.
        mRunFlag = RUN_FLAG_INVALID;

        if (null == mTimer) {
            PlayerLogger.d(TAG, "initTimer. for open player");
            mTimer = new Timer();
        }

        // An existing task is left scheduled and no second task is added, so unInitTimer must run
        // before a new timeout can be set.
        if (null == mTimerTask) {
            mTimerTask = new TimerTask() {
                @Override
                public void run() {

                    openPlayerTimeout();
                }
            };

            // no or large delay: 6s; otherwise fire one second before the given delay
            long realDelay;
            // Examples: delay 0 or 8000 gives 6000, delay 5000 gives 4000, delay 1000 gives 0, and
            // delay 500 also gives 0.
            if (delay <= 0 || delay - 6000 >= 1000) {
                realDelay = 6000;
            } else if (delay - 1000 >= 0) {
                realDelay = delay - 1000;
            } else {
                realDelay = 0;
            }

            Logger.i(TAG, "switch param delay: " + delay + " real delay: " + realDelay);
            mTimer.schedule(mTimerTask, realDelay);
        }
    }

    /**
     * A cancelled java.util.Timer cannot take new tasks, so both references are dropped and
     * initTimer builds new ones.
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
            PlayerLogger.d(TAG, "unInitTimer." + e.getMessage());
        }
    }

    /**
     * Runs on the Timer's background thread, so it can overlap the video-ready handler; the run
     * flag decides which of them goes on.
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

            // For adaptive switches the timeout counts as a failure and the second player is
            // closed.
            if (mIsResolutionAdapt) {
                if (null != mListener) {
                    mListener.onError(-2/*ERROR*/, "playerId: " + mSecondPlayerId + " open timeout!");
                }
                resetValueWithClosePlayer();
            } else {
                // Otherwise the player stays open in PLAYER_OPENING, and the listener decides what
                // to do with it; a later ready message is ignored because the flag stays
                // TIMER_RUN.
                if (mListener != null) {
                    mPrepareStatus = PrepareStatus.OPEN_LIVE_TIMEOUT;
                    PlayerLogger.e(TAG, "open live timeout. playerId: " + mSecondPlayerId + " prepare status: " + mPrepareStatus + " url: " + mUrl);
                    mListener.openLiveTimeout(mSecondPlayerId, mSecondPlayerCtrl, mUrl);
                }
            }
        } else {
            PlayerLogger.d(TAG, "not run");
        }

    }
}
