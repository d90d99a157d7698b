/*
 * Shared constant names for configuration values, plus one integer play threshold, used as keys or
 * settings elsewhere in the app.
 */
package com.dalvavex.video.config;

public class ConfigKeys {
    public static final String cloudConfigFile = "cloud_config_file";
    public static final String listTag = "list_tag";
    public static final String danmuSwitcher = "danmu_switcher";
    public static final String autoPlaySwitcherDefault = "auto_play_switcher_default";
    public static final int playThreshold = 33; // 播放阈值
    public static final String playedPercent = "played_percent"; // 播放进度
}
