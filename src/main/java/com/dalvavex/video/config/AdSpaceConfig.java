package com.dalvavex.video.config;

/**
 * One ad slot: the ad platform's space id (named app id by its callers) and how many ads a request
 * asks for.
 */
public class AdSpaceConfig {
    private final String appId;
    private final int spaceId;

    public AdSpaceConfig(String appId, int spaceId) {
        this.appId = appId;
        // SettingLoader passes index + 1 here, so slot 0 gives 1.
        this.spaceId = spaceId;
    }

    public String getAppId() {
        return appId;
    }

    public int getSpaceId() {
        return spaceId;
    }
}
