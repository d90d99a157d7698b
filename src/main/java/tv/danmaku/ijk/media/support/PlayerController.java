/*
 * Provides a RelativeLayout that never intercepts its children's touches and passes the touches
 * that reach it to an optional GestureDetector. When the detector does not consume an event that
 * ends a gesture (up or cancel), it runs the runnable set through onEndGesture and then falls back
 * to RelativeLayout's own handling.
 */
package tv.danmaku.ijk.media.support;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.dalvavex.utils.Logger2;

public class PlayerController extends RelativeLayout {

    private GestureDetector gestureDetector;
    /**
     * Run when a gesture ends without the detector consuming the final event, for example to
     * finish a slide adjustment.
     */
    private Runnable endGestureRunnable;

    public PlayerController(Context context) {
        super(context);
    }

    public PlayerController(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public PlayerController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onEndGesture(Runnable endGesture) {
        this.endGestureRunnable = endGesture;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The default result is computed only for the log; returning false always lets children
        // receive events first.
        boolean res = super.onInterceptTouchEvent(ev);
        Logger2.log("touch_test", "videoBox interceptTouchEvent = " + res);
        return false;
    }
    

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Logger2.log("touch_test", "videoBox onTouch");
        boolean result = false;
        // A missing detector is treated the same as an unconsumed event.
        if (gestureDetector!=null&&gestureDetector.onTouchEvent(event)) {
            result = true;
        } else {
            // Masking drops the pointer-index bits, so up and cancel still match when several
            // fingers are down.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (endGestureRunnable != null) {
                        endGestureRunnable.run();
                    }
                    break;

            }

            result = super.onTouchEvent(event);
        }

        return result;
    }

    /**
     * 主动接管手势
     */
    public void setGestureDetector(GestureDetector gestureDetector) {
        this.gestureDetector = gestureDetector;
    }

}
