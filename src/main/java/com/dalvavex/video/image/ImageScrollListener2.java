/*
 * Adapts the pause logic of ImageScrollListener to an AbsListView by routing its scroll states
 * through an inner instance that has no delegate. The list's own delegate is called separately
 * after each event.
 */
package com.dalvavex.video.image;

import android.widget.AbsListView;

import com.facebook.imagepipeline.core.ImagePipeline;

/** {@link ImageScrollListener} for a list: its states 0, 1, 2 are RecyclerView's idle, dragging, settling. */
public class ImageScrollListener2 implements AbsListView.OnScrollListener {

	private final ImageScrollListener states;
	private final AbsListView.OnScrollListener delegate;

	public ImageScrollListener2(ImagePipeline pipeline, boolean pauseOnScroll, boolean pauseOnFling,
			AbsListView.OnScrollListener delegate) {
		this.states = new ImageScrollListener(pipeline, pauseOnScroll, pauseOnFling, null);
		this.delegate = delegate;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The view passed is null, which works because the inner listener reads only the state and
		// has no delegate to pass it to.
		states.onScrollStateChanged(null, scrollState);
		if (delegate != null) delegate.onScrollStateChanged(view, scrollState);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (delegate != null) delegate.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
	}
}
