/*
 * Wraps one player bound to a texture view and relays its events to a single `PlayerListener2`.
 * The player is created lazily on the first `startPlayback`. That call merges pending options,
 * sets the data source, registers one inner handler for every event type and prepares
 * asynchronously; the handler starts playback once prepared. Options set while no player exists,
 * such as mute, wait in `extras` until the next data-source call. A screen wake lock is held from
 * prepare or resume until pause, stop, error or completion. `stopPlayback` releases the player, so
 * the next start builds a new one; recording and snapshots return -1 or false without a player.
 */
package com.dalvavex.video.player;

import android.content.Context;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RelativeLayout;

import com.dalvavex.utils.Logger2;
import com.qihoo.livecloud.play.RecordConfig;
import com.qihoo.livecloud.tools.LiveCloudConfig;
import com.qihoo.livecloud.tools.Stats;
import com.qihoo.videocloud.IQHVCPlayer;
import com.qihoo.videocloud.IQHVCPlayerAdvanced;
import com.qihoo.videocloud.QHVCPlayerBuilder;
import com.qihoo.videocloud.view.QHVCTextureView;

import java.util.HashMap;
import java.util.Map;

/**
 * 播放器。包括播放和录制
 */
public class PlayerViewProxy {
    private static final String TAG = "PlayerViewProxy";

    private Context context;
    private QHVCTextureView textureView;

    /**
     * Null before the first `startPlayback` and again after `stopPlayback`, which is why nearly
     * every public method checks it first.
     */
    private IQHVCPlayerAdvanced player;
    private PlayerEventHandler eventHandler;

    // 播放器创建前暂存的选项，下次设置数据源时一并传入
    private Map<String, Object> extras = new HashMap<String, Object>();
    /**
     * When non-null, `stopPlayback` reports a user stop with its session id and then drops it.
     */
    private LiveCloudConfig config;
    private PlayerListener2 listener;

    /**
     * Set only by info event 2011 and reset only when the player is released in `stopPlayback`.
     */
    private boolean firstFrameRendered;
    /**
     * At most one lock is held at a time; it is null whenever none is held.
     */
    private PowerManager.WakeLock wakeLock;

    public PlayerViewProxy(Context context, QHVCTextureView textureView) {
        this.context = context;
        this.textureView = textureView;
        this.eventHandler = new PlayerEventHandler();
    }

    public void setListener(PlayerListener2 listener) {
        this.listener = listener;
    }

    /**
     * Reports true when no player exists yet.
     */
    public boolean isSystemPlayer() {
        if (player != null) {
            return player.isSystemMediaPlayer();
        } else {
            return true;
        }
    }

    /**
     * A null or empty URL is ignored without any callback. `playerDuration` is passed as the start
     * position option.
     */
    public void startPlayback(String url, int playerDuration) {
        Logger2.log(TAG, "start, url = " + url + ", currentPosition = " + playerDuration);
        if (!TextUtils.isEmpty(url)) {
            // This must run before `setDataSource`, because it is where the player gets created.
            Map<String, Object> options = buildOptions(playerDuration);
            try {
                // If setDataSource throws, prepare is skipped and the error is reported.
                player.setDataSource(1, url, LocalServerManager.PLAYER_KEY, "", options);
            } catch (Exception e) {
                if (Logger2.isDebug()) e.printStackTrace();
                if (listener != null) {
                    listener.onError(-1, 0);
                }
                return;
            }
            prepare();
        }
    }

    private Map<String, Object> buildOptions(int playerCurrentPosition) {
        Map<String, Object> options = new HashMap<String, Object>();
        if (extras != null && extras.size() > 0) {
            options.putAll(extras);
            // Pending options are used once: after merging they are cleared, so a later start does
            // not reapply them.
            extras.clear();
        }
        // The fixed keys are written after the merge, so they override any pending option with the
        // same name.
        options.put("decodeMode", 10);
        options.put("renderMode", 0);
        options.put("position", playerCurrentPosition);
        options.put("positionAccurate", true);
        // On later starts the existing player and its display binding are reused.
        if (player == null) {
        	player = QHVCPlayerBuilder.getInstance().getPlayer(context);
            textureView.onPlay();
            textureView.setPlayer(player);
            player.setDisplay(textureView);
        }
        return options;
    }

    private void prepare() {
        // Listeners are set before `prepareAsync`, so the prepared callback cannot fire before the
        // handler is attached.
        player.setOnPreparedListener(eventHandler);
        player.setOnInfoListener(eventHandler);
        player.setOnBufferingEventListener(eventHandler);
        player.setOnErrorListener(eventHandler);
        player.setOnSeekCompleteListener(eventHandler);
        player.setOnCompletionListener(eventHandler);
        player.setOnPlayerNetStatsListener(eventHandler);
        player.setOnProgressChangeListener(eventHandler);
        player.setOnBufferingUpdateListener(eventHandler);
        player.setOnVideoSizeChangedListener(eventHandler);

        player.prepareAsync();
        acquireWakeLock();
    }

    public void stopPlayback() {
        Logger2.log(TAG, "stopPlay");
        // 先停止渲染
        if (textureView != null) {
            textureView.stopRender();
        }
        if (player != null) {
            try {
                // A failed stop is logged and ignored, so `release` and the reset below still run.
                player.stop(0);
            } catch (IllegalStateException e) {
                if (Logger2.isDebug()) e.printStackTrace();
            }
            player.release();
            player = null;
            firstFrameRendered = false;
        }

        // This also discards a mute request that was still pending.
        extras.clear();
        if (config != null) {
            Stats.userStop(config.getSid());
            config = null;
        }
        // Releases the wake lock, even if no player existed.
        handleCompletion();
    }

    public void resumePlayback() {
        Logger2.log(TAG, "resume");
        // Only a paused player is resumed; when stopped or already playing, nothing happens and no
        // wake lock is taken.
        if (player != null && player.isPaused()) {
            if (textureView != null) {
                textureView.resumeSurface();
            }
            player.start();
            acquireWakeLock();
        }
    }

    public void pausePlayback() {
        Logger2.log(TAG, "pause");
        if (Logger2.isDebug()) {
            Logger2.log(TAG, Log.getStackTraceString(new Throwable()));
        }
        // Pausing while not playing does nothing, so the wake lock is kept.
        if (isPlaying()) {
            player.pause();
            if (textureView != null) {
                textureView.pauseSurface();
            }
            handleCompletion();
        }
    }

    public boolean isMute() {
        // Evaluates as `(player != null && player.isMute())` or a pending mute. A stored true
        // therefore still reports muted even when the live player says it is not.
        return player != null && player.isMute() || Boolean.TRUE.equals(extras.get("mute"));
    }

    public void setMute(boolean mute) {
        Logger2.log(TAG, "setMute mute = " + mute);
        if (player != null) {
            // If the player rejects the call in its current state, the value is stored and
            // replayed on the next `setDataSource`.
            try {
                player.setMute(mute);
            } catch (IllegalStateException e) {
                if (Logger2.isDebug()) e.printStackTrace();
                extras.put("mute", mute);
            }
        } else {
            extras.put("mute", mute);
        }
    }

    public void setInBackground(boolean inBackground) {
        Logger2.log(TAG, "setInBackground inBackground = " + inBackground);
        // The call is skipped while the player reports an id of 0.
        if (player != null && player.getPlayerId() != 0) {
            try {
                player.disableRender(inBackground);
            } catch (IllegalStateException e) {
                if (Logger2.isDebug()) e.printStackTrace();
            }
        }
    }

    /**
     * Only the surface is paused; playback state and the wake lock are untouched.
     */
    public void onActivityPause() {
        if (textureView != null) {
            textureView.pauseSurface();
        }
    }

    public void onActivityResume() {
        if (textureView != null) {
            textureView.resumeSurface();
        }
    }

    public void setPlayRate(float rate) {
        if (player != null) {
            try {
                player.setPlayBackRate(rate);
            } catch (IllegalStateException e) {
                if (Logger2.isDebug()) e.printStackTrace();
            }
        }
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public boolean isPaused() {
        return player != null && player.isPaused();
    }

    public int getCurrentPosition() {
        if (player != null) {
            return player.getCurrentPosition();
        } else {
            return 0;
        }
    }

    public void seekTo(int msec) {
        Logger2.log(TAG, "seekTo msec" + msec);
        if (player != null) {
            // Seeks are accurate only when the duration is under 30000 ms. A 20000 ms clip seeks
            // accurately; a 120000 ms one uses fast seeking.
            boolean accurate = (player.getDuration() < 30 * 1000);// 时长短于30秒时精确定位，否则快速定位
            Logger2.log(TAG, "seekTo msec accurate = " + accurate);
            try {
                player.seekTo(msec, accurate);
            } catch (IllegalStateException e) {
                if (Logger2.isDebug()) e.printStackTrace();
            }
        }
    }

    public int getDuration() {
        if (player != null) {
            // The player's duration is narrowed to `int`, and 0 is returned when there is no
            // player.
            return (int) player.getDuration();
        } else {
            return 0;
        }
    }

    /**
     * One instance receives every event type from the player and forwards each to `listener`,
     * which may be null at any time.
     */
    private class PlayerEventHandler implements IQHVCPlayer.OnBufferingEventListener, IQHVCPlayer.OnBufferingUpdateListener
            , IQHVCPlayer.OnCompletionListener, IQHVCPlayer.OnErrorListener, IQHVCPlayer.OnInfoListener
            , IQHVCPlayer.OnPreparedListener, IQHVCPlayer.OnSeekCompleteListener, IQHVCPlayer.OnVideoSizeChangedListener
            , IQHVCPlayer.onProgressChangeListener, IQHVCPlayerAdvanced.OnPlayerNetStatsListener {

        @Override
        public void onPrepared() {
            Logger2.log(TAG, "onPrepared");
            if (listener != null) {
                listener.onPrepared();
            }
            // Playback starts automatically as soon as the player is prepared, after the listener
            // has been notified.
            if (player != null) {
                player.start();
            }
        }

        @Override
        public void onVideoSizeChanged(int handle, int width, int height) {
            Logger2.log(TAG, "onVideoSizeChanged width = " + width + ", height = " + height);
            if (listener != null) {
                listener.onSizeChanged(width, height);
            }
        }

        @Override
        public void onInfo(int handle, int what, int extra) {
            Logger2.log(TAG, "onInfo what : " + what + " extra : " + extra);
            if (what == 2001) { // 开始播放
                if (listener != null) {
                    listener.onStart();
                }
            }else if (2012 == what) { // 渲染失败
                Logger2.log(TAG, "onInfo---INFO_DEVICE_RENDER_ERR");
            } else if (2009 == what) {
                    // For event 2009, the texture view is asked to render only if the player is
                    // not paused.
                    if (textureView != null && player != null) {
                        if (!player.isPaused()) {
                        	textureView.render_proc(1,0);
                		}
                    }
            } else if (2013 == what) { // 暂停渲染
            	if (textureView != null) {
            		textureView.pauseSurface();
        		}
            } else if (2011 == what) { // 首帧渲染
            	firstFrameRendered = true;
            	if (listener != null) {
                    listener.onFirstFrame();
                }
            }
        }

        @Override
        public void onBufferingUpdate(int handle, int percent) {
            Logger2.log(TAG,"onCacheDuration percent = " + percent);
            if (listener != null) {
                // The buffering percent is forwarded as the cache value.
                listener.onCacheDuration(percent);
            }
        }

        @Override
        public void onBufferingStart(int handle) {
            if (listener != null) {
                listener.onBufferingStart();
            }
        }

        /**
         * Buffering progress is deliberately not forwarded.
         */
        @Override
        public void onBufferingProgress(int handle, int percent) {

        }

        @Override
        public void onBufferingStop(int handle) {
            if (listener != null) {
                listener.onBufferingEnd();
            }
        }

        @Override
        public boolean onError(int handle, int what, int extra) {
            Logger2.log(TAG, "onError what : " + what + " extra : " + extra);
            // The wake lock is released before the client hears of the error.
            handleCompletion();
            if (listener != null) {
                listener.onError(what, extra);
            }
            // Returns false to the player for every error.
            return false;
        }

        @Override
        public void onSeekComplete(int handle) {
            Logger2.log(TAG, "onSeekComplete");
            if (listener != null) {
                listener.onSeekComplete();
            }
        }

        @Override
        public void onCompletion(int handle) {
            Logger2.log(TAG, "onCompletion");
            // Releases the wake lock before notifying completion. The player itself stays alive
            // until `stopPlayback`.
            handleCompletion();
            if (listener != null) {
                listener.onCompletion();
            }
        }

        @Override
	    public void onPlayerNetStats(int handle, long dvbps, long dabps, long dvfps, long dafps, long fps, long bitrate, long param1, long param2, long param3) {
        	// Network stats are only logged; no client callback receives them.
        	Logger2.log(TAG, "onPlayerNetStats handle = " + handle
        			+ ",dvbps = ,dabps = " + dabps
        			+ ",dvfps = " + dvfps
        			+ ",dafps = " + dafps
                    + ",fps = " + fps
        			+ ",bitrate = " + bitrate
        			+ ", param1 = " + param1
        			+ ", param2 = " + param2
        			+ ", param3 = " + param3);
        }

        @Override
        public void onProgressChange(int handle, int total, int progress) {
            Logger2.log(TAG, "onProgressChange total = " + total + ",progress = " + progress);
            if (listener != null) {
                listener.onProgressChange(total, progress);
            }
        }

    }
    
    public void acquireWakeLock() {
        // Does nothing if a lock is already held, so the calls from prepare and resume never stack
        // locks.
        if (wakeLock == null && context != null) {
            PowerManager powerManager = (PowerManager) (context.getApplicationContext()
                    .getSystemService(Context.POWER_SERVICE));
            // Keeps the screen on at full brightness while held. `ON_AFTER_RELEASE` resets the
            // screen-off timer when the lock is released.
            wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                    | PowerManager.ON_AFTER_RELEASE,
                    PlayerViewProxy.class.getName());
            if (wakeLock != null) {
                try {
                    // A failure to acquire is logged only in debug; the lock object stays stored
                    // and is released later as usual.
                    wakeLock.acquire();
                } catch (Exception e) {
                    if (Logger2.isDebug()) e.printStackTrace();
                }
            }
        }
    }

    /**
     * Releases and forgets the wake lock. Pause, stop, error and completion all call this, and
     * extra calls are harmless because the field is nulled.
     */
    public void handleCompletion() {
        if (wakeLock != null) {
            try {
                wakeLock.release();
            } catch (Exception e) {
                if (Logger2.isDebug()) e.printStackTrace();
            }
            wakeLock = null;
        }
    }

    public void setLayoutParams(RelativeLayout.LayoutParams params) {
        if (textureView != null && params != null) {
            textureView.setLayoutParams(params);
        }
    }

    /**
     * 功能描述 开始录制视频.
     *
     * @param filePath 录制到本地的文件路径
     * @param fmt      录制视频存取的容器格式
     * @param recCfg   录制配置
     * @return 录制结果，播放器为空时返回-1
     */
    public int startRecord(String filePath, String fmt, RecordConfig recCfg) {
        Logger2.log(TAG, "getMediaInfo filePath = " + filePath + ",fmt = " + fmt);
        // Returns the player's result code. The record listener forwards success to the client if
        // one is set at that time.
        return player != null ? player.startRecorder(filePath, fmt, recCfg, new IQHVCPlayerAdvanced.OnRecordListener() {

            @Override
            public void onRecordSuccess() {
                if (listener != null) {
                    listener.onRecordSuccess();
                }
            }
        }) : -1;
    }

    /**
     * 功能描述 停止录制视频.
     *
     * @return 停止结果，播放器为空时返回-1
     */
    public int stopRecord() {
        Logger2.log(TAG, "stopRecord");
        return player != null ? player.stopRecorder() : -1;
    }

    /**
     * 功能描述 视频播放时画面截图到本地指定路径.
     *
     * @param filePath 画面截图到本地文件路径
     * @return 截图结果，true 成功, false 失败
     */
    public boolean snapshot(String filePath) {
        Logger2.log(TAG, "snapshot path = " + filePath);
        // Returns false when there is no player, without trying a snapshot.
        return player != null && player.snapshot(filePath);
    }

    public boolean isFirstFrameShown() {
        return firstFrameRendered;
    }
}
