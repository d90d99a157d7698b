// Stand-in for the closed video cloud SDK's hardware recorder (com.qihoo.livecloud.recorder.hc.QHVCRecorderSDK):
// records nothing.
package com.qihoo.livecloud.recorder.hc;

import android.content.Context;
import android.graphics.SurfaceTexture;

import java.nio.ByteBuffer;

public class QHVCRecorderSDK {
	public interface SurfaceTextureListener {
		void onSurfaceTextureCreated(SurfaceTexture surfaceTexture);

		void onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture);

		void onFrameAvailable();
	}

	private static final QHVCRecorderSDK sInstance = new QHVCRecorderSDK();

	public static QHVCRecorderSDK getInstance() {
		return sInstance;
	}

	public void setSurfaceTextureListener(SurfaceTextureListener listener) {
	}

	public void startRecord(Context context, String dir, String name, int width, int height, int bitrate, int fps,
			int gop) {
	}

	public void stopRecording() {
	}

	public void writeAudioData(ByteBuffer data, int size, long ts, int channels, int bits, int sampleRate) {
	}
}
