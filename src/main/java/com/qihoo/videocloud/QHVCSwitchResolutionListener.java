package com.qihoo.videocloud;

/**
 * Hears how a resolution switch goes.
 */
public interface QHVCSwitchResolutionListener {

	void onPrepare();

	void onStart();

	/**
	 * onSuccess reports the index and url in use. onError reports a code and a message.
	 */
	void onSuccess(int index, String url);

	void onError(int code, String msg);
}
