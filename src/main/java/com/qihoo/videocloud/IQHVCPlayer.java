/*
 * Contract for a player. The caller picks a source through one of the setDataSource overloads,
 * calls prepareAsync, then uses start, pause, seek and stop, and finally release. Events come back
 * through the nested listener interfaces, each installed by its own setter. The source, transport,
 * mute and volume methods declare IllegalStateException, so calls in an unexpected state may
 * throw. Every callback except onPrepared receives an int handle as its first argument.
 */
package com.qihoo.videocloud;

import java.io.IOException;
import java.util.Map;

/**
 * A player: data source, prepare, transport controls and the listeners it reports to.
 */
public interface IQHVCPlayer {

	void setDataSource(int playType, String sn, String extra1) throws IOException, IllegalArgumentException, IllegalStateException;

	void setDataSource(int playType, String sn, String extra1, Map<String, Object> options) throws IOException, IllegalArgumentException, IllegalStateException;

	void setDataSource(int playType, String sn, String extra1, String extra2, Map<String, Object> options) throws IOException, IllegalArgumentException, IllegalStateException;

	void setDataSource(int playType, String[] rids, String[] sn, int defaultIndex, String extra1, String extra2, Map<String, Object> options) throws IOException, IllegalArgumentException, IllegalStateException;

	/**
	 * Preparation is asynchronous, and readiness is reported through OnPreparedListener rather
	 * than by a return value.
	 */
	void prepareAsync() throws IllegalStateException;

	void start() throws IllegalStateException;

	boolean isPlaying();

	void pause() throws IllegalStateException;

	boolean isPaused();

	/**
	 * Positions are in milliseconds, as getCurrentPosition and getDuration also report.
	 */
	void seekTo(int msec) throws IllegalStateException;

	void seekTo(int msec, boolean accurate) throws IllegalStateException;

	int getCurrentPosition();

	int getDuration();

	void setPlayBackRate(float rate) throws IllegalStateException;

	void stop() throws IllegalStateException;

	void stop(int flag) throws IllegalStateException;

	void release();

	int getPlayerId();

	void setMute(boolean mute) throws IllegalStateException;

	boolean isMute();

	void setVolume(float volume) throws IllegalStateException;

	float getVolume() throws IllegalStateException;

	void setScreenOnWhilePlaying(boolean screenOn);

	void setOnPreparedListener(OnPreparedListener listener);

	void setOnSeekCompleteListener(OnSeekCompleteListener listener);

	void setOnCompletionListener(OnCompletionListener listener);

	void setOnInfoListener(OnInfoListener listener);

	void setOnErrorListener(OnErrorListener listener);

	void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener);

	void setOnBufferingUpdateListener(OnBufferingUpdateListener listener);

	void setOnBufferingEventListener(OnBufferingEventListener listener);

	void setOnProgressChangeListener(onProgressChangeListener listener);

	interface OnPreparedListener {
		void onPrepared();
	}

	interface OnSeekCompleteListener {
		void onSeekComplete(int handle);
	}

	interface OnCompletionListener {
		void onCompletion(int handle);
	}

	interface OnInfoListener {
		void onInfo(int handle, int what, int extra);
	}

	/**
	 * This is the only callback that returns a value, so the implementation can learn whether the
	 * listener handled the error.
	 */
	interface OnErrorListener {
		boolean onError(int handle, int what, int extra);
	}

	interface OnVideoSizeChangedListener {
		void onVideoSizeChanged(int handle, int width, int height);
	}

	interface OnBufferingUpdateListener {
		void onBufferingUpdate(int handle, int percent);
	}

	/**
	 * Three callbacks bracket one buffering period: start, then percentage progress, then stop.
	 */
	interface OnBufferingEventListener {
		void onBufferingStart(int handle);

		void onBufferingProgress(int handle, int percent);

		void onBufferingStop(int handle);
	}

	interface onProgressChangeListener {
		void onProgressChange(int handle, int total, int progress);
	}
}
