/*
 * Copies frames from an internal SurfaceTexture onto a caller-supplied output SurfaceTexture, and
 * optionally onto a second recording SurfaceTexture, using a dedicated GL thread. init starts the
 * thread, which builds the EGL core and then waits on the shared GLThreadManager monitor until
 * setSurface provides an output. After the first output EGL surface is created, the thread builds
 * an external OES texture and the read SurfaceTexture around it, then hands that SurfaceTexture to
 * the listener so a producer can write into it. Each onFrameAvailable sets a render request and
 * wakes the thread, which draws the newest frame as a quad to the output surface and then to the
 * record surface if one exists. Flags passed between caller threads and the GL thread are read and
 * written under the GLThreadManager monitor, and release sets an exit flag and blocks until the
 * thread reports that it has exited.
 */
package com.qihoo.livecloud.view.elgcore;

import android.graphics.SurfaceTexture;

import com.qihoo.livecloud.utils.PlayerLogger;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

//将纹理渲染到另一个SurfaceTexture上
public class SurfaceTextureEGLSurface implements SurfaceTexture.OnFrameAvailableListener {
    static final String TAG = "SurfaceSwap";
    /**
     * Its monitor is the single lock and wait/notify object shared by the caller threads and the
     * GL thread.
     */
    private final GLThreadManager mGLThreadManager = new GLThreadManager();
    private GLThread mGLThread;
    /**
     * Set only by init and cleared by release, but its callbacks are invoked on the GL thread.
     */
    private SurfaceTextureListener mListener;

    /**
     * Every callback runs on the GL thread: creation comes after the first output EGL surface is
     * set up, destruction comes during teardown before the read SurfaceTexture is released, and
     * first-frame comes after a few draws.
     */
    public interface SurfaceTextureListener {
        void onSurfaceTextureCreated(SurfaceTexture surfaceTexture);
        void onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture);
        void onFirstFrameAvailable();
    }

    /**
     * Returns 0 when a new thread was started, or -1 if a thread already exists or the listener is
     * null; a second init without release keeps the first listener.
     */
    public int init(SurfaceTextureListener listener) {
        PlayerLogger.d(TAG, "SurfaceTextureEGLSurface init");
        if (mGLThread == null && listener != null) {
            mListener = listener;
            mGLThread = new GLThread();
            mGLThread.start();
            return 0;
        }

        return -1;
    }

    /**
     * Returns -1 before init or after release; otherwise the GL thread's setSurface always returns
     * 0.
     */
    public int setSurface(SurfaceTexture surface) {
        return mGLThread != null ? mGLThread.setSurface(surface) : -1;
    }

    public int setRecordSurface(SurfaceTexture surface) {
        return mGLThread != null ? mGLThread.setRecordSurface(surface) : -1;
    }

    /**
     * Blocks until the GL thread has finished cleanup, including the onSurfaceTextureDestroyed
     * callback, so it must not be called from a listener callback, since the GL thread would then
     * wait on itself.
     */
    public void release() {
        if (mGLThread != null) {
            mGLThread.release();
            // Clearing the reference makes later calls return -1 or do nothing, and lets init
            // start a fresh thread.
            mGLThread = null;
        }

        mListener = null;
    }

    /**
     * A width or height of 0 or less makes drawing use the whole output surface instead.
     */
    public void setSurfaceViewport(int x, int y, int width, int height) {
        if (mGLThread != null) {
            mGLThread.setSurfaceViewport(x, y, width, height);
        }
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        if (mGLThread != null) {
            mGLThread.requestRender();
        }
    }

    /**
     * Returns false when no thread exists.
     */
    public boolean isFirstFrameAvailable() {
        return mGLThread != null ? mGLThread.isFirstFrameAvailable() : false;
    }

    private class GLThread extends Thread {
        /**
         * Consumer side, created on the GL thread around mTextures[0]; the producer writes frames
         * into it.
         */
        private SurfaceTexture mReadSurfaceTexture;
        /**
         * Output target from setSurface; null tells the loop to destroy the output EGL surface.
         */
        private SurfaceTexture mWriteSurfaceTexture;
        /**
         * Opaque surface handles returned by EglCoreProxy and passed back to it.
         */
        private Object mEglSurface;
        private SurfaceTexture mRecordSurfaceTexture;
        private Object mEglRecordSurface;
        /**
         * Filled from the read SurfaceTexture on each output draw and reused by the record draw,
         * so both passes use the same frame's transform.
         */
        private float[] mTextureMatrix = new float[16];
        private int[] mTextures;
        private int mProgram;
        private FloatBuffer mVertexs;
        private FloatBuffer mTexCoords;
        private EglCoreProxy mEglCoreProxy;
        private int mWriteSurfaceX;
        private int mWriteSurfaceY;
        private int mWriteSurfaceWidth;
        private int mWriteSurfaceHeight;
        private boolean mRequestRender;
        private boolean mShouldExit;
        /**
         * Set when a different surface replaces a non-null one, so the loop releases the old EGL
         * surface and builds a new one.
         */
        private boolean mNeedRecreateEglSurface = false;
        private boolean mNeedRecreateEglRecordSurface = false;
        private boolean mFirstFrameAvailable = false;
        /**
         * Counts output draws; because the check runs before the increment, the first-frame
         * callback fires on the fourth draw, when the count is 3.
         */
        private long mDrawFrameCount = 0;
        /**
         * Starts true, so a release that runs before the thread starts returns at once; the thread
         * then sees mShouldExit and ends.
         */
        private boolean mExited = true;

        public boolean isFirstFrameAvailable() {
            synchronized (mGLThreadManager) {
                return mFirstFrameAvailable;
            }
        }

        GLThread() {
            // Direct, native-order buffer of 8 floats times 4 bytes, as GL needs, holding the four
            // clip-space corners (1,-1), (-1,-1), (1,1) and (-1,1) as 2D positions.
            mVertexs = ByteBuffer.allocateDirect(8 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
            mVertexs.put( new float[]{1f, -1f, -1f,-1f, 1f, 1f, -1f, 1f});
            mVertexs.position(0);
            mTexCoords = ByteBuffer.allocateDirect(8 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
            // One texture coordinate per corner in the same order, for example (1,0) for the
            // bottom-right vertex; the shader multiplies them by the SurfaceTexture transform.
            mTexCoords.put(new float[]{1f, 0f, 0f, 0f, 1f, 1f, 0f, 1f});
            mTexCoords.position(0);
        }

        /**
         * Wakes the loop so it sees mShouldExit, then waits until threadExiting sets mExited; an
         * interrupt re-sets the flag instead of ending the wait.
         */
        public void release() {
            synchronized (mGLThreadManager) {
                mShouldExit = true;
                mGLThreadManager.notifyAll();
                while (!mExited) {
                    try {
                        mGLThreadManager.wait();
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
            }
        }

        /**
         * The values take effect on the next output draw.
         */
        public void setSurfaceViewport(int x, int y, int width, int height) {
            mWriteSurfaceX = x;
            mWriteSurfaceY = y;
            mWriteSurfaceWidth = width;
            mWriteSurfaceHeight = height;
        }

        /**
         * Setting the same surface again does not force recreation; a first non-null surface only
         * records the reference, because the loop creates an EGL surface whenever mEglSurface is
         * null; null makes the loop destroy it.
         */
        public int setSurface(SurfaceTexture surface) {
            PlayerLogger.d(TAG, "SurfaceTextureEGLSurface setSurface " + surface);
            if (surface != null) {
                synchronized (mGLThreadManager) {
                    if (mWriteSurfaceTexture != surface) {
                        // 通知需要重新创建EglSurface
                        if (mWriteSurfaceTexture != null) {
                            mNeedRecreateEglSurface = true;
                        }

                        PlayerLogger.d(TAG, "SurfaceTextureEGLSurface mNeedRecreateEglSurface= " + mNeedRecreateEglSurface);
                    }

                    mWriteSurfaceTexture = surface;
                    mGLThreadManager.notifyAll();
                }
            } else {
                synchronized (mGLThreadManager) {
                    mWriteSurfaceTexture = null;
                    mGLThreadManager.notifyAll();
                }
            }

            return 0;
        }

        /**
         * Same hand-off as setSurface, but for the record target; always returns 0.
         */
        public int setRecordSurface(SurfaceTexture recordSurface) {
            PlayerLogger.d(TAG, "SurfaceTextureEGLSurface setSurface " + recordSurface);
            if (recordSurface != null) {
                synchronized (mGLThreadManager) {
                    if (mRecordSurfaceTexture != null && mRecordSurfaceTexture != recordSurface) {
                        mNeedRecreateEglRecordSurface = true;
                    }
                    mRecordSurfaceTexture = recordSurface;
                    mGLThreadManager.notifyAll();
                }
            } else {
                synchronized (mGLThreadManager) {
                    mRecordSurfaceTexture = null;
                    mGLThreadManager.notifyAll();
                }
            }

            return 0;
        }

        @Override
        public void run() {
            mExited = false;
            try {
                guardedRun();
            } catch (InterruptedException e) {
            } finally {
                PlayerLogger.d(TAG, "SurfaceTextureEGLSurface guardedRun threadExiting");
                mGLThreadManager.threadExiting(this);
            }
        }

        private void guardedRun() throws InterruptedException {
            try {
                PlayerLogger.d(TAG, "SurfaceTextureEGLSurface guardedRun begin");
                // The EGL core is created on this thread, so all context work stays on it.
                mEglCoreProxy = new EglCoreProxy(null, 1);

                while (true) {
                    synchronized (mGLThreadManager) {
                        // Under the lock, bring the EGL surfaces in line with the requested
                        // SurfaceTextures, then either break out to draw or wait.
                        while (true) {
                            if (mShouldExit) {
                                PlayerLogger.d(TAG, "SurfaceTextureEGLSurface guardedRun mShouldExit = true");
                                return;
                            }
                            if (mWriteSurfaceTexture != null &&
                                    (mEglSurface == null || mNeedRecreateEglSurface)) {
                                // initGLResource needs a current context, which createEglSurface
                                // has just made current; after a recreate it keeps the texture and
                                // program and only latches the newest frame.
                                if (createEglSurface()) {
                                    initGLResource();
                                }
                            }
                            // Checked on every pass, so a surface removed by setSurface(null) is
                            // destroyed as soon as the thread wakes.
                            if (mWriteSurfaceTexture == null) {
                                destroyElgSurface();
                                mGLThreadManager.notifyAll();
                            }

                            if (mRecordSurfaceTexture != null) {
                                if (mEglRecordSurface == null || mNeedRecreateEglRecordSurface) {
                                    createRecordEglSurface();
                                }
                            }

                            if (mRecordSurfaceTexture == null) {
                                destroyElgRecordSurface();
                                mGLThreadManager.notifyAll();
                            }

                            // A request made while no output exists stays set, but initGLResource
                            // clears it once a surface is created, so the first draw waits for a
                            // new frame.
                            if (mRequestRender && mEglSurface != null) {
                                mRequestRender = false;
                                break;
                            }

                            // Releases the monitor until setSurface, setRecordSurface,
                            // requestRender or release calls notifyAll.
                            mGLThreadManager.wait();
                        }
                    }

                    // GL work runs outside the lock, so callers are not blocked while a frame is
                    // drawn.
                    mEglCoreProxy.makeCurrent(mEglSurface);
                    drawEglSurface();
                    if (mEglCoreProxy.swap(mEglSurface) != 0) {
                        PlayerLogger.d(TAG, "SurfaceTextureEGLSurface swap failed");
                    }

                    // Skips the record pass when no record EGL surface exists.
                    synchronized (mGLThreadManager) {
                        if (mEglRecordSurface == null) {
                            continue;
                        }
                    }

                    mEglCoreProxy.makeCurrent(mEglRecordSurface);
                    drawEglRecordSurface();
                    mEglCoreProxy.swap(mEglRecordSurface);
                }
            } finally {
                /*
                 * clean-up everything...
                 */
                PlayerLogger.d(TAG, "SurfaceTextureEGLSurface guardedRun finally");
                // GL objects are deleted while the context still exists, then the output surface,
                // then the EGL core.
                releaseGLResource();
                destroyElgSurface();
                if (mEglCoreProxy != null) {
                    mEglCoreProxy.release();
                    mEglCoreProxy = null;
                }
            }
        }

        /**
         * May be called from any thread; it only sets the flag and wakes the loop.
         */
        private void requestRender() {
            synchronized (mGLThreadManager) {
                mRequestRender = true;
                mGLThreadManager.notifyAll();
            }
        }

        //创建egl surface
        private boolean createEglSurface() {
            // Called only from the loop while the monitor is held; returns false without change if
            // there is no core or target.
            PlayerLogger.d(TAG, "SurfaceTextureEGLSurface createEglSurface");
            if (mEglCoreProxy == null || mWriteSurfaceTexture == null) {
                return false;
            }

            //需要创建Egl Surface时，先执行mEglCoreProxy.makeNothingCurrent();
            if (mEglSurface != null) {
                PlayerLogger.d(TAG, "SurfaceTextureEGLSurface createEglSurface recreate");
                // Detaches the context before the surface bound to it is released.
                mEglCoreProxy.makeNothingCurrent();
                mEglCoreProxy.releaseSurface(mEglSurface);
                mEglSurface = null;
            }

            PlayerLogger.d(TAG, "SurfaceTextureEGLSurface mEglCoreProxy.createWindowSurface= " + mWriteSurfaceTexture);
            // Any exception is logged and treated as a failed creation, leaving mEglSurface null.
            try {
                mEglSurface = mEglCoreProxy.createWindowSurface(mWriteSurfaceTexture);
            } catch (Throwable e){
                PlayerLogger.d(TAG, "SurfaceTextureEGLSurface mEglCoreProxy.createWindowSurface failed");
            }

            //须检查是否创建成功
            if (mEglSurface == null || !mEglCoreProxy.isValid(mEglSurface)) {
                // Reset so the next pass treats the output as missing and tries again.
                mEglSurface = null;
                return false;
            }

            mEglCoreProxy.makeCurrent(mEglSurface);
            // Cleared only on success, so a failed recreate is retried on the next wake.
            mNeedRecreateEglSurface = false;
            return true;
        }


        /**
         * Unlike the output path, this does not make the new surface current; the loop does so
         * before each record draw, and its return value is ignored.
         */
        private boolean createRecordEglSurface() {
            PlayerLogger.d(TAG, "SurfaceTextureEGLSurface createRecordEglSurface");
            if (mEglCoreProxy == null || mRecordSurfaceTexture == null) {
                return false;
            }

            //需要创建Egl Surface时，先执行mEglCoreProxy.makeNothingCurrent();
            if (mEglRecordSurface != null) {
                PlayerLogger.d(TAG, "SurfaceTextureEGLSurface createRecordEglSurface recreate");
                mEglCoreProxy.makeNothingCurrent();
                mEglCoreProxy.releaseSurface(mEglRecordSurface);
                mEglRecordSurface = null;
            }

            PlayerLogger.d(TAG, "SurfaceTextureEGLSurface mEglCoreProxy.createRecordEglSurface= " + mRecordSurfaceTexture);
            try {
                mEglRecordSurface = mEglCoreProxy.createWindowSurface(mRecordSurfaceTexture);
            } catch (Throwable e){
                PlayerLogger.d(TAG, "SurfaceTextureEGLSurface createRecordEglSurface mEglCoreProxy.createWindowSurface failed");
            }

            //须检查是否创建成功
            if (mEglRecordSurface == null || !mEglCoreProxy.isValid(mEglRecordSurface)) {
                mEglRecordSurface = null;
                return false;
            }

            mNeedRecreateEglRecordSurface = false;
            return true;
        }

        //销毁egl surface，须先MakeNothingCurrent
        private void destroyElgSurface() {
            // Does nothing when no surface exists, so the loop can call it on every pass while no
            // output is set.
            PlayerLogger.d(TAG, "SurfaceTextureEGLSurface destroyElgSurface");
            if (mEglSurface != null) {
                mEglCoreProxy.makeNothingCurrent();
                mEglCoreProxy.releaseSurface(mEglSurface);
                mEglSurface = null;
            }
        }

        /**
         * Record-side counterpart of destroyElgSurface; a no-op when there is no record surface.
         */
        private void destroyElgRecordSurface() {
            PlayerLogger.d(TAG, "SurfaceTextureEGLSurface destroyElgSurface");
            if (mEglRecordSurface != null) {
                mEglCoreProxy.makeNothingCurrent();
                mEglCoreProxy.releaseSurface(mEglRecordSurface);
                mEglRecordSurface = null;
            }
        }

        //1.eglcontext 激活时才可操作纹理
        //2.须注册onFrameAvailable回调
        private boolean initGLResource() {
            PlayerLogger.d(TAG, "SurfaceTextureEGLSurface initGLResource");
            // Texture and SurfaceTexture work needs a current context.
            if (!EglCoreProxy.haveEGLContext()) {
                PlayerLogger.d(TAG, "SurfaceTextureEGLSurface haveEGLContext error");
                return false;
            }

            if (mTextures == null) {
                // Created once and kept across output recreation, so the producer keeps writing
                // into the same read SurfaceTexture.
                mTextures = BaseGLRender.genTextures(BaseGLRender.TextureType.TEXTURE_EXTERNAL_OES);
            }

            if (mReadSurfaceTexture == null) {
                mReadSurfaceTexture = new SurfaceTexture(mTextures[0]);
                // The outer object is the listener, so each new frame calls its onFrameAvailable,
                // which wakes this thread.
                mReadSurfaceTexture.setOnFrameAvailableListener(SurfaceTextureEGLSurface.this);
                if (mListener != null) {
                    mListener.onSurfaceTextureCreated(mReadSurfaceTexture);
                }
            } else {
                // On recreation, latches the newest pending frame into the texture.
                mReadSurfaceTexture.updateTexImage();
                PlayerLogger.d(TAG, "SurfaceTextureEGLSurface mReadSurfaceTexture updateTexImage");
            }

            // 0 means no program yet; it is built once and reused for both passes.
            if (mProgram == 0) {
                mProgram = BaseGLRender.createProgram("uniform mat4 uTextureMatrix;\nattribute vec4 aPosition;\nattribute vec4 aTextureCoord;\nvarying vec2 vTextureCoord;\nvoid main() {\n    gl_Position = aPosition;\n    vTextureCoord = (uTextureMatrix * aTextureCoord).xy;\n}",
                        "#extension GL_OES_EGL_image_external : require\nprecision mediump float;\nuniform samplerExternalOES sTexture;\nvarying vec2 vTextureCoord;\nvoid main() {\n    gl_FragColor = texture2D(sTexture, vTextureCoord);\n}");
            }

            // Drops any request from before this setup, so drawing waits for the next frame.
            mRequestRender = false;
            return true;
        }

        /**
         * Notifies the listener before releasing the read SurfaceTexture, so the producer can stop
         * first; the texture is deleted last.
         */
        private void releaseGLResource() {
            PlayerLogger.d(TAG, "SurfaceTextureEGLSurface releaseGLResource");
            mWriteSurfaceTexture = null;
            if (mProgram != 0) {
                BaseGLRender.deleteProgram(mProgram);
                mProgram = 0;
            }

            if (mReadSurfaceTexture != null) {
                if (mListener != null) {
                    mListener.onSurfaceTextureDestroyed(mReadSurfaceTexture);
                }

                mReadSurfaceTexture.release();
                mReadSurfaceTexture = null;
            }

            if (mTextures != null) {
                BaseGLRender.deleteTextures(mTextures);
                mTextures = null;
            }
        }

        /**
         * Returns early if the output was removed after the loop released the lock, or if no
         * program exists.
         */
        private void drawEglSurface() {
            synchronized (mGLThreadManager) {
                if (mWriteSurfaceTexture == null) {
                    return;
                }
            }

            if (mProgram <= 0) {
                return;
            }

            // Latches the newest frame and its transform; the record pass then reuses both.
            mReadSurfaceTexture.updateTexImage();
            mReadSurfaceTexture.getTransformMatrix(mTextureMatrix);
            BaseGLRender.clear(0.f, 0.f, 0.f, 1.f);
            // Uses the viewport from setSurfaceViewport only when both sizes are positive; for
            // example, (0,0,0,0) falls back to the full surface size.
            if (mWriteSurfaceWidth > 0 && mWriteSurfaceHeight > 0) {
                BaseGLRender.viewport(mWriteSurfaceX, mWriteSurfaceY, mWriteSurfaceWidth, mWriteSurfaceHeight);
            } else {
                int width = mEglCoreProxy.getSurfaceWidth(mEglSurface);
                int height = mEglCoreProxy.getSurfaceHeight(mEglSurface);
                if (width > 0 && height > 0) {
                    BaseGLRender.viewport(0, 0, width, height);
                }
            }

            BaseGLRender.useProgram(mProgram);
            BaseGLRender.uniformMatrix4fv(mProgram, "uTextureMatrix", mTextureMatrix);
            BaseGLRender.vertexAttribPointer(mProgram, "aPosition", 2, mVertexs);
            BaseGLRender.vertexAttribPointer(mProgram, "aTextureCoord", 2, mTexCoords);
            BaseGLRender.uniformTexture(mProgram, "sTexture", 0,
                    BaseGLRender.TextureType.TEXTURE_EXTERNAL_OES, mTextures[0]);
            BaseGLRender.drawArrays(false, BaseGLRender.BlendSrcType.BLEND_SRC_ONE, 4);

            // 绘制超过两帧后才通知首帧可用
            if (mFirstFrameAvailable == false && mDrawFrameCount > 2) {
                mFirstFrameAvailable = true;
                PlayerLogger.d(TAG, "SurfaceTextureEGLSurface drawEglSurface width = " + mWriteSurfaceWidth +
                        " height = " + mWriteSurfaceHeight);
                mListener.onFirstFrameAvailable();
            }

            mDrawFrameCount++;
        }

        /**
         * Does not call updateTexImage, so it redraws the frame and matrix that drawEglSurface
         * latched in the same pass; the viewport is set only when both sizes exceed 1.
         */
        private void drawEglRecordSurface() {
            if (mProgram <= 0) {
                return;
            }

            BaseGLRender.clear(0.f, 0.f, 0.f, 1.f);
            int width = mEglCoreProxy.getSurfaceWidth(mEglRecordSurface);
            int height = mEglCoreProxy.getSurfaceHeight(mEglRecordSurface);
            if (width > 1 && height > 1) {
                BaseGLRender.viewport(0, 0, width, height);
            }

            BaseGLRender.useProgram(mProgram);
            BaseGLRender.uniformMatrix4fv(mProgram, "uTextureMatrix", mTextureMatrix);
            BaseGLRender.vertexAttribPointer(mProgram, "aPosition", 2, mVertexs);
            BaseGLRender.vertexAttribPointer(mProgram, "aTextureCoord", 2, mTexCoords);
            BaseGLRender.uniformTexture(mProgram, "sTexture", 0,
                    BaseGLRender.TextureType.TEXTURE_EXTERNAL_OES, mTextures[0]);
            // Stamps the record frame with the current monotonic time in nanoseconds before
            // drawing; the loop swaps afterwards.
            mEglCoreProxy.setPresentationTime(mEglRecordSurface, System.nanoTime());
            BaseGLRender.drawArrays(false, BaseGLRender.BlendSrcType.BLEND_SRC_ONE, 4);
        }
    }

    private class GLThreadManager {
        /**
         * Runs under the manager's monitor, so release's wait loop sees mExited change and wakes.
         */
        synchronized void threadExiting(GLThread thread) {
            thread.mExited = true;
            notifyAll();
        }
    }
}
