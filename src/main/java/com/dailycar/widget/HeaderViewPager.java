/*
 * Lays out children vertically in a view taller than itself by the height of the first child, then
 * scrolls its own content between 0 and that height to slide the header out and back. onMeasure
 * records the header height in mMaxY. onInterceptTouchEvent takes a vertical drag only when the
 * header can still move that way, and asks HeaderScrollHelper whether the current page's list is
 * at its top. onTouchEvent then scrolls by the finger's movement, and the listener hears each new
 * offset.
 */
package com.dailycar.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * Vertical layout of a header (first child) over a pager: a drag first scrolls the header away,
 * then the current page's list; the header comes back once that list is at its top.
 */
public class HeaderViewPager extends LinearLayout {

	public interface OnScrollListener {
		void onScroll(int currentY, int maxY);
	}

	private final HeaderScrollHelper mScrollHelper = new HeaderScrollHelper();
	private final int mTouchSlop;
	private OnScrollListener mOnScrollListener;
	private int mMaxY;
	private float mLastY;
	private boolean mDragging;

	public HeaderViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setCurrentScrollableContainer(HeaderScrollHelper.ScrollableContainer container) {
		mScrollHelper.setCurrentScrollableContainer(container);
	}

	public void setOnScrollListener(OnScrollListener listener) {
		mOnScrollListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		View header = getChildAt(0);
		if (header != null) {
			// An unspecified height lets the header report its full natural height.
			measureChildWithMargins(header, widthMeasureSpec, 0,
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0);
			mMaxY = header.getMeasuredHeight();
			// Adds the header height to the given height, e.g. 800 + 200 = 1000 exactly, so the
			// pages still fill the view once the header has scrolled away.
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(
					MeasureSpec.getSize(heightMeasureSpec) + mMaxY, MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mLastY = ev.getY();
			mDragging = false;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			float dy = ev.getY() - mLastY;
			// An up-drag is taken while the header is not fully hidden; a down-drag is taken only
			// when the header is partly hidden and the page's list cannot scroll further up.
			if (Math.abs(dy) > mTouchSlop && ((dy < 0 && getScrollY() < mMaxY)
					|| (dy > 0 && getScrollY() > 0 && mScrollHelper.isTop()))) {
				mDragging = true;
				mLastY = ev.getY();
			}
		}
		// Once this is true, the rest of the gesture goes to onTouchEvent until an up or cancel
		// clears it.
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			int y = (int) (getScrollY() - (ev.getY() - mLastY));
			mLastY = ev.getY();
			// Clamps the offset to 0..mMaxY, e.g. offset 150 plus a 60 px upward move gives 210,
			// cut to 200 when mMaxY is 200.
			scrollTo(0, Math.max(0, Math.min(mMaxY, y)));
		} else if (ev.getAction() != MotionEvent.ACTION_DOWN) {
			mDragging = false;
		}
		return true;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mOnScrollListener != null) {
			mOnScrollListener.onScroll(t, mMaxY);
		}
	}
}
