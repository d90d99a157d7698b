/*
 * Extends the plugin wrapper with a dependency on the QHVCTools plugin, so that status checks,
 * loading and installing treat the pair as one unit. Loading brings up the tools plugin first
 * unless it is default-installed, and maps its absence or load failure to the dependent-plugin
 * error codes. Installation runs the main plugin's task first. Only when that succeeds while the
 * tools plugin is neither default-installed nor installed does it chain a tools install, whose
 * result becomes the final outcome.
 */
package com.qihoo.livecloud.plugin;

import android.content.Context;

import com.qihoo.livecloud.plugin.base.utils.ThreadUtils;
import com.qihoo.livecloud.tools.Logger;
import com.qihoo.livecloud.tools.QHVCToolsPlugin;

public class ILiveCloudPluginEx extends ILiveCloudPlugin{
    /**
     * Obtained from QHVCToolsPlugin.getInstance(); every overridden check below consults it
     * alongside this plugin.
     */
    private QHVCToolsPlugin mToolsPlugin = QHVCToolsPlugin.getInstance();

    protected ILiveCloudPluginEx(String plugin, String version) {
        super(plugin, version);
    }

    /**
     * 直播插件和配套的QHVCTools插件是否为默认安装
     */
    public boolean isDefaultPluginInstalled(){
        // Requires both plugins to be default-installed, which is stricter than isPluginInstalled;
        // that check accepts a tools plugin that is either default-installed or installed.
        return super.isDefaultPluginInstalled() && mToolsPlugin.isDefaultPluginInstalled();
    }

    /**
     * 直播插件和配套的QHVCTools插件是否已安装
     */
    public boolean isPluginInstalled(){
        return super.isPluginInstalled() &&
                (mToolsPlugin.isDefaultPluginInstalled() ||
                mToolsPlugin.isPluginInstalled());
    }

    /**
     * 直播插件和配套的QHVCTools插件是否可用
     */
    public boolean isPluginValid(){
        return super.isPluginValid() && mToolsPlugin.isPluginValid();
    }

    /**
     * 加载直播插件和配套的QHVCTools插件
     */
    public int loadPlugin(){
        // A default-installed tools plugin needs no load step. Otherwise it must be installed and
        // load successfully before the main plugin is loaded; for example, a tools load returning
        // 11 makes this return 15 without touching the main plugin.
        if(!mToolsPlugin.isDefaultPluginInstalled()) {
            //工具插件未安装
            if(!mToolsPlugin.isPluginInstalled()){
                return ERROR_DEPENDENT_PLUGIN_NOT_INSTALL;
            }

            //工具插件加载失败
            int result = mToolsPlugin.loadPlugin();
            if(result != ERROR_SUCCESS)
                return ERROR_DEPENDENT_PLUGIN_LOAD_FAILED;
        }

        return super.loadPlugin();
    }

    /**
     * 更新并安装最新的直播插件和配套的QHVCTools插件
     */
    public int checkInstallOrUpdatePlugin(Context context, final PluginDownloadListener listener, final PluginCallback callback){
        return super.checkInstallOrUpdatePlugin(context, listener, new PluginCallback() {
            @Override
            public void onStart(Context context) {
                if(callback != null) callback.onStart(context);
            }

            @Override
            public void onProgress(Context context, int progress) {
                if(callback != null) callback.onProgress(context, progress);
            }

            @Override
            public void onComplete(Context context, final boolean background, int result) {
                // A failed main install is passed straight through, and so is a success when the
                // tools plugin is already present; only a success with the tools plugin absent
                // goes on to the chained install.
                if(result != ERROR_SUCCESS || mToolsPlugin.isDefaultPluginInstalled() || mToolsPlugin.isPluginInstalled()) {
                    if(callback != null) callback.onComplete(context, background, result);
                } else {
                    Logger.d(TAG, "(%s) (%s) checkInstallOrUpdatePlugin not installed",
                            ThreadUtils.getCurThreadName(), mToolsPlugin.getTag());
                    // The tools plugin's start and progress events are discarded, so the caller
                    // sees a single onStart and progress only from the main plugin.
                    mToolsPlugin.checkInstallOrUpdatePlugin(context, listener, new PluginCallback() {
                        @Override
                        public void onStart(Context context) {
                        }

                        @Override
                        public void onProgress(Context context, int progress) {
                        }

                        // Reports the tools plugin's result together with the main task's
                        // background flag; toolsBackground is ignored.
                        @Override
                        public void onComplete(Context context, boolean toolsBackground, int result) {
                            if(callback != null) callback.onComplete(context, background, result);
                        }

                        @Override
                        public void onCancel(Context context) {
                            if(callback != null) callback.onCancel(context);
                        }
                    });
                }
            }

            @Override
            public void onCancel(Context context) {
                if(callback != null) callback.onCancel(context);
            }
        });
    }
}
