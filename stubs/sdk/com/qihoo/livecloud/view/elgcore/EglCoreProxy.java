// Stand-in for the closed video cloud SDK's EGL wrapper (com.qihoo.livecloud.view.elgcore.EglCoreProxy): the engine
// stand-in draws no picture, so no EGL context is made and the window surface is the texture itself.
package com.qihoo.livecloud.view.elgcore;

public class EglCoreProxy {
	public EglCoreProxy(Object sharedContext, int flags) {
	}

	public static boolean haveEGLContext() {
		return false;
	}

	public Object createWindowSurface(Object surface) {
		return surface;
	}

	public boolean isValid(Object eglSurface) {
		return eglSurface != null;
	}

	public void makeCurrent(Object eglSurface) {
	}

	public void makeNothingCurrent() {
	}

	public int swap(Object eglSurface) {
		return 0;
	}

	public int getSurfaceWidth(Object eglSurface) {
		return 0;
	}

	public int getSurfaceHeight(Object eglSurface) {
		return 0;
	}

	public void setPresentationTime(Object eglSurface, long nsecs) {
	}

	public void releaseSurface(Object eglSurface) {
	}

	public void release() {
	}
}
