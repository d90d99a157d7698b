/*
 * Turns touch gestures on the video view into player actions: a confirmed single tap toggles the
 * control panel, and a scroll becomes seeking, volume or brightness. onDown arms a per-gesture
 * flag, so the first onScroll of each gesture fixes its direction and its volume-or-brightness
 * side, and later scroll events reuse that choice. The kind of the last adjustment is left in the
 * public endStat field, which other code can read and set back to RESET. A press inside the status
 * bar turns gestures off through enable until setEnable is called again.
 */
package tv.danmaku.ijk.media.support;

import android.content.Context;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.dalvavex.utils.AppContext;
import com.dalvavex.utils.DensityUtil;
import com.dalvavex.utils.DeviceUtils;
import com.dalvavex.utils.Logger2;

import tv.danmaku.ijk.media.PlayerView;

public class GestureListener extends GestureDetector.SimpleOnGestureListener {

    /**
     * Codes stored in endStat to record which adjustment the current gesture last made.
     */
    public static final int FROM_FAST_SEEK = 0;
    public static final int FROM_BRIGHT = 1;
    public static final int FROM_VOLUME = 2;
    public static final int RESET = -1;

    /**
     * Display size captured once at construction, so a later rotation does not update these
     * values.
     */
    private int screen_width = 0;
    private int screen_height = 0;
    private PlayerView playerView;

    /**
     * Width of the bands at both ends where taps and horizontal scrolls are ignored. The accepted
     * Y range is hotRegionHeight < Y < screen_width - hotRegionHeight; at 3 px per dp this is 180
     * px, so with screen_width 1080 Y must fall between 180 and 900.
     */
    private int hotRegionHeight = 0;
    public int endStat = RESET;// -1代表复原了状态
    private boolean enable = true;
    /**
     * True from onDown until the first onScroll of the same gesture has classified it.
     */
    private boolean isDownTouch;
    private boolean isVolume;
    private boolean isLandscape;// 是否是横竖划
    private float volumeSideStartX;

    public GestureListener(Context context, PlayerView playerView) {
        this.playerView = playerView;
        // Taking the longer side gives the landscape width in either orientation, e.g. 2340 for a
        // 1080x2340 screen, so the split line sits at 1170.
        final int screenWidth = Math.max(context.getResources().getDisplayMetrics().widthPixels,
                context.getResources().getDisplayMetrics().heightPixels);
        // Half the landscape screen width; a vertical swipe that starts right of this line changes volume,
        // and one that starts left of it changes brightness.
        volumeSideStartX = 0.5f * screenWidth;
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
        screen_width = display.getWidth();
        screen_height = display.getHeight();
        // Converts 60 dp to pixels with the player view's own context.
        hotRegionHeight = DensityUtil.dpToPx(playerView.getContext(), 60.0f);
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }


    @Override
    public boolean onDoubleTap(MotionEvent e) {
        Logger2.log("GestureListener", "onDoubleTap");
        return super.onDoubleTap(e);
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        // Returning true tells the detector the tap was consumed; nothing happens before the
        // player is prepared.
        boolean result = false;
        // 在开始播放才能操作面板
        if (playerView.isPrepare()) {
            if (playerView.isRecording()) {
                // 屏蔽点击面板显示事件
                result = true;
            } else {
                if (playerView.isShowPanel()) {
                    if (playerView.isPortrait()) {
                        // 消费事件，为了支持横竖屏滑动手势而做
                        playerView.operatorPanel();
                        result = true;
                    } else {
                        // 横屏下判断是否是面板内
                        boolean isOnPanel = (e.getY() < screen_width - hotRegionHeight && e.getY() > hotRegionHeight);
                        if (isOnPanel) {
                            playerView.operatorPanel();
                            result = true;
                        } else {
                            Logger2.log("touch_test", "GestureListener onSingleTapUp");
                        }
                    }
                } else {
                    // 面板没有显示
                    playerView.operatorPanel();
                    result = true;
                }
            }
        }
        return result;

    }

    @Override
    public boolean onDown(MotionEvent e) {
        isDownTouch = true;
        // The status bar height comes from the application context, not the player view.
        if (e.getY() < DeviceUtils.getStatusBarHeight(AppContext.getContext())) {
            // 如果是在状态栏按下
            enable = false;
        }
        return super.onDown(e);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
            float distanceY) {
        boolean result = false;
        Logger2.log("touch_test", "GestureListener onScroll");
        // 消费者,如果不是全屏，或者视频未准备好，或者正在录制视频,手势不响应
        if (!enable) {
            result = super.onScroll(e1, e2, distanceX, distanceY);
        } else if (playerView.isPortrait() && !playerView.isSupportGesture()) {
            result = super.onScroll(e1, e2, distanceX, distanceY);
        } else if (!playerView.isPrepare()) {
            result = super.onScroll(e1, e2, distanceX, distanceY);
        } else if (playerView.isRecording()) {
            result = super.onScroll(e1, e2, distanceX, distanceY);
        } else {
            // e1 is the gesture's down event, so distX and distY are totals since the finger went
            // down, unlike distanceX and distanceY, which cover only the step since the previous
            // scroll event.
            float startX = e1.getX(), startY = e1.getY();

            float distY = startY - e2.getY();
            float distX = startX - e2.getX();
            Logger2.log("GestureListener", "mOldY = " + startY + " mOldX = " + startX);
            // Only the first scroll step's deltas decide the direction, so a swipe that curves
            // later keeps its first classification.
            if (isDownTouch) {
                // 手指放下，开始滑动的时候，就怕就决定了当前滑动的方向，是横滑
                isLandscape = Math.abs(distanceX) >= Math.abs(distanceY);
                // 决定了是改变亮度还是音量
                isVolume = startX > volumeSideStartX;
                // 搞定手指按下的时候，不能再进行此次判断
                isDownTouch = false;
            }
            if (isLandscape) {
                // 如果是横滑
                boolean isOnPanel = (e2.getY() < screen_width - hotRegionHeight && e2
                        .getY() > hotRegionHeight);
                // 不在可操作面板内，不响应滑动事件
                if (isOnPanel) {
                    // The sign is flipped so that a rightward swipe gives a positive value.
                    // Starting at X 100 and now at 640 gives distX -540, and with screen_height
                    // 1080 the call receives 0.5.
                    playerView.onProgressSlide(-distX / screen_height);
                    // 快进
                    endStat = FROM_FAST_SEEK;
                }
            } else {
                // 竖滑时，只有横屏模式下才可以操作这两项
                if (!playerView.isPortrait()) {
                    // Upward movement gives a positive percent. Starting at Y 800 and now at 260
                    // gives distY 540, which over 1080 is 0.5.
                    float percent = distY / screen_width;// 距离除以这个值，为屏幕滑到底的百分比
                    if (isVolume) {
                        // 音量
                        playerView.onVolumeSlide(percent);
                        endStat = FROM_VOLUME;
                    } else {
                        // 亮度
                        playerView.onBrightnessSlide(percent);
                        endStat = FROM_BRIGHT;
                    }
                }
            }
            // Adjustments are applied, but the default result is still returned, so the event is
            // not reported as consumed.
            result = super.onScroll(e1, e2, distanceX, distanceY);
        }
        return result;
    }
}
