/*
 * Button the user can drag around the screen, kept inside the display bounds, that snaps to the
 * left or right edge of its RelativeLayout parent when released. The chosen side is saved in
 * preferences, 0 for left and 1 for right. A release that moved less than 10 px counts as a tap:
 * it reaches the normal click handling, which shows a praise animation after a 1000 ms delay.
 */
package com.dalvavex.video.video;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.dalvavex.utils.AppContext;
import com.dalvavex.utils.DensityUtil;
import com.dalvavex.utils.SharedPrefUtils;
import com.uibase.praise.anim.PraiseAction;
import com.uibase.praise.anim.PraiseManager;

public class VideoRefreshView extends Button implements View.OnClickListener {

    private static final String PREF_NAME = "video_refresh_view";
    private static final String KEY_POSITION = "position";

    /**
     * Read once at construction from the display metrics. Clamping uses the whole display, not the
     * parent's bounds.
     */
    private int screenWidth;
    private int screenHeight;

    /**
     * last* is updated on every move to compute step deltas. down* keeps the press point for the
     * tap test.
     */
    private int lastRawX;
    private int lastRawY;

    private int downRawX;
    private int downRawY;

    public VideoRefreshView(Context context) {
        this(context, null);
    }

    public VideoRefreshView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoRefreshView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setClickable(true);
        setOnClickListener(this);
        screenWidth = DensityUtil.getDisplayMetrics().widthPixels;
        screenHeight = DensityUtil.getDisplayMetrics().heightPixels;
    }

    @Override
    public void onClick(View v) {
        PraiseManager.with(new PraiseAction()).delay(1000L).show(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastRawX = (int)event.getRawX();
                lastRawY = (int)event.getRawY();
                downRawX = lastRawX;
                downRawY = lastRawY;
                break;
            case MotionEvent.ACTION_MOVE:
                int dx = (int)event.getRawX() - lastRawX;
                int dy = (int)event.getRawY() - lastRawY;

                // The view is shifted by the raw-coordinate delta since the last event.
                int left = getLeft() + dx;
                int top = getTop() + dy;
                int right = getRight() + dx;
                int bottom = getBottom() + dy;

                // Each edge is clamped while keeping the width and height. For example, width 100
                // and left −20 become left 0, right 100. When the view is larger than the display,
                // the later right or bottom clamp wins.
                if (left < 0) {
                    left = 0;
                    right = left + getWidth();
                }

                if (right > screenWidth) {
                    right = screenWidth;
                    left = right - getWidth();
                }

                if (top < 0) {
                    top = 0;
                    bottom = top + getHeight();
                }

                if (bottom > screenHeight) {
                    bottom = screenHeight;
                    top = bottom - getHeight();
                }
                // layout() moves the view directly without touching its layout params; alignToSide
                // replaces the params on release.
                layout(left, top, right, bottom);

                lastRawX = (int) event.getRawX();
                lastRawY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                // Snapping runs on every release, taps included.
                snapToEdge();

                // For example, press at x 200 and release at 205 with y unchanged moves 5 px, so
                // super handles it and the click fires. A 30 px move returns true, consuming the
                // event with no click.
                int movedX = (int) Math.abs(event.getRawX() - downRawX);
                int movedY = (int) Math.abs(event.getRawY() - downRawY);
                // a small movement counts as a tap and is passed on as a click
                if (movedX < 10 && movedY < 10) {
                    break;
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void snapToEdge() {
        // Uses the last touch x, not the view's center. On a 1080 px wide display, 539 snaps left
        // and 540 snaps right.
        if (lastRawX < screenWidth / 2) {
            alignToSide(true);
        } else {
            alignToSide(false);
        }
    }

    public void alignToSide(boolean isLeft) {
        // Assumes a RelativeLayout parent; other params types make this cast throw.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)getLayoutParams();
        params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        if (isLeft) {
            // removeRule exists from API 17. On older versions a rule is cleared by adding it with
            // 0, so both rules are never set together.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                params.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            } else {
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            }
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            setPosition(0);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                params.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
            } else {
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
            }
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            setPosition(1);
        }
        setLayoutParams(params);
    }

    public static void setPosition(int side) {
        SharedPrefUtils.putValue(PREF_NAME, AppContext.getContext(), KEY_POSITION, side);
    }

    /**
     * Returns 1 (right) when nothing has been saved.
     */
    public static int getPosition() {
        return (Integer) SharedPrefUtils.getValue(PREF_NAME, AppContext.getContext(), KEY_POSITION, 1);
    }
}
