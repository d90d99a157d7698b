/*
 * Callbacks for tab selection, with a reselection flag, and for deselection.
 */
package com.dalvavex.video.video;

public interface TabClickHandler {

	void onTabSelected(boolean reselected);

	void onTabDeselected();
}
