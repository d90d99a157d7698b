/*
 * Collects playback signals pushed through stat() into shared fields, and needSwitchResolution()
 * reads them to decide whether to move on to the next source. A switch is advised only when a next
 * source exists, more than 10000 of playback remains, the network is connected, the cache is
 * flagged as not filling, and over 5 s has passed since the last switch result. A switch result
 * resets the cache and position stats and restarts that 5 s window. A seek clears the cache flag
 * and keeps the next buffering start from being counted.
 */
package com.qihoo.videocloud.resolution;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo.livecloud.tools.NetUtil;
import com.qihoo.livecloud.utils.PlayerLogger;

import java.util.Arrays;

/**
 * 统计与播放相关的信息，如播放时长、播放时段、播放位置、
 * 缓冲数据大小以及缓冲次数
 */
public class QHVCPlayMonitor {

	private final static String TAG = "QHVCPlayMonitor";

	public final static int STAT_CACHE_SIZE = 0;
	public final static int STAT_PLAY_POSITION = 1;
	public final static int STAT_DATA_SOURCE = 2;
	public final static int STAT_PLAYER_SWITCH_RESULT = 3;
	public final static int STAT_PLAYER_BUFFERING = 4;
	public final static int STAT_SET_RESOLUTION_ADAPT = 5;
	public final static int STAT_SEEK = 6;

	private int lastCacheSize = 0;
	private int currentCacheSize = 0;
	private final int maxCacheSize = 30000;
	/**
	 * Cache sizes below this count as low; a sample at or above it clears cacheNotFullCount.
	 */
	private final int maxCheckCacheSize = 10000;
	private int cacheNotFullCount = 0;
	private final static int CACHE_NOT_FULL_COUNT_MAX = 3;
	private final static long VIDEO_DURATION = 0;
	/**
	 * Example: duration 60000 and position 50000 give 50000 + 10000 >= 60000, so the position is
	 * invalid.
	 */
	private final static long DURATION_TO_END = 10000;

	private int bufferingCount = 0;

	private int duration;
	private int playPos;

	private boolean isFirstBuffering = true;
	private long firstBufferingStartTick = 0;
	private long firstBufferingUseTime = 0;

	private volatile boolean isSeek = false;

	String[] src;
	int srcIdx;

	/**
	 * Zero makes the 5 s check in needSwitchResolution pass at once, because the elapsed time
	 * becomes the full current epoch time.
	 */
	private long mLastSwitchTick = 0;

	public void stat(int what, int arg1, int arg2, Object obj) {
		PlayerLogger.v(TAG, "stat. what: " + what + " arg1: " + arg1 + " arg2: " + arg2 + " obj: " + (obj == null ? ""
				: obj));
		switch (what) {
		case STAT_CACHE_SIZE:
			// 缓存统计
			lastCacheSize = currentCacheSize;
			currentCacheSize = arg1;
			if (currentCacheSize < maxCheckCacheSize) {
				// Example: last 4000 and current 4500 grow by only 500, so the count rises. Growth
				// of 1000 or more below 10000 leaves the count unchanged rather than clearing it.
				if (currentCacheSize < lastCacheSize || currentCacheSize - lastCacheSize < 1000) {
					cacheNotFullCount++;
				}
				PlayerLogger.d(TAG, "max_cache: " + maxCacheSize + " last_cache:" + lastCacheSize
						+ " current_cache: " + currentCacheSize + " count: " + cacheNotFullCount);
			} else {
				cacheNotFullCount = 0;
			}

			break;

		case STAT_PLAY_POSITION:
			// 播放时间（位置）统计
			duration = arg1;
			playPos = arg2;
			break;

		case STAT_DATA_SOURCE:
			// 当前播放地址统计
			if (obj != null && obj instanceof String[]) {
				this.src = (String[]) obj;
				srcIdx = arg1;
			}
			break;

		case STAT_PLAYER_SWITCH_RESULT:
			// 播放器切换结果
			resetStat();
			mLastSwitchTick = System.currentTimeMillis();
			break;

		case STAT_PLAYER_BUFFERING:

			// arg1 0 marks a buffering start and 1 marks a buffering end. Only the first end sets
			// isFirstBuffering to false.
			if (arg1 == 0) {
				if (isFirstBuffering) {
					firstBufferingStartTick = System.currentTimeMillis();
					PlayerLogger.d(TAG, "first buffering tick: " + firstBufferingStartTick);
				}

				// The start tick is still recorded above, but buffering caused by a seek is not
				// counted.
				if (isSeek) {
					// seek引起的缓冲
					isSeek = false;
					PlayerLogger.d(TAG, "seek effect. filter this buffering.");
					break;
				}

				// 缓冲次数统计
				bufferingCount++;
				// The second buffering raises the flag only if the first one took over 100 ms. The
				// third and later ones always raise it.
				if (bufferingCount > 1) {
					if (bufferingCount == 2) {

						if (firstBufferingUseTime > 100) {
							cacheNotFullCount = CACHE_NOT_FULL_COUNT_MAX;
						}
						PlayerLogger.d(TAG, "set cache count max. because first buffering use time: "
								+ firstBufferingUseTime);
					} else {
						cacheNotFullCount = CACHE_NOT_FULL_COUNT_MAX;
						PlayerLogger.d(TAG, "set cache count max. because buffering count: " + bufferingCount);
					}
				}

			} else if (arg1 == 1 && isFirstBuffering) {
				firstBufferingUseTime = System.currentTimeMillis() - firstBufferingStartTick;
				isFirstBuffering = false;
				PlayerLogger.d(TAG, "first buffering use: " + firstBufferingUseTime);
			}

			break;

		case STAT_SET_RESOLUTION_ADAPT:
			// 是否是用户主动切换
			mLastSwitchTick = 0;
			break;

		case STAT_SEEK:
			// 是否是seek
			cacheNotFullCount = 0;
			isSeek = true;
			break;

		default:
			break;
		}
	}

	public boolean needSwitchResolution(Context context, boolean check) {
		PlayerLogger.v(TAG, "check need switch resolution!");
		if (!check) {
			// Without check, network connectivity alone decides the result.
			return context != null && NetUtil.isConnected(context);
		} else {

			if (!isSourceValid()) {
				PlayerLogger.d(TAG, "source invalid. index: " + srcIdx + " sources: " + Arrays.toString(src));
				return false;
			}

			if (!isPlayPosValid()) {
				PlayerLogger.d(TAG, "duration: " + duration + " position: " + playPos);
				return false;
			}

			if (context == null || !NetUtil.isConnected(context)) {
				PlayerLogger.d(TAG, "network not connected!");
				return false;
			}

			if (!isCacheDecrease()) {
				return false;
			}

			// Switching is advised only after more than 5000 ms since the last switch result.
			long stick = System.currentTimeMillis() - mLastSwitchTick;
			if (stick > 5 * 1000) {
				return true;
			} else {
				PlayerLogger.d(TAG, "between last switch: " + stick);
			}
		}

		return false;
	}

	/**
	 * bufferingCount, the first-buffering state, the sources and mLastSwitchTick survive a reset.
	 */
	public void resetStat() {
		PlayerLogger.d(TAG, "reset stat.");
		this.lastCacheSize = 0;
		this.currentCacheSize = 0;
		this.cacheNotFullCount = 0;
		this.duration = 0;
		this.playPos = 0;
	}

	private boolean isSourceValid() {
		// The entry checked is the next source after the current one, and it must be a non-empty
		// string.
		int idx = srcIdx + 1;
		if (src == null || idx < 0 || idx >= src.length || TextUtils.isEmpty(src[idx])) {
			return false;
		} else {
			return true;
		}
	}

	private boolean isPlayPosValid() {
		if (playPos == VIDEO_DURATION || duration == VIDEO_DURATION || duration <= 0
				|| playPos + DURATION_TO_END >= duration) {
			return false;
		}

		return true;
	}

	private boolean isCacheDecrease() {
		// Cache samples must have stayed low at least three times, or buffering must have forced
		// the count, and the latest sample must still be under 10000.
		return cacheNotFullCount >= CACHE_NOT_FULL_COUNT_MAX && currentCacheSize < maxCheckCacheSize;
	}
}
