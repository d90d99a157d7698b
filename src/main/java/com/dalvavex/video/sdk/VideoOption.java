package com.dalvavex.video.sdk;

import com.dalvavex.video.sdk.listener.AdViewListener;
import com.dalvavex.video.sdk.listener.FragmentLifeCycle;
import com.dalvavex.video.sdk.listener.VideoPlayListener;

/** What the host hands the SDK at Init: its listeners (each may be null). */
public class VideoOption {

	public AdViewListener bigImgListener;
	public FragmentLifeCycle DetailFragmentListener;
	public VideoPlayListener playCtrlListener;

	public VideoOption() {
	}

	/** A copy of the host's option; null gives an empty one. */
	public VideoOption(VideoOption option) {
		// Copies references only: the listeners are shared, but later changes to the host's option
		// fields do not reach this copy.
		if (option != null) {
			bigImgListener = option.bigImgListener;
			DetailFragmentListener = option.DetailFragmentListener;
			playCtrlListener = option.playCtrlListener;
		}
	}
}
