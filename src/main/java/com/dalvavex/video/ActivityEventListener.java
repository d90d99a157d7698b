package com.dalvavex.video;

import android.view.KeyEvent;

/** A fragment that wants the key events of its activity. */
public interface ActivityEventListener {

	/**
	 * Takes the same arguments as Activity.onKeyDown.
	 */
	boolean onKeyDown(int keyCode, KeyEvent event);
}
