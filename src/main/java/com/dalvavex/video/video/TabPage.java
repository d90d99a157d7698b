/*
 * A page that exposes the int category id it shows.
 */
package com.dalvavex.video.video;

public interface TabPage {

	int getCategoryId();
}
