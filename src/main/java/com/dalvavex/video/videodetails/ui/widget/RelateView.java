/*
 * Holds the VideoDetailsAdapter.PendingActions tied to this view so recycle() can cancel it.
 * recycle does nothing while none is set. Setting a new one replaces the old one without
 * cancelling it.
 */
package com.dalvavex.video.videodetails.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.dalvavex.video.videodetails.ui.adapter.VideoDetailsAdapter;

public class RelateView extends RelativeLayout {
    private VideoDetailsAdapter.PendingActions animationRecycle;
    public RelateView(Context context) {
        super(context);
    }

    public RelateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAnimationRecycle(VideoDetailsAdapter.PendingActions animation) {
        this.animationRecycle = animation;
    }

    public VideoDetailsAdapter.PendingActions getAnimationRecycle() {
        return animationRecycle;
    }

    public void recycle() {
        if (animationRecycle != null) {
            animationRecycle.cancel();
        }
    }
}
