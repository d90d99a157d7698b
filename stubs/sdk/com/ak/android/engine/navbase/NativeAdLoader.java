// Stand-in for the closed ad SDK's native ad loader: every load reports failure (no ad is served).
package com.ak.android.engine.navbase;

import android.os.Handler;
import android.os.Looper;

import com.ak.android.engine.nav.NativeAdLoaderListener;

public class NativeAdLoader {
    public static final int ERROR_NO_AD = 20001;
    private NativeAdLoaderListener listener;

    public NativeAdLoader(NativeAdLoaderListener listener) {
        this.listener = listener;
    }

    public void loadAds() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdLoadFailed(ERROR_NO_AD, "no ad");
                }
            }
        });
    }

    public void destroy() {
        listener = null;
    }
}
