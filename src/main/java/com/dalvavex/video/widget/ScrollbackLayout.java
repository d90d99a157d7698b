/*
 * Swipe-back container. attachToActivity moves the decor view's first child inside this layout and
 * puts this layout into the decor, so each touch on the content passes through it first.
 * onInterceptTouchEvent watches each gesture and claims it once it qualifies. onTouchEvent then
 * moves the content with the finger and, on release, either finishes the activity or snaps the
 * content back.
 */
package com.dalvavex.video.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds an activity's content; a swipe to the right that starts at the left edge slides the
 * content away and finishes the activity. Touches on excluded views are left alone.
 */
public class ScrollbackLayout extends FrameLayout {

	private final List<View> excludeViews = new ArrayList<View>();
	private final int touchSlop;
	private final int edgeSize;
	private Activity activity;
	private View content;
	private boolean enabled = true;
	private boolean dragging;
	private float downX;
	private float downY;

	public ScrollbackLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		edgeSize = (int) (24 * getResources().getDisplayMetrics().density);
	}

	/**
	 * Takes whatever view is the decor's first child at call time, so the content must already be
	 * in place.
	 */
	public void attachToActivity(Activity activity) {
		this.activity = activity;
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		content = decor.getChildAt(0);
		decor.removeView(content);
		addView(content);
		decor.addView(this);
	}

	public void setScrollbackEnable(boolean enable) {
		this.enabled = enable;
	}

	public void addExcludeView(View view) {
		if (!excludeViews.contains(view)) excludeViews.add(view);
	}

	public void removeExcludeView(View view) {
		excludeViews.remove(view);
	}

	private boolean inExcludedView(MotionEvent ev) {
		Rect rect = new Rect();
		for (View v : excludeViews) {
			if (v.isShown() && v.getGlobalVisibleRect(rect) && rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// When disabled or not attached, touches are never claimed.
		if (!enabled || content == null) return false;
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = ev.getX();
				downY = ev.getY();
				dragging = false;
				break;
			case MotionEvent.ACTION_MOVE:
				float dx = ev.getX() - downX;
				// Claims the gesture only if it began within 24dp of the left edge, has moved
				// right beyond the touch slop, moves more sideways than vertically and is not over
				// an excluded view.
				if (downX < edgeSize && dx > touchSlop && dx > Math.abs(ev.getY() - downY) && !inExcludedView(ev)) {
					dragging = true;
				}
				break;
		}
		// Once this returns true, the children get a cancel and the rest of the gesture goes to
		// onTouchEvent.
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Without a claimed drag, touches that reach here get FrameLayout's normal handling.
		if (!dragging) return super.onTouchEvent(ev);
		// Leftward movement is clamped to 0, so the content never slides left of its start.
		float dx = Math.max(0, ev.getX() - downX);
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_MOVE:
				content.setTranslationX(dx);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				dragging = false;
				// Finishes past a third of the width, for example beyond 360px on a 1080px layout;
				// otherwise the content snaps back at once, with no animation.
				if (dx > getWidth() / 3f && activity != null) {
					activity.finish();
				} else {
					content.setTranslationX(0);
				}
				break;
		}
		return true;
	}
}
