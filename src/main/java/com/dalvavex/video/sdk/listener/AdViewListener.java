/*
 * Contract for supplying an ad view for a position and advancing to the next ad.
 */
package com.dalvavex.video.sdk.listener;

import android.content.Context;
import android.view.View;

public interface AdViewListener {
    public View GetView(Context context, String adPosId, String[] allowedPosId, IncomeAdLoadListener listener);
    public boolean playNextAd();
}
