package com.dalvavex.video.thirdpart.widget;

import android.view.View;

/**
 * One button of a share panel: its label and what a tap does.
 */
public class ShareAction {
	public final String label;
	/**
	 * Passed as is to setOnClickListener of the button ShareItem builds.
	 */
	public final View.OnClickListener listener;

	public ShareAction(String label, View.OnClickListener listener) {
		this.label = label;
		this.listener = listener;
	}
}
