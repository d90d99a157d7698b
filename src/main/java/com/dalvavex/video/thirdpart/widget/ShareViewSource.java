/*
 * Produces a view on demand; createView builds and returns it.
 */
package com.dalvavex.video.thirdpart.widget;

import android.view.View;

public interface ShareViewSource {
	View createView();
}
