package com.dalvavex.video.image;

import android.widget.AbsListView;

import com.facebook.imagepipeline.core.ImagePipeline;

/** Pauses image loading while a list scrolls (as asked) and hands the events on. */
public class ImageScrollListener2 implements AbsListView.OnScrollListener {

	private final ImagePipeline pipeline;
	private final boolean pauseOnScroll;
	private final boolean pauseOnFling;
	private final AbsListView.OnScrollListener delegate;

	public ImageScrollListener2(ImagePipeline pipeline, boolean pauseOnScroll, boolean pauseOnFling,
			AbsListView.OnScrollListener delegate) {
		this.pipeline = pipeline;
		this.pauseOnScroll = pauseOnScroll;
		this.pauseOnFling = pauseOnFling;
		this.delegate = delegate;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE
				|| (scrollState == SCROLL_STATE_TOUCH_SCROLL && !pauseOnScroll)
				|| (scrollState == SCROLL_STATE_FLING && !pauseOnFling)) {
			pipeline.resume();
		} else {
			pipeline.pause();
		}
		if (delegate != null) delegate.onScrollStateChanged(view, scrollState);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (delegate != null) delegate.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
	}
}
