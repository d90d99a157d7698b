/*
 * Wraps the "tools" native library as a lazily created singleton plugin, registered under the
 * version reported by Stats.getVersion. On first creation it marks the bundled library as not
 * installed when Stats reports the library not loaded; otherwise it loads an installed plugin.
 * loadPlugin turns a base success into error 11, and reports it, when the library is still not
 * loaded afterwards. checkInstallOrUpdatePlugin forwards progress to the caller's callback and,
 * after a successful download, loads the plugin and runs the tasks queued in RunnableManager.
 */
package com.qihoo.livecloud.tools;

import android.content.Context;

import com.qihoo.livecloud.plugin.ILiveCloudPlugin;

public class QHVCToolsPlugin extends ILiveCloudPlugin {

    private static QHVCToolsPlugin sInstance = null;

    protected QHVCToolsPlugin() {
        super("tools", Stats.getVersion());
    }

    public synchronized static QHVCToolsPlugin getInstance() {
        if (sInstance == null) {
            sInstance = new QHVCToolsPlugin();

            if (!Stats.isSoLoaded()) {
                sInstance.setDefaultPluginInstalled(false);
            } else {
                if (sInstance.isPluginInstalled()) {
                    sInstance.loadPlugin();
                }
            }
        }
        return sInstance;
    }

    @Override
    public int loadPlugin() {
        int ret = super.loadPlugin();
        // The base call can return 0 while Stats still sees no native library. That case is
        // reported as 11 under KEY_PLUGIN_TOOLS_LOAD_SO.
        if (ret == 0 && !Stats.isSoLoaded()) {
            Logger.d("LiveCloudPlugin", "tools library load faild when getversion");
            ret = 11;
            SoErrorReport.report(SoErrorReport.KEY_PLUGIN_TOOLS_LOAD_SO, ret, false, false);
        }
        return ret;
    }

    @Override
    public int checkInstallOrUpdatePlugin(final Context context, final PluginDownloadListener listener, final PluginCallback callback) {
        return super.checkInstallOrUpdatePlugin(context, null, new PluginCallback() {
            @Override
            public void onStart(Context context) {
                if (callback != null) {
                    callback.onStart(context);
                }
            }

            @Override
            public void onProgress(Context context, int percent) {
                if (callback != null) {
                    callback.onProgress(context, percent);
                }
            }

            @Override
            public void onComplete(Context context, boolean background, int result) {
                if (callback != null) {
                    callback.onComplete(context, background, result);
                }
                if (result == 0) {
                    // Queued runnables run only after the load returns 0. A failed load or
                    // download is only logged here.
                    int ret = QHVCToolsPlugin.getInstance().loadPlugin();
                    if (ret == 0) {
                        Logger.d("LiveCloudPlugin", "proxy tools library load success");
                        RunnableManager.getInstance().runAll();
                    } else {
                        Logger.e("LiveCloudPlugin", "proxy tools library load failed, ret=" + ret);
                    }
                } else {
                    Logger.e("LiveCloudPlugin", "proxy tools library download failed, ret=" + result);
                }
            }

            @Override
            public void onCancel(Context context) {
                if (callback != null) {
                    callback.onCancel(context);
                }
            }
        });
    }

}
