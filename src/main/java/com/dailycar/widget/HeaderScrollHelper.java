package com.dailycar.widget;

import android.view.View;

/**
 * Tells HeaderViewPager whether the current page's scrolling view is at its top.
 */
public class HeaderScrollHelper {

	public interface ScrollableContainer {
		View getScrollableView();
	}

	private ScrollableContainer mCurrentScrollableContainer;

	public void setCurrentScrollableContainer(ScrollableContainer container) {
		mCurrentScrollableContainer = container;
	}

	public boolean isTop() {
		View view = mCurrentScrollableContainer == null ? null
				: mCurrentScrollableContainer.getScrollableView();
		// With no container or view, the page counts as at its top. canScrollVertically(-1) is
		// false once the view cannot scroll further up.
		return view == null || !view.canScrollVertically(-1);
	}
}
