/*
 * Callback fired when the user submits a dislike on a list ad.
 */
package com.dalvavex.video.income.view.videolist;

public interface CategoryAdListener {

    void onDislike();
}
