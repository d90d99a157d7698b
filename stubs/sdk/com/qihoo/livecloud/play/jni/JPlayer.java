// Stand-in for the closed video cloud SDK's native bridge (com.qihoo.livecloud.play.jni.JPlayer): the engine
// stand-in draws no picture, so it keeps no surface.
package com.qihoo.livecloud.play.jni;

import android.view.Surface;

public class JPlayer {
	public static void setSurface(String from, int handle, Surface surface) {
	}
}
