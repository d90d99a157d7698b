// Stand-in for the closed video cloud SDK's media description (com.qihoo.videocloud.model.MediaInformation),
// filled by the engine stand-in.
package com.qihoo.videocloud.model;

public class MediaInformation {
	public int videoWidth;
	public int videoHeight;

	public int getVideoWidth() { return videoWidth; }
	public int getVideoHeight() { return videoHeight; }
	public int getVideoFps() { return 0; }
	public String getVideoDecodeName() { return ""; }
	public String getAudioDecodeName() { return ""; }
	public int getAudioChannel() { return 0; }
	public int getAudioSampleRate() { return 0; }
	public int getBitrate() { return 0; }
}
