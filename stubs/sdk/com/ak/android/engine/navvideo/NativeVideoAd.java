// Stand-in for the closed ad SDK's native video ad (never served by the stand-in loader).
package com.ak.android.engine.navvideo;

import com.ak.android.engine.nav.NativeAd;

public interface NativeVideoAd extends NativeAd {
    boolean hasVideo();
}
