/*
 * Wraps one named plugin and the version the app requires, and forwards every query and action to
 * the shared LiveCloudPlugin singleton under that name. Construction checks both strings and then
 * removes any installed copy whose recorded version differs, so later install checks start from a
 * matching or empty state. Install and update requests wrap the caller's context-only
 * PluginCallback in the singleton's plugin-aware callback. Each event is logged with the thread
 * name and plugin tag before it is passed on.
 */
package com.qihoo.livecloud.plugin;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo.livecloud.plugin.base.utils.ThreadUtils;
import com.qihoo.livecloud.tools.Logger;

import java.io.File;

public abstract class ILiveCloudPlugin implements LiveCloudPluginConstant{
    /**
     * Handed to a PluginDownloadListener so that an external downloader can report progress and
     * outcome, and can check whether the install was cancelled.
     */
    public interface PluginDownloadCallback {
        public void onSuccess();
        public void onFailed();
        public boolean isCancelled();
        public void onProgress(int progress);
    }

    /**
     * Optional hook that receives the target zip file, the plugin name and a callback for
     * reporting the download; it is passed unchanged through the singleton to PluginUpdateHelper.
     */
    public interface PluginDownloadListener{
        public void onDownload(File zip, String plugin, PluginDownloadCallback callback);
    }

    /**
     * Caller-facing install events; the plugin name is dropped because each wrapper already knows
     * which plugin it serves.
     */
    public interface PluginCallback{
        public void onStart(Context context);
        public void onProgress(Context context, int progress);
        public void onComplete(Context context, boolean background, int result);
        public void onCancel(Context context);
    }

    private String mPlugin;
    private String mVersion;

    /**
     * Both names must be non-empty or IllegalArgumentException is thrown; the stale-version check
     * runs last so that it sees the stored fields.
     */
    protected ILiveCloudPlugin(String plugin, String version) {
        if(TextUtils.isEmpty(plugin) || TextUtils.isEmpty(version)){
            throw new IllegalArgumentException("param can't null");
        }

        mPlugin = plugin;
        mVersion = version;

        checkUninstallPlugin();
    }

    /**
     * The tag is the plugin name itself, which also serves as the key for every singleton call
     * below.
     */
    public String getTag(){
        return mPlugin;
    }

    /**
     * 设置插件为默认安装
     */
    public void setDefaultPluginInstalled(boolean install) {
        LiveCloudPlugin.getInstance().setDefaultPluginInstalled(mPlugin, install);
    }

    /**
     * 插件是否为默认安装
     */
    public boolean isDefaultPluginInstalled(){
        return LiveCloudPlugin.getInstance().isDefaultPluginInstalled(mPlugin);
    }

    /**
     * 插件是否已安装
     */
    public boolean isPluginInstalled(){
        return LiveCloudPlugin.getInstance().isPluginInstalled(mPlugin);
    }

    /**
     * 插件是否可用
     */
    public boolean isPluginValid(){
        return LiveCloudPlugin.getInstance().isPluginValid(mPlugin);
    }

    /**
     * 加载插件
     */
    public int loadPlugin(){
        return LiveCloudPlugin.getInstance().loadPlugin(mPlugin);
    }

    /**
     * 插件是否已加载
     */
    public boolean isPluginLoaded(){
        return LiveCloudPlugin.getInstance().isPluginLoaded(mPlugin);
    }

    /**
     * 获取当前已安装插件的版本号
     */
    public String getPluginVersion(){
        return LiveCloudPlugin.getInstance().getPluginVersion(mPlugin);
    }

    /**
     * 检查并卸载旧版本插件
     */
    public void checkUninstallPlugin(){
        LiveCloudPlugin.getInstance().checkUninstallPlugin(mPlugin, mVersion);
    }


    /**
     * 更新并安装最新的插件
     */
    public int checkInstallOrUpdatePlugin(Context context, PluginCallback callback){
        // Delegates with a null listener; because the call is virtual, a subclass override of the
        // three-argument form also handles this overload.
        return checkInstallOrUpdatePlugin(context, null, callback);
    }

    /**
     * 更新并安装最新的插件
     */
    public int checkInstallOrUpdatePlugin(Context context, PluginDownloadListener listener, final PluginCallback callback){
        // Returns ERROR_SUCCESS when a new task starts, or ERROR_INSTALL_RUNNING when this
        // callback joins a task already running for the plugin; the real outcome arrives later
        // through onComplete or onCancel, and a null callback still gets the logging.
        return LiveCloudPlugin.getInstance().checkInstallOrUpdatePlugin(context, mPlugin, mVersion, listener, new LiveCloudPluginCallback() {
            @Override
            public void onStart(Context context, String plugin) {
                Logger.d(TAG, "(%s) (%s) checkInstallOrUpdatePlugin onStart", ThreadUtils.getCurThreadName(), getTag());
                if(callback != null) callback.onStart(context);
            }

            @Override
            public void onProgress(Context context, String plugin, int progress) {
                Logger.d(TAG, "(%s) (%s) checkInstallOrUpdatePlugin onProgress, progress=%d", ThreadUtils.getCurThreadName(), getTag(), progress);
                if(callback != null) callback.onProgress(context, progress);
            }

            // background is true if backgroundInstallOrUpdatePlugin was called for this plugin
            // before the task completed.
            @Override
            public void onComplete(Context context, String plugin, boolean background, int result) {
                Logger.d(TAG, "(%s) (%s) checkInstallOrUpdatePlugin onComplete, result=%d",
                        ThreadUtils.getCurThreadName(), getTag(), result);
                if(callback != null) callback.onComplete(context, background, result);
            }

            @Override
            public void onCancel(Context context, String plugin) {
                Logger.d(TAG, "(%s) (%s) checkInstallOrUpdatePlugin onCancel", ThreadUtils.getCurThreadName(), getTag());
                if(callback != null) callback.onCancel(context);
            }
        });
    }

    /**
     * 取消插件的安装或者更新
     */
    public void cancelInstallOrUpdatePlugin(){
        // Takes effect only while a task for this plugin is running; callers then receive onCancel
        // instead of onComplete.
        LiveCloudPlugin.getInstance().cancelInstallOrUpdatePlugin(mPlugin);
    }

    /**
     * 将插件的安装或者更新放入后台进行下载安装
     */
    public void backgroundInstallOrUpdatePlugin(){
        LiveCloudPlugin.getInstance().backgroundInstallOrUpdatePlugin(mPlugin);
    }

    /**
     * 删除插件
     */
    public int removePlugin(){
        return LiveCloudPlugin.getInstance().removePlugin(mPlugin);
    }
}
