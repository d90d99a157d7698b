/*
 * Wraps a single horizontal LinearLayout in a scroll view with the scroll bar hidden; initDatas
 * rebuilds that row from an adapter.
 */
package com.zenmeza.dzdy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.zenmeza.dzdy.adapter.LiveHorizontalScrollViewAdapter;

/**
 * Horizontal strip filled with one view per item of a LiveHorizontalScrollViewAdapter.
 */
public class LiveMyHorizontalScrollView extends HorizontalScrollView {

	private final LinearLayout mContainer;

	public LiveMyHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		mContainer = new LinearLayout(context);
		addView(mContainer);
	}

	/**
	 * Clears the row and asks the adapter for count fresh views, positions 0 to count-1, with no
	 * view reuse; count comes from the caller, not from the adapter.
	 */
	public void initDatas(LiveHorizontalScrollViewAdapter adapter, int count) {
		mContainer.removeAllViews();
		for (int i = 0; i < count; i++) {
			mContainer.addView(adapter.getView(i, null, mContainer));
		}
	}
}
