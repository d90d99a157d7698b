/*
 * Extends the basic player with render targets, resolution switching and recording. Render targets
 * are a display callback, a SurfaceTexture or a viewport. Resolution switching reports through
 * QHVCSwitchResolutionListener. Snapshots, grouping, media information, network statistics and raw
 * PCM audio are also exposed. isSystemMediaPlayer lets callers tell which kind of implementation
 * they hold.
 */
package com.qihoo.videocloud;

import android.graphics.SurfaceTexture;

import com.qihoo.livecloud.play.RecordConfig;
import com.qihoo.livecloud.play.callback.ILiveCloudDisplay;

import java.nio.ByteBuffer;
import java.util.Map;

/**
 * A player with display, resolution, recording and engine extras.
 */
public interface IQHVCPlayerAdvanced extends IQHVCPlayer {

	void setDisplay(ILiveCloudDisplay display);

	/**
	 * The tag labels the caller. The texture view passes its own labels and passes null when its
	 * surface is destroyed.
	 */
	void setSurface(String tag, SurfaceTexture surfaceTexture);

	int setSurfaceViewport(int x, int y, int width, int height);

	int getRenderMode();

	int getDecoderMode();

	void disableRender(boolean disable) throws IllegalStateException;

	boolean snapshot(String path);

	/**
	 * The outcome arrives through the listener: onPrepare, onStart, then onSuccess with an index
	 * and url, or onError with a code and message.
	 */
	void switchResolution(int index, QHVCSwitchResolutionListener listener);

	int switchResolutionStop(String reason);

	int setResolutionAdapt(boolean auto, QHVCSwitchResolutionListener listener);

	int startRecorder(String filePath, String fmt, RecordConfig config, OnRecordListener listener);

	int stopRecorder();

	int addToGroup(int groupId);

	boolean isSystemMediaPlayer();

	Map<String, Object> getMediaInformation();

	void setOnPlayerNetStatsListener(OnPlayerNetStatsListener listener);

	void setOnAudioPCMListener(OnAudioPCMListener listener);

	interface OnPlayerNetStatsListener {
		void onPlayerNetStats(int handle, long audioSlow, long audioFast, long videoSlow, long videoFast, long audioGet,
				long audioDis, long videoGet, long videoDis, long videoSliding);
	}

	interface OnAudioPCMListener {
		void onAudioPCM(int handle, int sessionId, ByteBuffer buffer, long timeStamp, int channels, int sampleRate,
				int bitsPerSample);
	}

	interface OnUserDefinedDataListener {
		void onUserDefinedData(int handle, byte[] data);
	}

	interface OnRecordListener {
		void onRecordSuccess();
	}
}
