/*
 * Tab strip bound to a ViewPager. setViewPager registers a page listener that records the current
 * page and scroll offset, restyles the tabs, centres the selected one and forwards every event to
 * the delegate listener. notifyDataSetChanged rebuilds the tabs from the adapter, either as views
 * from a TabViewProvider or as plain TextViews with the page title, and each tab click moves the
 * pager. onDraw slides the indicator between the current and next tab by the scroll offset, and
 * onScrollChanged reports when the strip reaches or leaves an edge.
 */
package com.dalvavex.video.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvavex.video.R;

/**
 * A scrollable strip of tabs for a ViewPager with an indicator under the selected tab. An adapter
 * that is a {@link TabViewProvider} makes its own tab views (their text in {@code tab_item_text}).
 */
public class PagerSlidingTab extends HorizontalScrollView {

	public interface TabViewProvider {
		View getTabView(ViewGroup parent, int position);
	}

	public interface OnTabItemClickListener {
		void onTabItemClickListener(View view, int oldIndex, int index);
	}

	public interface OnTabScrollListener {
		void onTabScroll(boolean isScroll);
	}

	public enum EdgeType {
		LeftEdge, RightEdge, None
	}

	public interface OnTabScrollToEdgeListener {
		void onScrollToEdge(EdgeType edgeType);
	}

	private final LinearLayout tabsContainer;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewPager pager;
	/**
	 * Set through setOnPageChangeListener; it gets each pager callback after this view has updated
	 * itself.
	 */
	private ViewPager.OnPageChangeListener delegateListener;
	private OnTabItemClickListener tabItemClickListener;
	private OnTabScrollListener tabScrollListener;
	private OnTabScrollToEdgeListener edgeListener;
	/**
	 * Index of the left-hand page during a scroll and of the selected page otherwise; it drives
	 * both the indicator and the selected text colour.
	 */
	private int currentPosition;
	/**
	 * Fraction from 0 to 1 of the way toward tab currentPosition + 1.
	 */
	private float currentPositionOffset;
	private int indicatorHeight;
	private int underlineHeight;
	private int indicatorColor = Color.parseColor("#d33d3e");
	private int textColor = Color.DKGRAY;
	private int selectedTextColor = Color.BLACK;
	private int textSize;
	private final int tabPadding;
	private EdgeType lastEdge = EdgeType.None;

	public PagerSlidingTab(Context context) {
		this(context, null);
	}

	public PagerSlidingTab(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Fill viewport stretches the tab row to the strip's width when the tabs are narrower.
		// setWillNotDraw(false) is needed for onDraw to paint the indicator.
		setFillViewport(true);
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);
		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		float density = getResources().getDisplayMetrics().density;
		tabPadding = (int) (12 * density);
		// Stored in pixels (15sp converted with the display metrics) and applied later with
		// COMPLEX_UNIT_PX.
		textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics());
		indicatorHeight = (int) (3 * density);
	}

	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				currentPosition = position;
				currentPositionOffset = positionOffset;
				invalidate();
				if (delegateListener != null) delegateListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}

			@Override
			public void onPageSelected(int position) {
				currentPosition = position;
				currentPositionOffset = 0;
				updateTabStyles();
				scrollToTab(position);
				if (delegateListener != null) delegateListener.onPageSelected(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				if (delegateListener != null) delegateListener.onPageScrollStateChanged(state);
			}
		});
		notifyDataSetChanged();
	}

	public void notifyDataSetChanged() {
		// Does nothing without a pager or adapter; call it again after the adapter is set or its
		// count changes.
		if (pager == null || pager.getAdapter() == null) {
			return;
		}
		PagerAdapter adapter = pager.getAdapter();
		tabsContainer.removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			View tab;
			if (adapter instanceof TabViewProvider) {
				tab = ((TabViewProvider) adapter).getTabView(tabsContainer, i);
			} else {
				TextView text = new TextView(getContext());
				text.setText(adapter.getPageTitle(i));
				text.setGravity(Gravity.CENTER);
				tab = text;
			}
			final int index = i;
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The old index is read before the move, so the listener gets both indices.
					int old = pager.getCurrentItem();
					pager.setCurrentItem(index);
					if (tabItemClickListener != null) tabItemClickListener.onTabItemClickListener(v, old, index);
				}
			});
			// Set on every tab, replacing any padding a provider gave its views; onDraw insets the
			// indicator by this same amount.
			tab.setPadding(tabPadding, 0, tabPadding, 0);
			tabsContainer.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		}
		currentPosition = pager.getCurrentItem();
		// Restyles after rebuilding, so the new views get the size and the selected colour.
		updateTabStyles();
	}

	/**
	 * Provider tabs with no TextView at tab_item_text give null and are left unstyled.
	 */
	private TextView textOf(View tab) {
		if (tab instanceof TextView) return (TextView) tab;
		View text = tab.findViewById(R.id.tab_item_text);
		return text instanceof TextView ? (TextView) text : null;
	}

	private void updateTabStyles() {
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			TextView text = textOf(tabsContainer.getChildAt(i));
			if (text != null) {
				text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
				text.setTextColor(i == currentPosition ? selectedTextColor : textColor);
			}
		}
	}

	private void scrollToTab(int position) {
		View tab = tabsContainer.getChildAt(position);
		if (tab != null) {
			// Centres the tab. With a strip 400 wide and a tab at left 500, width 100, it scrolls
			// to 500 − 150 = 350; HorizontalScrollView clamps targets beyond either end.
			smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		View tab = tabsContainer.getChildAt(currentPosition);
		if (tab == null) return;
		float left = tab.getLeft();
		float right = tab.getRight();
		View next = tabsContainer.getChildAt(currentPosition + 1);
		// Interpolates both edges toward the next tab. Offset 0.5 from a tab spanning 0..100 to
		// one spanning 100..180 gives 50..140.
		if (next != null && currentPositionOffset > 0f) {
			left += (next.getLeft() - left) * currentPositionOffset;
			right += (next.getRight() - right) * currentPositionOffset;
		}
		int height = getHeight();
		paint.setColor(indicatorColor);
		// Drawn at the bottom, inset by tabPadding on each side so it spans the tab's text area.
		canvas.drawRect(left + tabPadding, height - indicatorHeight, right - tabPadding, height, paint);
		// The optional grey underline spans the whole tab row and is drawn after the indicator, so
		// it covers it where they overlap.
		if (underlineHeight > 0) {
			paint.setColor(Color.LTGRAY);
			canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Reports moves only; isScroll is always true here and nothing reports the end of a drag.
		if (ev.getAction() == MotionEvent.ACTION_MOVE && tabScrollListener != null) {
			tabScrollListener.onTabScroll(true);
		}
		return super.onTouchEvent(ev);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Left edge at scroll 0; right edge once the visible right reaches the content width, for
		// example width 400, content 1000, scroll 600.
		EdgeType edge = l <= 0 ? EdgeType.LeftEdge
				: l + getWidth() >= tabsContainer.getWidth() ? EdgeType.RightEdge : EdgeType.None;
		// Only changes are reported, starting from None, so the first scroll change that lands at
		// 0 reports LeftEdge.
		if (edge != lastEdge) {
			lastEdge = edge;
			if (edgeListener != null) edgeListener.onScrollToEdge(edge);
		}
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.delegateListener = listener;
	}

	public void setOnTabItemClickListener(OnTabItemClickListener listener) {
		this.tabItemClickListener = listener;
	}

	public void setOnTabScrollListener(OnTabScrollListener listener) {
		this.tabScrollListener = listener;
	}

	public void setTabScrollToEdgeListener(OnTabScrollToEdgeListener listener) {
		this.edgeListener = listener;
	}

	/**
	 * Height in pixels; the default 0 draws no underline.
	 */
	public void setUnderlineHeight(int height) {
		this.underlineHeight = height;
		invalidate();
	}

	public void setIndicatorHeight(int height) {
		this.indicatorHeight = height;
		invalidate();
	}

	/**
	 * Value in pixels, applied with COMPLEX_UNIT_PX.
	 */
	public void setTextSize(int px) {
		this.textSize = px;
		updateTabStyles();
	}

	public void setTextColor(int color) {
		this.textColor = color;
		updateTabStyles();
	}

	public void setSelectedTextColor(int color) {
		this.selectedTextColor = color;
		// Also recolours the indicator, which has no setter of its own.
		indicatorColor = color;
		updateTabStyles();
	}
}
