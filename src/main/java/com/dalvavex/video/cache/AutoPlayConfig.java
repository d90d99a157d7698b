/*
 * Keeps the video-detail auto-play switch in memory and in preferences, so a value set once is
 * read back when the class next loads.
 */
package com.dalvavex.video.cache;

import com.dalvavex.config.CloudConfig;
import com.dalvavex.utils.PreferenceUtil;

public class AutoPlayConfig {

    /**
     * The stored preference wins; with none stored the cloud default is used, and with neither the
     * switch is off.
     */
    private volatile static boolean autoPlay
            = PreferenceUtil.getBoolean("video_detail_auto_play",
            CloudConfig.getBoolean("cloud_config_file", "auto_play_switcher_default", false));

    public static synchronized boolean getAutoPlay() {
        return autoPlay;
    }

    public static synchronized void setAutoPlay(boolean autoPlay) {
        AutoPlayConfig.autoPlay = autoPlay;
        PreferenceUtil.putBoolean("video_detail_auto_play", autoPlay);
    }
}
