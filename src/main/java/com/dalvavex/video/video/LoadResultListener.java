/*
 * Callbacks for refresh requests and pull completion, plus the category id.
 */
package com.dalvavex.video.video;

public interface LoadResultListener {

	void refreshFromClick(boolean fromClick);

	void onPullComplete();

	int getCategoryId();
}
