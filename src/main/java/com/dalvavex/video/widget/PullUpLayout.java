/*
 * Lets a RelativeLayout slide itself vertically between a lower resting Y (originY) and an upper
 * expanded Y equal to topLimit, through both touch drags and timed animations.
 * onInterceptTouchEvent decides when a vertical gesture belongs to this layout. onTouchEvent then
 * maps finger travel to a decelerating offset and, on release, starts the expand or collapse
 * animation. Drags and animations both move the layout through moveTo, which clamps the position,
 * shows the footer only at the top, shifts the header and extra view, and reports progress and end
 * states to the PullListener. Until setViews supplies the content view, measuring and layout place
 * no children.
 */
package com.dalvavex.video.widget;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;

import com.dalvavex.utils.DensityUtil;
import com.dalvavex.utils.DeviceUtils;
import com.dalvavex.utils.Logger2;

/**
 * What moves is the layout's own Y, not a scroll offset; lastY mirrors getY() after each move and
 * each animation end, and animations start from it.
 */
public class PullUpLayout extends RelativeLayout {

    private static final String TAG = "PullUpLayout";

    /**
     * Optional view that moveTo keeps 24dp above this layout's Y; it is only repositioned and is
     * never added as a child.
     */
    private View extraView;
    /**
     * Measured to 32dp tall, visible only while the layout sits at topLimit and hidden otherwise;
     * setViews makes it INVISIBLE at first.
     */
    private View footerView;
    private View contentView;
    private View headerView;
    private PullListener pullListener;

    private int touchSlop;
    /**
     * Lengths in ms, defaulting to the platform medium animation time; they are read each time an
     * animation starts, so a change applies to the next one.
     */
    public int collapseDuration;
    public int expandDuration;

    /**
     * Once true, onInterceptTouchEvent takes the event stream and onTouchEvent handles it instead
     * of falling back to RelativeLayout.
     */
    private boolean isDragging;

    /**
     * Recorded at ACTION_DOWN and not updated on later moves, so each dy is the whole gesture
     * distance rather than a per-event step.
     */
    private float initialTouchY;

    /**
     * Threshold for view to be dragged before seeking beyond the target offset
     */
    private int dragThreshold;


    /**
     * Starts at 0 rather than NO_POINTER, so pointer ID 0 is assumed until an ACTION_DOWN records
     * one.
     */
    private int activePointerId;
    /**
     * Scale for drag travel, equal to dragThreshold (64dp); a drag moves the layout at most twice
     * this value.
     */
    private int finalOffset;
    /**
     * Inset applied on both sides of the content, header and footer.
     */
    private int paddingHorizontal;
    /**
     * Expanded Y (100dp); it is also subtracted from the screen height for the measured height and
     * serves as the release distance in onTouchEvent.
     */
    private int topLimit;

    /**
     * Serves both as the interpolator factor and as the multipliers in the drag formula.
     */
    private static final float DECELERATE_FACTOR = 2f;

    private static final int INITIAL_OFFSET_DP = 64;

    /**
     * Offset accumulated while dragging
     */
    private int accumulatedOffset;
    private static final int NO_POINTER = -1;

    private static final float FULL_SCALE = 1f;

    /**
     * Y position from which the current expand or collapse animation starts
     */
    private int animStartY;
    /**
     * Used to keep track of scroll progress during user drag
     */
    private float pullProgress;
    /**
     * We're in pass-through mode when {@link PullListener} returns {@code
     * false} from {@link PullListener#canPull()}.
     */
    private boolean passThrough;
    /**
     * Animation which moves the view back to {@link #originY}
     */
    private final Animation collapseAnimation = new Animation() {
        @Override
        public void applyTransformation(final float interpolatedTime,
                                        final Transformation t) {
            applyCollapseProgress(interpolatedTime);
        }
    };
    /**
     * Animation which moves the view to {@link #topLimit}
     */
    private final Animation expandAnimation = new Animation() {
        @Override
        public void applyTransformation(float interpolatedTime,
                                        Transformation t) {
            applyExpandProgress(interpolatedTime);
        }
    };
    /**
     * Expand animation listener that tracks the last y position when the
     * animation completes
     */
    private Animation.AnimationListener expandListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Syncing lastY makes the next animateCollapse start from where the expand ended.
            lastY = (int) getY();

            if (null != pullListener) {
                pullListener.onExpanded();
            }
        }

    };

    /**
     * Collapse animation listener that tracks the last y position when the
     * animation completes
     */
    private Animation.AnimationListener collapseListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            lastY = (int) getY();
            // Clearing pass-through lets the next ACTION_DOWN snap the position through moveTo
            // again.
            passThrough = false;

            if (null != pullListener) {
                pullListener.onCollapsed();
            }
        }
    };
    /**
     * Interpolator for the expand and collapse animations.
     */
    private Interpolator interpolator = new DecelerateInterpolator(DECELERATE_FACTOR);

    /**
     * Resting collapsed Y; 0 means it is not yet known, and moveTo then captures the current Y as
     * the origin.
     */
    int originY = 0;
    /**
     * Used to keep track of the last position the view's top offset
     */
    private int lastY;

    /**
     * Converts dp to pixels with the display density and truncates the fraction.
     */
    private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp,
                getContext().getResources()
                        .getDisplayMetrics());
    }

    public PullUpLayout(Context context) {
        this(context, null);
    }

    public PullUpLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        final ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        expandDuration = collapseDuration = getResources().getInteger(android.R.integer.config_mediumAnimTime);

        dragThreshold = dpToPx(INITIAL_OFFSET_DP);
        finalOffset = dragThreshold;
        topLimit = dpToPx(100);
        // Clears the no-draw flag a ViewGroup gets by default, so its own drawing callbacks run.
        setWillNotDraw(false);
        ViewCompat.setChildrenDrawingOrderEnabled(this, true);

    }

    public int getFinalOffset() {
        return finalOffset;
    }

    /**
     * Width follows the parent's spec through resolveMeasuredSize. Height ignores the spec and is
     * always screen height minus topLimit, so a layout at Y = topLimit ends at the screen bottom.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveMeasuredSize(MeasureSpec.getMode(widthMeasureSpec), MeasureSpec
                .getSize(widthMeasureSpec)), DeviceUtils.getScreenHeight(getContext()) - topLimit);
        ensureHeaderView();
        // Content and header both get exactly the padded size.
        if (null != contentView) {
            int wSpec = View.MeasureSpec.makeMeasureSpec(
                    getMeasuredWidth() - getPaddingRight() - getPaddingLeft(),
                    View.MeasureSpec.EXACTLY);
            int hSpec = View.MeasureSpec.makeMeasureSpec(
                    getMeasuredHeight() - getPaddingTop() - getPaddingBottom(),
                    View.MeasureSpec.EXACTLY);
            contentView.measure(wSpec, hSpec);
            headerView.measure(wSpec, hSpec);

            // The footer is narrower by paddingHorizontal on each side and is fixed at 32dp tall.
            if (null != footerView) {
                int footerWidth = View.MeasureSpec.makeMeasureSpec(
                        getMeasuredWidth() - getPaddingRight() - getPaddingLeft() - paddingHorizontal * 2,
                        View.MeasureSpec.EXACTLY);
                int footerHeight = View.MeasureSpec.makeMeasureSpec(
                        DensityUtil.dip2px(getContext(), 32.0F),
                        View.MeasureSpec.EXACTLY);
                footerView.measure(footerWidth, footerHeight);
            }
        }
    }

    /**
     * Receives a MeasureSpec mode, not a full spec: AT_MOST and EXACTLY keep the given size, and
     * any other mode yields 0.
     */
    protected int resolveMeasuredSize(int spec, int size) {
        switch (spec) {
            case MeasureSpec.AT_MOST:
            case MeasureSpec.EXACTLY:
                break;
            case MeasureSpec.UNSPECIFIED:
                size = 0;
                break;
            default:
                size = 0;
                break;
        }
        return size;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        ensureHeaderView();
        if (null != contentView) {
            Logger2.debug(TAG, "onLayout = " + getY() + " isEnabled = " + isEnabled());
            final int height = getMeasuredHeight();
            final int width = getMeasuredWidth();
            final int left = getPaddingLeft();
            final int top = getPaddingTop();
            final int right = getPaddingRight();
            final int bottom = getPaddingBottom();

            // The content is laid out at the top padding. That top can then be moved by
            // updateHeaderTop through headerView when the header and content are the same view.
            contentView.layout(
                    left + paddingHorizontal,
                    top,
                    (left - paddingHorizontal) + width - right,
                    top + height - bottom);
            // The footer keeps its current top offset, and its bottom is the fixed 32dp in this
            // layout's coordinates.
            if (null != footerView) {
                footerView.layout(
                        left + paddingHorizontal,
                        top + footerView.getTop(),
                        (left - paddingHorizontal) + width - right,
                        DensityUtil.dip2px(getContext(), 32.0F));
            }
            // The header is placed like the content but shifted down by the content's top;
            // updateHeaderTop then replaces its top based on the current Y.
            headerView.layout(
                    left + paddingHorizontal,
                    top + contentView.getTop(),
                    (left - paddingHorizontal) + width - right,
                    top + height - bottom + contentView.getTop());
            updateHeaderTop();
        }
    }

    /**
     * Acts only while Y lies between topLimit and screen height minus topLimit. It sets the
     * header's top to half the negative distance below topLimit, so topLimit 100 and Y 300 give a
     * top of -100. The header thus reaches further upward the lower the layout sits, and setTop
     * changes the bound without another layout pass.
     */
    private void updateHeaderTop() {
        if (getY() >= topLimit && getY() <= DeviceUtils.getScreenHeight(getContext()) - topLimit) {
            int bottomMax = DeviceUtils.getScreenHeight(getContext()) - topLimit;
            headerView.setTop((int) (topLimit - getY()) / 2);
        }
    }

    /**
     * Picks the child that is neither the content nor the footer view as the header view.
     */
    private void ensureHeaderView() {
        // The scan reruns whenever any of the three is null, so without a footer it runs on every
        // measure and layout. The header becomes the last child by index that is neither content
        // nor footer, and stays unchanged if there is no such child.
        if (null == headerView || null == contentView || null == footerView) {
            for (int index = 0; index < getChildCount(); index++) {
                View child = getChildAt(index);
                if (child != footerView && child != contentView) {
                    headerView = child;
                }
            }
        }
    }

    /**
     * Returning isDragging keeps events flowing to children until a drag is detected.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled()) {
            return false;
        }

        boolean intercept = false;
        final int action = MotionEventCompat.getActionMasked(ev);
        float y;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // A zero move still clamps Y, records originY on the first touch and reports the
                // current progress to any listener.
                if (!passThrough) {
                    moveTo(0, true);
                }
                activePointerId = MotionEventCompat.getPointerId(ev, 0);
                isDragging = false;
                y = getPointerY(ev, activePointerId);
                // getPointerY returns -1 when the pointer is absent from the event.
                if (y == -1) {
                    return false;
                }
                initialTouchY = y;
                pullProgress = 0f;
                break;

            case MotionEvent.ACTION_MOVE:
                //检测pullUpLayout如果被拉到最顶端是否可以滚动内部scrollView
                if (NO_POINTER == activePointerId) {
                    return intercept;
                }
                float y1 = getPointerY(ev, activePointerId);
                if (y1 == -1) {
                    return false;
                }
                // A positive dy means the finger moved up.
                float dy = initialTouchY - y1;
                // Below the top, movement past touch slop in either direction starts a drag.
                if (Math.abs(dy) > touchSlop && getY() > topLimit) {
                    isDragging = true;
                } else if ((dy < 0) && getY() == topLimit) {
                    isDragging = true;
                    passThrough = canChildScroll();
                }
                break;

            case MotionEventCompat.ACTION_POINTER_UP:
                handlePointerUp(ev);
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isDragging = false;
                activePointerId = NO_POINTER;
                break;
        }

        intercept = isDragging;
        return intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        // Until a drag is claimed, events get RelativeLayout's default handling.
        if (!isDragging) {
            return super.onTouchEvent(ev);
        }

        final int action = MotionEventCompat.getActionMasked(ev);

        int pointerIndex;

        switch (action) {
            // The new finger becomes the active pointer, but initialTouchY is kept, so dy is still
            // measured from the first down point.
            case MotionEventCompat.ACTION_POINTER_DOWN:
                pointerIndex = MotionEventCompat.getActionIndex(ev);
                activePointerId = MotionEventCompat.getPointerId(ev, pointerIndex);
                break;

            case MotionEventCompat.ACTION_POINTER_UP:
                handlePointerUp(ev);
                break;

            case MotionEvent.ACTION_MOVE:
                pointerIndex = MotionEventCompat.findPointerIndex(ev, activePointerId);
                if (pointerIndex < 0) {
                    return false;
                }

                final float y = MotionEventCompat.getY(ev, pointerIndex);

                final float dy = initialTouchY - y;

                // In pass-through, moves are forwarded to the content view and the layout stays
                // put.
                if (passThrough) {
                    contentView.dispatchTouchEvent(ev);
                    break;
                }

                pullProgress = Math.min(FULL_SCALE, Math.abs(dy * FULL_SCALE / dragThreshold));
                // distance dragged past the threshold relative to the final offset, capped at twice the final offset
                float offsetScale = Math.max(0, Math.min(Math.abs(dy * FULL_SCALE) - dragThreshold,
                        finalOffset * DECELERATE_FACTOR) / finalOffset);
                // decelerating extra offset on top of the progress offset
                float extraOffset = (float) (offsetScale / 4.0F - Math.pow(offsetScale / 4.0F, 2));
                // At density 1 (dragThreshold and finalOffset 64px), dy 96 gives pullProgress 1,
                // offsetScale 32/64 = 0.5, extraOffset 0.125 - 0.015625 = 0.109375, and
                // travelLimit 0.109375*4*64 + 64 = 92. At the cap, offsetScale 2 gives extraOffset
                // 0.25, so travel never exceeds 128px.
                int travelLimit = (int) (extraOffset * DECELERATE_FACTOR * finalOffset * DECELERATE_FACTOR
                        + finalOffset * pullProgress);
                // The sign follows the finger, and moveTo(-stepY) moves the layout up during an
                // upward drag.
                int offsetY = dy < 0 ? -travelLimit : travelLimit;
                // Only the change since the last move event is applied, so the ACTION_UP fling
                // checks against topLimit see the gesture's total offset.
                int stepY = offsetY - accumulatedOffset;
                accumulatedOffset = offsetY;
                moveTo(-stepY, true);
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:

                if (NO_POINTER == activePointerId) {
                    return false;
                }

                // A pass-through release goes to the content and returns early, so no animation
                // starts and accumulatedOffset is not reset here.
                if (passThrough) {
                    contentView.dispatchTouchEvent(ev);
                    return false;
                }

                isDragging = false;
                // A gesture that travelled more than topLimit settles in its direction; otherwise
                // the current Y against the midpoint decides. With travel capped at 128dp and
                // topLimit at 100dp, only long drags reach the first two branches. The two
                // midpoint tests are complementary, so one animation always starts.
                if (accumulatedOffset > topLimit) {
                    animateExpand();
                } else if (accumulatedOffset < -topLimit) {
                    passThrough = false;
                    animateCollapse();
                } else if (isAboveMidpoint()) {
                    animateExpand();
                } else if (isBelowMidpoint()) {
                    passThrough = false;
                    animateCollapse();
                }

                accumulatedOffset = 0;

                activePointerId = NO_POINTER;

                return false;

        }

        return true;
    }

    /**
     * The midpoint lies halfway between originY and topLimit. With originY 900 and topLimit 100 it
     * is 500: Y 501 collapses and Y 500 expands.
     */
    private boolean isBelowMidpoint() {
        return getY() > (originY + topLimit) / 2;
    }

    private boolean isAboveMidpoint() {
        return getY() <= (originY + topLimit) / 2;
    }

    /**
     * Starts from lastY rather than getY(); clearAnimation stops a running expand first.
     */
    private void animateCollapse() {
        animStartY = lastY;
        collapseAnimation.reset();
        collapseAnimation.setDuration(collapseDuration);
        collapseAnimation.setInterpolator(interpolator);
        collapseAnimation.setAnimationListener(collapseListener);
        clearAnimation();
        startAnimation(collapseAnimation);
    }

    private void animateExpand() {
        animStartY = lastY;
        expandAnimation.reset();
        expandAnimation.setDuration(expandDuration);
        expandAnimation.setInterpolator(interpolator);
        expandAnimation.setAnimationListener(expandListener);
        clearAnimation();
        startAnimation(expandAnimation);
    }

    /**
     * Each frame sets an absolute target. With animStartY 500, topLimit 100 and interpolatedTime
     * 0.5 the target is 300, and moveTo gets its difference from the current Y, so clamping and
     * listener callbacks work as during a drag.
     */
    private void applyExpandProgress(float interpolatedTime) {
        if (topLimit > 0) {
            int distance = (int) ((topLimit - animStartY) * interpolatedTime) + animStartY;
            moveTo((int) (distance - getY()), false);
        }
    }

    private void applyCollapseProgress(float interpolatedTime) {
        // Skipped while originY is still 0, before moveTo has recorded an origin, so a collapse
        // does nothing until the first move.
        if (originY > 0) {
            int distance = (int) ((originY - animStartY) * interpolatedTime) + animStartY;
            moveTo((int) (distance - getY()), false);
        }
    }

    public void setExtraView(View extraView) {
        this.extraView = extraView;
    }

    /**
     * views[0] is the content and views[1] an optional footer that may be null, but the array
     * needs at least two entries. The content's existing RelativeLayout params pass to this
     * layout, and the content is then set to fill it.
     */
    public void setViews(PullListener pullListener, View... views) {
        LayoutParams lp = (LayoutParams) views[0].getLayoutParams();
        if (null != lp) {
            setLayoutParams(lp);
        }
        LayoutParams contentParames = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        views[0].setLayoutParams(contentParames);
        addView(views[0]);
        contentView = views[0];

        if (null != views[1]) {
            addView(views[1]);
            LayoutParams footerParames = new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            views[1].setLayoutParams(footerParames);
            footerView = views[1];
            footerView.setVisibility(INVISIBLE);
        }

        this.pullListener = pullListener;
    }

    /**
     * When the active finger lifts, tracking moves to index 1 if it was index 0, and to index 0
     * otherwise; another pointer must remain in the event.
     */
    private void handlePointerUp(MotionEvent ev) {
        final int pointerIndex = MotionEventCompat.getActionIndex(ev);
        final int pointerId = MotionEventCompat
                .getPointerId(ev, pointerIndex);

        if (pointerId == activePointerId) {
            // This was our active pointer going up. Choose a new
            // active pointer.
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            activePointerId = MotionEventCompat
                    .getPointerId(ev, newPointerIndex);
        }
    }

    /**
     * Returns -1 as a marker when the pointer ID is not in this event.
     */
    private float getPointerY(MotionEvent ev, int pointerId) {
        int pointerIndex = MotionEventCompat.findPointerIndex(ev, pointerId);
        return pointerIndex < 0 ? -1 : MotionEventCompat.getY(ev, pointerIndex);
    }

    public void setPaddingHorizontal(int paddingHorizontal) {
        this.paddingHorizontal = paddingHorizontal;
    }

    /**
     * Setting 0 makes moveTo capture the current Y as the origin on its next call.
     */
    public void setOriginY(int originY) {
        this.originY = originY;
    }

    public int getOriginY() {
        return originY;
    }

    /**
     * Clamps the new Y between topLimit and originY. Progress is the distance above origin divided
     * by topLimit, capped at 1: originY 900, topLimit 100 and Y 850 give 0.5. The listener gets
     * onCollapsed or onExpanded on every move that ends exactly at either limit, repeated moves
     * included.
     */
    private void moveTo(int yDelta, boolean updateView) {
        if (originY == 0) {
            originY = (int) getY();
        }
        int newY = (int) (yDelta + getY());

        if (newY <= topLimit) {
            newY = topLimit;
            if (null != footerView) {
                footerView.setVisibility(VISIBLE);
            }
        } else {
            if (null != footerView) {
                footerView.setVisibility(INVISIBLE);
            }

            if (newY > originY) {
                newY = originY;
            }
        }
        setY(newY);

        updateHeaderTop();

        lastY = (int) getY();

        if (null != pullListener) {
            float progress = ((float) Math.max(0, originY - lastY)) / ((float) topLimit);
            pullListener.onPullProgress(Math.min(1f, progress));

            if (newY == originY) {
                pullListener.onCollapsed();
            } else if (newY == topLimit) {
                pullListener.onExpanded();
            }
        }

        if (null != extraView) {
            extraView.setY(newY - dpToPx(24));
        }
    }

    /**
     * True only when a listener exists and refuses pulling; with no listener, pulling is always
     * allowed.
     */
    private boolean canChildScroll() {
        return pullListener != null && !pullListener.canPull();
    }


    /**
     * Called from moveTo and the animation listeners; canPull is asked only when a downward drag
     * begins at topLimit.
     */
    public interface PullListener {

        /**
         * Receives 0 at the origin, up to 1 at topLimit's distance above it.
         */
        void onPullProgress(float progress);

        boolean canPull();

        void onExpanded();

        void onCollapsed();
    }

    /**
     * Does nothing while disabled; otherwise animates from lastY down to originY.
     */
    public void collapse() {
        if (isEnabled()) {
            animateCollapse();
        }
    }

    /**
     * When enabled, animates from lastY up to topLimit.
     */
    public void expand() {
        if (isEnabled()) {
            animateExpand();
        }
    }
}
