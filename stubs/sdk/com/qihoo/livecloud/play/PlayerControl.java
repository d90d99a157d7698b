// Stand-in for the closed video cloud SDK's native player engine (com.qihoo.livecloud.play.PlayerControl):
// a plain clock-driven engine. It plays nothing; it opens the URL, reads the MP4 header when there is one,
// keeps a clock for the position, a download clock for the cache, and sends the engine's own messages
// (start, size, audio/video ready, first frame, buffering around a seek, complete, connect failed) to its
// PlayerCallback on its own thread, as the native engine does.
package com.qihoo.livecloud.play;

import android.content.Context;

import com.qihoo.livecloud.config.PlayerSettings;
import com.qihoo.livecloud.play.callback.PlayerCallback;
import com.qihoo.videocloud.model.MediaInformation;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.ByteBuffer;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class PlayerControl {

	/** Without a readable MP4 header the media is taken as a 160 kbit/s stream (as the host's MediaPlayer
	 * takes it): its length is its size at 20 bytes a millisecond, and the picture size stays 640x360. */
	static final int BYTES_PER_MS = 20;
	/** The download clock runs this many times faster than playback (the network's speed). */
	private final double mDownloadSpeed = Double.parseDouble(System.getProperty("livecloud.engine.downloadSpeed", "4"));
	/** After a seek the clock holds until this much media (or the rest of it) is cached ahead of the position. */
	static final int BUFFER_MS = 500;

	private static final AtomicInteger sHandles = new AtomicInteger(0);

	private volatile PlayerCallback mCallback;
	private ScheduledExecutorService mThread;
	private int mHandle;
	private String mUrl;
	private boolean mLive;
	private int mOpenPosition;
	// clock
	private volatile boolean mReady;
	private volatile boolean mPlaying;
	private volatile boolean mClosed;
	private boolean mBuffering;
	private int mSeeks;
	private boolean mComplete;
	private int mDuration;
	private int mWidth;
	private int mHeight;
	private long mPosBase;
	private long mClockStart;
	private float mRate = 1.0f;
	// download clock
	private long mCacheBase;
	private long mCacheStart;
	private boolean mCacheStopped;
	private float mVolume = 1.0f;
	private int mUseHw;

	public static String getNativeVersion() {
		return "0.0.0-java";
	}

	public static void setAppContext(Context context) {
	}

	public int openHls(String url, int type, int seek, boolean vod, int accurate) {
		mOpenPosition = Math.max(0, seek);
		return open(url, false);
	}

	public int openVideoUrl(String url) {
		return open(url, true);
	}

	public int openLivePlayer(int a, int b, int hevc) {
		return 0;
	}

	private synchronized int open(String url, boolean live) {
		if (url == null || url.length() == 0) {
			return 0;
		}
		// a closed control can be opened again; it then plays the new media from its start
		mUrl = url;
		mLive = live;
		mClosed = false;
		mReady = false;
		mPlaying = false;
		mBuffering = false;
		mComplete = false;
		mCacheStopped = false;
		mWidth = 640;
		mHeight = 360;
		if (mThread != null) {
			mThread.shutdownNow();
		}
		mHandle = sHandles.incrementAndGet();
		mThread = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "JPlayer-" + mHandle);
				t.setDaemon(true);
				return t;
			}
		});
		return mHandle;
	}

	public void setCallback(PlayerCallback callback) {
		mCallback = callback;
	}

	public synchronized int startLive() {
		if (mThread == null || mClosed) {
			return -1;
		}
		// opening a stream and decoding its first frame takes the engine a moment
		mThread.schedule(new Runnable() {
			@Override
			public void run() {
				connect();
			}
		}, 100, TimeUnit.MILLISECONDS);
		return 0;
	}

	private void send(int command, long para1, long para2, int user) {
		PlayerCallback cb = mCallback;
		// only the thread of the current open speaks
		if (cb != null && !mClosed && Thread.currentThread().getName().equals("JPlayer-" + mHandle)) {
			cb.onPlayerMsg(mHandle, command, para1, para2, user);
		}
	}

	private void connect() {
		int duration;
		try {
			duration = probe(mUrl);
		} catch (Exception e) {
			send(-975 /* CONNECT_FAILED */, 0, 0, 0);
			return;
		}
		synchronized (this) {
			mDuration = mLive ? 0 : duration;
			mPosBase = Math.min(mOpenPosition, mDuration);
			mCacheBase = mPosBase;
			mCacheStart = now();
			mClockStart = now();
			mReady = true;
			mPlaying = true;
		}
		send(10 /* START_SUCCESS */, 0, 0, 0);
		send(-995 /* VIDEO_SIZE_CHANGE */, mWidth, mHeight, 0);
		send(-992 /* AUDIO_IS_READY */, 1, 0, 0);
		send(-999 /* VIDEO_IS_READY */, mPosBase, 0, 0);
		send(-994 /* DVRENDER: first frame */, 3, 0, 0);
		mThread.scheduleAtFixedRate(new Runnable() {
			@Override
			public void run() {
				tick();
			}
		}, 100, 100, TimeUnit.MILLISECONDS);
	}

	private void tick() {
		boolean complete;
		synchronized (this) {
			complete = !mLive && mPlaying && !mComplete && position() >= mDuration;
			if (complete) {
				mComplete = true;
				mPosBase = mDuration;
				mPlaying = false;
			}
		}
		if (complete) {
			send(-974 /* CONNECT_COMPLETE */, 0, 0, 0);
		}
	}

	/** The media's length in ms; the length (mvhd) and picture size (tkhd) come from its MP4 header when it has one. */
	private int probe(String url) throws Exception {
		URLConnection c = new URL(url).openConnection();
		c.setConnectTimeout(5000);
		c.setReadTimeout(5000);
		byte[] head = new byte[256 * 1024];
		int n = 0;
		InputStream in = c.getInputStream();
		try {
			int r;
			while (n < head.length && (r = in.read(head, n, head.length - n)) > 0) {
				n += r;
			}
		} finally {
			in.close();
		}
		long size = c.getContentLengthLong();
		int duration = (int) ((size < 0 ? n : size) / BYTES_PER_MS);
		ByteBuffer b = ByteBuffer.wrap(head, 0, n);
		int mvhd = find(head, n, "mvhd");
		if (mvhd > 0 && mvhd + 32 <= n) {
			boolean v1 = head[mvhd] == 1;
			long scale = b.getInt(mvhd + (v1 ? 20 : 12)) & 0xffffffffL;
			long length = v1 ? b.getLong(mvhd + 24) : b.getInt(mvhd + 16) & 0xffffffffL;
			if (scale > 0) {
				duration = (int) (length * 1000 / scale);
			}
		}
		for (int at = find(head, n, "tkhd"); at > 0 && at + 96 <= n; at = find(head, n, "tkhd", at)) {
			int w = b.getInt(at + (head[at] == 1 ? 88 : 76)) >> 16;
			int h = b.getInt(at + (head[at] == 1 ? 92 : 80)) >> 16;
			if (w > 0 && h > 0) {
				mWidth = w;
				mHeight = h;
				break;
			}
		}
		return duration;
	}

	private static int find(byte[] data, int n, String box) {
		return find(data, n, box, 0);
	}

	private static int find(byte[] data, int n, String box, int from) {
		for (int i = from; i + 4 <= n; i++) {
			if (data[i] == box.charAt(0) && data[i + 1] == box.charAt(1) && data[i + 2] == box.charAt(2)
					&& data[i + 3] == box.charAt(3)) {
				return i + 4;
			}
		}
		return -1;
	}

	private static long now() {
		return System.nanoTime() / 1000000L;
	}

	private long position() {
		long pos = mPosBase + (mPlaying && !mBuffering ? (long) ((now() - mClockStart) * mRate) : 0);
		return mLive ? pos : Math.min(pos, mDuration);
	}

	private long cachedEnd() {
		long end = mCacheBase + (mCacheStopped ? 0 : (long) ((now() - mCacheStart) * mDownloadSpeed));
		return Math.min(end, mDuration);
	}

	/** High 32 bits: position in ms, low 32 bits: length in ms; 0 before the media is ready. */
	public synchronized long getPosition() {
		if (!mReady || mLive) {
			return 0;
		}
		return (position() << 32) | (mDuration & 0xffffffffL);
	}

	public synchronized long getCacheDuration() {
		return mReady && !mLive ? Math.max(0, cachedEnd() - position()) : 0;
	}

	public synchronized int stopCache(long[] timeStamp, int flag) {
		if (!mReady) {
			return -1;
		}
		mCacheBase = cachedEnd();
		mCacheStopped = true;
		timeStamp[0] = mCacheBase;
		return 0;
	}

	public synchronized int resumeCache() {
		if (!mReady) {
			return -1;
		}
		mCacheStopped = false;
		mCacheStart = now();
		return 0;
	}

	/** -1 pauses, 0 resumes. */
	public synchronized int pause(int flag) {
		if (!mReady) {
			return -1;
		}
		mPosBase = position();
		mClockStart = now();
		mPlaying = flag == 0 && !mComplete;
		return 0;
	}

	/** The engine buffers from the new position and reports the buffering start, progress and end. */
	public int seekTo(int msec, boolean accurate) {
		final int seek;
		synchronized (this) {
			if (!mReady || mLive) {
				return -1;
			}
			mPosBase = Math.max(0, Math.min(msec, mDuration));
			mClockStart = now();
			if (mComplete) {
				mComplete = false;
				mPlaying = true;
			}
			if (mPosBase > cachedEnd()) {
				mCacheBase = mPosBase;
				mCacheStart = now();
			}
			mBuffering = true;
			seek = ++mSeeks;
		}
		mThread.execute(new Runnable() {
			@Override
			public void run() {
				buffer(seek);
			}
		});
		return 0;
	}

	/** Reports what the download clock has cached of the media wanted ahead, every 50 ms until it is all there;
	 * then the clock runs on. A later seek takes over. */
	private void buffer(final int seek) {
		long need;
		long have;
		synchronized (this) {
			if (seek != mSeeks) {
				return;
			}
			need = Math.min(BUFFER_MS, mDuration - mPosBase);
			have = Math.min(need, cachedEnd() - mPosBase);
			if (have >= need) {
				mBuffering = false;
				mClockStart = now();
			}
		}
		send(-996 /* STATUS_UPDATE */, have, need, 1);
		if (have >= need) {
			send(-996, need, need, 0);
		} else {
			mThread.schedule(new Runnable() {
				@Override
				public void run() {
					buffer(seek);
				}
			}, 50, TimeUnit.MILLISECONDS);
		}
	}

	public synchronized void close(int delay) {
		mClosed = true;
		mPlaying = false;
		mCallback = null;
		if (mThread != null) {
			mThread.shutdownNow();
		}
	}

	public int getPlayerId() {
		return mHandle;
	}

	public void setPlayerId(int handle) {
	}

	public void setMute(boolean mute) {
	}

	public void setVolume(float volume) {
		mVolume = volume;
	}

	public float getVolume() {
		return mVolume;
	}

	public synchronized void setPlayBackRate(float rate) {
		mPosBase = position();
		mClockStart = now();
		mRate = rate;
	}

	public void playSound() {
	}

	public int getUseHwDecoder() {
		return mUseHw;
	}

	public void setUseHwDecoderPriority(int useHw, String packageName) {
		mUseHw = useHw;
	}

	public void setUseQy265dec(int handle, int use) {
	}

	public int getUseQy265dec(int handle) {
		return 0;
	}

	public void setStreamType(int type) {
	}

	public void setPlayMode(int mode) {
	}

	public void setInBackground(boolean background) {
	}

	public void setPreviewDuration(int handle, int millis) {
	}

	public void setUid(String uid) {
	}

	public void setCid(String cid) {
	}

	public void setSN(String sn) {
	}

	public void setSid(String sid) {
	}

	public void playerSetting(PlayerSettings settings) {
	}

	public void addToGroup(int group) {
	}

	public int getAudioInfo(int handle, AudioInfo info) {
		return -1;
	}

	public void getMediaInformation(int handle, MediaInformation info) {
		info.videoWidth = mWidth;
		info.videoHeight = mHeight;
	}

	/** Draws no picture, so it takes no snapshot. */
	public boolean snapshot(String name) {
		return false;
	}

	/** Records nothing. */
	public int initRecorder(String fileName, String fmt, RecordConfig config) {
		return -1;
	}

	public int startRecorder() {
		return -1;
	}

	public int stopRecorder() {
		return -1;
	}

	public void startRecordAAC(ByteBuffer buffer, int size, long time) {
	}

	public void stopRecordAAC() {
	}
}
