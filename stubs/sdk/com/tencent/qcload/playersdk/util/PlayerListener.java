// Stand-in for the player UI SDK's PlayerListener (com.tencent.qcload.playersdk).
package com.tencent.qcload.playersdk.util;

public interface PlayerListener {
	void onError(Exception e);

	void onStateChanged(int state);
}
