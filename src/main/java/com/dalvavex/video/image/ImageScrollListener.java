/*
 * Resumes Fresco's image pipeline when the list is idle, and also when it drags or settles while
 * pausing for that state is off. Every other state pauses it. The wrapped listener, if any, gets
 * each event afterwards.
 */
package com.dalvavex.video.image;

import android.support.v7.widget.RecyclerView;

import com.facebook.imagepipeline.core.ImagePipeline;

/** Pauses image loading while a RecyclerView scrolls (as asked) and hands the events on. */
public class ImageScrollListener extends RecyclerView.OnScrollListener {

	private final ImagePipeline pipeline;
	private final boolean pauseOnScroll;
	private final boolean pauseOnFling;
	private final RecyclerView.OnScrollListener delegate;

	public ImageScrollListener(ImagePipeline pipeline, boolean pauseOnScroll, boolean pauseOnFling,
			RecyclerView.OnScrollListener delegate) {
		this.pipeline = pipeline;
		this.pauseOnScroll = pauseOnScroll;
		this.pauseOnFling = pauseOnFling;
		this.delegate = delegate;
	}

	@Override
	public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
		// Example: with pauseOnScroll false and pauseOnFling true, dragging resumes, settling
		// pauses, and idle resumes again.
		if (newState == RecyclerView.SCROLL_STATE_IDLE
				|| (newState == RecyclerView.SCROLL_STATE_DRAGGING && !pauseOnScroll)
				|| (newState == RecyclerView.SCROLL_STATE_SETTLING && !pauseOnFling)) {
			pipeline.resume();
		} else {
			pipeline.pause();
		}
		// The pipeline is switched before the delegate runs, so the delegate sees the new paused
		// or running state.
		if (delegate != null) delegate.onScrollStateChanged(recyclerView, newState);
	}

	@Override
	public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
		if (delegate != null) delegate.onScrolled(recyclerView, dx, dy);
	}
}
