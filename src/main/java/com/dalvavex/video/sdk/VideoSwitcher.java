/*
 * Holds on/off switches for the video SDK; Init copies all six from another instance, and a null
 * argument keeps the current values.
 */
package com.dalvavex.video.sdk;

public class VideoSwitcher {
    public boolean UseFileLog = false;
    public boolean UseNbPlayer = true;
    public boolean UseLogCatLog = false;
    /**
     * Boxed, unlike the other flags, so it can hold null, and Init copies the reference.
     */
    public Boolean UseShareLayout = false;
    public boolean Debugmodel = false;
    public boolean incomeEable = true;

    public void Init(VideoSwitcher vs){
        if(vs != null ) {
            this.UseFileLog = vs.UseFileLog;
            this.UseNbPlayer = vs.UseNbPlayer;
            this.UseLogCatLog = vs.UseLogCatLog;
            this.UseShareLayout = vs.UseShareLayout;
            this.Debugmodel = vs.Debugmodel;
            this.incomeEable = vs.incomeEable;
        }
    }
}
