/*
 * Passes the host's context and the debug and log flags to AKAD's initSdk.
 */
package com.dalvavex.video.sdk;

import android.content.Context;

import com.ak.android.shell.AKAD;

public class VideoAkAD {
    public static void Init(Context context, boolean debug, boolean log) {
        AKAD.initSdk(context, debug, log);
    }
}
