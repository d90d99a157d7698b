// Stand-in for the closed ad SDK's native ad (never served by the stand-in loader).
package com.ak.android.engine.nav;

import android.app.Activity;
import android.view.View;

import org.json.JSONObject;

public interface NativeAd {
    JSONObject getContent();

    int getActionType();

    JSONObject getAPPInfo();

    int getAPPStatus();

    void onAdShowed(View view);

    void onAdClick(Activity activity, View view);

    void onAdClosed();
}
