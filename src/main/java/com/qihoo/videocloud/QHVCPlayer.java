/*
 * Wraps a native stream player behind a media-player style state machine for live and on-demand
 * playback, with adaptive or manual resolution switching and recording. The caller calls
 * setDataSource, which stores the source and options and moves to IDLE. prepareAsync then starts a
 * stats session and either runs scheduling or uses the source string directly as the play URL,
 * ending in PREPARING with an onPrepared callback, after which start() opens the native player and
 * registers this object as its callback. Native events enter through onPlayerMsg and are handed to
 * EventHandler on a looper thread, where onPlayerMsgHandle moves mCurrentState and notifies
 * listeners through ListenerInfo. A one-second timer polls VOD position, cache and completion, and
 * can trigger a switch that opens a second player through QHVCResolutionMgr and swaps it into
 * mPlayerControl.
 */
package com.qihoo.videocloud;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.Process;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Surface;

import com.qihoo.livecloud.config.PlayerSettings;
import com.qihoo.livecloud.play.AudioInfo;
import com.qihoo.livecloud.play.PlayerControl;
import com.qihoo.livecloud.play.RecordConfig;
import com.qihoo.livecloud.play.callback.ILiveCloudDisplay;
import com.qihoo.livecloud.play.callback.IPlayerClose;
import com.qihoo.livecloud.play.callback.PlayerCallback;
import com.qihoo.livecloud.play.jni.JPlayer;
import com.qihoo.livecloud.recorder.hc.QHVCRecorderSDK;
import com.qihoo.livecloud.sdk.QHVCSdk;
import com.qihoo.livecloud.sdk.QHVCSdkConfig;
import com.qihoo.livecloud.settings.GPWebrtcSettings;
import com.qihoo.livecloud.tools.CloudControlManager;
import com.qihoo.livecloud.tools.Logger;
import com.qihoo.livecloud.tools.MD5;
import com.qihoo.livecloud.tools.Schedule;
import com.qihoo.livecloud.tools.ScheduleCallBack;
import com.qihoo.livecloud.tools.ServerAddrs;
import com.qihoo.livecloud.tools.Stats;
import com.qihoo.livecloud.tools.Version;
import com.qihoo.livecloud.utils.PlayerLogger;
import com.qihoo.livecloud.utils.PlayerUtil;
import com.qihoo.livecloud.view.elgcore.SurfaceTextureEGLSurface;
import com.qihoo.videocloud.model.MediaInformation;
import com.qihoo.videocloud.resolution.QHVCPlayMonitor;
import com.qihoo.videocloud.resolution.QHVCResolutionMgr;
import com.qihoo.videocloud.view.QHVCTextureView;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Receives native callbacks as a PlayerCallback and exposes the control API of
 * IQHVCPlayerAdvanced; mCurrentState, mPlayerControl and mPlayerId are read by the native callback
 * thread, the timer thread and the looper thread alike.
 */
public class QHVCPlayer implements PlayerCallback, IQHVCPlayerAdvanced {

	private final static String TAG = "QHVCPlayer";

	/**
	 * The display that currently renders; it gets the native handle through setHandle, and only
	 * this one is started or stopped while the others wait in mDisplayList.
	 */
	private ILiveCloudDisplay mCurrentDisplay;

	/**
	 * Size in bytes of the direct buffer the native side fills with recorded audio frames;
	 * onMessage reads each frame out of it.
	 */
	private final int AAC_BUFFER_SIZE = 40 * 1024;
	/**
	 * Only created when the constructing thread has no looper and no main looper is available
	 * either.
	 */
	private HandlerThread mHandlerThread;
	private EventHandler mEventHandler;
	private ListenerInfo mListenerInfo;
	private IPlayerClose mOnPlayerCloseListener;
	private String mChannelId;
	private PlayerControl mPlayerControl;
	private Context mContext;
	private QHVCSdkConfig mConfig;
	/**
	 * Compared with PLAY_TYPE_VOD and PLAY_TYPE_LIVE; a value matching neither makes both isVod()
	 * and isLive() false, so start() opens nothing unless the proto is RELAY.
	 */
	private int mPlayType;
	private String mSn;
	/**
	 * Parallel arrays set only by the multi-source overload and indexed by mSourceIndex;
	 * mSourceIndexCache holds a switch target until switchResolutionRun commits it.
	 */
	private String[] mSource;
	private String[] mSourceRids;
	private volatile int mSourceIndex;
	private volatile int mSourceIndexCache;
	/**
	 * Current stats session id; prepareAsync sets both this and mSessionIdInitValue, and this one
	 * is later replaced by the HEVC-retry id or by the second player's id after a switch.
	 */
	private String mSessionId;
	private String mSessionIdInitValue;
	private String mPlayUrl;
	private String mSign;
	/**
	 * Set in prepareAsync and used to log the time until the first frame is rendered.
	 */
	private long mStatBeginTick;

	/**
	 * Volatile because the timer task and the native callback thread read it while the looper
	 * thread changes it.
	 */
	private volatile int mCurrentState = STATE_UNINIT;

	private final static String VERSION = "2.0.1.18011802";

	/**
	 * start() treats every state up to STATE_IDLE as not ready, so the numeric order of ERROR,
	 * UNINIT and IDLE below PREPARING matters.
	 */
	private static final int STATE_ERROR = -1;
	private static final int STATE_UNINIT = 0;
	private static final int STATE_IDLE = 1;
	private static final int STATE_PREPARING = 2;
	private static final int STATE_PLAYING = 3;
	private static final int STATE_PAUSED = 4;
	private static final int STATE_STOP = 5;
	private static final int STATE_COMPLETED = 6;

	/**
	 * Native handle of the opened player; 0 means nothing is open, and many methods throw or skip
	 * in that case.
	 */
	private int mPlayerId = 0;

	private String mScheduleUrl = "http://g2.live.360.cn/";
	/**
	 * Chosen by the schedule result; RELAY sends start() to relayPlay, any other value goes to the
	 * VOD or live path.
	 */
	private int mReturnProto = ReturnProto.WEBRTCPLAY;
	private PlayerSettings mPlayerSettings = null;

	/**
	 * Turned into the numeric stream type by cStreamType() whenever a handle is set.
	 */
	private String mStreamType = "all"; // all(default), audio, video

	/**
	 * 11 requests the hardware decoder and 10 does not, as setUseHw and getDecoderMode map it;
	 * setDecoderMode can force 10.
	 */
	private int mDecodeMode = 10;
	/**
	 * Taken from the schedule result; passed to openLivePlayer and decides the 2007 info events
	 * and the retry after a failed HEVC playback.
	 */
	private int mIsHevc = 0;
	/**
	 * Set by resumePlay so the next schedule result starts playback at once instead of posting
	 * onPrepared; stop() clears it.
	 */
	private boolean mFailedHevcplayback = false;
	// playType
	private final static int PLAY_TYPE_LIVE = 0;
	private final static int PLAY_TYPE_VOD = 1;
	private final static int DATA_SOURCE_TYPE_VIDEO = 2;

	/**
	 * schedule delay. in second.
	 */
	private int mDelaySecond = 0;

	/**
	 * Accepted range 0 to 2, checked in setDataSource.
	 */
	private int mRenderMode = 0;
	/**
	 * Only 0 and 1 are accepted from the options map; applied through setPlayMode after each open.
	 */
	private int mPlayMode = 0;
	private int previewDurationMillis = 0;
	private int previewLoopTimes = -1;

	/**
	 * A group requested before any PlayerControl existed; setPlayerId applies it once and clears
	 * the flag.
	 */
	private boolean mAddToGroup = false;
	private int mGroup = 0;

	/**
	 * Set by a format error so the NO_INIT_FAIL message that follows it is swallowed once instead
	 * of reported a second time.
	 */
	private boolean mFormatNotSupport = false;
	/**
	 * True between a buffering start and the matching stop in replayStatusUpdate; progress events
	 * are only sent while it is set.
	 */
	private boolean mBufferingUpdate = false;

	/**
	 * Kept even when no player is open, and pushed into each newly opened player by setPlayerId
	 * and by switchResolutionRun.
	 */
	private boolean mMute = false;

	/**
	 * Set by disableRender and pushed again into each new handle in setPlayerId and after a
	 * resolution switch.
	 */
	private boolean mInBackground = false;

	/**
	 * Start position for the next VOD open; set by the position option, by seekTo and by the
	 * hardware-decoder fallback.
	 */
	private int mSeekTo = 0;

	private boolean mInitSeekToAccurate = false;

	/**
	 * Set by seekTo and cleared at the next buffering stop, where onSeekComplete fires; while set,
	 * no adaptive switch runs.
	 */
	private boolean mIsSeek = false;

	private ByteBuffer mAACByteBuffer = null;

	private LinkedList<ILiveCloudDisplay> mDisplayList = null;
	/**
	 * Marks a display that was set before a handle existed, so setPlayerId gives it the handle
	 * later; stop() and resumePlay set it again.
	 */
	private boolean firstSetDisplay = false;
	/**
	 * True once startRender has been called for the current open, so each open starts rendering
	 * only once.
	 */
	private boolean mFirstFrame = false;

	private boolean mScreenOnWhilePlaying = false;
	private PowerManager.WakeLock mWakeLock = null;

	/**
	 * True when audio became ready with no video stream, which lets playback start on audio alone.
	 */
	private volatile boolean onlyAudioPlay = false;

	private volatile boolean videoReadyMsgReceive = false;
	private volatile boolean audioReadyMsgReceive = false;
	private volatile boolean isPlayComplete = false;

	/**
	 * Last reported video size, with the width already corrected by the sample aspect ratio.
	 */
	private int videoWidth;
	private int videoHeight;

	/**
	 * Surface handed to the native player; it wraps either the caller's texture or the texture
	 * made by the EGL swap surface.
	 */
	private Surface mSurfaceRead = null;

	/**
	 * The caller's texture that mSurfaceRead currently wraps, used to notice when a different
	 * texture arrives.
	 */
	private SurfaceTexture mSurfaceTextCache = null;
	/**
	 * Last texture passed to setSurface, used to ignore a repeated null.
	 */
	private SurfaceTexture mSurfaceTextureCheck = null;

	private SurfaceTextureEGLSurface mSurfaceTextureEGLSurface;

	/**
	 * Once true, setSurface routes frames through mSurfaceTextureEGLSurface; it stays set until
	 * release().
	 */
	private boolean mUseSwapSurface = false;
	/**
	 * Viewport kept so it can be applied when the EGL surface is created later.
	 */
	private int mSurfaceX;
	private int mSurfaceY;
	private int mSurfaceWidth;
	private int mSurfaceHeight;

	private volatile QHVCSwitchResolutionListener switchResolutionListener;

	QHVCPlayMonitor mPlayMonitor;
	private volatile boolean isResolutionAdapt = false;
	/**
	 * True from the moment the second player is swapped in until its first video-ready message;
	 * meanwhile getCurrentPosition returns mSwitchResolutionDoingCachePosition.
	 */
	private volatile boolean mSwitchResolutionDoing = false;
	private volatile int mSwitchResolutionDoingCachePosition = 0;
	QHVCResolutionMgr mResolutionMgr;

	private boolean isRecording;
	/**
	 * Chooses between the native recorder and the recorder SDK fed from the EGL surface;
	 * stopRecorder reads it to pick the same path.
	 */
	private boolean mUseHdRedord = false;
	QHVCRecorderSDK mRecorderSDK;
	private OnRecordListener mOnRecordListener;

	AudioInfo mAudioInfo;

	/**
	 * Sample aspect ratio from the native side; both must be positive before a size change scales
	 * the width.
	 */
	private int mSarNum = 0;
	private int mSarDen = 0;

	/**
	 * Timer and its single task are created together in initTimer and dropped together in
	 * unInitTimer.
	 */
	private Timer mTimer = null;
	private TimerTask mTimerTask = null;

	/**
	 * event handler msg
	 */
	private static final int MSG_PLAYER_NOTIFY = 100;
	/**
	 * Message codes for EventHandler; MSG_PLAYER_NOTIFY carries a PlayerMsg and the others carry
	 * their values in arg1 and arg2.
	 */
	private static final int MSG_PLAYER_PREPARE = 101;
	private static final int MSG_PLAYER_PROGRESS_CHANGE = 102;
	private static final int MSG_PLAYER_COMPLETE = 103;
	private static final int MSG_PLAYER_CACHE = 104;
	private static final int MSG_PLAYER_INFO = 105;
	private static final int MSG_PLAYER_ERROR = 106;

	/**
	 * do prepare type
	 */
	private interface DoPrepareType {
		/**
		 * Passed to doPrepare: prepareAsync uses FIRST and resumePlay uses RETRY.
		 */
		int FIRST = 0;
		int RETRY = 1;
		int RETRY_WITH_OUT_HEVC = 2;
	}

	/**
	 * return proto: 0 = rtmp, 1 = hls(multi ts), 2 = relay proto
	 */
	private interface ReturnProto {
		/**
		 * Compared with the proto from the schedule result; only RELAY changes the open path in
		 * start().
		 */
		int RTMP = 0;
		int HLS = 1;
		int RELAY = 2;
		int WEBRTCPLAY = 8;
	}

	/**
	 * stream type
	 */
	private interface cStreamType {
		/**
		 * Numeric stream types handed to PlayerControl.setStreamType.
		 */
		int CSTREAM_AUDIO = 0;
		int CSTREAM_VIDEO = 1;
		int CSTREAM_ALL = 2;
	}

	/**
	 * native msg FLAGS.
	 */
	private interface FLAGS {
		/**
		 * Command values the native player sends through onPlayerMsg; onPlayerMsgHandle switches
		 * on them.
		 */
		int JPLAYER_MSG_VIDEO_SIZE_CHANGE = -995;
		int JPLAYER_MSG_STATUS_UPDATE = -996;
		int JPLAYER_MSG_VIDEO_IS_READY = -999;
		int JPLAYER_MSG_AUDIO_IS_READY = -992;
		int JPLAYER_MSG_CONNECT_FAILED = -975;
		int JPLAYER_MSG_CONNECT_COMPLETE = -974;
		int JPLAYER_MSG_CONNECT_INBACKGOURND = -973;
		int JPLAYER_MSG_SESSION_CLOSED = -979;
		int JPLAYER_MSG_SESSION_CONNECTED = -978;
		int JPLAYER_MSG_ERROR_FILENOTOPEN = -931;
		int JPLAYER_MSG_ERROR_FORMATNOTSUPPORT = -930;
		int JPLAYER_MSG_VIDEO_RESOLUTION = -998;
		int JPLAYER_MSG_AUDIO_IS_SILENT = -997;
		int JPLAYER_MSG_VIDEO_SAR = -991;

		int JPLAYER_MSG_SUBSCRIBE_FAILED = -1000;
		int JPLAYER_MSG_NO_INIT_FAIL = -1001;

		int JPLAYER_MSG_STARTBUFFERING = -950;
		int JPLAYER_MSG_STOPBUFFERING = -949;
		int JPLAYER_MSG_BUSY = -899;
		int JPLAYER_MSG_START_SUCCESS = 10;

		int JPLAYER_MSG_DVRENDER = -994;
		int JPLAYER_MSG_FAILED_HEVCPLAYBACK = -920;
		int JPLAYER_MSG_HW_DECODER_IS_NOT_SUPPORT = -800;

		int JPLAYER_MSG_RECORD_SUCCUSS = -500;
		int JPLAYER_MSG_VIDEOCACHE = -929;

		int JPLAYER_MSG_DVRENDER_RESETSURFACE = -700;
	}

	/**
	 * Used when setDataSource gets an empty channel id.
	 */
	private static final String DEFAULT_CHANNEL_ID = "QHVCDefaultChannel";
	/**
	 * Suffixes appended to the first session id so a retried playback or switched stream keeps a
	 * separate stats session.
	 */
	public static final String SESSION_ID_SUFFIX_SWITCH = "__switch";
	public static final String SESSION_ID_SUFFIX_HEVC_FAILED = "__hevc_failed";

	/**
	 * Constructor used to initialize the mediaplayer.
	 */
	public QHVCPlayer(@NonNull Context context) {
		// Throws IllegalArgumentException when the global SDK config is missing, so QHVCSdk must
		// be configured first; a schedule URL from that config replaces the default.
		PlayerLogger.d(TAG, "QHVCPlayer construction");
		Version.check(Version.V_2_0_1);
		// Keeps the application context rather than the caller's context, and hands it to the
		// native layer.
		mContext = context.getApplicationContext();
		setAppContext(mContext);
		mConfig = QHVCSdk.getInstance().getConfig();
		if (mConfig == null) {
			throw new IllegalArgumentException("global config not init!");
		}
		String autoScheduleUrl = mConfig.getScheduleUrl();
		if (!TextUtils.isEmpty(autoScheduleUrl)) {
			// 智能调度地址设置
			mScheduleUrl = autoScheduleUrl;
			PlayerLogger.i(TAG, "schedule url: " + mScheduleUrl);
		}
		// PlayerSettings
		PlayerSettings playerSettings = PlayerSettings.fromJsonStr(CloudControlManager.getInstance().getConfigJson());
		// Cloud-controlled player settings are optional; when absent, hardware decoding, HEVC
		// decoder choice and HD recording stay off.
		if (playerSettings != null) {
			mPlayerSettings = playerSettings;
			PlayerLogger.i(TAG, mPlayerSettings.toString());
		}
		// Listener callbacks run on the constructing thread's looper if it has one, otherwise on
		// the main looper; a handler thread is made only if neither exists.
		Looper looper;
		if ((looper = Looper.myLooper()) == null) {
			if ((looper = Looper.getMainLooper()) == null) {
				// create handlerThread
				mHandlerThread = new HandlerThread("QHVCPlayerEventThread", Process.THREAD_PRIORITY_FOREGROUND);
				mHandlerThread.start();
				looper = mHandlerThread.getLooper();
			}
		}
		mEventHandler = new EventHandler(looper);
		mListenerInfo = new ListenerInfo(this);
		mPlayMonitor = new QHVCPlayMonitor();
		mResolutionMgr = new QHVCResolutionMgr();
	}

	/**
	 * Version of this Java layer; getNativeVersion reports the native library's version
	 * separately.
	 */
	public static String getVersion() {
		return VERSION;
	}

	public static String getNativeVersion() {
		return PlayerControl.getNativeVersion();
	}

	/**
	 * Used by ListenerInfo to pass the current handle to listeners.
	 */
	private int getHandle() {
		return mPlayerId;
	}

	/**
	 * Public entry without a local server URL, so no LocalServerHelper is created through it.
	 */
	@Override
	public void setDataSource(int playType, @NonNull String sn, @NonNull String channelId, @NonNull String sign,
			@Nullable Map<String, Object> map) throws IOException, IllegalArgumentException, IllegalStateException {
		setDataSource(playType, null, sn, channelId, sign, map);
	}

	/**
	 * Stores the source and options and moves to IDLE. Options with the wrong type are ignored,
	 * and out-of-range renderMode or playMode values keep their old value.
	 */
	private void setDataSource(int playType, @Nullable String localServerUrl, @NonNull String sn,
			@NonNull String channelId, @NonNull String sign, @Nullable Map<String, Object> map) throws IOException,
			IllegalArgumentException, IllegalStateException {
		PlayerLogger.i(TAG, "[setDataSource] sn=" + sn + " playType=" + playTypeStr(playType));
		// Checked before any field changes, so an empty sn leaves the previous source in place.
		if (TextUtils.isEmpty(sn)) {
			throw new IllegalArgumentException("sn is empty!!!");
		}
		mPlayType = playType;
		mSn = sn;
		mChannelId = channelId;
		if (TextUtils.isEmpty(mChannelId)) {
			mChannelId = DEFAULT_CHANNEL_ID;
		}
		mSign = sign;
		// Only a non-empty local server URL creates the helper, once, with double-checked locking
		// on the helper class.
		if (!TextUtils.isEmpty(localServerUrl)) {
			if (mLocalServerHelper == null) {
				synchronized (LocalServerHelper.class) {
					if (mLocalServerHelper == null) {
						mLocalServerHelper = new LocalServerHelper();
					}
				}
			}
			mLocalServerHelper.setDataSource(localServerUrl, sn);
		}
		// Each option is read only when present with the right type; for example renderMode 3 is
		// ignored and the previous mode stays.
		if (map != null && !map.isEmpty()) {
			PlayerLogger.i(TAG, map.toString());
			// position applies only to PLAY_TYPE_VOD, which isVod() tests, and becomes the start
			// position for replay.
			if (map.get("position") != null && map.get("position") instanceof Integer) {
				if (mPlayType == PLAY_TYPE_VOD) {
					mSeekTo = (Integer) map.get("position");
				} else {
					PlayerLogger.e(TAG, "set data source. option position invalid!");
				}
			}
			// Passed to openHls as 1 or 0 for the first VOD open.
			if (map.get("positionAccurate") != null && map.get("positionAccurate") instanceof Boolean) {
				mInitSeekToAccurate = (Boolean) map.get("positionAccurate");
			}
			// Replaces the schedule URL taken from the global config.
			if (map.get("scheduleUrl") != null && map.get("scheduleUrl") instanceof String) {
				mScheduleUrl = (String) map.get("scheduleUrl");
			}
			Object objRenderMode = map.get("renderMode");
			if (objRenderMode != null && (objRenderMode instanceof Integer)) {
				int newRenderMode = (Integer) objRenderMode;
				if (newRenderMode >= 0 && newRenderMode <= 2) {
					mRenderMode = newRenderMode;
				}
			}
			Object objPlayMode = map.get("playMode");
			if (objPlayMode != null && (objPlayMode instanceof Integer)) {
				int newPlayMode = (Integer) objPlayMode;
				if (newPlayMode == 0 || newPlayMode == 1) {
					mPlayMode = newPlayMode;
				}
			}
			Object objMute = map.get("mute");
			if (objMute != null && (objMute instanceof Boolean)) {
				mMute = (Boolean) objMute;
			}
			// "audio" and "video" are recognised by cStreamType(); any other string means all
			// streams.
			Object objStreamType = map.get("streamType");
			if (objStreamType != null && objStreamType instanceof String) {
				mStreamType = (String) objStreamType;
			}
			Object objDuration = map.get("previewDuration");
			if (objDuration != null && (objDuration instanceof Integer)) {
				// previewDuration applies only to PLAY_TYPE_LIVE, which isLive() tests.
				if (mPlayType == PLAY_TYPE_LIVE) {
					previewDurationMillis = (Integer) objDuration;
				} else {
					PlayerLogger.e(TAG, "set data source. option preview duration invalid!");
				}
			}
			// Any Integer other than 10 asks for 11, and setDecoderMode may still fall back to 10
			// when hardware decoding is not enabled.
			Object objDecodeMode = map.get("decodeMode");
			if (objDecodeMode != null && (objDecodeMode instanceof Integer)) {
				if (((Integer) objDecodeMode).intValue() == 10) {
					setDecoderMode(10);
				} else {
					setDecoderMode(11);
				}
			}
		}
		// Reached only when sn is non-empty; the current state is not checked, so a new source can
		// be set from any state.
		setCurState(STATE_IDLE);
	}

	/**
	 * Passes an empty sign to the five-argument overload.
	 */
	@Override
	public void setDataSource(int playType, @NonNull String sn, @NonNull String channelId,
			@Nullable Map<String, Object> map) throws IOException, IllegalArgumentException, IllegalStateException {
		setDataSource(playType, sn, channelId, "", map);
	}

	/**
	 * Passes a null options map, so all defaults stay.
	 */
	@Override
	public void setDataSource(int playType, @NonNull String sn, @NonNull String channelId) throws IOException,
			IllegalArgumentException, IllegalStateException {
		setDataSource(playType, sn, channelId, null);
	}

	/**
	 * Multi-source VOD entry: rid and sn must be non-null, equally long, and defaultIndex must lie
	 * inside them. rid[defaultIndex] becomes the local server URL, so for rid {"a","b"}, sn
	 * {"u1","u2"} and index 1 it plays "u2" with helper rid "b".
	 */
	@Override
	public void setDataSource(int playType, @Nullable String[] rid, @NonNull String[] sn, int defaultIndex,
			@NonNull String channelId, @NonNull String sign, @Nullable Map<String, Object> map) throws IOException,
			IllegalArgumentException, IllegalStateException {
		if (playType != PLAY_TYPE_VOD) {
			throw new IllegalArgumentException("playType != IQHVCPlayerAdvanced.PLAYTYPE_VOD");
		}
		if (rid == null || sn == null) {
			throw new IllegalArgumentException("rid or sn is null");
		}
		if (rid.length != sn.length) {
			throw new IllegalArgumentException("rid.length != sn.length");
		}
		if (defaultIndex < 0 || defaultIndex >= sn.length) {
			throw new IllegalArgumentException("defaultIndex < 0 || defaultIndex >= sources.length");
		}
		// Set before delegating, so the arrays are in place for switching once setDataSource
		// returns.
		mSourceRids = rid;
		mSource = sn;
		mSourceIndex = defaultIndex;
		setDataSource(playType, rid[defaultIndex], sn[defaultIndex], channelId, sign, map);
		// Tells the monitor which index and which list are in use, for its switch decisions.
		if (mPlayMonitor != null) {
			mPlayMonitor.stat(QHVCPlayMonitor.STAT_DATA_SOURCE, defaultIndex, 0, sn);
		}
	}

	/**
	 * The state is stored before the name is resolved; any unknown value is logged as UNINIT.
	 */
	private void setCurState(int state) {
		mCurrentState = state;
		String tmpState = "";
		switch (mCurrentState) {
		case STATE_ERROR:
			tmpState = "ERROR";
			break;
		case STATE_UNINIT:
			tmpState = "UNINIT";
			break;
		case STATE_IDLE:
			tmpState = "IDLE";
			break;
		case STATE_PREPARING:
			tmpState = "PREPARING";
			break;
		case STATE_PLAYING:
			tmpState = "PLAYING";
			break;
		case STATE_PAUSED:
			tmpState = "PAUSED";
			break;
		case STATE_STOP:
			tmpState = "STOP";
			break;
		case STATE_COMPLETED:
			tmpState = "COMPLETED";
			break;
		default:
			tmpState = "UNINIT";
			break;
		}
		PlayerLogger.i(TAG, "CurState=" + tmpState);
	}

	/**
	 * Any type other than PLAY_TYPE_VOD is logged as LIVE.
	 */
	private String playTypeStr(int playType) {
		// Any type other than PLAY_TYPE_VOD is logged as LIVE.
		return playType == PLAY_TYPE_VOD ? "VOD" : "LIVE";
	}

	/**
	 * Returns false when no PlayerControl exists; otherwise the native snapshot result.
	 */
	@Override
	public boolean snapshot(String pictureName) {
		boolean rst = false;
		if (mPlayerControl != null) {
			rst = mPlayerControl.snapshot(pictureName);
		}
		return rst;
	}

	/**
	 * Resets to 10 first, and keeps the requested mode only when the cloud setting use_hw_decode
	 * is 1 and live H.264 hardware decoding is enabled; for example with no cloud settings a
	 * request for 11 ends as 10.
	 */
	private void setDecoderMode(int decoderMode) {
		mDecodeMode = 10;
		if (mPlayerSettings != null && mPlayerSettings.getUse_hw_decode() == 1
				&& GPWebrtcSettings.getInstance().getEnableLiveHwDecodeH264() == 1) {
			mDecodeMode = decoderMode;
		}
	}

	/**
	 * With a PlayerControl the mode comes from the native decoder actually in use; before that it
	 * is the requested mode.
	 */
	@Override
	public int getDecoderMode() {
		if (mPlayerControl != null) {
			return mPlayerControl.getUseHwDecoder() == 1 ? 11 : 10;
		}
		return mDecodeMode;
	}

	/**
	 * Needs an opened player, otherwise throws IllegalStateException; callers run it after
	 * mPlayerId is set.
	 */
	private void setPlayMode(int playMode) throws IllegalStateException {
		PlayerLogger.i(TAG, "setPlayMode mode=" + playMode);
		if (mPlayerId == 0 || mPlayerControl == null) {
			throw new IllegalStateException("player not init.");
		}
		mPlayerControl.setPlayMode(mPlayMode);
	}

	/**
	 * Throws when no player is open. The flag is stored and also reapplied to each new handle, and
	 * with a session the change is reported to Stats as background or foreground.
	 */
	@Override
	public void disableRender(boolean disable) throws IllegalStateException {
		PlayerLogger.i(TAG, "disableRender=" + disable);
		if (mPlayerControl == null || mPlayerId == 0) {
			throw new IllegalStateException("player not init.");
		}
		mInBackground = disable;
		mPlayerControl.setInBackground(mInBackground);
		if (!TextUtils.isEmpty(mSessionId)) {
			if (disable) {
				// pause
				Stats.userBackground(mSessionId);
			} else {
				// resume
				Stats.userForeground(mSessionId);
			}
		}
	}

	/**
	 * Changes only the stored value; a preview duration reaches the native player only when the
	 * next open calls setPreviewDuration.
	 */
	private void setPreviewDurationMillis(int durationMillis) {
		previewDurationMillis = durationMillis;
	}

	/**
	 * Never throws for an unready state: UNINIT, IDLE and ERROR simply return, and PLAYING falls
	 * through the PREPARING check and returns.
	 */
	@Override
	public void start() throws IllegalStateException {
		PlayerLogger.i(TAG, "play start");
		isPlayComplete = false;
		// From PAUSED only VOD resumes, through pause(0); a paused live stream stays as it is.
		if (mCurrentState == STATE_PAUSED) {
			if (isVod() && mPlayerControl != null) {
				PlayerLogger.d(TAG, "play");
				mPlayerControl.pause(0);
				setCurState(STATE_PLAYING);
			}
			return;
		} else if (mCurrentState <= STATE_IDLE) {
			return;
		}
		// Creates or reuses the PlayerControl and reapplies user, channel, sn and session id,
		// since the session id changes with each prepareAsync.
		initPlayerControl(mPlayType);
		if (mPlayerControl != null) {
			// Locking on the control serialises opening with stop() and release(), which close it
			// under the same lock.
			synchronized (mPlayerControl) {
				// STOP and COMPLETED restart as PREPARING, so start() after stop() reopens the
				// stream.
				if (mCurrentState == STATE_STOP || mCurrentState == STATE_COMPLETED) {
					setCurState(STATE_PREPARING);
				}
				if (mCurrentState != STATE_PREPARING) {
					// can not read from other statue.
					return;
				}
				// Relay playback is chosen before the play type is examined.
				if (mReturnProto == ReturnProto.RELAY) {
					relayPlay();
					return;
				}
				// VOD opens from mSeekTo, which seekTo and the decoder fallback keep current.
				if (isVod()) { // vod
					replay(mSeekTo);
				} else if (isLive()) { // live
					rtmpLive();
				}
			}
		}
	}

	/**
	 * Applies every pending setting to a newly opened handle. It needs a non-zero handle, because
	 * setPlayMode at the end throws when mPlayerId is 0.
	 */
	private void setPlayerId(int handle) {
		PlayerLogger.i(TAG, "setPlayerId handle=" + handle);
		if (mPlayerControl != null) {
			mPlayerControl.setPlayerId(handle);
			PlayerLogger.i(TAG, "setPlayerId mMute= " + mMute);
			// Pushes the stored mute flag so a mute set before opening takes effect.
			mPlayerControl.setMute(mMute);
		}
		setUseHw(mPlayerControl, mSessionId);
		// Must be stored before setUseQy265dec, which does nothing for a zero id.
		mPlayerId = handle;
		setUseQy265dec(mPlayerControl, mPlayerId, true);
		mPlayerControl.setStreamType(cStreamType());
		// A display set before this open receives the handle now.
		if (firstSetDisplay) {
			if (mCurrentDisplay != null) {
				mCurrentDisplay.setHandle(mPlayerId);
			}
			firstSetDisplay = false;
		}
		// Reapplies the background flag so a player opened while hidden stays hidden.
		disableRender(mInBackground);
		// A group requested while no control existed is applied once here.
		if (mAddToGroup) {
			mAddToGroup = false;
			addToGroup(mGroup);
		}
		setPlayMode(mPlayMode);
	}

	/**
	 * Passes the decoder choice and package name to the native player, and logs the decode mode
	 * into the session's stats when a session id exists; if the package lookup fails an empty name
	 * is passed.
	 */
	private void setUseHw(PlayerControl playerControl, String sid) {
		/** use hw decoder in jplayer */
		String pname = "";
		try {
			pname = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).packageName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		PlayerLogger.d(TAG, "packageName=" + pname);
		// Maps mode 11 to 1 and any other value to 0.
		int useHw = mDecodeMode == 11 ? 1 : 0;
		PlayerLogger.i(TAG, "QHVCPlayer, use decode: " + useHw);
		if (playerControl != null) {
			if (!TextUtils.isEmpty(sid)) { // record decode mode
				Stats.notifyCommonStat(sid, "decodemd", 402, 0, "b_hwdecode=" + useHw);
			}
			playerControl.setUseHwDecoderPriority(useHw, pname);
		}
	}

	/**
	 * start player
	 */
	private void relayPlay() {
		// relay playback
		if (mPlayerControl != null) {
			// Relay path: a non-zero handle means success; a zero handle sets STATE_ERROR and
			// reports error 1002/10005.
			PlayerLogger.d(TAG, "mIsHevc=" + mIsHevc);
			int handle = mPlayerControl.openLivePlayer(0, 0, mIsHevc);
			if (handle != 0) {
				// success
				if (mEventHandler != null) {
					// This info event is posted before the handle is stored.
					mEventHandler.obtainMessage(MSG_PLAYER_INFO, 2000, 20001).sendToTarget();
				}
				setPlayerId(handle);
				// Registered after setPlayerId so callbacks use the new handle.
				mPlayerControl.setCallback(QHVCPlayer.this);
				// Preview duration is only sent when positive.
				if (previewDurationMillis > 0) {
					mPlayerControl.setPreviewDuration(handle, previewDurationMillis);
				}
				mPlayerControl.startLive();
			} else {
				// failed
				setCurState(STATE_ERROR);
				if (mEventHandler != null) {
					mEventHandler.obtainMessage(MSG_PLAYER_ERROR, 1002, 10005).sendToTarget();
				}
			}
		}
	}

	/**
	 * Stays null unless a local server URL was supplied; when set, cache durations come from it
	 * first.
	 */
	private LocalServerHelper mLocalServerHelper;

	/**
	 * vod
	 *
	 */
	private void replay(int seek) {
		// Opens the VOD stream at the given position and starts the progress timer beforehand.
		PlayerLogger.d(TAG, "replay=" + seek);
		// The timer is started before opening so polling is running once playback begins.
		initTimer();
		try {
			if (mPlayerControl != null) {
				// Any exception from opening is caught and only printed. A zero handle is
				// reported as error 1002/10005 with STATE_ERROR.
				int handle = mPlayerControl.openHls(mPlayUrl, 1, seek, true, (mInitSeekToAccurate ? 1 : 0));
				if (handle == 0) {
					setCurState(STATE_ERROR);
					if (mEventHandler != null) {
						mEventHandler.obtainMessage(MSG_PLAYER_ERROR, 1002, 10005).sendToTarget();
					}
					return;
				}
				// setPlayerId runs before playerSetting and the callback are applied to the
				// control.
				setPlayerId(handle);
				if (mPlayerSettings != null) {
					mPlayerControl.playerSetting(mPlayerSettings);
				}
				mPlayerControl.setCallback(QHVCPlayer.this);
				if (handle != 0) {
					if (previewDurationMillis > 0) {
						mPlayerControl.setPreviewDuration(handle, previewDurationMillis);
					}
					mPlayerControl.startLive();
				}
				PlayerLogger.d(TAG, "open hls handle=" + handle + " seekto=" + seek);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Creates the timer once and schedules one task every 1000 ms with no initial delay; it runs
	 * on the Timer's own thread, so every listener call is posted to mEventHandler.
	 */
	private void initTimer() {
		// Timer and task are each created only when missing, so calling initTimer again while
		// running adds nothing.
		if (mTimer == null) {
			PlayerLogger.d(TAG, "initTimer");
			mTimer = new Timer();
		}
		if (mTimerTask == null) {
			mTimerTask = new TimerTask() {
				@Override
				public void run() {
					// An error stops the timer from inside its own task.
					if (mCurrentState == STATE_ERROR) {
						PlayerLogger.d(TAG, "drop run");
						unInitTimer();
						return;
					}
					// Work runs only while PLAYING or PAUSED, and VOD polling stops during a
					// switch so the swapped player's position is not reported.
					if (mCurrentState == STATE_PLAYING || mCurrentState == STATE_PAUSED) {
						if (isVod() && !mSwitchResolutionDoing) {
							// Progress and completion are only checked while actually playing.
							if (mPlayerControl != null && mCurrentState == STATE_PLAYING) {
								// getPosition packs two ints into one long. The high 32 bits hold
								// the current position and the low 32 bits the total length. For
								// example 0x00001388_0000EA60 gives position 5000 and total 60000.
								// A result of 0 means nothing is known yet.
								long pos = mPlayerControl.getPosition();
								if (pos != 0) {
									int position = (int) (pos >> 32);
									int total = (int) pos;
									if (total != 0) {
										PlayerLogger.d(TAG, "[" + Thread.currentThread().getName()
												+ "] onProgressChange duration : " + total + " progress : " + position);
										if (mEventHandler != null) {
											mEventHandler.obtainMessage(MSG_PLAYER_PROGRESS_CHANGE, total, position)
													.sendToTarget();
										}
										// Completion is detected when position equals total
										// exactly; isPlayComplete is shared with the
										// CONNECT_COMPLETE path so completion is reported once.
										if (total == position && !isPlayComplete) {
											isPlayComplete = true;
											unInitTimer();
											setCurState(STATE_COMPLETED);
											PlayerLogger.d(TAG, "onCompletion");
											if (mEventHandler != null) {
												mEventHandler.obtainMessage(MSG_PLAYER_COMPLETE).sendToTarget();
											}
										}
										// Feeds the monitor the position data it uses to decide on
										// switches.
										if (mPlayMonitor != null) {
											mPlayMonitor.stat(QHVCPlayMonitor.STAT_PLAY_POSITION, total, position, null);
										}
									}
								}
							}
							// Cache progress combines position and cached duration as a percentage
							// of the total, and is sent only when all three values are non-zero
							// and the cache is positive.
							if (mPlayerControl != null) {
								int duration = getDuration();
								int currentPosition = getCurrentPosition();
								long cacheDuration = -1;
								// The local server's figure is preferred; it falls back to the
								// player cache itself.
								if (mLocalServerHelper != null) {
									cacheDuration = mLocalServerHelper.getCacheDuration();
								} else if (mPlayerControl != null) {
									cacheDuration = mPlayerControl.getCacheDuration();
								}
								if (duration != 0 && currentPosition != 0 && cacheDuration > 0) {
									PlayerLogger.d(TAG,
											"duration: " + duration + " current position: " + currentPosition
													+ " cacheDuration: " + cacheDuration);
									int progress;
									// For example duration 60000, position 20000 and cache 10000
									// give 50; values past the end are capped at 100.
									progress = ((currentPosition + (int) cacheDuration) * 100) / duration;
									progress = (progress <= 100 ? progress : 100);
									if (mEventHandler != null) {
										mEventHandler.obtainMessage(MSG_PLAYER_CACHE, progress, 0).sendToTarget();
									}
									if (mPlayMonitor != null) {
										mPlayMonitor.stat(QHVCPlayMonitor.STAT_CACHE_SIZE, (int) cacheDuration, 0, null);
									}
								}
							}
						}
						// Adaptive switching steps up one index at a time: it needs a higher index
						// (for three sources at index 1 it tries 2, at index 2 nothing), no switch
						// in progress, foreground playback, no seek, and the monitor's approval.
						if (isPlaying()) { // resolution adapt
							if (!mInBackground && !isPlayComplete && !mIsSeek && isResolutionAdapt
									&& mSource != null && mSourceIndex + 1 < mSource.length && mResolutionMgr != null
									&& mResolutionMgr.getSwitchStatus() == QHVCResolutionMgr.SwitchStatus.INVALID
									&& mPlayMonitor != null && mPlayMonitor.needSwitchResolution(mContext, true)) {
								// begin switch resolution
								PlayerLogger.d(TAG, "need switch resolution");
								if (mEventHandler != null) {
									// Posted at the front of the queue so the switch starts on the
									// looper thread ahead of pending messages.
									mEventHandler.postAtFrontOfQueue(new Runnable() {
										@Override
										public void run() {
											switchResolutionImpl(mSourceIndex + 1, switchResolutionListener, true);
										}
									});
								}
							}
						}
					}
				}
			};
			// Runs at a fixed rate, starting at once, every 1000 ms.
			mTimer.scheduleAtFixedRate(mTimerTask, 0, 1000);
		}
	}

	/**
	 * Both timer and task are cancelled and nulled; a cancelled Timer cannot be scheduled again,
	 * so the next initTimer builds new ones.
	 */
	private void unInitTimer() {
		if (mTimer != null) {
			PlayerLogger.d(TAG, "unInitTimer");
			mTimer.cancel();
			mTimer = null;
		}
		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
	}

	/**
	 * live
	 *
	 */
	private void rtmpLive() {
		// Live path: opens the play URL and applies settings, callback and preview; startLive only
		// runs for a non-zero handle.
		PlayerLogger.d(TAG, "rtmpLive");
		if (mPlayerControl != null) {
			int handle = mPlayerControl.openVideoUrl(mPlayUrl);
			PlayerLogger.d(TAG, "openVideoUrl handle : " + handle);
			// The info event is posted whatever handle came back.
			if (mEventHandler != null) {
				mEventHandler.obtainMessage(MSG_PLAYER_INFO, 2000, 20001).sendToTarget();
			}
			setPlayerId(handle);
			if (mPlayerSettings != null) {
				mPlayerControl.playerSetting(mPlayerSettings);
			}
			mPlayerControl.setCallback(QHVCPlayer.this);
			if (handle != 0) {
				if (previewDurationMillis > 0) {
					mPlayerControl.setPreviewDuration(handle, previewDurationMillis);
				}
				mPlayerControl.startLive();
			}
		}
	}

	/**
	 * Creates the control on first use and reuses it afterwards, and refreshes the identity fields
	 * it reports with.
	 */
	@SuppressLint("Wakelock")
	private void initPlayerControl(int type) {
		PlayerLogger.d(TAG, "initPlayerControl playType=" + playTypeStr(type));

		try {
			if (mPlayerControl == null) {
				mPlayerControl = new PlayerControl();
			}
			mPlayerControl.setUid(mConfig.getUserId());
			mPlayerControl.setCid(mChannelId);
			mPlayerControl.setSN(mSn);
			mPlayerControl.setSid(mSessionId);
			// The wake lock is acquired here and released in stop(), which also clears
			// mScreenOnWhilePlaying.
			if (mScreenOnWhilePlaying) {
				mWakeLock = ((PowerManager) mContext.getSystemService(Context.POWER_SERVICE))
						.newWakeLock(10 /* SCREEN_BRIGHT_WAKE_LOCK */, "Play Lock");
				mWakeLock.acquire();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clears queued messages and quits the event looper unless it is the main looper, as release()
	 * does.
	 */
	@Override
	protected void finalize() {
		if (mEventHandler != null) {
			mEventHandler.removeCallbacksAndMessages(null);
			Looper looper = mEventHandler.getLooper();
			if (looper != Looper.getMainLooper()) {
				looper.quit();
			}
			mEventHandler = null;
		}
	}

	/**
	 * stop play
	 */
	@Override
	public void stop(int delay) throws IllegalStateException {
		// Stops playback but keeps the PlayerControl for a later start(). The timer is cancelled
		// and the state set to STOP before closing, so late video-ready messages are dropped by
		// onPlayerMsg.
		PlayerLogger.i(TAG, "QHVCPlayer stop");
		mFailedHevcplayback = false;
		unInitTimer();
		setCurState(STATE_STOP);
		if (mPlayerControl != null) {
			synchronized (mPlayerControl) {
				// Checked again inside the lock, since release() may null the field concurrently.
				if (mPlayerControl != null)
					mPlayerControl.close(delay);
			}
		}
		// Keeping the screen on applies to one playback only; it has to be requested again before
		// the next start().
		if (mScreenOnWhilePlaying) {
			if (mWakeLock != null) {
				mWakeLock.release();
				mWakeLock = null;
			}
			mScreenOnWhilePlaying = false;
		}
		onlyAudioPlay = false;
		audioReadyMsgReceive = false;
		videoReadyMsgReceive = false;
		// The next open must give the current display its handle again.
		firstSetDisplay = true;
		mFirstFrame = false;
		// With a zero handle most listener callbacks in ListenerInfo are skipped.
		mPlayerId = 0;
		// Locked on this, the same monitor setSurface holds, so surfaces are not released while
		// one is being attached.
		synchronized (QHVCPlayer.this) {
			if (mSurfaceRead != null) {
				mSurfaceRead.release();
				mSurfaceRead = null;
			}
			mSurfaceTextCache = null;
			mSurfaceTextureCheck = null;
			if (mSurfaceTextureEGLSurface != null) {
				mSurfaceTextureEGLSurface.release();
				mSurfaceTextureEGLSurface = null;
			}
		}
		// Cancels any running resolution switch and resumes the player cache.
		switchResolutionStop("stop action");
		PlayerLogger.d(TAG, "QHVCPlayer stop end");
	}

	/**
	 * Same as stop(0), closing without delay.
	 */
	@Override
	public void stop() throws IllegalStateException {
		stop(0);
	}

	/**
	 * release player
	 */
	@Override
	public void release() {
		// Tears down completely: after this mEventHandler stays null, so native messages are only
		// logged, and start() needs setDataSource and prepareAsync again.
		PlayerLogger.i(TAG, "release");
		// Cancelled first so the timer thread cannot post into a handler being cleared.
		unInitTimer();
		// Removing all messages drops any queued listener calls.
		if (mEventHandler != null) {
			mEventHandler.removeCallbacksAndMessages(null);
			Looper looper = mEventHandler.getLooper();
			if (looper != Looper.getMainLooper()) {
				looper.quit();
			}
			mEventHandler = null;
		}
		if (mPlayerControl != null) {
			synchronized (mPlayerControl) {
				if (mPlayerControl != null) {
					// Only an opened handle is closed; the control is dropped either way, so the
					// next start creates a new one.
					if (mPlayerId != 0) {
						mPlayerControl.close(0);
					}
					mPlayerControl = null;
				}
			}
		}
		// Scheduling and stats for this session are ended only when a session was started.
		if (!TextUtils.isEmpty(mSessionId)) {
			Schedule.scheduleDestroy(mSessionId);
			Stats.sessionStop(mSessionId);
			Stats.sessionDestroy(mSessionId);
		}
		setCurState(STATE_UNINIT);
		releaseDisplayList();
		mCurrentDisplay = null;
		mUseSwapSurface = false;
		mOnRecordListener = null;
	}

	/**
	 * release display list
	 */
	private void releaseDisplayList() {
		if (mDisplayList != null) {
			synchronized (mDisplayList) {
				if (mDisplayList != null) {
					mDisplayList.clear();
					mDisplayList = null;
				}
			}
		}
	}

	/**
	 * The flag is stored before checking the player, so a mute set before opening is kept and
	 * applied at the next open even though this call throws; an unchanged value does nothing and
	 * never throws.
	 */
	@Override
	public void setMute(boolean mute) throws IllegalStateException {
		PlayerLogger.i(TAG, "setMute mMute=" + mMute + " mute=" + mute);
		if (mMute != mute) {
			mMute = mute;
			if (mPlayerControl == null || mPlayerControl.getPlayerId() == 0) {
				throw new IllegalStateException("play not init.");
			}
			PlayerLogger.d(TAG, "setMute handle=" + mPlayerControl.getPlayerId());
			mPlayerControl.setMute(mute);
		}
	}

	/**
	 * A null listener stops capture only if one was registered; a non-null listener starts
	 * capture, which only reaches the native player once a handle exists.
	 */
	@Override
	public void setOnAudioPCMListener(OnAudioPCMListener listener) {
		if (listener == null) {
			if (mListenerInfo.onAudioPCMListener != null) {
				stopRecordAAC();
				mListenerInfo.onAudioPCMListener = null;
			}
		} else {
			mListenerInfo.onAudioPCMListener = listener;
			startRecordAAC();
		}
	}

	/**
	 * start aac audio record
	 */
	private void startRecordAAC() {
		// Allocates the buffer once and reuses it; capture only starts on an opened player.
		PlayerLogger.d(TAG, "startRecordAAC");
		try {
			if (mAACByteBuffer == null) {
				mAACByteBuffer = ByteBuffer.allocateDirect(AAC_BUFFER_SIZE);
			}
			if (mPlayerControl != null && mPlayerId != 0) {
				// The current wall-clock time is passed as the capture start time.
				mPlayerControl.startRecordAAC(mAACByteBuffer, AAC_BUFFER_SIZE, System.currentTimeMillis());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * stop aac audio record
	 */
	private void stopRecordAAC() {
		// Exceptions from the native call are caught and printed.
		PlayerLogger.d(TAG, "stopRecordAAC");
		try {
			if (mPlayerControl != null && mPlayerId != 0) {
				mPlayerControl.stopRecordAAC();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Receives the cache percentage the timer computes for VOD.
	 */
	@Override
	public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
		mListenerInfo.onBufferingUpdateListener = listener;
	}

	@Override
	public void setOnBufferingEventListener(OnBufferingEventListener listener) {
		mListenerInfo.onBufferingEventListener = listener;
	}

	@Override
	public boolean isMute() {
		return mMute;
	}

	/**
	 * Sets the ScreenOnWhilePlaying(boolean) flag.
	 */
	@Override
	public void setScreenOnWhilePlaying(boolean keepon) {
		// Read only by initPlayerControl, so it takes effect at the next start().
		PlayerLogger.d(TAG, "ScreenOnWhilePlaying=" + keepon);
		mScreenOnWhilePlaying = keepon;
	}

	/**
	 * 0 while nothing is open or after stop().
	 */
	@Override
	public int getPlayerId() {
		return mPlayerId;
	}

	@Override
	public void setOnPreparedListener(OnPreparedListener listener) {
		mListenerInfo.onPreparedListener = listener;
	}

	@Override
	public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
		mListenerInfo.onSeekCompleteListener = listener;
	}

	@Override
	public void setOnErrorListener(OnErrorListener listener) {
		mListenerInfo.onErrorListener = listener;
	}

	@Override
	public void setOnCompletionListener(OnCompletionListener listener) {
		mListenerInfo.onCompletionListener = listener;
	}

	@Override
	public void setOnInfoListener(OnInfoListener listener) {
		mListenerInfo.onInfoListener = listener;
	}

	@Override
	public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
		mListenerInfo.onVideoSizeChangedListener = listener;
	}

	/**
	 * Carries one native callback's arguments from the native thread to EventHandler.
	 */
	static class PlayerMsg {

		int handle;
		int command;
		long para1;
		long para2;
		int user;

		public PlayerMsg(int ahandle, int acommand, long apara1, long apara2, int auser) {
			handle = ahandle;
			command = acommand;
			para1 = apara1;
			para2 = apara2;
			user = auser;
		}
	}

	/**
	 * Runs on the native callback thread and only filters, so all state handling happens later on
	 * the looper thread in onPlayerMsgHandle.
	 */
	@Override
	public void onPlayerMsg(int handle, int command, long para1, long para2, int user) {
		boolean drop = false;
		// This runs before the drop test below, so a pending resolution switch is reported as
		// successful even when the ready message itself is then dropped. This is where
		// switchResolutionRunSuccess results NOT_OPEN and OPEN_LIVE_TIMEOUT get their deferred
		// onSuccess.
		if (command == FLAGS.JPLAYER_MSG_VIDEO_IS_READY && mSwitchResolutionDoing) {
			mSwitchResolutionDoing = false;
			if (switchResolutionListener != null) {
				switchResolutionListener.onSuccess(mSourceIndex, mSource[mSourceIndex]);
			}
			if (mPlayMonitor != null) {
				mPlayMonitor.resetStat();
			}
		}
		// Video-ready outside PREPARING is dropped, for example after a switch or when the stream
		// was stopped.
		if (command == FLAGS.JPLAYER_MSG_VIDEO_IS_READY && mCurrentState != STATE_PREPARING) {
			drop = true;
		}
		// Status updates after completion are dropped so buffering events do not follow the
		// completion callback.
		if (command == FLAGS.JPLAYER_MSG_STATUS_UPDATE && mCurrentState == STATE_COMPLETED) {
			drop = true;
		}
		if (!drop) {
			// Without a handler, after release(), the message is only logged.
			if (mEventHandler != null) {
				mEventHandler.obtainMessage(MSG_PLAYER_NOTIFY, new PlayerMsg(handle, command, para1, para2, user))
						.sendToTarget();
			} else {
				PlayerLogger.d(TAG, "event handler is null. filter msg. handle=" + handle + " command=" + command
						+ " para1=" + para1 + " para2=" + para2 + " user=" + user);
			}
		}
	}

	/**
	 * Runs all posted work on the looper chosen in the constructor; net stats, audio frames and
	 * user data skip it and reach listeners on the callback thread.
	 */
	private class EventHandler extends Handler {
		public EventHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_PLAYER_PREPARE:
				mListenerInfo.onPreparedSafeCall();
				break;
			case MSG_PLAYER_PROGRESS_CHANGE:
				mListenerInfo.setOnProgressChangeSafeCall(msg.arg1, msg.arg2);
				break;
			case MSG_PLAYER_COMPLETE:
				mListenerInfo.onCompletionSafeCall();
				break;
			case MSG_PLAYER_CACHE:
				mListenerInfo.onBufferingUpdateSafeCall(msg.arg1);
				break;
			case MSG_PLAYER_NOTIFY:
				// Only PlayerMsg payloads are handled; other objects are ignored.
				if (msg.obj != null && msg.obj instanceof PlayerMsg) {
					PlayerMsg playerMsg = (PlayerMsg) msg.obj;
					onPlayerMsgHandle(playerMsg.handle, playerMsg.command, playerMsg.para1, playerMsg.para2,
							playerMsg.user);
				}
				break;
			case MSG_PLAYER_INFO:
				mListenerInfo.onInfoSafeCall(msg.arg1, msg.arg2);
				break;
			case MSG_PLAYER_ERROR:
				mListenerInfo.onErrorSafeCall(msg.arg1, msg.arg2);
				break;

			default:
				break;
			}
		}
	}

	/**
	 * msg call back
	 */
	public void onPlayerMsgHandle(int handle, int command, long para1, long para2, int user) {
		// Runs on the looper thread and maps native commands to state changes and listener calls.
		switch (command) {
		case FLAGS.JPLAYER_MSG_START_SUCCESS:
			PlayerLogger.i(TAG, "JPLAYER_MSG_START_SUCCESS");
			break;
		case FLAGS.JPLAYER_MSG_VIDEO_IS_READY:
			PlayerLogger.d(TAG, "JPLAYER_MSG_VIDEO_IS_READY. para1: " + para1);
			// With video available, the first ready message moves PREPARING to PLAYING, starts
			// rendering once, starts sound and reports the start.
			if (!onlyAudioPlay) {
				if (mCurrentState == STATE_PREPARING) {
					setCurState(STATE_PLAYING);
					if (mCurrentDisplay != null) {
						PlayerLogger.i(TAG, "startRender handle : " + mPlayerId);
						if (!mFirstFrame) {
							mCurrentDisplay.startRender();
							mFirstFrame = true;
						}
					}
					if (mPlayerControl != null) {
						mPlayerControl.playSound();
					}
					reportPlayStart();
					PlayerLogger.d(TAG, "mIsHevc=" + mIsHevc);
					if (mIsHevc == 1) {
						mListenerInfo.onInfoSafeCall(2007, 20004);
					}
				}
			} else {
				// Audio had started playback alone; video arriving later only starts rendering.
				onlyAudioPlay = false;
				if (isPlaying()) {
					if (mCurrentDisplay != null) {
						PlayerLogger.d(TAG, "startRender handle : " + mPlayerId);
						if (!mFirstFrame) {
							mCurrentDisplay.startRender();
							mFirstFrame = true;
						}
					}
				}
			}
			break;
		// para1 of 0 means no video, so playback begins on audio alone instead of waiting for
		// video.
		case FLAGS.JPLAYER_MSG_AUDIO_IS_READY:
			PlayerLogger.d(TAG, "JPLAYER_MSG_AUDIO_IS_READY para1: " + para1);
			audioReadyMsgReceive = true;
			if (0 == para1) { // audio only
				onlyAudioPlay = true;
				if (mCurrentState == STATE_PREPARING) {
					setCurState(STATE_PLAYING);
					if (mPlayerControl != null) {
						mPlayerControl.playSound();
					}
					reportPlayStart();
					PlayerLogger.d(TAG, "mIsHevc=" + mIsHevc);
					if (mIsHevc == 1) {
						mListenerInfo.onInfoSafeCall(2007, 20004);
					}
				}
			} else {
				onlyAudioPlay = false;
			}
			break;
		// Also drives the buffering start, progress and stop events.
		case FLAGS.JPLAYER_MSG_STATUS_UPDATE:
			PlayerLogger.v(TAG, "JPLAYER_MSG_STATUS_UPDATE=" + handle + " command=" + command + " para1=" + para1
					+ " para2=" + para2 + " user=" + user);
			replayStatusUpdate(para1, para2, user);
			break;
		// End of stream: VOD gets a final progress of duration/duration, the state becomes
		// COMPLETED, and completion is reported once, guarded by the flag the timer also sets.
		case FLAGS.JPLAYER_MSG_CONNECT_COMPLETE:
			PlayerLogger.i(TAG, "JPLAYER_MSG_CONNECT_COMPLETE");
			if (mCurrentState == STATE_PLAYING) {
				if (isVod()) {
					long pos = mPlayerControl.getPosition();
					if (pos != 0) {
						int position = (int) (pos >> 32);
						int total = (int) pos;
						PlayerLogger.d(TAG, "msg complete. onProgressChange total : " + total + " pro : " + position);
					}
					PlayerLogger.d(TAG, "msg complete. vod. handle progress 100%");
					int duration = getDuration();
					mListenerInfo.setOnProgressChangeSafeCall(duration, duration);
				}
			}
			setCurState(STATE_COMPLETED);
			if (!isPlayComplete) {
				isPlayComplete = true;
				mListenerInfo.onCompletionSafeCall();
			}
			break;
		// Sets the flag that makes the following NO_INIT_FAIL silent, so the failure is reported
		// as 1003 only.
		case FLAGS.JPLAYER_MSG_ERROR_FORMATNOTSUPPORT:
			setCurState(STATE_ERROR);
			PlayerLogger.e(TAG, "JPLAYER_MSG_ERROR_FORMATNOTSUPPORT");
			mFormatNotSupport = true;
			mListenerInfo.onErrorSafeCall(1003, (int) para1);
			break;
		// Reported as 1004 while the state is left unchanged.
		case FLAGS.JPLAYER_MSG_ERROR_FILENOTOPEN:
			PlayerLogger.e(TAG, "JPLAYER_MSG_ERROR_FILENOTOPEN handle=" + handle + " command=" + command + " para1="
					+ para1 + " para2=" + para2 + " user=" + user);
			mListenerInfo.onErrorSafeCall(1004, (int) para1);
			break;
		// para1 of 0 maps to 10006, 1 to 10009, and any other value to 10000.
		case FLAGS.JPLAYER_MSG_CONNECT_FAILED:
			setCurState(STATE_ERROR);
			PlayerLogger.e(TAG, "JPLAYER_MSG_CONNECT_FAILED");
			if (para1 == 0) {
				mListenerInfo.onErrorSafeCall(1002, 10006);
			} else if (para1 == 1) {
				mListenerInfo.onErrorSafeCall(1002, 10009);
			} else {
				mListenerInfo.onErrorSafeCall(1002, 10000);
			}
			break;
		case FLAGS.JPLAYER_MSG_CONNECT_INBACKGOURND:
			PlayerLogger.i(TAG, "JPLAYER_MSG_CONNECT_INBACKGOURND");
			mListenerInfo.onInfoSafeCall(2005, 20001);
			break;
		case FLAGS.JPLAYER_MSG_VIDEO_RESOLUTION:
			PlayerLogger.d(TAG, "JPLAYER_MSG_VIDEO_RESOLUTION");
			break;
		// Only the width is scaled by the sample aspect ratio: 720x576 with SAR 16:15 becomes
		// 768x576; SAR must arrive before the size message to apply.
		case FLAGS.JPLAYER_MSG_VIDEO_SIZE_CHANGE:
			videoWidth = (int) para1;
			videoHeight = (int) para2;
			PlayerLogger.i(TAG, "JPLAYER_MSG_VIDEO_SIZE_CHANGE videoWidth=" + videoWidth + " videoHeight=" + videoHeight);
			if (mSarNum > 0 && mSarDen > 0) {
				videoWidth = videoWidth * mSarNum / mSarDen;
			}
			mListenerInfo.onVideoSizeChangedSafeCall(videoWidth, videoHeight);
			break;
		case FLAGS.JPLAYER_MSG_BUSY:
			PlayerLogger.d(TAG, "JPLAYER_MSG_BUSY");
			break;
		// para1 values 1 to 4 map to info 2009 to 2012; value 3 also logs the time since
		// prepareAsync.
		case FLAGS.JPLAYER_MSG_DVRENDER:
			PlayerLogger.d(TAG, "JPLAYER_MSG_DVRENDER handle=" + handle + " para1=" + para1 + " para2=" + para2);
			if (para1 == 1) {
				mListenerInfo.onInfoSafeCall(2009, 20001);
			} else if (para1 == 2) {
				mListenerInfo.onInfoSafeCall(2010, 20001);
			} else if (para1 == 3) { // first render
				PlayerLogger.i(TAG, "first frame render time=" + (System.currentTimeMillis() - mStatBeginTick) + ", url="
						+ mPlayUrl);
				mListenerInfo.onInfoSafeCall(2011, 20001);
			} else if (para1 == 4) {
				mListenerInfo.onInfoSafeCall(2012, 20001);
			}
			break;
		// Buffering events are forwarded only while playing.
		case FLAGS.JPLAYER_MSG_STARTBUFFERING:
			PlayerLogger.d(TAG, "JPLAYER_MSG_STARTBUFFERING");
			if (mCurrentState == STATE_PLAYING) {
				mListenerInfo.onBufferingEventStartSafeCall();
			}
			break;
		case FLAGS.JPLAYER_MSG_STOPBUFFERING:
			PlayerLogger.d(TAG, "JPLAYER_MSG_STOPBUFFERING");
			if (mCurrentState == STATE_PLAYING) {
				mListenerInfo.onBufferingEventStopSafeCall();
			}
			break;
		case FLAGS.JPLAYER_MSG_SESSION_CLOSED:
			PlayerLogger.i(TAG, "JPLAYER_MSG_SESSION_CLOSED");
			mListenerInfo.onInfoSafeCall(2004, 20001);
			break;
		case FLAGS.JPLAYER_MSG_SESSION_CONNECTED:
			PlayerLogger.e(TAG, "JPLAYER_MSG_SESSION_CONNECTED");
			break;
		// Failed HEVC playback: the stop and the retry are both posted, so the stop runs first and
		// resumePlay reschedules 2500 ms later.
		case FLAGS.JPLAYER_MSG_FAILED_HEVCPLAYBACK:
			PlayerLogger.e(TAG, "JPLAYER_MSG_FAILED_HEVCPLAYBACK");
			if (mIsHevc == 1) {
				mListenerInfo.onInfoSafeCall(2007, 20005);
			}
			if (mEventHandler != null) {
				mEventHandler.post(new Runnable() {
					@Override
					public void run() {
						PlayerLogger.d(TAG, "stop play h265");
						Stats.sessionStop(mSessionId);
						if (mCurrentDisplay != null) {
							mCurrentDisplay.stopRender();
						}
						QHVCPlayer.this.stop(0);
					}
				});

				mEventHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						resumePlay();
					}
				}, 2500);
			}
			break;
		// The hardware decoder is unusable: the event is logged to stats with the URL-encoded play
		// URL, then playback restarts with software decoding at the current position.
		case FLAGS.JPLAYER_MSG_HW_DECODER_IS_NOT_SUPPORT:
			PlayerLogger.e(TAG, "JPLAYER_MSG_HW_DECODER_IS_NOT_SUPPORT");
			String unUseUrl = "";
			try {
				unUseUrl = URLEncoder.encode(mPlayUrl, "utf-8");
			} catch (UnsupportedEncodingException e) {
				PlayerLogger.e(TAG, e.getMessage());
			}
			// An encoding failure leaves the URL empty and skips the stats report.
			if (!TextUtils.isEmpty(unUseUrl) && !TextUtils.isEmpty(mChannelId)) {
				StringBuilder sb = new StringBuilder();
				sb.append("b_url=").append(unUseUrl).append("&b_ishevc=").append(mIsHevc);
				Stats.notifyCommonStat(mSessionId, "hwdecodefail", 403, (int) para2, sb.toString());
			}
			mEventHandler.post(new Runnable() {
				@Override
				public void run() {
					PlayerLogger.d(TAG, "JPLAYER_MSG_HW_DECODER_IS_NOT_SUPPORT stop");
					// The position is read before stop() clears the handle, because afterwards it
					// would read 0.
					int seekValue = getCurrentPosition();
					Stats.sessionStop(mSessionId);
					stop(0);
					// Forces mode 10, so the reopened player uses software decoding.
					setDecoderMode(10);
					PlayerLogger.d(TAG, "QHVCPlayer setDecoderMode(LIVECLOUD_SOFT_DECODE_MODE) seekValue = " + seekValue);
					if (mInBackground && mPlayerId != 0) {
						disableRender(true);
						PlayerLogger.d(TAG, "QHVCPlayer setInBackground(true)");
					}
					mSeekTo = seekValue;
					// From STOP, start() returns to PREPARING and reopens, and VOD resumes at
					// mSeekTo.
					start();
				}
			});
			break;
		case FLAGS.JPLAYER_MSG_DVRENDER_RESETSURFACE:
			PlayerLogger.d(TAG, "JPLAYER_MSG_DVRENDER_RESETSURFACE handle=" + handle + " para1=" + para1 + " para2=" + para2);
			mListenerInfo.onInfoSafeCall(2013, 20001);
			break;
		case FLAGS.JPLAYER_MSG_AUDIO_IS_SILENT:
			PlayerLogger.d(TAG, "JPLAYER_MSG_AUDIO_IS_SILENT");
			break;
		// Reported as error 1002/10007 and sets STATE_ERROR.
		case FLAGS.JPLAYER_MSG_SUBSCRIBE_FAILED:
			PlayerLogger.e(TAG, "JPLAYER_MSG_SUBSCRIBE_FAILED");
			setCurState(STATE_ERROR);
			mListenerInfo.onErrorSafeCall(1002, 10007);
			break;
		// After a format error this message is swallowed once; otherwise it reports 1002/10004 and
		// sets STATE_ERROR.
		case FLAGS.JPLAYER_MSG_NO_INIT_FAIL:
			PlayerLogger.e(TAG, "JPLAYER_MSG_NO_INIT_FAIL");
			if (mFormatNotSupport) {
				mFormatNotSupport = false;
			} else {
				setCurState(STATE_ERROR);
				mListenerInfo.onErrorSafeCall(1002, 10004);
			}
			break;
		// Stored only; applied to the next size change.
		case FLAGS.JPLAYER_MSG_VIDEO_SAR:
			mSarNum = (int) para1;
			mSarDen = (int) para2;
			PlayerLogger.i(TAG, "JPLAYER_MSG_VIDEO_SAR mSarNum=" + mSarNum + " mSarDen=" + mSarDen);
			break;
		// Fires the recorder listener registered in startRecorder.
		case FLAGS.JPLAYER_MSG_RECORD_SUCCUSS:
			PlayerLogger.d(TAG, "JPLAYER_MSG_RECORD_SUCCUSS handle=" + handle);
			if (mOnRecordListener != null) {
				mOnRecordListener.onRecordSuccess();
			}
			break;
		// para1 of 1 reports 2006/20002, any other value 2006/20003.
		case FLAGS.JPLAYER_MSG_VIDEOCACHE:
			PlayerLogger.d(TAG, "JPLAYER_MSG_VIDEOCACHE handle=" + handle + " para1=" + para1);
			if (para1 == 1) {
				mListenerInfo.onInfoSafeCall(2006, 20002);
			} else {
				PlayerLogger.e(TAG, "JPLAYER_MSG_VIDEOCACHE FAILED");
				mListenerInfo.onInfoSafeCall(2006, 20003);
			}
			break;
		default:
			PlayerLogger.d(TAG, "JPLAYER_MSG_OTHER handle=" + handle + " command=" + command + " para1=" + para1
					+ " para2=" + para2 + " user=" + user);
			break;
		}
	}

	/**
	 * Retries without HEVC after a failed HEVC playback, under a new session id built from the
	 * first one so stats stay separate.
	 */
	private void resumePlay() {
		PlayerLogger.i(TAG, "resume play h264 mIsHevc=" + mIsHevc);
		mSessionId = mSessionIdInitValue + SESSION_ID_SUFFIX_HEVC_FAILED;
		Map<String, String> stat = new HashMap<String, String>();
		stat.put("module", "player");
		stat.put("m_ver", QHVCPlayer.this.getVersion());
		stat.put("so_ver", QHVCPlayer.this.getNativeVersion());
		Stats.sessionStart(mSessionId, mConfig.getUserId(), mChannelId, mConfig.getNetworkType(), mSn, stat);
		// The reopened player must hand the display its handle again and start rendering anew.
		firstSetDisplay = true;
		mFirstFrame = false;
		// Makes the schedule callback call start() directly instead of waiting for the caller
		// after onPrepared.
		mFailedHevcplayback = true;

		// Rescheduling happens only when the stream had been reported as HEVC.
		if (mIsHevc == 1) {
			doPrepare(DoPrepareType.RETRY);
		}
	}

	/**
	 * user 1 means buffering: the first such message starts it and later ones give progress, and
	 * user 0 ends it and completes a pending seek.
	 */
	private void replayStatusUpdate(long progress, long total, int user) {
		if (user == 1 && mBufferingUpdate) {
			int bufferingProgress = 0;
			// For example progress 30 of total 120 gives 25; a non-positive progress or total
			// gives 0, and values above 100 are capped.
			if (total > 0 && progress > 0) {
				bufferingProgress = (int) ((progress * 100) / total);
			}
			bufferingProgress = (bufferingProgress <= 100 ? bufferingProgress : 100);
			PlayerLogger.v(TAG, "buffering event. progress: " + bufferingProgress);
			mListenerInfo.onBufferingEventProgressSafeCall(bufferingProgress);
		} else {
			if (user == 1) {
				mBufferingUpdate = true;
				PlayerLogger.d(TAG, "buffering event. START");
				if (mPlayMonitor != null) {
					mPlayMonitor.stat(QHVCPlayMonitor.STAT_PLAYER_BUFFERING, 0, 0, null);
				}
				mListenerInfo.onBufferingEventStartSafeCall();
			}
			if (user == 0 && mBufferingUpdate) {
				mBufferingUpdate = false;
				PlayerLogger.d(TAG, "buffering event. STOP");
				if (mPlayMonitor != null) {
					mPlayMonitor.stat(QHVCPlayMonitor.STAT_PLAYER_BUFFERING, 1, 0, null);
				}
				mListenerInfo.onBufferingEventStopSafeCall();
				// Seek completion is tied to the first buffering stop after seekTo.
				if (mIsSeek) {
					mIsSeek = false;
					mListenerInfo.onSeekCompleteSafeCall();
				}
			}
		}
	}

	/**
	 * Called on the native thread; stats reach the listener directly and only while playing.
	 */
	@Override
	public void onUpdateStatus(int handle, int audioSlow, int audioFast, int videoSlow, int videoFast, int audioGet,
			int audioDis, int videoGet, int videoDis, int videoSliding) {
		if (mCurrentState == STATE_PLAYING) {
			PlayerLogger.d(TAG, "onLiveUpdateStatus");
			mListenerInfo.onPlayerNetStatsSafeCall(audioSlow, audioFast, videoSlow, videoFast, audioGet, audioDis, videoGet,
					videoDis, videoSliding);
		}
	}

	/**
	 * Only logs, and only for live streams with the cloud upload setting enabled.
	 */
	@Override
	public void onUpdateGPPlayState(final int handle, final long accumulatedDuration,
			final long httpAccumulatedDuration, final long httplastRecvTS) {
		if (isLive() && mPlayerSettings != null && mPlayerSettings.getGp_play_state_upload() != 0) {
			PlayerLogger.d(TAG, "onUpdateGPPlayerState nt = " + accumulatedDuration + ", bvt = "
					+ httpAccumulatedDuration + ", bat = " + httplastRecvTS);
		}
	}

	/**
	 * Called on the native thread; the frame is read from the shared AAC buffer, with para2 giving
	 * its byte count.
	 */
	@Override
	public void onMessage(int handle, int type, int mediatype, int para, int para2, long pt, long ts) {
		// mediatype 1: recorded audio frame
		if (1 == mediatype && mAACByteBuffer != null) {
			mListenerInfo.onAudioFrameDataSafeCall(type, para, para2, mAACByteBuffer, ts);
			// While HD recording runs, the same frame also goes to the recorder SDK with the audio
			// format looked up for each frame.
			if (mRecorderSDK != null) {
				if (mAudioInfo == null) {
					mAudioInfo = new AudioInfo();
				}
				mPlayerControl.getAudioInfo(handle, mAudioInfo);
				mRecorderSDK.writeAudioData(mAACByteBuffer, para2, ts, mAudioInfo.getChannel(),
						mAudioInfo.getBitsPerSample(), mAudioInfo.getSampleRate());
			}
		}
	}

	@Override
	public void onUserDefineData(int handle, byte[] data, int size) {
		PlayerLogger.d(TAG, "onUserDefineData handle=" + handle + " length=" + size);
		mListenerInfo.onUserDefinedDataSafeCall(data);
	}

	/**
	 * Interface used to receive playing progress.
	 */
	@Override
	public void setOnProgressChangeListener(onProgressChangeListener listener) {
		mListenerInfo.onProgressChangeListener = listener;
	}

	/**
	 * Returns -1 when no player is open; ListenerInfo treats any non-zero result as failure.
	 */
	private int getAudioInfo(AudioInfo info) {
		return mPlayerControl != null && mPlayerId != 0 ? mPlayerControl.getAudioInfo(mPlayerId, info) : -1;
	}

	/**
	 * Throws when no player is open.
	 */
	@Override
	public void setVolume(float volume) throws IllegalStateException {
		if (mPlayerId == 0 || mPlayerControl == null) {
			throw new IllegalStateException("");
		}
		mPlayerControl.setVolume(volume);
	}

	/**
	 * Throws when no player is open.
	 */
	@Override
	public float getVolume() throws IllegalStateException {
		if (mPlayerId == 0 || mPlayerControl == null) {
			throw new IllegalStateException("");
		}
		return mPlayerControl.getVolume();
	}

	/**
	 * Uses an inexact seek.
	 */
	@Override
	public void seekTo(int msec) throws IllegalStateException {
		seekTo(msec, false);
	}

	/**
	 * Live streams and the ERROR, UNINIT, IDLE and STOP states throw; PREPARING, PLAYING, PAUSED
	 * and COMPLETED are accepted.
	 */
	@Override
	public void seekTo(int msec, boolean isAccurateSeek) throws IllegalStateException {
		PlayerLogger.i(TAG, "seekTo=" + msec + " accurate: " + isAccurateSeek);
		if (isLive()) {
			throw new IllegalStateException("live not support 'seekTo(int millis)'");
		}
		if (mCurrentState == STATE_ERROR || mCurrentState == STATE_UNINIT || mCurrentState == STATE_IDLE
				|| mCurrentState == STATE_STOP) {
			throw new IllegalStateException();
		}
		if (mPlayerControl != null) {
			// Kept so a later reopen also starts from here.
			mSeekTo = msec;
			mIsSeek = true;
			// Seeking after completion resumes playback, and the timer, cancelled at completion,
			// is started again.
			boolean fromCompleted = mCurrentState == STATE_COMPLETED;
			if (fromCompleted) {
				setCurState(STATE_PLAYING);
			}
			isPlayComplete = false;
			int seekReturn = mPlayerControl.seekTo(msec, isAccurateSeek);
			if (fromCompleted) {
				initTimer();
			}
			PlayerLogger.i(TAG, "seekReturn=" + seekReturn);
			if (mPlayMonitor != null) {
				mPlayMonitor.stat(QHVCPlayMonitor.STAT_SEEK, 0, 0, null);
			}
			// A seek cancels any running resolution switch.
			switchResolutionStop("seek action");
		}
	}

	/**
	 * Ignored without an opened player.
	 */
	@Override
	public void setPlayBackRate(float rate) throws IllegalStateException {
		PlayerLogger.i(TAG, "setPlayBackRate rate=" + rate);
		if (mPlayerControl == null || mPlayerId == 0) {
			return;
		}
		mPlayerControl.setPlayBackRate(rate);
	}

	/**
	 * Live streams and an unknown position return 0. During a switch the cached position is
	 * returned until the second player's video is ready, so the position does not jump.
	 */
	@Override
	public int getCurrentPosition() {
		PlayerLogger.d(TAG, "getCurrentPosition");
		int position = 0;
		if (isVod() && mPlayerControl != null) {
			long pos = mPlayerControl.getPosition();
			if (pos != 0) {
				position = (int) (pos >> 32);
				if (mSwitchResolutionDoing) {
					PlayerLogger.d(TAG,
							"get current position. switch resolution doing cache position: "
									+ mSwitchResolutionDoingCachePosition);
					position = mSwitchResolutionDoingCachePosition;
				}
			}
		}
		return position;
	}

	/**
	 * The total length comes from the low 32 bits of the same packed value; live streams return 0.
	 */
	@Override
	public int getDuration() {
		PlayerLogger.d(TAG, "getDuration");
		int total = 0;
		if (isVod() && mPlayerControl != null) {
			long pos = mPlayerControl.getPosition();
			if (pos != 0) {
				total = (int) pos;
			}
		}
		return total;
	}

	/**
	 * True only in STATE_PLAYING; a completed or paused stream is not playing.
	 */
	@Override
	public boolean isPlaying() {
		PlayerLogger.d(TAG, "isPlaying");
		return mCurrentState == STATE_PLAYING;
	}

	@Override
	public boolean isPaused() {
		PlayerLogger.d(TAG, "isPaused");
		return mCurrentState == STATE_PAUSED;
	}

	/**
	 * Live streams throw, as do ERROR, PREPARING, UNINIT, IDLE and STOP; pause(-1) pauses, and
	 * start() passes 0 to resume.
	 */
	@Override
	public void pause() throws IllegalStateException {
		PlayerLogger.i(TAG, "pause");
		if (isLive()) {
			throw new IllegalStateException("live not support 'pause()'");
		}
		if (mCurrentState == STATE_ERROR || mCurrentState == STATE_PREPARING || mCurrentState == STATE_UNINIT
				|| mCurrentState == STATE_IDLE || mCurrentState == STATE_STOP) {
			throw new IllegalStateException();
		}
		if (mPlayerControl != null) {
			// A pause also cancels any running resolution switch.
			mPlayerControl.pause(-1);
			setCurState(STATE_PAUSED);
			switchResolutionStop("pause action");
		}
	}

	/**
	 * Only non-VOD streams with an sn are scheduled, and Schedule decides whether it is needed.
	 */
	private boolean isNeedSchedule() {
		boolean needSchedule = false;
		if (!isVod() && !TextUtils.isEmpty(mSn)) {
			needSchedule = Schedule.scheduleIsNecessary(mSn);
			PlayerLogger.d(TAG, "need schedule=" + needSchedule);
		}
		return needSchedule;
	}

	private boolean isVod() {
		return mPlayType == PLAY_TYPE_VOD;
	}

	private boolean isLive() {
		return mPlayType == PLAY_TYPE_LIVE;
	}

	/**
	 * Starts a new session each time, with an id hashed from the time and a random number. With
	 * scheduling the result arrives later in doPrepare's callback; without it sn is used directly
	 * as the URL and onPrepared is posted at once.
	 */
	@Override
	public void prepareAsync() throws IllegalStateException {
		PlayerLogger.i(TAG, "prepareAsync");
		mStatBeginTick = System.currentTimeMillis();
		mSessionId = MD5.encryptMD5(String.valueOf(System.currentTimeMillis()) + String.valueOf(new Random().nextInt()));
		mSessionIdInitValue = mSessionId;
		Map<String, String> stat = new HashMap<String, String>();
		stat.put("module", "player");
		stat.put("m_ver", getVersion());
		stat.put("so_ver", getNativeVersion());
		// The stats session must start before scheduling, which runs under this session id.
		Stats.sessionStart(mSessionId, mConfig.getUserId(), mChannelId, mConfig.getNetworkType(), mSn, stat);
		if (isNeedSchedule()) {
			doPrepare(DoPrepareType.FIRST);
		} else {
			PlayerLogger.d(TAG, "isNeedSchedule not mCallback");
			// Without scheduling, sn is the play URL and the WEBRTCPLAY proto is assumed.
			mPlayUrl = mSn;
			mReturnProto = ReturnProto.WEBRTCPLAY;
			setCurState(STATE_PREPARING);
			if (mEventHandler != null) {
				mEventHandler.obtainMessage(MSG_PLAYER_PREPARE).sendToTarget();
			}
		}
	}

	/**
	 * do prepare
	 */
	private void doPrepare(final int prepareType) {
		// Event 4 with addresses sets proto, URL and HEVC flag, moves to PREPARING and either
		// posts onPrepared or, after a failed HEVC playback, starts at once; event 5 reports
		// 1002/10002; other events are only logged.
		ScheduleCallBack callback = new ScheduleCallBack() {
			@Override
			public void scheduleState(int what, int extra, String sid, ServerAddrs servers) {
				PlayerLogger.i(
						TAG,
						"enent=" + what + " sid=" + sid + " serverAddress: "
								+ ((servers != null) ? servers.toString() : " null"));
				// 4: server addresses received, 5: schedule failed
				if (what == 4 && servers != null) {
					PlayerLogger.d(TAG, servers.toString());
					mReturnProto = servers.getProto();
					mPlayUrl = servers.getMainAddr();
					mIsHevc = servers.getIsH265();
					setCurState(STATE_PREPARING);
					if (mFailedHevcplayback) { // failed hevc
						start();
					} else {
						if (mEventHandler != null) {
							mEventHandler.obtainMessage(MSG_PLAYER_PREPARE).sendToTarget();
						}
					}
				} else if (what == 5) {
					setCurState(STATE_ERROR);
					if (mEventHandler != null) {
						mEventHandler.obtainMessage(MSG_PLAYER_ERROR, 1002, 10002).sendToTarget();
					}
				}
			}
		};
		// The remaining request fields are fixed values; the sign, stream type and delay come from
		// setDataSource.
		int sd = mDelaySecond;
		String streamid = "0";
		String channelname = null;
		int platform = 0;
		int mtype = 1;
		String referer = null;
		String vcodec = "h265";
		String qos = "sd";
		Schedule.scheduleDoscheduling(mSessionId, mScheduleUrl, sd, streamid, channelname, platform, mtype, referer,
				null, mSign, vcodec, qos, mStreamType, callback);
	}

	/**
	 * With a control the group is applied now; otherwise it is kept for setPlayerId. Always
	 * returns 0.
	 */
	@Override
	public int addToGroup(int group) {
		PlayerLogger.i(TAG, "addToGroup=" + group);
		if (mPlayerControl != null) {
			mPlayerControl.addToGroup(group);
		} else {
			mAddToGroup = true;
			mGroup = group;
		}
		return 0;
	}

	/**
	 * A null display is ignored. A new display stops the current one, joins the list and takes
	 * over, gets the handle if one exists, and starts rendering if a frame was already shown; the
	 * current display passed again changes nothing.
	 */
	@Override
	public void setDisplay(ILiveCloudDisplay display) {
		PlayerLogger.d(TAG, "setDisplay");
		if (display == null) {
			PlayerLogger.d(TAG, "display is null");
		} else {
			if (mDisplayList == null) {
				mDisplayList = new LinkedList<ILiveCloudDisplay>();
			}
			if (mCurrentDisplay == null) {
				// Identity lookup, so the same display object is listed once.
				if (!find(display)) {
					mDisplayList.add(display);
				}
				mCurrentDisplay = display;
				if (mPlayerId != 0) {
					mCurrentDisplay.setHandle(mPlayerId);
				} else {
					// No handle yet, so setPlayerId hands it over later.
					firstSetDisplay = true;
				}
			} else if (mCurrentDisplay != null) {
				if (find(display)) {
					if (mCurrentDisplay != display) {
						mCurrentDisplay.stopRender();
						mCurrentDisplay = display;
						if (mFirstFrame) {
							mCurrentDisplay.startRender();
						}
					}
				} else {
					mCurrentDisplay.stopRender();
					mDisplayList.add(display);
					mCurrentDisplay = display;
					if (mPlayerId != 0) {
						mCurrentDisplay.setHandle(mPlayerId);
					}
					if (mFirstFrame) {
						mCurrentDisplay.startRender();
					}
				}
			}
		}
	}

	/**
	 * find a display in the display list
	 */
	private boolean find(ILiveCloudDisplay display) {
		// Compares by identity, not equals().
		if (mDisplayList == null || mDisplayList.size() <= 0) {
			return false;
		}
		synchronized (mDisplayList) {
			for (ILiveCloudDisplay temp : mDisplayList) {
				if (temp == display) {
					return true;
				}
			}
			return false;
		}
	}

	@Override
	public void setOnPlayerNetStatsListener(OnPlayerNetStatsListener listener) {
		mListenerInfo.onPlayerNetStatsListener = listener;
	}

	/**
	 * Holds all listeners. Each call checks for a listener and, except prepared and error, skips
	 * when the handle is 0, so after stop() those events go nowhere.
	 */
	static class ListenerInfo {

		QHVCPlayer qhvcPlayer;

		public ListenerInfo(QHVCPlayer player) {
			this.qhvcPlayer = player;
		}

		private int getHandle() {
			return qhvcPlayer != null ? qhvcPlayer.getHandle() : 0;
		}

		private OnPreparedListener onPreparedListener;

		private void onPreparedSafeCall() {
			if (onPreparedListener != null) {
				onPreparedListener.onPrepared();
			}
		}

		/**
		 * The seek complete.
		 */
		private OnSeekCompleteListener onSeekCompleteListener;

		private void onSeekCompleteSafeCall() {
			if (onSeekCompleteListener != null) {
				int handle = getHandle();
				if (handle != 0) {
					onSeekCompleteListener.onSeekComplete(handle);
				}
			}
		}

		/**
		 * media error
		 */
		private OnErrorListener onErrorListener;

		/**
		 * Passes the listener's result back, false without a listener; the shown callers ignore
		 * it.
		 */
		private boolean onErrorSafeCall(int errorType, int errorCode) {
			if (onErrorListener != null) {
				return onErrorListener.onError(getHandle(), errorType, errorCode);
			}
			return false;
		}

		/**
		 * The media complete.
		 */
		private OnCompletionListener onCompletionListener;

		private void onCompletionSafeCall() {
			if (onCompletionListener != null) {
				int handle = getHandle();
				if (handle != 0) {
					onCompletionListener.onCompletion(handle);
				}
			}
		}

		/**
		 * status info
		 */
		private OnInfoListener onInfoListener;

		private void onInfoSafeCall(int what, int extra) {
			if (onInfoListener != null) {
				int handle = getHandle();
				if (handle != 0) {
					onInfoListener.onInfo(handle, what, extra);
				}
			}
		}

		/**
		 * on vedio size change
		 */
		private OnVideoSizeChangedListener onVideoSizeChangedListener;

		private void onVideoSizeChangedSafeCall(int videoWidth, int videoHeight) {
			if (onVideoSizeChangedListener != null) {
				int handle = getHandle();
				if (handle != 0) {
					onVideoSizeChangedListener.onVideoSizeChanged(handle, videoWidth, videoHeight);
				}
			}
		}

		/**
		 * Interface definition of a callback to be invoked to communicate some
		 * info and warnings during loading hls cache file.
		 */
		private OnBufferingUpdateListener onBufferingUpdateListener;

		private void onBufferingUpdateSafeCall(int percent) {
			if (onBufferingUpdateListener != null) {
				int handle = getHandle();
				if (handle != 0) {
					onBufferingUpdateListener.onBufferingUpdate(handle, percent);
				}
			}
		}

		private OnBufferingEventListener onBufferingEventListener;

		private void onBufferingEventProgressSafeCall(int percent) {
			if (onBufferingEventListener != null) {
				int handle = getHandle();
				if (handle != 0) {
					onBufferingEventListener.onBufferingProgress(handle, percent);
				}
			}
		}

		private void onBufferingEventStartSafeCall() {
			if (onBufferingEventListener != null) {
				int handle = getHandle();
				if (handle != 0) {
					onBufferingEventListener.onBufferingStart(handle);
				}
			}
		}

		private void onBufferingEventStopSafeCall() {
			if (onBufferingEventListener != null) {
				int handle = getHandle();
				if (handle != 0) {
					onBufferingEventListener.onBufferingStop(handle);
				}
			}
		}

		/**
		 * play progress update
		 */
		private onProgressChangeListener onProgressChangeListener;

		private void setOnProgressChangeSafeCall(int total, int progress) {
			if (onProgressChangeListener != null) {
				int handle = getHandle();
				if (handle != 0) {
					onProgressChangeListener.onProgressChange(handle, total, progress);
				}
			}
		}

		private OnAudioPCMListener onAudioPCMListener;

		private AudioInfo audioInfo;

		/**
		 * The audio format is fetched once and kept for later frames; after a failed lookup it is
		 * tried again on the next frame.
		 */
		private void onAudioFrameDataSafeCall(int sessionId, int channelNum, int bytes, ByteBuffer pcm_data,
				long timeStamp) {
			if (onAudioPCMListener != null) {
				int handle = getHandle();
				if (handle != 0) {
					if (audioInfo == null) {
						audioInfo = new AudioInfo();
						int result = qhvcPlayer.getAudioInfo(audioInfo);
						if (result != 0 || audioInfo == null) {
							audioInfo = null;
							PlayerLogger.d(TAG, "get audio info failed.");
						}
					}
					// Position and limit frame exactly this frame's bytes for the listener.
					if (audioInfo != null) {
						((Buffer) pcm_data).position(0);
						((Buffer) pcm_data).limit(bytes);
						onAudioPCMListener.onAudioPCM(handle, sessionId, pcm_data, timeStamp, audioInfo.getChannel(),
								audioInfo.getSampleRate(), audioInfo.getBitsPerSample());
					}
				}
			}
		}

		/**
		 * OnUserDefinedDataListener
		 */
		private OnUserDefinedDataListener onUserDefinedDataListener;

		private void onUserDefinedDataSafeCall(byte[] data) {
			if (onUserDefinedDataListener != null) {
				int handle = getHandle();
				if (handle != 0) {
					onUserDefinedDataListener.onUserDefinedData(handle, data);
				}
			}
		}

		/**
		 * OnPlayerNetStatsListener
		 */
		private OnPlayerNetStatsListener onPlayerNetStatsListener;

		private void onPlayerNetStatsSafeCall(long audioSlow, long audioFast, long videoSlow, long videoFast,
				long audioGet, long audioDis, long videoGet, long videoDis, long videoSliding) {
			if (onPlayerNetStatsListener != null) {
				int handle = getHandle();
				if (handle != 0) {
					onPlayerNetStatsListener.onPlayerNetStats(handle, audioSlow, audioFast, videoSlow, videoFast, audioGet,
							audioDis, videoGet, videoDis, videoSliding);
				}
			}
		}

	}

	/**
	 * Reads the cached duration from the optional local server, found by reflection.
	 */
	private class LocalServerHelper {

		/**
		 * The rid and URL are passed to the local server method when asking for cached data.
		 */
		private String mRid;
		private String mUrl;
		private Method mGetFileAvailedSizeMethod;

		/**
		 * Looks the local server method up by reflection; if the class or method is missing, the
		 * method stays null and only the player cache is used.
		 */
		public LocalServerHelper() {
			try {
				Class<?> localServer = Class.forName("net.renrira.videocloud.LocalServer");
				mGetFileAvailedSizeMethod = localServer.getMethod("getFileAvailedSize", String.class, String.class,
						int.class, int.class);
			} catch (Throwable e) {
				// local server not available
			}
		}

		public void setDataSource(String rid, String url) {
			mRid = rid;
			mUrl = url;
		}

		/**
		 * Asks the local server with rid, URL, position and duration; a failure or non-positive
		 * result falls back to the player cache, and -1 means neither source gave a value.
		 */
		public long getCacheDuration() {
			long cacheDuration = -1;
			if (mGetFileAvailedSizeMethod != null && !TextUtils.isEmpty(mRid) && !TextUtils.isEmpty(mUrl)) {
				try {
					cacheDuration = (Integer) mGetFileAvailedSizeMethod.invoke(null, mRid, mUrl, getCurrentPosition(),
							getDuration());
					PlayerLogger.v(TAG, "cache duration localserver: " + cacheDuration);
				} catch (Exception e) {
					// fall back to the player cache duration
				}
			}
			if (cacheDuration <= 0 && mPlayerControl != null) {
				cacheDuration = mPlayerControl.getCacheDuration();
				PlayerLogger.v(TAG, "cache duration: " + cacheDuration);
			}
			return cacheDuration;
		}
	}

	private void setAppContext(Context context) {
		PlayerControl.setAppContext(context);
	}

	/**
	 * "audio" and "video" map to their own types; any other string means all streams.
	 */
	private int cStreamType() {
		if (mStreamType.equals("audio")) {
			return cStreamType.CSTREAM_AUDIO;
		}
		if (mStreamType.equals("video")) {
			return cStreamType.CSTREAM_VIDEO;
		}
		return cStreamType.CSTREAM_ALL;
	}

	/**
	 * Qy265 decoding needs the cloud setting and device support together; use false, missing
	 * settings or an unsupported device pass 0, and nothing is sent without a handle.
	 */
	private void setUseQy265dec(PlayerControl playerControl, int playerId, boolean use) {
		int useQy265dec = 0;
		if (playerId != 0 && playerControl != null) {
			if (use) {
				useQy265dec = mPlayerSettings != null ? mPlayerSettings.getUse_qy265dec() : 0;
				if (useQy265dec != 0) {
					useQy265dec = PlayerUtil.supportQy265dec(mContext) ? 1 : 0;
				}
			}
			PlayerLogger.i(TAG, "setUseQy265dec playerId: " + playerId + " flags: " + useQy265dec);
			mPlayerControl.setUseQy265dec(playerId, useQy265dec);
		}
	}

	/**
	 * -1 when no player is open.
	 */
	private int getUseQy265dec() {
		return mPlayerId != 0 && mPlayerControl != null ? mPlayerControl.getUseQy265dec(mPlayerId) : -1;
	}

	/**
	 * Returns an empty map without an opened player; otherwise eight fixed keys read from the
	 * native media information.
	 */
	@Override
	public Map<String, Object> getMediaInformation() {
		Map<String, Object> map = new HashMap<String, Object>();
		if (mPlayerControl == null || mPlayerId == 0) {
			return map;
		}
		MediaInformation media = new MediaInformation();
		mPlayerControl.getMediaInformation(mPlayerId, media);
		map.put("video_width", media.getVideoWidth());
		map.put("video_height", media.getVideoHeight());
		map.put("video_fps", media.getVideoFps());
		map.put("video_format", media.getVideoDecodeName());
		map.put("audio_format", media.getAudioDecodeName());
		map.put("audio_channel", media.getAudioChannel());
		map.put("audio_sample_rate", media.getAudioSampleRate());
		map.put("bitrate", media.getBitrate());
		return map;
	}

	@Override
	public int getRenderMode() {
		return mRenderMode;
	}

	/**
	 * Synchronized on this, like stop() and startRecorder, because it replaces mSurfaceRead. Soft
	 * decoding without the swap path hands the native player a Surface over the caller's texture;
	 * hardware decoding or the swap path renders through an EGL surface into the caller's texture.
	 */
	@Override
	public synchronized void setSurface(final String from, SurfaceTexture surface) {
		PlayerLogger.d(TAG, "QHVCPlayer synchronized void setSurface from = " + from + " texture = " + surface);

		// Ignored after stop(), so a view callback cannot attach a surface to a closed player.
		if (mCurrentState == STATE_STOP) {
			PlayerLogger.i(TAG, "QHVCPlayer setSurface return mCurrentState == STATE_STOP");
			return;
		}
		// A second null in a row is ignored.
		if (mSurfaceTextureCheck == surface && surface == null) {
			PlayerLogger.i(TAG, "mSurfaceTextureCheck == texture && texture == null. return???");
			return;
		}
		mSurfaceTextureCheck = surface;
		if (getDecoderMode() != 11 && !mUseSwapSurface) {
			PlayerLogger.i(TAG, "QHVCPlayer not use swap surface");
			if (surface != null) {
				// A different texture makes the old Surface release and a new one wrap the new
				// texture.
				if (surface != mSurfaceTextCache) {
					mSurfaceTextCache = surface;
					if (mSurfaceRead != null) {
						mSurfaceRead.release();
						mSurfaceRead = null;
					}
				}
				if (mSurfaceRead == null) {
					mSurfaceRead = new Surface(surface);
				}
				JPlayer.setSurface(from, mPlayerId, mSurfaceRead);
			} else {
				// Null detaches the native output.
				JPlayer.setSurface(from, mPlayerId, null);
			}
		} else {
			// Sticky: once the swap path is taken, later calls stay on it until release().
			mUseSwapSurface = true;
			if (surface != null) {
				mSurfaceTextCache = surface;
				// A Surface already made over the EGL texture is reused; only the output target
				// changes.
				if (mSurfaceRead != null) {
					JPlayer.setSurface(from, mPlayerId, mSurfaceRead);
				} else {
					if (mSurfaceTextureEGLSurface == null) {
						mSurfaceTextureEGLSurface = new SurfaceTextureEGLSurface();
						mSurfaceTextureEGLSurface.init(new SurfaceTextureEGLSurface.SurfaceTextureListener() {

							// The native player draws into the EGL surface's own texture through
							// this new Surface.
							@Override
							public void onSurfaceTextureCreated(SurfaceTexture texture) {
								mSurfaceRead = new Surface(texture);
								JPlayer.setSurface(from, mPlayerId, mSurfaceRead);
								PlayerLogger.d(TAG, "QHVCPlayer onSurfaceTextureCreated" + texture);
							}

							// With the hardware decoder in use the native surface is left
							// attached, as in the null branch below.
							@Override
							public void onSurfaceTextureDestroyed(SurfaceTexture texture) {
								if (mSurfaceRead != null) {
									mSurfaceRead.release();
									mSurfaceRead = null;
									if (mPlayerControl == null || mPlayerControl.getUseHwDecoder() != 1) {
										JPlayer.setSurface(from, mPlayerId, null);
										PlayerLogger.d(TAG, "QHVCPlayer onSurfaceTextureDestroyed" + texture);
									}
								}
							}

							// Posted because reportPlayStart waits for this first frame on the
							// swap path.
							@Override
							public void onFirstFrameAvailable() {
								PlayerLogger.d(TAG, "QHVCPlayer onFirstFrameAvailable");
								mEventHandler.post(new Runnable() {

									@Override
									public void run() {
										reportPlayStart();
									}
								});
							}
						});
					}
				}
				// The caller's texture is the output target, and the stored viewport is applied
				// with it.
				if (mSurfaceTextureEGLSurface != null) {
					mSurfaceTextureEGLSurface.setSurface(surface);
					mSurfaceTextureEGLSurface.setSurfaceViewport(mSurfaceX, mSurfaceY, mSurfaceWidth,
							mSurfaceHeight);
				}
			} else {
				if (mPlayerControl == null || mPlayerControl.getUseHwDecoder() != 1) {
					JPlayer.setSurface(from, mPlayerId, null);
					PlayerLogger.d(TAG, "QHVCPlayer mPlayerControl.setSurface null");
				}
				if (mSurfaceTextureEGLSurface != null) {
					mSurfaceTextureEGLSurface.setSurface(null);
				}
			}
		}
	}

	/**
	 * Stored for an EGL surface created later and applied to the current one. Always returns 0.
	 */
	@Override
	public int setSurfaceViewport(int x, int y, int width, int height) {
		mSurfaceX = x;
		mSurfaceY = y;
		mSurfaceWidth = width;
		mSurfaceHeight = height;
		if (mSurfaceTextureEGLSurface != null) {
			mSurfaceTextureEGLSurface.setSurfaceViewport(mSurfaceX, mSurfaceY, mSurfaceWidth, mSurfaceHeight);
		}
		return 0;
	}

	/**
	 * Called both on video or audio ready and on the EGL first frame; with an EGL surface only the
	 * call after its first frame reports 2001/20001.
	 */
	private void reportPlayStart() {
		if (mSurfaceTextureEGLSurface != null && !mSurfaceTextureEGLSurface.isFirstFrameAvailable()) {
			PlayerLogger.d(TAG, "QHVCPlayer reportPlayStart wait");
			return;
		}
		mListenerInfo.onInfoSafeCall(2001, 20001);
		PlayerLogger.d(TAG, "QHVCPlayer reportPlayStart mCallback.onInfo");
	}

	/**
	 * HD recording needs cloud settings with use_hw_record non-zero, live H.264 hardware encoding
	 * enabled, API level 19 or higher, and at least 360x640 in either orientation; for example
	 * 720x1280 qualifies and 480x480 does not.
	 */
	public boolean isUseHdRedord(int videoWidth, int videoHeigth) {

		if (mPlayerSettings != null) {

			int blackListSupport = GPWebrtcSettings.getInstance().getEnableLiveHwEncodeH264();
			int hwRecord = mPlayerSettings.getUse_hw_record();

			boolean sizeFit = (videoWidth >= 360 && videoHeigth >= 640) || (videoHeigth >= 360 && videoWidth >= 640);

			PlayerLogger.i(TAG, "use_hw_record=" + hwRecord + " --blackListSupport: " + blackListSupport
					+ "-- Build.VERSION.SDK_INT: " + Build.VERSION.SDK_INT + "--sizeFit:" + sizeFit + "--width:"
					+ videoWidth + "--heigth:" + videoHeigth);
			return !(hwRecord == 0 || blackListSupport != 1 || Build.VERSION.SDK_INT < 19 || !sizeFit);
		}
		return false;
	}

	/**
	 * Returns -1 unless a player is open, the name is non-empty and the format is mov, gif or mp4;
	 * 0 means recording started.
	 */
	@Override
	public int startRecorder(String fileName, String fmt, RecordConfig config, OnRecordListener listener) {
		PlayerLogger.i(TAG, "startRecorder filePath=" + fileName + " fmt: " + fmt + " config: "
				+ ((config != null) ? config.toString() : ""));
		mOnRecordListener = null;
		mUseHdRedord = false;
		// Only mp4 can use the HD path, decided from the current video size.
		if ("mp4".equals(fmt)) {
			mUseHdRedord = isUseHdRedord(videoWidth, videoHeight);
			PlayerLogger.i(TAG, "startRecorder（）---isUseHdRedord ：" + mUseHdRedord + "--getVideoWidth():" + videoWidth
					+ "--getVideoHeight:" + videoHeight);
			PlayerLogger.i(TAG, "ILiveCloudPlayer.RECORDER_FORMAT_MP4.equals(fmt):mUseHdRedord" + mUseHdRedord);
		}
		// The HD path needs frames through the EGL surface, so the native surface is detached and
		// the caches dropped; the next setSurface then takes the swap path.
		if (!mUseSwapSurface && mUseHdRedord) {

			setSurface("recored", null);
			synchronized (QHVCPlayer.this) {
				mUseSwapSurface = true;
				mSurfaceTextureCheck = null;
				mSurfaceTextCache = null;
				if (mSurfaceRead != null) {
					mSurfaceRead.release();
					mSurfaceRead = null;
				}
			}
		}

		int ret = -1;
		if (mPlayerControl != null && mPlayerId != 0 && !TextUtils.isEmpty(fileName)
				&& (TextUtils.equals(fmt, "mov") || TextUtils.equals(fmt, "gif")
						|| TextUtils.equals(fmt, "mp4"))) {
			// register
			mOnRecordListener = listener;
			// Native path: the recorder must initialise successfully before it is started.
			if (!mUseHdRedord) {
				ret = mPlayerControl.initRecorder(fileName, fmt, config);
				if (ret == 0) {
					ret = mPlayerControl.startRecorder();
				}
			} else {
				// HD path: the recorder SDK gets its input surface from the EGL surface, and its
				// audio from AAC capture fed by onMessage.
				mRecorderSDK = QHVCRecorderSDK.getInstance();
				mRecorderSDK.setSurfaceTextureListener(new QHVCRecorderSDK.SurfaceTextureListener() {
					@Override
					public void onSurfaceTextureCreated(SurfaceTexture surfaceTexture) {

						PlayerLogger.d(TAG, "QHVCRecorderSDK onSurfaceTextureCreated");

						// Waits on the callback thread until the EGL surface exists, since the
						// record target can only be set on it.
						while (mSurfaceTextureEGLSurface == null) {
							try {
								Thread.sleep(50);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						mSurfaceTextureEGLSurface.setRecordSurface(surfaceTexture);
					}

					@Override
					public void onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
						PlayerLogger.d(TAG, "QHVCRecorderSDK onSurfaceTextureDestroyed ");
					}

					@Override
					public void onFrameAvailable() {
						PlayerLogger.d(TAG, "QHVCRecorderSDK onFrameAvailable ");
					}
				});

				final File f = new File(fileName);
				// The bitrate from getMediaInformation is multiplied by 8000 for the recorder.
				mRecorderSDK.startRecord(mContext, f.getParent() + "/", f.getName(), videoWidth, videoHeight,
						(Integer) getMediaInformation().get("bitrate") * 1000 * 8, 30, 2);

				startRecordAAC();
				ret = 0;
			}
			if (ret == 0) {
				isRecording = true;
			}
		}
		return ret;
	}

	/**
	 * Picks the path from the last startRecorder. The native path returns -1 without an open
	 * player; the HD path stops the SDK and AAC capture, detaches the record surface and returns
	 * 0.
	 */
	@Override
	public int stopRecorder() {
		PlayerLogger.i(TAG, "stopRecorder");
		int ret = 0;

		if (!mUseHdRedord) {
			if (mPlayerControl == null || mPlayerId == 0) {
				ret = -1;
			} else {
				isRecording = false;
				ret = mPlayerControl.stopRecorder();
			}
		} else {
			if (mRecorderSDK != null) {

				mRecorderSDK.stopRecording();
				mRecorderSDK = null;
				stopRecordAAC();
			}
			if (mSurfaceTextureEGLSurface != null) {

				mSurfaceTextureEGLSurface.setRecordSurface(null);
			}
			isRecording = false;
		}
		return ret;
	}

	/**
	 * Applies decoder choice, Qy265 flag, stream type and play mode to a given control and handle;
	 * a null control or zero handle is ignored.
	 */
	public void setPlayerControlConfig(PlayerControl pc, int handle, String sessionId) {
		PlayerLogger.d(TAG, "set player control config.");
		if (pc == null || handle == 0) {
			return;
		}
		setUseHw(pc, sessionId);
		setUseQy265dec(pc, handle, true);
		pc.setStreamType(cStreamType());
		pc.setPlayMode(mPlayMode);
	}

	// resolution
	@Override
	public void switchResolution(int index, QHVCSwitchResolutionListener listener) {
		// A manual switch turns adaptive switching off and stops any switch in progress.
		PlayerLogger.i(TAG, "switch resolution.");
		isResolutionAdapt = false;
		if (mResolutionMgr != null && !mResolutionMgr.isUnStart()) {
			// stop action
			switchResolutionStop("handle switch. stop last switch!");
		}
		// run switch action
		if (mSourceIndex == index) {
			// already play target resolution
			if (listener != null) {
				// The current index succeeds at once with its URL, or "" when the index is outside
				// mSource.
				listener.onSuccess(index, mSource != null && index < mSource.length ? mSource[index] : "");
			}
		} else {
			switchResolutionImpl(index, listener, false);
		}
	}

	/**
	 * Needs PLAYING, the monitor's approval and an idle manager, each failing with onError(-1).
	 * The first player's cache is stopped to fix a switch point, and the second player opens at
	 * that point.
	 */
	private void switchResolutionImpl(final int index, QHVCSwitchResolutionListener listener,
			final boolean isResolutionAdapt) {
		PlayerLogger.d(TAG, "switch resolution impl. index: " + index + " isAdapt: " + isResolutionAdapt);
		if (!isPlaying()) {
			PlayerLogger.d(TAG, "failed. player not in playing...");
			if (listener != null) {
				listener.onError(-1, "player not in playing...");
			}
			return;
		}
		if (mPlayMonitor != null) {
			if (!mPlayMonitor.needSwitchResolution(mContext, isResolutionAdapt)) {
				if (listener != null) {
					listener.onError(-1, "");
				}
				return;
			}
		}
		if (mResolutionMgr != null && !mResolutionMgr.isUnStart()) {
			PlayerLogger.d(TAG, "failed. switch resolution doing...");
			if (listener != null) {
				listener.onError(-1, "switch resolution doing...");
			}
			return;
		}
		if (listener != null) {
			// prepare
			listener.onPrepare();
		}
		// Read before the cache is stopped.
		int curPosition = getCurrentPosition();
		long cacheDuration = 0;
		if (mPlayerControl != null) {
			cacheDuration = mPlayerControl.getCacheDuration();
		}
		// stop first player cache
		long[] stopCacheTimeStamp = new long[1];
		// Adaptive switching relies on the returned cache end timestamp; the manual path ignores
		// the return value.
		int ret = mPlayerControl.stopCache(stopCacheTimeStamp, 1);
		PlayerLogger.d(TAG, "stop cache. ret: " + ret + " timestamp: " + stopCacheTimeStamp[0]);
		if (isResolutionAdapt) {
			if (ret == 0) {
				if (stopCacheTimeStamp[0] >= 0) {
					// For example position 10000 and cache end 14000 give a delay of 4000, and a
					// cache end behind the position gives 0.
					long delay = stopCacheTimeStamp[0] - curPosition;
					if (delay < 0) {
						delay = 0;
					}
					// start adapt duration
					switchResolutionBegin(index, listener, (int) stopCacheTimeStamp[0], delay);
				} else {
					// 停缓存成功，但时间戳为负数
					if(mResolutionMgr != null){
						mResolutionMgr.setForceSwitch(true);
					}
					switchResolutionBegin(index, listener, getCurrentPosition(), 0);
				}
			} else {
				// Without a stopped cache the adaptive switch is abandoned and the monitor reset.
				if (listener != null) {
					listener.onError(-2, "stop cache failed! " + ret);
				}
				if (mPlayMonitor != null) {
					mPlayMonitor.resetStat();
				}
			}
		} else {
			// With more than 5001 ms cached the second player starts 5000 ms ahead: position 20000
			// and 8000 cached give a start at 25000.
			if (cacheDuration > 5 * 1000 + 1) {
				curPosition += 5 * 1000;
				switchResolutionBegin(index, listener, curPosition, 5 * 1000);
			} else {
				// 清晰度无缓存，需强制切流
				if(mResolutionMgr != null){
					mResolutionMgr.setForceSwitch(true);
				}
				switchResolutionBegin(index, listener, curPosition, 0);
			}
		}
	}

	/**
	 * Records the target index and listener, and asks the manager to open the second player at the
	 * given position; its callbacks decide when the swap is posted.
	 */
	private void switchResolutionBegin(final int index, final QHVCSwitchResolutionListener listener,
			int seekStartPosition, long curCacheDuration) {
		mSourceIndexCache = index;
		switchResolutionListener = listener;
		mResolutionMgr.switchResolution(mContext, this, mConfig, mChannelId, mSessionIdInitValue, mPlayerSettings,
				mSourceIndexCache, mSource[index], seekStartPosition, new QHVCResolutionMgr.OnSwitchListener() {

					@Override
					public void onPlayerOpened(int handle, PlayerControl playerControl, int openPosition, String sn) {
						// WAITING_SWITCH marks the second player as ready, and
						// switchResolutionRunWrap acts only in that status. If the player is paused
						// by now, the switch is cancelled.
						if (mResolutionMgr != null) {
							mResolutionMgr.updateStatus(QHVCResolutionMgr.SwitchStatus.WAITING_SWITCH);
						}
						if (mEventHandler != null && mPlayerControl != null) {
							// check state
							if (isPaused()) {
								// paused stop
								switchResolutionStop("is paused");
							} else if (isPlaying()) {
								// do switch
								long curTimeStamp = getCurrentPosition();
								// Waits until playback reaches the second player's start: 25000
								// against a current 21000 posts the swap after 4000 ms.
								long delay = openPosition - curTimeStamp;
								PlayerLogger.d(TAG, "second player pos: " + openPosition + " current pos: "
										+ curTimeStamp + " delay: " + delay);
								if (delay > 0) {
									mEventHandler.postDelayed(switchResolutionRunable, delay);
								} else {
									mEventHandler.postDelayed(switchResolutionRunable, 0);
								}
							} else {
								switchResolutionRunError(-1, "");
							}
						} else {
							switchResolutionRunError(-1, "");
						}
					}

					// A timed-out open is swapped at once, without waiting for a position.
					@Override
					public void openLiveTimeout(int handle, PlayerControl playerControl, String sn) {
						if (mResolutionMgr != null) {
							mResolutionMgr.updateStatus(QHVCResolutionMgr.SwitchStatus.WAITING_SWITCH);
						}
						if (mEventHandler != null && mPlayerControl != null) {
							// check state
							if (isPaused()) {
								// paused stop
								switchResolutionStop("is paused");
							} else if (isPlaying()) {
								// do switch
								mEventHandler.postDelayed(switchResolutionRunable, 0);
							} else {
								switchResolutionRunError(-1, "");
							}
						} else {
							switchResolutionRunError(-1, "");
						}
					}

					@Override
					public void onError(int ret, String sn) {
						switchResolutionRunError(ret, sn);
					}
				}, isResolutionAdapt, curCacheDuration);
	}

	/**
	 * A mismatched URL is only logged; status goes to SWITCH_SUCCESS and is then reset, and the
	 * monitor records the result.
	 */
	private void switchResolutionRunSuccess(int ret, String sn) {
		PlayerLogger.d(TAG, "switch resolution suc. idx:" + mSourceIndex + " url: " + mSource[mSourceIndex]);
		if (sn == null || !sn.equals(mSource[mSourceIndex])) {
			PlayerLogger.d(TAG, "switch resolution success. url not match!!!");
		}
		if (mResolutionMgr != null) {
			mResolutionMgr.updateStatus(QHVCResolutionMgr.SwitchStatus.SWITCH_SUCCESS);
		}
		if (mResolutionMgr != null) {
			mResolutionMgr.resetValue();
		}
		// VIDEO_IS_READY reports success now. NOT_OPEN and OPEN_LIVE_TIMEOUT report only onStart,
		// and onPlayerMsg reports success when the next video-ready message arrives.
		if (ret == QHVCSwitchResolutionRunRet.VIDEO_IS_READY) { // 切换分辨率成功
			mSwitchResolutionDoing = false;
			if (switchResolutionListener != null) {
				switchResolutionListener.onStart();
				switchResolutionListener.onSuccess(mSourceIndex, mSource[mSourceIndex]);
			}
		} else if ((QHVCSwitchResolutionRunRet.NOT_OPEN == ret
				|| QHVCSwitchResolutionRunRet.OPEN_LIVE_TIMEOUT == ret)) { // success is reported once the video is ready
			if (switchResolutionListener != null) {
				switchResolutionListener.onStart();
			}
		}
		if (mPlayMonitor != null)
			mPlayMonitor.stat(QHVCPlayMonitor.STAT_PLAYER_SWITCH_RESULT, 0, 0, null);
	}

	private void switchResolutionRunError(int ret, String sn) {
		PlayerLogger.d(TAG, "switch resolution failed. " + ret + " " + sn);
		// Nothing to do once the manager is idle, so a stop already made is not repeated.
		if (mResolutionMgr == null || mResolutionMgr.isUnStart()) {
			return;
		}
		// Records the failure, then stopping notifies the listener with onError(-2).
		if (mPlayMonitor != null)
			mPlayMonitor.stat(QHVCPlayMonitor.STAT_PLAYER_SWITCH_RESULT, -1, 0, null);
		// stop action and reset
		switchResolutionStop("errorCode: " + ret + " " + sn);
	}

	/**
	 * Swaps the second player in place of the first, which is paused and muted beforehand and then
	 * closed on a separate thread. Returns FAILED when an argument is missing, playback is not
	 * running, or an unforced adaptive switch finds the players over 2000 ms apart.
	 */
	private int switchResolutionRun(int secondPlayerHandle, PlayerControl secondPlayer, int position, String sn,
			int openLivePlayerRet, String secondSid) {
		Logger.i(TAG, "switch resolution run");
		int retRun = QHVCSwitchResolutionRunRet.FAILED;
		if (mPlayerControl == null || secondPlayerHandle == 0 || secondPlayer == null || sn == null) {
			return retRun;
		}
		if (!isPlaying()) {
			return retRun;
		}
		// check time stamp (2s)
		int currentPosition = getCurrentPosition();
		Logger.e(TAG, "real switch. position: " + currentPosition + " second player position: " + position + " diff: "
				+ (position - currentPosition));

		// For example current 30000 against second player 32500 differ by 2500 and abort; a forced
		// or manual switch skips this check.
		if (mResolutionMgr != null && !mResolutionMgr.isForceSwitch() && isResolutionAdapt
				&& Math.abs(position - currentPosition) > 2000) {
			return retRun;
		}
		Logger.i(TAG, "switch resolution run. begin");
		boolean mute = mMute;
		// 暂停第一路音视频
		mPlayerControl.setMute(true);
		// Pausing the first player stops it from playing alongside the second during the swap.
		mPlayerControl.pause(-1);
		// pause display
		ILiveCloudDisplay display = mCurrentDisplay;
		// A texture view holds its surface during the swap and gets it back below.
		if (display instanceof QHVCTextureView) {
			PlayerLogger.d(TAG, "QHVCTextureView pause surface");
			((QHVCTextureView) display).pauseSurface();
		}
		final PlayerControl cacheFirstPlayerCtrl = mPlayerControl;
		if (!TextUtils.isEmpty(mSessionId)) {
			Stats.userStop(mSessionId);
		}
		// 设置新的变量
		mSwitchResolutionDoingCachePosition = currentPosition;
		// Until the second player's video is ready, positions come from the cached value.
		mSwitchResolutionDoing = true;
		// Every later call goes to the second player from here on.
		mPlayerControl = secondPlayer;
		mPlayerControl.setCallback(null);
		mPlayerId = secondPlayerHandle;
		mPlayerControl.setCallback(this);
		mSessionId = secondSid;
		// The display now draws the second player's handle.
		display.setHandle(secondPlayerHandle);
		setPlayMode(mPlayMode);
		mPlayUrl = sn;
		mPlayerControl.setMute(mute);
		mMute = mute;
		PlayerLogger.e(TAG, "switch resolution. prepare status: " + openLivePlayerRet);
		// Prepare status NOT_OPEN starts the second player. OPEN_LIVE_TIMEOUT and VIDEO_IS_READY
		// resume it through start(). Each returns the run result of the same name, and only
		// VIDEO_IS_READY reports success at once.
		if (openLivePlayerRet == QHVCResolutionMgr.PrepareStatus.NOT_OPEN) {
			mPlayerControl.startLive();
			retRun = QHVCSwitchResolutionRunRet.NOT_OPEN;
		} else if (openLivePlayerRet == QHVCResolutionMgr.PrepareStatus.OPEN_LIVE_TIMEOUT) {
			// Set directly so start() takes its resume branch, which calls pause(0); multiple
			// sources only exist for VOD.
			mCurrentState = STATE_PAUSED;
			start();
			retRun = QHVCSwitchResolutionRunRet.OPEN_LIVE_TIMEOUT;
		} else if (openLivePlayerRet == QHVCResolutionMgr.PrepareStatus.VIDEO_IS_READY) {
			mCurrentState = STATE_PAUSED;
			start();
			retRun = QHVCSwitchResolutionRunRet.VIDEO_IS_READY;
		} else {
			PlayerLogger.e(TAG, "switch resolution. not support prepare status!");
		}
		// resume display
		if (display instanceof QHVCTextureView) {
			PlayerLogger.d(TAG, "QHVCTextureView resume surface");
			((QHVCTextureView) display).resumeSurface();
		}
		// The background flag carries over to the second player.
		if (mInBackground) {
			mPlayerControl.setInBackground(mInBackground);
		}
		// The target index is committed only once the swap has happened.
		mSourceIndex = mSourceIndexCache;
		if (mLocalServerHelper != null) {
			if (mSourceRids != null && mSourceIndex >= 0 && mSourceIndex < mSourceRids.length) {
				mLocalServerHelper.setDataSource(mSourceRids[mSourceIndex], mPlayUrl);
			}
		}
		PlayerLogger.d(TAG, "second player playing...");
		// destory
		new Thread(new Runnable() {

			// Closing runs on its own thread so the looper thread is not blocked.
			@Override
			public void run() {
				if (cacheFirstPlayerCtrl != null) {
					PlayerLogger.d(TAG, "release switch. first player close: " + String.valueOf(cacheFirstPlayerCtrl));
					cacheFirstPlayerCtrl.close(0);
				}
			}
		}).start();
		Logger.i(TAG, "switch resolution run. end");
		return retRun;
	}

	/**
	 * Results of switchResolutionRun; switchResolutionRunSuccess chooses between immediate and
	 * deferred success from them.
	 */
	interface QHVCSwitchResolutionRunRet {
		int OPEN_LIVE_TIMEOUT = 1;
		int VIDEO_IS_READY = 0;
		int FAILED = -1;
		int NOT_OPEN = 2;
	}

	/**
	 * One shared instance so removeCallbacks can cancel a posted swap.
	 */
	private Runnable switchResolutionRunable = new Runnable() {

		@Override
		public void run() {
			switchResolutionRunWrap();
		}
	};

	private void switchResolutionRunWrap() {
		PlayerLogger.d(TAG, "multi resolution adapt check.");
		// This acts only in WAITING_SWITCH, so a duplicate post, or one left over after a stop,
		// does nothing. SWITCHING is set before switching.
		if (mPlayerControl != null && mResolutionMgr != null
				&& mResolutionMgr.getSwitchStatus() == QHVCResolutionMgr.SwitchStatus.WAITING_SWITCH) {
			// Removes any duplicate post of the same swap.
			if (mEventHandler != null) {
				PlayerLogger.d(TAG, "remove switch runable. ");
				mEventHandler.removeCallbacks(switchResolutionRunable);
			}
			mResolutionMgr.updateStatus(QHVCResolutionMgr.SwitchStatus.SWITCHING);
			QHVCResolutionMgr.SecondPlayerInfo secondPlayerInfo = mResolutionMgr.getSecondPlayer();
			// A missing second player or a seek in progress aborts the switch.
			if (secondPlayerInfo.playerId == 0 || secondPlayerInfo.control == null || secondPlayerInfo.url == null
					|| mIsSeek) {
				Logger.e(TAG, "is seeking: " + mIsSeek + " is play complete: " + isPlayComplete);
				switchResolutionRunError(-1, "switch error. second info invalid.");
				return;
			} else {
				// params valid.
				long time = System.currentTimeMillis();
				int switchResolutionRun = switchResolutionRun(secondPlayerInfo.playerId, secondPlayerInfo.control,
						secondPlayerInfo.position, secondPlayerInfo.url, secondPlayerInfo.prepareStatus,
						secondPlayerInfo.sessionId);
				if (switchResolutionRun == QHVCSwitchResolutionRunRet.FAILED) {
					switchResolutionRunError(-1, "real switch error");
				} else {
					switchResolutionRunSuccess(switchResolutionRun, secondPlayerInfo.url);
				}
				Logger.w(TAG, "switch resolution use: " + (System.currentTimeMillis() - time));
			}
		} else {
			Logger.e(TAG, "switch resolution run wrap. do nothing. not waiting switch status.");
		}
	}

	/**
	 * Called by stop, seek, pause and each new switch. With no switch running it returns 0 at
	 * once; otherwise it cancels the posted swap, schedules the manager reset, tells the listener
	 * onError(-2) and resumes the first player's cache.
	 */
	@Override
	public int switchResolutionStop(String reason) {
		PlayerLogger.d(TAG, "stop switch rsolution. reson: " + reason);
		// 停止切换分辨率，释放切换时的资源
		if (mResolutionMgr == null || mResolutionMgr.isUnStart()) {
			// do nothing
			PlayerLogger.d(TAG, "stop switch rsolution. not run");
			return 0;
		}
		if (mEventHandler != null) {
			PlayerLogger.d(TAG, "remove switch runable. ");
			mEventHandler.removeCallbacks(switchResolutionRunable);
			if (mResolutionMgr != null && !mResolutionMgr.isUnStart()) {
				// SWITCH_FAILED marks the switch as stopping. The manager's reset, which closes
				// the second player, runs ahead of anything else queued.
				mResolutionMgr.updateStatus(QHVCResolutionMgr.SwitchStatus.SWITCH_FAILED);
				mEventHandler.postAtFrontOfQueue(new Runnable() {
					@Override
					public void run() {
						mResolutionMgr.resetValueWithClosePlayer();
					}
				});
			}
		}
		// Clears the monitor's data so a new switch decision starts fresh.
		if (mPlayMonitor != null) {
			mPlayMonitor.resetStat();
		}
		if (switchResolutionListener != null) {
			switchResolutionListener.onError(-2, "stop reason: " + reason);
		}
		// Undoes the stopCache from switchResolutionImpl so the current player buffers again.
		if (mPlayerControl != null) {
			int nRet = mPlayerControl.resumeCache();
			PlayerLogger.d(TAG, "id: " + mPlayerControl.getPlayerId() + " resumme cache ret: " + nRet);
		}
		return 0;
	}

	/**
	 * Always false.
	 */
	@Override
	public boolean isSystemMediaPlayer() {
		return false;
	}

	/**
	 * Stops a running switch, then stores the flag and listener used by the timer's adaptive
	 * check. Always returns 0.
	 */
	@Override
	public int setResolutionAdapt(boolean isResolutionAdapt, final QHVCSwitchResolutionListener switchResolutionListener) {
		PlayerLogger.i(TAG, "resolution adapt. isAdapt: " + isResolutionAdapt);
		if (mResolutionMgr != null && !mResolutionMgr.isUnStart()) {
			// stop action
			switchResolutionStop("resolution adapt. stop last switch!");
		}
		this.isResolutionAdapt = isResolutionAdapt;
		QHVCPlayer.this.switchResolutionListener = switchResolutionListener;
		// start action
		if (isResolutionAdapt && mResolutionMgr != null) {
			// The force flag follows the adapt flag here; while set, switchResolutionRun skips its
			// 2000 ms drift check.
			mResolutionMgr.setForceSwitch(true);
		} else {
			mResolutionMgr.setForceSwitch(false);
		}
		if (mPlayMonitor != null) {
			mPlayMonitor.stat(QHVCPlayMonitor.STAT_SET_RESOLUTION_ADAPT, 0, 0, null);
		}
		return 0;
	}

	// test only: simulates a hardware decoder failure
	public void test_hard_decoder_error() {
		// Calls the handler directly on the caller's thread; the restart itself is still posted to
		// mEventHandler.
		PlayerLogger.d(TAG, "QHVCPlayer test_hard_decoder_error");
		onPlayerMsgHandle(getHandle(), FLAGS.JPLAYER_MSG_HW_DECODER_IS_NOT_SUPPORT, 0, 0, 0);
	}

	/**
	 * Set when a recording starts successfully and cleared by stopRecorder.
	 */
	public boolean getRecordingState() {
		return isRecording;
	}

	/**
	 * Source-retained marker annotation with no members, so it carries no values at runtime.
	 */
	@Retention(RetentionPolicy.SOURCE)
	@interface PlayerState {
	}

}
