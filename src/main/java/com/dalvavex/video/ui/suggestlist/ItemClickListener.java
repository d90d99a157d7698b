/*
 * Callback for a tapped video, given its info and an int from.
 */
package com.dalvavex.video.ui.suggestlist;

import com.dalvavex.video.datamanager.VideoResInfo;

public interface ItemClickListener {
    void onItemClick(VideoResInfo info, int from);
}
