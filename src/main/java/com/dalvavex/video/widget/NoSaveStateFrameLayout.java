/*
 * Saves and restores only its own view state, not its children's, by overriding the two dispatch
 * hooks. wrap puts an existing view inside one of these frames.
 */
package com.dalvavex.video.widget;

import android.content.Context;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/** A frame that keeps its children's view state out of the saved instance state. */
public class NoSaveStateFrameLayout extends FrameLayout {

	public NoSaveStateFrameLayout(Context context) {
		super(context);
	}

	public static ViewGroup wrap(View child) {
		NoSaveStateFrameLayout wrapper = new NoSaveStateFrameLayout(child.getContext());
		// The wrapper takes over the child's layout params, so it sits in the parent as the child
		// would have, and the child then fills the wrapper.
		ViewGroup.LayoutParams lp = child.getLayoutParams();
		if (lp != null) {
			wrapper.setLayoutParams(lp);
		}
		wrapper.addView(child, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		return wrapper;
	}

	@Override
	protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
		// dispatchFreezeSelfOnly saves this frame's own state and does not recurse into the
		// children.
		dispatchFreezeSelfOnly(container);
	}

	@Override
	protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
		// Restore likewise stops at this frame, so children keep whatever state they already have.
		dispatchThawSelfOnly(container);
	}
}
