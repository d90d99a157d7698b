/*
 * Runs one-time startup for the video stack: app and image helpers first, then the QHVC SDK
 * configured with a business id, the package id as app version and the player user id, and finally
 * tag loading from cloud config on a background thread.
 */
package com.dalvavex.video.base;

import android.content.Context;

import com.dalvavex.utils.AppContext;
import com.dalvavex.utils.thread.BackgroundExecutors;
import com.dalvavex.video.image.AppInitHelper;
import com.dalvavex.video.player.LocalServerManager;
import com.dalvavex.video.video.bean.PlayerConfig;
import com.dalvavex.video.video.tag.TagManager;
import com.qihoo.livecloud.sdk.QHVCSdk;
import com.qihoo.livecloud.sdk.QHVCSdkConfig;

public class SdkInitializer {
    private static final String TAG = "ProcessManager";
    private static boolean initialized = false;

    public static void initSdk(Context context) {
        if (!initialized) {
            AppInitHelper.init(context);
            QHVCSdkConfig.Builder builder = new QHVCSdkConfig.Builder(AppContext.get())
                    .setBusinessId("YOUR_BUSINESS_ID") // 业务线ID
                    .setAppVersion(LocalServerManager.PACKAGE_ID)   // 应用版本号
                    .setUserId(PlayerConfig.getUserId());

            QHVCSdk.getInstance().init(builder.build());

            BackgroundExecutors.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    TagManager.getInstance().loadFromCloudConfig();
                }
            });

            // Set only after every step has returned, so an exception earlier leaves it false and
            // the next call runs all steps again; later calls do nothing.
            initialized = true;
        }
    }
}
