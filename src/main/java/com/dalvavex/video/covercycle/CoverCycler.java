/*
 * Cycles one view's cover between two URLs until one of them actually loads. startCycle loads the
 * main cover and posts a CycleTask that fires after FRAME_DELAY_MS. If the final image arrives
 * first, CoverListener cancels that task and drops the view's state, so the image stays. A load
 * failure or the timer firing moves on to the other URL through nextFrame, until cycleCount
 * reaches MAX_CYCLES. All progress lives in cycleStates, keyed by view, and every callback first
 * checks that the view still has an entry there.
 */
package com.dalvavex.video.covercycle;

import android.graphics.drawable.Animatable;
import android.os.Handler;
import android.support.annotation.Nullable;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.dalvavex.video.datamanager.VideoResInfo;

import java.util.HashMap;

public class CoverCycler {

    /**
     * How long a URL may load before the timer switches to the other URL.
     */
    private static final long FRAME_DELAY_MS = 2000;

    /**
     * Trace: count 0 shows cover, 1 coverBak, 2 cover, 3 coverBak, then the next timeout or
     * failure at count 3 ends the cycle, so at most four loads per start.
     */
    private static final int MAX_CYCLES = 3;

    /**
     * Handler() binds to the Looper of the thread that constructs it, and the singleton is built
     * at class initialisation, so that thread must have a Looper; every task and removal runs on
     * it.
     */
    private Handler handler = new Handler();

    /**
     * An entry means a cycle is active for that view; removing it stops everything, because
     * nextFrame, CycleTask and the listener all return early for an absent view.
     */
    private HashMap<SimpleDraweeView, CycleState> cycleStates = new HashMap<>(6);


    private static final CoverCycler INSTANCE = new CoverCycler();

    private CoverCycler() {

    }

    public static CoverCycler getInstance() {
        return INSTANCE;
    }

    /**
     * Cancels the timer of an earlier cycle on the same view so it cannot advance the fresh state;
     * the old entry is then replaced in showFrame and the new cycle always starts from cover with
     * count 0.
     */
    public void startCycle(SimpleDraweeView imageView, VideoResInfo info)  {
        if (cycleStates.containsKey(imageView)) {
            CycleState cycleState = cycleStates.get(imageView);
            handler.removeCallbacks(cycleState.pendingTask);
        }

        CycleState cycleState = new CycleState(info);
        showFrame(imageView, cycleState, info.cover);
    }

    private void nextFrame(SimpleDraweeView imageView) {
        if (!cycleStates.containsKey(imageView)) {
            return;
        }

        CycleState cycleState = cycleStates.get(imageView);
        cycleState.cycleCount++;
        // 偶数次显示封面，奇数次显示备用封面
        String url = cycleState.cycleCount % 2  == 0 ? cycleState.info.cover : cycleState.info.coverBak;
        showFrame(imageView, cycleState, url);
    }

    /**
     * The state is stored before the task is posted so that the task finds it when it fires; each
     * frame gets a new listener and task bound to the same view.
     */
    private void showFrame(SimpleDraweeView imageView, CycleState cycleState, String url) {
        ControllerListener controllerListener = new CoverListener(imageView);
        PipelineDraweeControllerBuilder builder =
                Fresco.newDraweeControllerBuilder().setUri(url);
        imageView.setController(builder.setOldController(imageView.getController())
                .setControllerListener(controllerListener).build());

        cycleState.pendingTask = new CycleTask(imageView);
        cycleStates.put(imageView, cycleState);
        handler.postDelayed(cycleState.pendingTask, FRAME_DELAY_MS);
    }

    class CoverListener extends BaseControllerListener {

        private SimpleDraweeView view;

        CoverListener(SimpleDraweeView view) {
            this.view = view;
        }

        @Override
        public void onFinalImageSet(String id, @Nullable Object imageInfo, @Nullable Animatable anim) {
            handleFinalImage(id, (ImageInfo) imageInfo, anim);
        }

        /**
         * Success is terminal: cancelling the timer and dropping the state keeps the loaded image
         * on screen.
         */
        public void handleFinalImage(String id, @Nullable ImageInfo tag, @Nullable Animatable anim) {
            if (cycleStates.containsKey(view)) {
                CycleState cycleState = cycleStates.get(view);
                handler.removeCallbacks(cycleState.pendingTask);
                cycleStates.remove(view);
            }
        }

        /**
         * A failure switches immediately instead of waiting for the timer, under the same
         * MAX_CYCLES limit as CycleTask.
         */
        @Override
        public void onFailure(String id, Throwable throwable) {
            if (cycleStates.containsKey(view)) {
                CycleState cycleState = cycleStates.get(view);
                handler.removeCallbacks(cycleState.pendingTask);

                if (cycleState.cycleCount >= MAX_CYCLES) {
                    cycleStates.remove(view);
                    return;
                }

                nextFrame(view);
            }
        }

        @Override
        public void onRelease(String id) {
            if (cycleStates.containsKey(view)) {
                CycleState cycleState = cycleStates.get(view);
                handler.removeCallbacks(cycleState.pendingTask);
                cycleStates.remove(view);
            }
        }
    }


    /**
     * Runs FRAME_DELAY_MS after a frame was requested if neither success nor release removed the
     * state first.
     */
    class CycleTask implements Runnable {

        private SimpleDraweeView view;

        public CycleTask(SimpleDraweeView view) {
            this.view = view;
        }

        @Override
        public void run() {
            if (!cycleStates.containsKey(view)) {
                return;
            }

            CycleState cycleState = cycleStates.get(view);
            handler.removeCallbacks(cycleState.pendingTask);

            if (cycleState.cycleCount >= MAX_CYCLES) {
                cycleStates.remove(view);
                return;
            }

            nextFrame(view);
        }
    }
}
