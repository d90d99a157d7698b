/*
 * Collects playback statistics pushed through stat() and decides from them whether the player
 * should move to another source. Each call to stat() updates shared counters according to its
 * code: cache readings, buffering start and end, seeks, the source list and switch results.
 * needSwitchResolution() reads that state: without force it asks only for connectivity; with force
 * it also needs a non-empty next source, a position more than 10000 before the end, a sustained
 * cache shortfall and more than 5 s since the last switch.
 */
package com.qihoo.livecloud.resolution;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo.livecloud.tools.NetUtil;
import com.qihoo.livecloud.utils.PlayerLogger;

import java.util.Arrays;

public class PlayMonitor {

    private static final String TAG = "LiveCloudPlayer-playMonitor";

    /**
     * Codes for the what argument of stat(); each case reads arg1, arg2 and obj in its own way.
     */
    public static final int STAT_CACHE_SIZE = 0;
    public static final int STAT_PLAY_POSITION = 1;
    public static final int STAT_DATA_SOURCE = 2;
    public static final int STAT_PLAYER_SWITCH_RESULT = 3;
    public static final int STAT_PLAYER_BUFFERING = 4;
    public static final int STAT_SET_RESOLUTION_ADAPT = 5;
    public static final int STAT_SEEK = 6;

    private final int maxCacheSize = 30000;
    /**
     * Cache readings below this count as low; a reading at or above it clears cacheNotFullCount.
     */
    private final int maxCheckCacheSize = 10000;

    private static final long VIDEO_DURATION = 0;
    /**
     * Compared against duration and playPos in their own units; VIDEO_DURATION of 0 lets any
     * positive duration pass.
     */
    private static final long DURATION_TO_END = 10000;

    private int currentCacheSize;
    private int lastCacheSize;

    /**
     * Reaching CACHE_NOT_FULL_COUNT_MAX, together with a low current cache, makes
     * isCacheDecrease() true.
     */
    private int cacheNotFullCount = 0;

    private int duration;
    private int playPos;

    private static final int CACHE_NOT_FULL_COUNT_MAX = 3;

    private int bufferingCount = 0;
    private boolean isFirstBuffering = true;
    private long firstBufferingStartTick = 0;;
    private long firstBufferingUseTime = 0;

    /**
     * Set by STAT_SEEK and cleared by the next buffering start, so that start is not counted.
     */
    private volatile boolean isSeek = false;
    /**
     * A value of 0 means no recent switch, so the 5 s guard in needSwitchResolution() passes.
     */
    private long mLastSwitchTick = 0;

    String[] src;
    int srcIdx;

    public PlayMonitor() {}

    public void stat(int what, int arg1, int arg2, Object obj) {
        PlayerLogger.v(TAG, "stat. what: " + what + " arg1: " + arg1 + " arg2: " + arg2 + " obj: " + (obj == null ? "" : obj));

        switch(what) {
            case STAT_CACHE_SIZE:
                lastCacheSize = currentCacheSize;
                currentCacheSize = arg1;

                if (currentCacheSize < maxCheckCacheSize) {
                    // Example: last 5000, current 5800 gives a growth of 800, below 1000, so the
                    // count rises; a current value of 12000 resets it.
                    if (currentCacheSize < lastCacheSize || currentCacheSize - lastCacheSize < 1000) {
                        cacheNotFullCount++;
                    }

                    PlayerLogger.d(TAG, "max_cache: " + maxCacheSize + " last_cache:" + lastCacheSize + " current_cache: " + currentCacheSize + " count: " +cacheNotFullCount);
                } else {
                    cacheNotFullCount = 0;
                }
                break;
            case STAT_PLAY_POSITION:
                duration = arg1;
                playPos = arg2;
                break;

            case STAT_DATA_SOURCE:
                // Any other obj type leaves the previous source array and index in place.
                if (obj != null && obj instanceof String[]) {
                    src = (String[])obj;
                    srcIdx = arg1;
                }
                break;

            case STAT_PLAYER_SWITCH_RESULT:
                // resetStat() leaves the buffering state, seek flag and source list unchanged.
                resetStat();
                mLastSwitchTick = System.currentTimeMillis();
                break;

            case STAT_PLAYER_BUFFERING:
                // arg1 0 marks a buffering start and 1 marks its end.
                if (arg1 == 0) {
                    // Checked before the seek filter, so a first buffering caused by a seek is
                    // still timed.
                    if (isFirstBuffering) {
                        firstBufferingStartTick = System.currentTimeMillis();
                        PlayerLogger.d(TAG, "first buffering tick: " + firstBufferingStartTick);
                    }

                    if (isSeek) {
                        isSeek = false;
                        PlayerLogger.d(TAG, "seek effect. filter this buffering.");
                        break;
                    }

                    // Example: the second buffering forces the count to the maximum only if the
                    // first took over 100 ms; the third and later ones always force it.
                    ++bufferingCount;
                    if (bufferingCount > 1) {
                        if (bufferingCount == 2) {
                            if (firstBufferingUseTime > 100) {
                                cacheNotFullCount = CACHE_NOT_FULL_COUNT_MAX;
                            }
                            PlayerLogger.d(TAG, "set cache count max. because first buffering use time: " + firstBufferingUseTime);
                        } else {
                            cacheNotFullCount = CACHE_NOT_FULL_COUNT_MAX;
                            PlayerLogger.d(TAG, "set cache count max. because buffering count: " + bufferingCount);
                        }
                    }
                } else if (arg1 == 1) {
                    if (isFirstBuffering) {
                        firstBufferingUseTime = System.currentTimeMillis() - firstBufferingStartTick;
                        isFirstBuffering = false;
                        PlayerLogger.d(TAG, "first buffering use: " + firstBufferingUseTime);
                    }
                }
                break;

            case STAT_SET_RESOLUTION_ADAPT:
                // Clearing the tick lets the next forced check skip the 5 s wait.
                mLastSwitchTick = 0;
                break;

            case STAT_SEEK:
                cacheNotFullCount = 0;
                isSeek = true;
                break;
            default:
                break;
        }
    }

    public boolean needSwitchResolution(Context context, boolean force) {
        boolean needSwitch = false;
        PlayerLogger.v(TAG, "check need switch resolution!");
        // Without force, only a context and a connected network are checked.
        if (!force) {
            if (context != null && NetUtil.isConnected(context)) {
                needSwitch = true;
            }
        } else if (!isSourceValid()) {
            PlayerLogger.d(TAG, "source invalid. index: " + srcIdx + " sources: " + Arrays.toString(src));
        } else if (!isPlayPosValid()) {
            PlayerLogger.d(TAG, "duration: " + duration + " position: " + playPos);
        } else if (context == null || !NetUtil.isConnected(context)) {
            PlayerLogger.d(TAG, "network not connected!");
        } else if (isCacheDecrease()) {
            // Example: a check 4000 ms after a switch result gives 4000 ≤ 5000, so no switch.
            long between = System.currentTimeMillis() - mLastSwitchTick;
            if (between <= 5000) {
                PlayerLogger.d(TAG, "between last switch: " + between);
            } else {
                needSwitch = true;
            }
        }

        return needSwitch;
    }

    public void resetStat() {
        PlayerLogger.d(TAG, "reset stat.");
        lastCacheSize = 0;
        currentCacheSize = 0;
        cacheNotFullCount = 0;
        duration = 0;
        playPos = 0;
    }

    // checks the source following the current one
    private boolean isSourceValid() {
        // srcIdx of -1 makes the first entry the candidate.
        int idx = srcIdx + 1;

        if (src != null && idx >= 0 && idx < src.length) {
            return !TextUtils.isEmpty(src[idx]);
        }

        return false;
    }

    private boolean isPlayPosValid() {
        boolean flag = false;

        // Example: duration 60000 and position 55000 give 65000, which is not below 60000, so the
        // position is rejected.
        if (playPos != 0 && duration != 0) {

            if (duration > VIDEO_DURATION && (playPos + DURATION_TO_END) < duration) {
                flag = true;
            }
        }

        return flag;
    }

    private boolean isCacheDecrease() {
        // Both tests are needed because a buffering event can set the count to the maximum while
        // the cache is high.
        return cacheNotFullCount >= CACHE_NOT_FULL_COUNT_MAX && currentCacheSize < maxCheckCacheSize;
    }
}
