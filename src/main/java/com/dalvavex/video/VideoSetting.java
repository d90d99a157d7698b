/*
 * Abstract settings that extend VideoSwitcher with an app id, channel, getSeckey, ad-space lookup
 * and display flags; SettingLoader.load supplies the instance VideoHelper keeps.
 */
package com.dalvavex.video;

import com.dalvavex.video.config.AdSpaceConfig;
import com.dalvavex.video.sdk.VideoSwitcher;

public abstract class VideoSetting extends VideoSwitcher
{
    public abstract AdSpaceConfig getAdSpace(int detailBottombottom);

    public abstract String GetAppid();

    public abstract boolean isShowComment();

    public abstract boolean isListplay();
    
    public abstract boolean isAutoPauseOnStop();

    public abstract String getChanel();

    public abstract String getSeckey();

}
