/*
 * Makes sure the tools native library is usable, trying three sources in order: a library Stats
 * already reports as loaded, then an installed plugin, then a download followed by a load. Success
 * sets the cached flag and runs the tasks queued in RunnableManager. Each failure is logged and
 * reported through SoErrorReport with a key for its stage: installed load, download-then-load, or
 * download.
 */
package com.qihoo.livecloud.tools;

import android.content.Context;

import com.qihoo.livecloud.plugin.ILiveCloudPlugin;

public class SoLoadTool {
    static String TAG = "LiveCloudPlugin";
    /**
     * Once true it stays true; a false value makes isSoLoaded ask Stats again on every call.
     */
    private static boolean mLibraryLoaded = false;

    public static boolean isSoLoaded(){
        if(!mLibraryLoaded)
            mLibraryLoaded = Stats.isSoLoaded();
        return mLibraryLoaded;
    }

    public static void verifyLibrary(final Context context){
        if (!isSoLoaded()) {
            final QHVCToolsPlugin plugin = QHVCToolsPlugin.getInstance();
            // Inside this branch mLibraryLoaded is false, so this marks the bundled library as not
            // installed.
            plugin.setDefaultPluginInstalled(mLibraryLoaded);
            if (mLibraryLoaded) {
                Logger.d(TAG, "tools library exist");
            } else {
                if (plugin.isPluginInstalled()) {
                    int ret = plugin.loadPlugin();
                    if (ret == 0) {
                        mLibraryLoaded = true;
                        RunnableManager.getInstance().runAll();

                        Logger.d(TAG, "tools library load success");
                    } else {
                        Logger.e(TAG, "tools library load failed, ret=" + ret);
                        // Reported with relink and isQuery false, so the report is sent even
                        // though no bundled library exists.
                        SoErrorReport.report(SoErrorReport.KEY_PLUGIN_LAOD_INSTALLED_SO, ret, false, false);
                    }
                } else {
                    // This calls the QHVCToolsPlugin override. After a successful download, that
                    // override first runs this callback, which loads the plugin and calls runAll,
                    // and then loads the plugin and calls runAll again itself.
                    plugin.checkInstallOrUpdatePlugin(context, new ILiveCloudPlugin.PluginCallback() {
                        @Override
                        public void onStart(Context context) {
                            Logger.d(TAG, "tools library download start");
                        }

                        @Override
                        public void onProgress(Context context, int progress) {
                            Logger.d(TAG, "tools library download progress, progress=" + progress);
                        }

                        @Override
                        public void onComplete(Context context, boolean background, int result) {
                            Logger.i(TAG, "tools library download complete, background: " + background + ", result: " + result);
                            // A result of 0 means the download and install succeeded. Any other
                            // value is reported as KEY_PLUGIN_DOWNLOAD_FAILED with that value as
                            // the result code.
                            if (result == 0) {
                                int ret = plugin.loadPlugin();
                                if (ret == 0) {
                                    mLibraryLoaded = true;
                                    RunnableManager.getInstance().runAll();

                                    Logger.d(TAG, "tools library load success");
                                } else {
                                    Logger.e(TAG, "tools library load failed, ret=" + ret);
                                    SoErrorReport.report(SoErrorReport.KEY_PLUGIN_DOWNLOAD_AND_LOAD_SO, ret, false, false);
                                }
                            } else {
                                Logger.e(TAG, "tools library download failed, ret=" + result);
                                SoErrorReport.report(SoErrorReport.KEY_PLUGIN_DOWNLOAD_FAILED, result, false, false);
                            }
                        }

                        @Override
                        public void onCancel(Context context) {
                            Logger.d(TAG, "tools library download cancel");
                        }
                    });
                }
            } 
        }
    }
}
