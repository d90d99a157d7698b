package com.dalvavex.video.video;

/**
 * One abstract method, so it can be given as a lambda.
 */
public interface NavigationListener {

	/** The user came back to the home screen. */
	void onHomeBack();
}
