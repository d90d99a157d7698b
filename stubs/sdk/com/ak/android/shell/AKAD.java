// Stand-in for the closed ad SDK's entry point (com.ak.android.shell.AKAD): serves no ad.
package com.ak.android.shell;

import android.content.Context;

import com.ak.android.engine.nav.NativeAdLoaderListener;
import com.ak.android.engine.navbase.AdSpace;
import com.ak.android.engine.navbase.NativeAdLoader;

public class AKAD {
    public static void initSdk(Context context, boolean debug, boolean log) {
    }

    public static NativeAdLoader getNativeAdLoader(Context context, NativeAdLoaderListener listener, AdSpace[] spaces) {
        return new NativeAdLoader(listener);
    }
}
