// Stand-in for the closed video cloud SDK's audio format holder (com.qihoo.livecloud.play).
package com.qihoo.livecloud.play;

public class AudioInfo {
	int channel;
	int bitsPerSample;
	int sampleRate;

	public int getChannel() {
		return channel;
	}

	public int getBitsPerSample() {
		return bitsPerSample;
	}

	public int getSampleRate() {
		return sampleRate;
	}
}
