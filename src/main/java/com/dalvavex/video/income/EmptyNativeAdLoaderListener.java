package com.dalvavex.video.income;

import com.ak.android.engine.nav.NativeAd;
import com.ak.android.engine.nav.NativeAdLoaderListener;

import java.util.ArrayList;

/**
 * A simple class for listener. We donot need to implement all methods of the <b>NativeAdLoaderListener</b>,
 * extends this class when you want to ignore some call-back methods.
 *
 * see com.ak.android.engine.nav.NativeAdLoaderListener for the declaration and doc comments of these call-back methods.
 */
public class EmptyNativeAdLoaderListener implements NativeAdLoaderListener {

    /**
     * No-op callbacks; subclasses override only the ones they need.
     */
    @Override
    public void onAdLoadSuccess(ArrayList<NativeAd> arrayList) {

    }

    @Override
    public void onAdLoadFailed(int errorCode, String error) {

    }

}
