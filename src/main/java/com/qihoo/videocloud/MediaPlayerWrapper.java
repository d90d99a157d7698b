/*
 * Adapts Android's MediaPlayer to the IQHVCPlayerAdvanced interface for on-demand playback. It
 * keeps its own copy of the MediaPlayer state machine, so most calls are logged and refused
 * instead of reaching MediaPlayer in a state it disallows. The expected order is setDataSource,
 * then prepareAsync (which also installs the MediaPlayer callbacks), then start, then pause,
 * seekTo or stop, and finally release. MediaPlayer callbacks are turned into calls on the
 * interface's listeners, each tagged with a player id taken from the MediaPlayer's hash code. Once
 * started, a one-second Timer polls duration and position for progress events and, below API 17,
 * fakes the first-frame notifications on a main-looper Handler. Features MediaPlayer lacks are
 * logged and then ignored, answered with -1, false or null, or refused with IllegalStateException.
 */
package com.qihoo.videocloud;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.FloatRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Surface;

import com.qihoo.livecloud.play.RecordConfig;
import com.qihoo.livecloud.play.callback.ILiveCloudDisplay;
import com.qihoo.livecloud.utils.PlayerLogger;
import com.qihoo.videocloud.view.QHVCTextureView;

import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

final class MediaPlayerWrapper implements IQHVCPlayerAdvanced {
    private static final String TAG="MediaPlayerWrapper";
    private MediaPlayer mMediaPlayer=null;
    /**
     * Set when prepareAsync succeeds and cleared in onPrepared; while it is true, a 100 percent
     * buffering update is not passed on.
     */
    private boolean mPreparing=false;//兼容处理Duration == -1

    /**
     * #define MEDIA_INFO_VIDEO_RENDERING_START 3
     * #define MEDIA_INFO_BUFFERING_START       701
     * #define MEDIA_INFO_BUFFERING_END         702
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_INITIALIZED = 1;
    private static final int STATE_PREPARING = 2;
    private static final int STATE_PREPARED = 3;
    private static final int STATE_STARTED = 4;
    private static final int STATE_PAUSED = 5;
    private static final int STATE_STOPPED = 6;
    private static final int STATE_PLAYBACK_COMPLETED = 7;
    private static final int STATE_END = 8;
    private static final int STATE_ERROR = 9;
    /**
     * Indexed by the STATE_ constants, so its order must match them, e.g. STATE_PAUSED is 5 and
     * PLAYER_STATES[5] is "PAUSED".
     */
    private static final String[] PLAYER_STATES={"IDLE","INITIALIZED","PREPARING","PREPARED","STARTED","PAUSED","STOPPED","PLAYBACK_COMPLETED","END","ERROR"};

    /**
     * Source-retention marker with no declared values; it marks which ints are player states, but
     * the compiler does not limit them to the STATE_ constants.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface MediaPlayerState {

    }
    /**
     * Changed only through setPlayerState, which also refreshes mPlayerStateStr for log messages,
     * and read through getPlayerState; both are synchronized, so the timer thread and the calling
     * thread see a consistent value.
     */
    private @MediaPlayerState int mPlayerState=STATE_IDLE;
    private String mPlayerStateStr=PLAYER_STATES[STATE_IDLE];

    /**
     * Wanted mute flag; it can come from the "mute" option before the player is prepared, and
     * onPrepared then applies it.
     */
    private boolean mMute=false;
    /**
     * Last volume given to setVolume; it is kept while muted so that unmuting restores it, and
     * release resets it to 1.0.
     */
    private float mVolume=1.0f;

    /**
     * Zero means no id yet; getPlayerId fills it lazily from the MediaPlayer's hash code, and
     * release resets it.
     */
    private int mPlayerId = 0;
    /**
     * Start offset in milliseconds from the "position" option; onPrepared seeks there when it is
     * above zero, e.g. 30000 resumes at 30 s.
     */
    private int mSeekToInitValue=0;
    /**
     * Set by the first successful start; isPaused uses it to tell a paused player from one that
     * has never played.
     */
    private boolean mPlayedAtLeastOnce=false;
    /**
     * Taken from the "renderMode" option only when it is 0, 1 or 2, and only reported back by
     * getRenderMode.
     */
    private int mRenderMode=0;

    /**
     * The SurfaceTexture that mSurface wraps; comparing against it lets setSurface reuse the
     * Surface when the same texture is passed again.
     */
    private SurfaceTexture mSurfaceTextCache=null;
    private Surface mSurface=null;

    // 监听
    private IQHVCPlayer.OnPreparedListener mOnPreparedListener;
    private IQHVCPlayer.OnSeekCompleteListener mOnSeekCompleteListener;
    private IQHVCPlayer.OnCompletionListener mOnCompletionListener;
    private IQHVCPlayer.OnInfoListener mOnInfoListener;
    private IQHVCPlayer.OnErrorListener mOnErrorListener;
    private IQHVCPlayer.OnVideoSizeChangedListener mOnVideoSizeChangedListener;
    private IQHVCPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener;
    private IQHVCPlayer.OnBufferingEventListener mOnBufferingEventListener;

    // 自定义
    private IQHVCPlayer.onProgressChangeListener mOnProgressChangeListener;
    private IQHVCPlayerAdvanced.OnPlayerNetStatsListener mOnPlayerNetStatsListener;
    private IQHVCPlayerAdvanced.OnAudioPCMListener mOnAudioPCMListener;

    // 模拟消息
    private static final int MSG_SIMULATE__MEDIA_INFO_VIDEO_RENDERING_START=1000;
    /**
     * Handler message codes: the simulate and query codes drive the first-frame simulation below
     * API 17, and the progress code carries a timer tick with duration in arg1 and position in
     * arg2.
     */
    private static final int MSG_QUERY_PLAYING_POSITION = 1001;
    private static final int MSG_PROGRESS_CHANGE = 1002;
    /**
     * Milliseconds between position polls while waiting for the first frame.
     */
    private static final int CONSTANT_MSG_QUERY_PLAYING_POSITION_DELAY = 200;
    /**
     * Created on the main looper by startTimer, so progress and simulated info callbacks are
     * delivered on the main thread; release removes its messages and clears it.
     */
    private EventHandler mHandler;
    private Timer mTimer;
    private TimerTask mTimerTask;
    /**
     * Set once position polling has been scheduled, so later timer ticks with position 0 do not
     * queue another chain of polls.
     */
    private boolean mQueryPlayingPosition=false;
    /**
     * Set once the simulated first-frame message has been queued; this ends both the polling and
     * any further simulation.
     */
    private boolean mNotifyVideoRenderingMsg=false;
    /**
     * Makes sure the two first-frame onInfo calls fire at most once between releases, whether the
     * event comes from MediaPlayer or from the simulation. It is volatile because both the
     * MediaPlayer callback and the handler read and write it.
     */
    private volatile boolean mReceiveRenderMsg=false;

    /**
     * The MediaPlayer is created only here and is only ever replaced by null in release, so an
     * instance cannot be reused after release.
     */
    public MediaPlayerWrapper() {
        PlayerLogger.i(TAG,"MediaPlayerWrapper construction");
        mMediaPlayer=new MediaPlayer();
    }

    /**
     * Accepts only playType 1 (logged as VOD) and a non-empty sn, which is passed to MediaPlayer
     * as its path or URL; extra1 and extra2 are not used. Options are read before the state check,
     * so position, renderMode and mute are stored even when the data source itself is not set.
     * Only "position", "renderMode" and "mute" change any state; the other known keys are just
     * logged as unsupported, and values of the wrong type are skipped.
     */
    @Override
    public void setDataSource(int playType,@NonNull String sn,@NonNull String extra1,@NonNull String extra2, @Nullable Map<String, Object> options) throws IOException, IllegalArgumentException, IllegalStateException {
        PlayerLogger.i(TAG,"setDataSource sn="+sn+" playType="+playTypeStr(playType));
        if(playType!=1){
            throw new IllegalArgumentException("playType != IQHVCPlayerAdvanced.PLAYTYPE_VOD");
        }
        if(TextUtils.isEmpty(sn)){
            throw new IllegalArgumentException("sn is empty!!!");
        }
        if(mMediaPlayer==null){
            throw new IllegalStateException("mMediaPlayer == null");
        }
        if(options!=null&&!options.isEmpty()){
            PlayerLogger.i(TAG,options.toString());
            Object position=options.get("position");
            if(position!=null&&position instanceof Integer){
                if(playType ==1){
                    mSeekToInitValue=(int)position;
                }else{
                    PlayerLogger.e(TAG,"set data source. option position invalid!");
                }
            }
            Object positionAccurate=options.get("positionAccurate");
            if(positionAccurate!=null&&positionAccurate instanceof Boolean){
                PlayerLogger.w(TAG,"seekTo accurate not support!");
            }
            Object scheduleUrl=options.get("scheduleUrl");
            if(scheduleUrl!=null&&scheduleUrl instanceof String){
                PlayerLogger.w(TAG,"schedule not support!");;
            }

            // 本地扩展
            Object renderMode=options.get("renderMode");
            if(renderMode!=null&&renderMode instanceof Integer){
                int finalRenderMode=(int)renderMode;
                // Values outside 0 to 2, such as 3 or -1, keep the previous mode.
                if(finalRenderMode>=0&&finalRenderMode<=2){
                    mRenderMode=finalRenderMode;
                }
            }
            Object playMode=options.get("playMode");
            if(playMode!=null&&playMode instanceof Integer){
                PlayerLogger.w(TAG,"play mode not support!");
            }
            Object mute=options.get("mute");
            if(mute!=null&&mute instanceof Boolean){
                mMute=(boolean)mute;
            }

            Object streamType=options.get("streamType");
            if(streamType!=null&&streamType instanceof String){
                PlayerLogger.w(TAG,"stream type not support!");
            }

            Object previewDuration=options.get("previewDuration");
            if(previewDuration!=null&&previewDuration instanceof Integer){
                PlayerLogger.w(TAG,"preview duration not support!");
            }

            Object decodeMode=options.get("decodeMode");
            if(decodeMode!=null&&decodeMode instanceof Integer){
                PlayerLogger.w(TAG,"decode mode not support!");
            }

        }

        // The source can be set only from IDLE; in any other state the call is logged and returns
        // without an error, so a second setDataSource on the same instance does nothing.
        @MediaPlayerWrapper.MediaPlayerState int state=getPlayerState();
        try {
            if(mMediaPlayer!=null&&state==STATE_IDLE){
                mMediaPlayer.setDataSource(sn);
                setPlayerState(STATE_INITIALIZED);
            }else{
                PlayerLogger.w(TAG,"do not setDataSource. state: "+mPlayerStateStr);
            }
        } catch (IllegalStateException e) {
            // Logged, then rethrown so the caller still sees MediaPlayer's failure; the state is
            // left unchanged.
            PlayerLogger.w(TAG, e!=null?e.getMessage():"");
            throw e;
        }
    }

    /**
     * Picks one entry from parallel arrays: both must be non-null and the same length, and
     * defaultIndex must lie inside them, e.g. with three entries only 0 to 2 pass. Only
     * sn[defaultIndex] is used; rids serves only the length check.
     */
    @Override
    public void setDataSource(int playType, @NonNull String[] rids, @NonNull String[] sn, int defaultIndex,@NonNull String extra1, @NonNull String extra2, @Nullable Map<String, Object> options) throws IOException, IllegalArgumentException, IllegalStateException {
        if(rids==null||sn==null){
            throw new IllegalArgumentException("rid or sn is null");
        } else if(rids.length!=sn.length){
            throw new IllegalArgumentException("rid.length != sn.length");
        }else if(defaultIndex<0||defaultIndex>=sn.length){
            throw new IllegalArgumentException("defaultIndex < 0 || defaultIndex >= sources.length");
        }else {
            setDataSource(playType,sn[defaultIndex],extra1,extra2,options);
        }
    }

    @Override
    public boolean snapshot(String savePath) {
        PlayerLogger.w(TAG, "snapshot not support.");
        return false;
    }

    /**
     * Only a QHVCTextureView whose texture is available is accepted, and its SurfaceTexture goes
     * through setSurface. Any other display, null, or a texture view that is not yet available is
     * only logged.
     */
    @Override
    public void setDisplay(ILiveCloudDisplay display) {
        PlayerLogger.d(TAG,"setDisplay.");
        if(display==null||!(display instanceof QHVCTextureView)){
            PlayerLogger.w(TAG,"display: "+(display==null?"":display.toString()));
        }else{
            QHVCTextureView textureView= (QHVCTextureView) display;
            if(!textureView.isAvailable()){
                PlayerLogger.w(TAG, "textureView not isAvailable.");
            }else{
                setSurface("setDisplay",textureView.getSurfaceTexture());
            }
        }
    }

    @Override
    public int getDecoderMode() {
        PlayerLogger.w(TAG, "getDecoderMode");
        return 11;
    }

    /**
     * Always throws, unlike most unsupported calls here, which only log and return.
     */
    @Override
    public void disableRender(boolean disable) throws IllegalStateException {
        PlayerLogger.w(TAG, "disableRender not support. " + disable);
        throw new IllegalStateException("disableRender not support. "+disable);
    }

    /**
     * Delegates with a null extra2 and no options.
     */
    @Override
    public void setDataSource(int playType, @NonNull String sn, @NonNull String extra1) throws IOException, IllegalArgumentException, IllegalStateException {
        setDataSource(playType,sn,extra1,null,null);
    }

    @Override
    public void setOnPlayerNetStatsListener(OnPlayerNetStatsListener listener) {
        PlayerLogger.w(TAG, "setOnPlayerNetStatsListener not support.");
        mOnPlayerNetStatsListener=listener;
    }

    @Override
    public void setDataSource(int playType, @NonNull String sn,@NonNull String extra1, @Nullable Map<String, Object> options) throws IOException, IllegalArgumentException, IllegalStateException {
        setDataSource(playType,sn,extra1,null,options);
    }

    @Override
    public void setOnAudioPCMListener(OnAudioPCMListener listener) {
        PlayerLogger.w(TAG, "setOnAudioPCMListener not support.");
        mOnAudioPCMListener=listener;
    }

    /**
     * Passes the state check only in INITIALIZED or STOPPED (after release mMediaPlayer is null),
     * which matches where MediaPlayer allows prepareAsync. On success the state becomes PREPARING
     * and initListener attaches the MediaPlayer callbacks; onPrepared later moves the state to
     * PREPARED. If MediaPlayer throws, the state and the listeners stay as they were.
     */
    @Override
    public void prepareAsync() throws IllegalStateException {
        PlayerLogger.d(TAG, "prepareAsync.");
        final @MediaPlayerWrapper.MediaPlayerState int state=getPlayerState();
        if(mMediaPlayer==null||state==STATE_IDLE||state==STATE_PREPARING||state==STATE_PREPARED||state==STATE_STARTED||state==STATE_PAUSED||state==STATE_PLAYBACK_COMPLETED||state==STATE_ERROR){
            PlayerLogger.w(TAG, "do not prepareAsync. state: " + mPlayerStateStr);
        }else{
            try {
                mMediaPlayer.prepareAsync();
                setPlayerState(STATE_PREPARING);
                mPreparing=true;
            } catch (IllegalStateException e) {
                PlayerLogger.w(TAG, e!=null?e.getMessage():"");
                throw e;
            }
            // Runs after every successful prepare and replaces the earlier callbacks; nothing
            // reaches the interface's listeners before the first prepareAsync.
            initListener();
        }
    }

    /**
     * Allowed from PREPARED, STARTED, PAUSED or PLAYBACK_COMPLETED. Success marks the player as
     * having played and starts the progress timer. startTimer builds a timer only when none
     * exists, so starting again after a pause reuses the running one.
     */
    @Override
    public void start() throws IllegalStateException {
        PlayerLogger.d(TAG, "start.");
        final @MediaPlayerWrapper.MediaPlayerState int state=getPlayerState();
        if(mMediaPlayer==null||state==STATE_IDLE||state==STATE_INITIALIZED||state==STATE_PREPARING||state==STATE_STOPPED||state==STATE_ERROR){
            PlayerLogger.w(TAG, "do not start. state: " + mPlayerStateStr);
        }else{
            try {
                mMediaPlayer.start();
                setPlayerState(STATE_STARTED);
                mPlayedAtLeastOnce=true;
                startTimer();
            } catch (IllegalStateException e) {
                PlayerLogger.w(TAG, e!=null?e.getMessage():"");
                throw e;
            }
        }
    }

    /**
     * Answers false without asking MediaPlayer while preparing, in error or after release. An
     * IllegalStateException from MediaPlayer is logged and also gives false; unlike the control
     * methods, it is not rethrown. The timer calls this from its own thread while holding the
     * wrapper's lock.
     */
    @Override
    public boolean isPlaying() {
        final @MediaPlayerWrapper.MediaPlayerState int state=getPlayerState();
        if(mMediaPlayer==null||state==STATE_PREPARING||state==STATE_ERROR){
            PlayerLogger.w(TAG, "do not isPlaying. state: " + mPlayerStateStr);
        }else{
            try {
                return mMediaPlayer.isPlaying();
            } catch (IllegalStateException e) {
                PlayerLogger.w(TAG, e.getMessage());
            }
        }
        return false;
    }

    /**
     * Allowed from STARTED, PAUSED or PLAYBACK_COMPLETED; pausing a finished player also moves the
     * state to PAUSED.
     */
    @Override
    public void pause() throws IllegalStateException {
        PlayerLogger.d(TAG, "pause.");
        final @MediaPlayerWrapper.MediaPlayerState int state=getPlayerState();
        if(mMediaPlayer==null||state==STATE_IDLE||state==STATE_INITIALIZED||state==STATE_PREPARING||state==STATE_PREPARED||state==STATE_STOPPED||state==STATE_ERROR){
            PlayerLogger.w(TAG, "do not pause. state: " + mPlayerStateStr);
        }else{
            try{
                mMediaPlayer.pause();
                setPlayerState(STATE_PAUSED);
            }catch (IllegalStateException e){
                PlayerLogger.w(TAG, e!=null?e.getMessage():"");
                throw e;
            }
        }
    }

    /**
     * After prepare but before start the played flag is false, so the answer is false. After
     * playing to 12000 ms and pausing, isPlaying is false, 12000 is above 1 and the flag is true,
     * so the answer is true. A position of 0 or 1, or -1 from a failed read, gives false.
     */
    @Override
    public boolean isPaused() {
        PlayerLogger.d(TAG, "isPaused.");
        return !isPlaying()
                &&getCurrentPosition()>1
                &&mPlayedAtLeastOnce;
    }

    /**
     * Allowed from PREPARED, STARTED, PAUSED or PLAYBACK_COMPLETED. msec goes to MediaPlayer
     * unchanged, and the end of the seek is reported later through onSeekComplete.
     */
    @Override
    public void seekTo(int msec) throws IllegalStateException {
        PlayerLogger.d(TAG, "seekTo. " + msec);
        final @MediaPlayerWrapper.MediaPlayerState int state=getPlayerState();
        if(mMediaPlayer==null||state==STATE_IDLE||state==STATE_INITIALIZED||state==STATE_PREPARING||state==STATE_STOPPED||state==STATE_ERROR){
            PlayerLogger.w(TAG, "do not seekTo. state: " + mPlayerStateStr);
        }else{
            try {
                PlayerLogger.d(TAG, "do seekTo.");
                mMediaPlayer.seekTo(msec);
                // 如果是完成状态
                if(getPlayerState()==STATE_PLAYBACK_COMPLETED){
                    // Seeking a finished player also restarts it, so a seek after the end resumes
                    // playback from msec instead of leaving the player completed.
                    start();
                }
            } catch (IllegalStateException e) {
                PlayerLogger.w(TAG, e!=null?e.getMessage():"");
                throw e;
            }
        }
    }

    /**
     * The accurate flag is logged and dropped, so both overloads seek the same way.
     */
    @Override
    public void seekTo(int msec, boolean accurate) throws IllegalStateException {
        PlayerLogger.w(TAG, "seekTo(not support accurate). " + msec +" "+accurate);
        seekTo(msec);
    }

    /**
     * Returns 0 without a query while preparing, in error or after release, and -1 when
     * MediaPlayer throws; the timer requires a position of at least 0, so it skips failed reads.
     */
    @Override
    public int getCurrentPosition() {
        final @MediaPlayerWrapper.MediaPlayerState int state=getPlayerState();
        int position=0;
        if(mMediaPlayer==null||state==STATE_PREPARING||state==STATE_ERROR){
            PlayerLogger.w(TAG, "do not getCurrentPosition. state: " + mPlayerStateStr);
        }else{
            try{
                position=mMediaPlayer.getCurrentPosition();
            }catch (Exception e){
                PlayerLogger.e(TAG, e.getMessage());
                position=-1;// "getCurrentPosition has exception."
            }
        }
        return position;
    }

    /**
     * Returns 0 in IDLE, INITIALIZED, PREPARING, ERROR or after release. Otherwise MediaPlayer's
     * value is passed through unchecked, and MediaPlayer exceptions are not caught here.
     */
    @Override
    public int getDuration() {
        final @MediaPlayerWrapper.MediaPlayerState int state=getPlayerState();
        int duration=0;
        if(mMediaPlayer==null
                ||state==STATE_IDLE
                ||state==STATE_INITIALIZED
                ||state==STATE_PREPARING
                ||state==STATE_ERROR){
            PlayerLogger.w(TAG, "do not getDuration. state: " + mPlayerStateStr);
        }else{
            duration= mMediaPlayer.getDuration();
        }
        return duration;
    }

    /**
     * Always throws rather than logging and returning.
     */
    @Override
    public void setPlayBackRate(float rate) throws IllegalStateException {
        PlayerLogger.w(TAG, "setPlayBackRate not support.");
        throw new IllegalStateException("setPlayBackRate not support. "+rate);
    }

    @Override
    public void stop() throws IllegalStateException {
        stop(0);
    }

    /**
     * Allowed from PREPARED, STARTED, PAUSED, STOPPED or PLAYBACK_COMPLETED; the flag is only
     * logged. The progress timer is not stopped here; its ticks do nothing afterwards because
     * MediaPlayer then reports that it is not playing.
     */
    @Override
    public void stop(int flag) throws IllegalStateException {
        PlayerLogger.d(TAG, "stop. " + flag);
        final @MediaPlayerWrapper.MediaPlayerState int state=getPlayerState();
        if(mMediaPlayer==null||state==STATE_IDLE||state==STATE_INITIALIZED||state==STATE_PREPARING||state==STATE_ERROR){
            // 在idle中，直接调用stop ==>> (-38,0)
            PlayerLogger.w(TAG, "do not stop. state: " + mPlayerStateStr);
        }else{
            try{
                mMediaPlayer.stop();
                setPlayerState(STATE_STOPPED);
            } catch (IllegalStateException e) {
                PlayerLogger.w(TAG, e!=null?e.getMessage():"");
                throw e;
            }
        }
    }

    /**
     * Logs only and never calls the listener.
     */
    @Override
    public void switchResolution(int resolutionType, QHVCSwitchResolutionListener listener) {
        PlayerLogger.w(TAG, "switchResolution not support.");
    }

    @Override
    public int switchResolutionStop(String pid) {
        PlayerLogger.w(TAG, "switchResolutionStop not support.");
        return -1;
    }

    @Override
    public int setResolutionAdapt(boolean auto, QHVCSwitchResolutionListener listener) {
        PlayerLogger.w(TAG, "setResolutionAdapt not support.");
        return -1;
    }

    /**
     * Double-checked lazy setup under the wrapper's lock: the first call with a live player stores
     * its hash code, and later calls return that value. After release the player is null and the
     * id has been reset, so 0 is returned.
     */
    @Override
    public int getPlayerId() {
        if(mMediaPlayer!=null&&mPlayerId==0){
            synchronized (this) {
                if(mMediaPlayer!=null&&mPlayerId==0){
                    mPlayerId=mMediaPlayer.hashCode();
                    PlayerLogger.d(TAG, "getPlayerId. " + mPlayerId);
                }
            }
        }
        return mPlayerId;
    }

    /**
     * Refused while preparing, in error or after release. Muting sets both channels to 0 but
     * leaves mVolume alone, so unmuting restores the last volume, e.g. setVolume(0.4), then mute,
     * then unmute leaves the player at 0.4.
     */
    @Override
    public void setMute(boolean mute) throws IllegalStateException {
        PlayerLogger.d(TAG, "setMute. " + mute);
        final @MediaPlayerWrapper.MediaPlayerState int state=getPlayerState();
        if(mMediaPlayer==null||state==STATE_PREPARING||state==STATE_ERROR){
            PlayerLogger.w(TAG, "do not setMute. state: " + mPlayerStateStr);
        }else {
            mMute=mute;
            if(mMute){
                mMediaPlayer.setVolume(0,0);
            }else{
                mMediaPlayer.setVolume(mVolume,mVolume);
            }
        }
    }

    @Override
    public boolean isMute() {
        PlayerLogger.d(TAG, "isMute.");
        return mMute;
    }

    /**
     * Refused only in error or after release; the value goes to both channels and is remembered
     * for unmuting.
     */
    @Override
    public void setVolume(@FloatRange(from = 0.0,to = 1.0) float volume) throws IllegalStateException {
        PlayerLogger.d(TAG, "setVolume. " + volume);
        final @MediaPlayerWrapper.MediaPlayerState int state=getPlayerState();
        if(mMediaPlayer==null||state==STATE_ERROR){
            PlayerLogger.w(TAG, "do not setVolume. state: " + mPlayerStateStr);
        }else{
            mVolume=volume;
            mMediaPlayer.setVolume(volume,volume);
        }
    }

    /**
     * Reports the remembered volume, which does not change while muted, or 0.0 once released.
     */
    @Override
    public float getVolume() throws IllegalStateException {
        PlayerLogger.d(TAG, "getVolume. ");
        return mMediaPlayer!=null?mVolume:0.0f;
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        PlayerLogger.d(TAG, "setScreenOnWhilePlaying. " + screenOn);
        if(mMediaPlayer!=null){
            mMediaPlayer.setScreenOnWhilePlaying(screenOn);
        }
    }

    /**
     * Releasing the player, moving to END, stopping the timer and clearing the handler all happen
     * under the wrapper's lock. Each timer tick takes the same lock before it touches mHandler or
     * mMediaPlayer, so a tick cannot use either after release. The other fields go back to their
     * starting values; since mMediaPlayer stays null, later calls are refused or answer with
     * defaults.
     */
    @Override
    public void release() {
        PlayerLogger.d(TAG, "release.");
        synchronized (this) {
            if(mMediaPlayer!=null){
                mMediaPlayer.release();
                mMediaPlayer=null;
            }
            setPlayerState(STATE_END);
            stopTimer();
            if(mHandler!=null){
                // Dropping pending messages keeps queued progress, polling and simulated
                // first-frame messages from arriving after release.
                mHandler.removeCallbacksAndMessages(null);
                mHandler=null;
            }
        }
        mMute=false;
        mVolume=1.0f;
        mPlayerId=0;
        mSeekToInitValue=0;
        mPlayedAtLeastOnce=false;
        mQueryPlayingPosition=false;
        mNotifyVideoRenderingMsg=false;
        mReceiveRenderMsg=false;
        mRenderMode=0;
        synchronized (this) {
            // The Surface built in setSurface is owned and released here; the SurfaceTexture only
            // loses its reference.
            if(mSurface!=null){
                mSurface.release();
                mSurface=null;
            }
            mSurfaceTextCache=null;
        }
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        mOnPreparedListener=listener;
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        mOnSeekCompleteListener=listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        mOnCompletionListener=listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        mOnInfoListener=listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        mOnErrorListener=listener;
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        mOnVideoSizeChangedListener=listener;
    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        mOnBufferingUpdateListener=listener;
    }

    @Override
    public void setOnBufferingEventListener(OnBufferingEventListener listener) {
        mOnBufferingEventListener=listener;
    }

    @Override
    public void setOnProgressChangeListener(onProgressChangeListener listener) {
        mOnProgressChangeListener=listener;
    }

    /**
     * Reuses mSurface when the same SurfaceTexture is passed again. A different texture releases
     * the old Surface and wraps the new one. Null detaches the player's surface but keeps the
     * cached Surface. Nothing happens after release.
     */
    @Override
    public void setSurface(String tag, SurfaceTexture surfaceTexture) {
        PlayerLogger.d(TAG, "setSurface. " + tag + " " + surfaceTexture);
        if(mMediaPlayer!=null){
            if (surfaceTexture != null) {
                if (surfaceTexture!=mSurfaceTextCache) {
                    mSurfaceTextCache = surfaceTexture;
                    if(mSurface!=null){
                        mSurface.release();
                        mSurface=null;
                    }
                }
                if(mSurface==null){
                    mSurface=new Surface(surfaceTexture);
                }
                mMediaPlayer.setSurface(mSurface);
            } else {
                mMediaPlayer.setSurface(null);
            }
        }
    }

    @Override
    public int setSurfaceViewport(int dwX, int dwY, int dwWidth, int dwHeight) {
        PlayerLogger.w(TAG, "setSurfaceViewport not support. " + dwX+" "+dwY+" "+dwWidth+" "+dwHeight);
        return -1;
    }

    @Override
    public int getRenderMode() {
        return mRenderMode;
    }

    /**
     * Unsupported; logs and returns -1, the same as the other recording, group and viewport calls.
     */
    @Override
    public int startRecorder(String filePath, String option, RecordConfig recordConfig, OnRecordListener listener) {
        PlayerLogger.w(TAG, "startRecorder not support.");
        return -1;
    }

    @Override
    public int stopRecorder() {
        PlayerLogger.w(TAG, "stopRecorder not support.");
        return -1;
    }

    @Override
    public int addToGroup(int groupId) {
        PlayerLogger.w(TAG, "addToGroup not support.");
        return -1;
    }

    /**
     * Runs on the main looper; it handles the two first-frame simulation messages and forwards the
     * progress ticks that the timer thread posts.
     */
    private class EventHandler extends Handler {

        public EventHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SIMULATE__MEDIA_INFO_VIDEO_RENDERING_START:
                    PlayerLogger.i(TAG,"receive MSG_SIMULATE__MEDIA_INFO_VIDEO_RENDERING_START.");
                    // Shares mReceiveRenderMsg with the real MEDIA_INFO_VIDEO_RENDERING_START
                    // callback, so whichever arrives first sends the two onInfo calls and the
                    // other is dropped.
                    if(!mReceiveRenderMsg){
                        mReceiveRenderMsg=true;
                        if(mOnInfoListener!=null){
                            PlayerLogger.i(TAG, "[simulate] live first start.");
                            mOnInfoListener.onInfo(getPlayerId(), 2001,20001);
                            PlayerLogger.i(TAG, "[simulate] device render first frame.");
                            mOnInfoListener.onInfo(getPlayerId(), 2011,20001);
                        }
                    }
                    break;
                // While playing, polls every 200 ms until both duration and position are positive,
                // then queues the simulated first-frame message once. If playback is not running,
                // pending polls are removed and polling ends. mQueryPlayingPosition stays set, so
                // only a later tick with a positive position can still start the simulation.
                case MSG_QUERY_PLAYING_POSITION:
                    PlayerLogger.i(TAG,"query playing position.(for notify MEDIA_INFO_VIDEO_RENDERING_START)");
                    if(!mNotifyVideoRenderingMsg) {
                        if(isPlaying()){
                            int duration = getDuration();
                            int position = getCurrentPosition();
                            if (!(duration > 0 && position > 0)) {
                                if(mHandler!=null){
                                    // recursive
                                    mHandler.sendEmptyMessageDelayed(MSG_QUERY_PLAYING_POSITION,CONSTANT_MSG_QUERY_PLAYING_POSITION_DELAY);
                                }
                            } else {
                                mNotifyVideoRenderingMsg = true;
                                if (mHandler != null) {
                                    PlayerLogger.i(TAG, "duration: " + duration + " position: " + position);
                                    mHandler.sendEmptyMessage(MSG_SIMULATE__MEDIA_INFO_VIDEO_RENDERING_START);
                                }
                            }
                        }else{
                            if(mHandler!=null){
                                mHandler.removeMessages(MSG_QUERY_PLAYING_POSITION);
                            }
                        }
                    }
                    break;
                // arg1 is the duration and arg2 the position, in milliseconds, as the timer task
                // packs them.
                case MSG_PROGRESS_CHANGE:
                    PlayerLogger.d(TAG,"onProgressChange. state: "+mPlayerStateStr+" duration : "+msg.arg1+" position : "+msg.arg2);
                    if(mOnProgressChangeListener!=null){
                        mOnProgressChangeListener.onProgressChange(getPlayerId(),msg.arg1,msg.arg2);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Connects each MediaPlayer callback to the matching interface listener, passing getPlayerId
     * as the first argument. The listener fields are read when an event arrives, so a listener set
     * after prepareAsync still takes effect.
     */
    private void initListener() {
        if(mMediaPlayer!=null){
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    PlayerLogger.d(TAG, "onPrepared");
                    MediaPlayerWrapper.this.setPlayerState(STATE_PREPARED);
                    mPreparing=false;
                    // The state is already PREPARED, so seekTo is allowed here; the seek to the
                    // option's offset is issued before the caller hears onPrepared.
                    if(mSeekToInitValue>0){
                        seekTo(mSeekToInitValue);
                    }
                    if(mMute){
                        // Applies a mute asked for through options before preparation; it has to
                        // wait until now because setMute refuses PREPARING.
                        setMute(mMute);
                    }
                    if(mOnPreparedListener!=null){
                        mOnPreparedListener.onPrepared();
                    }
                }
            });

            mMediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete(MediaPlayer mp) {
                    PlayerLogger.d(TAG, "onSeekComplete");
                    if(mOnSeekCompleteListener!=null){
                        mOnSeekCompleteListener.onSeekComplete(getPlayerId());
                    }
                }
            });

            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    PlayerLogger.d(TAG, "onCompletion");
                    // A completion after an error is dropped. MediaPlayer calls
                    // OnCompletionListener when OnErrorListener returns false, so without this
                    // check an error would also be reported as a completion.
                    if(getPlayerState()!=STATE_ERROR){
                        setPlayerState(STATE_PLAYBACK_COMPLETED);
                        if (mOnCompletionListener != null) {
                            mOnCompletionListener.onCompletion(getPlayerId());
                        }
                    }else{
                        PlayerLogger.w(TAG,"in error state receive complete msg, do nothing.");
                    }
                }
            });

            mMediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    PlayerLogger.d(TAG, "onInfo. what: " + what + " extra: " + extra);
                    // Buffering start and end become the buffering event listener's calls.
                    // Rendering start becomes two onInfo calls, at most once. Any other code is
                    // forwarded unchanged, and returning true marks every info event as handled.
                    switch (what) {
                        case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                            if(mOnBufferingEventListener!=null){
                                mOnBufferingEventListener.onBufferingStart(getPlayerId());
                            }
                            break;
                        case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                            if(mOnBufferingEventListener!=null){
                                mOnBufferingEventListener.onBufferingStop(getPlayerId());
                            }
                            break;
                        case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                            if(!mReceiveRenderMsg){
                                mReceiveRenderMsg=true;
                                if(mOnInfoListener!=null){
                                    PlayerLogger.i(TAG, "live first start.");
                                    mOnInfoListener.onInfo(getPlayerId(), 2001,20001);
                                    PlayerLogger.i(TAG, "device render first frame.");
                                    mOnInfoListener.onInfo(getPlayerId(), 2011,20001);
                                }
                            }
                            break;
                        default:
                            if(mOnInfoListener!=null){
                                mOnInfoListener.onInfo(getPlayerId(),what,extra);
                            }
                            break;
                    }
                    return true;
                }
            });

            mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    PlayerLogger.w(TAG, "onError. what: " + what + " extra: " + extra);
                    // In ERROR, setDataSource, prepareAsync, start, pause, seekTo, stop, setMute,
                    // setVolume and the queries refuse to call MediaPlayer until release. The
                    // listener's answer decides whether MediaPlayer also reports a completion;
                    // with no listener, false is returned.
                    setPlayerState(STATE_ERROR);
                    return mOnErrorListener!=null?mOnErrorListener.onError(getPlayerId(),what,extra):false;
                }
            });

            mMediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                    PlayerLogger.d(TAG, "onVideoSizeChanged. width: " + width + " height: " + height);
                    if(mOnVideoSizeChangedListener!=null){
                        mOnVideoSizeChangedListener.onVideoSizeChanged(getPlayerId(),width,height);
                    }
                }
            });

            mMediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(MediaPlayer mp, int i) {
                    PlayerLogger.d(TAG, "onBufferingUpdate. percent: " + i);
                    if(mOnBufferingUpdateListener!=null){
                        // Clamps the percent to 0 to 100 first, e.g. -5 becomes 0 and 130 becomes
                        // 100.
                        if(i<0){
                            i=0;
                        }else if(i>100){
                            i=100;
                        }
                        // while still preparing, a 100% update is not passed on
                        if(mPreparing&&i==100){
                            PlayerLogger.w(TAG,"onBufferingUpdate(100) invoked while in preparing state - ignoring");
                        }else{
                            mOnBufferingUpdateListener.onBufferingUpdate(getPlayerId(),i);
                        }
                    }
                }
            });

        }
    }

    /**
     * Builds a new main-looper handler, timer and task together. scheduleAtFixedRate with delay 0
     * and period 1000 runs the first tick at once and then every second on the timer's thread.
     * Each tick holds the wrapper's lock. When playing with a duration above 0 and a position of
     * at least 0, it may run the first-frame simulation and posts a progress message; e.g.
     * duration 60000 and position 15000 arrive as arg1 and arg2.
     */
    private void startTimer() {
        if(mTimer==null||mTimerTask==null){
            mHandler=new EventHandler(Looper.getMainLooper());
            mTimer=new Timer();
            mTimerTask=new TimerTask() {
                @Override
                public void run() {
                    synchronized (MediaPlayerWrapper.this) {
                        if(!(mHandler==null||mMediaPlayer==null)&&isPlaying()){
                            final int duration=getDuration();
                            final int position=getCurrentPosition();
                            if(duration>0&&position>=0){
                                simulateMediaPlayerMsg(duration,position);
                                if(mOnProgressChangeListener!=null){
                                    mHandler.obtainMessage(MSG_PROGRESS_CHANGE,duration,position).sendToTarget();
                                }
                            }
                        }
                    }
                }
            };
            mTimer.scheduleAtFixedRate(mTimerTask,0,1000);
        }
    }

    /**
     * Cancels the Timer and the task and clears both, so the next start builds new ones.
     */
    private void stopTimer() {
        if(mTimer!=null){
            mTimer.cancel();
            mTimer=null;
        }
        if(mTimerTask!=null){
            mTimerTask.cancel();
            mTimerTask=null;
        }
    }

    /**
     * Acts only below API 17, where MediaPlayer has no MEDIA_INFO_VIDEO_RENDERING_START. A
     * positive position queues the simulated message at once; a zero position starts the 200 ms
     * polling that EventHandler runs, at most once per release.
     */
    private void simulateMediaPlayerMsg(int duration, int position) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (position > 0) {
                if (!mNotifyVideoRenderingMsg) {
                    mNotifyVideoRenderingMsg = true;
                    if (mOnInfoListener != null) {
                        PlayerLogger.i(TAG, "query video rending status start. position: " + position);
                        // Queued only when an info listener is set, although the notified flag is
                        // set either way.
                        mHandler.obtainMessage(MSG_SIMULATE__MEDIA_INFO_VIDEO_RENDERING_START).sendToTarget();
                    }
                }
            } else {
                if (!mNotifyVideoRenderingMsg && !mQueryPlayingPosition) {
                    mQueryPlayingPosition = true;
                    PlayerLogger.i(TAG, "query playing position start.");
                    mHandler.sendEmptyMessageDelayed(MSG_QUERY_PLAYING_POSITION, CONSTANT_MSG_QUERY_PLAYING_POSITION_DELAY);
                }
            }
        }
    }

    /**
     * Synchronized so that reads on the timer thread see writes made from callbacks and from the
     * caller's thread.
     */
    private synchronized @MediaPlayerWrapper.MediaPlayerState int getPlayerState() {
        return mPlayerState;
    }

    private synchronized void setPlayerState(@MediaPlayerWrapper.MediaPlayerState int state) {
        mPlayerState=state;
        mPlayerStateStr=getPlayerStateStr(state);
        PlayerLogger.i(TAG,"setPlayerState: "+mPlayerStateStr);
    }

    @Override
    public boolean isSystemMediaPlayer() {
        return true;
    }

    @Override
    public Map<String, Object> getMediaInformation() {
        PlayerLogger.w(TAG, "getMediaInformation not support.");
        return null;
    }

    /**
     * Unknown values such as 10 or -1 give an empty string instead of an index error.
     */
    private String getPlayerStateStr(@MediaPlayerWrapper.MediaPlayerState int state) {
        return (state>=STATE_IDLE&&state<PLAYER_STATES.length)?PLAYER_STATES[state]:"";
    }

    /**
     * Any value other than 1 is labeled LIVE; this only affects logging.
     */
    private String playTypeStr(int playType) {
        return playType==1?"VOD":"LIVE";
    }
}
