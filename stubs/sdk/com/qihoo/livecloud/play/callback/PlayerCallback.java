// Stand-in for the closed video cloud SDK's engine callback (com.qihoo.livecloud.play.callback):
// the engine stand-in (PlayerControl) reports its messages through it.
package com.qihoo.livecloud.play.callback;

public interface PlayerCallback {

	void onPlayerMsg(int handle, int command, long para1, long para2, int user);

	void onUpdateStatus(int handle, int audioSlow, int audioFast, int videoSlow, int videoFast, int audioGet,
			int audioDis, int videoGet, int videoDis, int videoSliding);

	void onUpdateGPPlayState(int handle, long accumulatedDuration, long httpAccumulatedDuration, long httpLastRecvTS);

	void onMessage(int handle, int type, int mediatype, int para, int para2, long pt, long ts);

	void onUserDefineData(int handle, byte[] data, int size);
}
