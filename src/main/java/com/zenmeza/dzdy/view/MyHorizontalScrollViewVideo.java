/*
 * Fills one horizontal LinearLayout with views from the adapter and wires each view's click to
 * report its position to the listener.
 */
package com.zenmeza.dzdy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.zenmeza.dzdy.adapter.VideoHorizontalScrollViewAdapter;

/**
 * Horizontal strip of related videos: one view per adapter item, a tap reports its position.
 */
public class MyHorizontalScrollViewVideo extends HorizontalScrollView {

	public interface OnItemClickListener {
		void onClick(View view, int pos);
	}

	private final LinearLayout mContainer;
	/**
	 * Read at click time, so a listener set after initDatas still receives taps; while it is null,
	 * taps do nothing.
	 */
	private OnItemClickListener mListener;

	public MyHorizontalScrollViewVideo(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		mContainer = new LinearLayout(context);
		addView(mContainer);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mListener = listener;
	}

	public void initDatas(VideoHorizontalScrollViewAdapter adapter, int count) {
		mContainer.removeAllViews();
		for (int i = 0; i < count; i++) {
			// Each click handler captures its own position, counted from 0. Every initDatas call
			// drops the old views and numbers the new ones again.
			final int pos = i;
			View item = adapter.getView(i, null, mContainer);
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mListener != null) {
						mListener.onClick(v, pos);
					}
				}
			});
			mContainer.addView(item);
		}
	}
}
