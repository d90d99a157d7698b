/*
 * Prepares the two native plugins playback needs, the local-server plugin first and then the
 * player plugin. For each, it clears the default-installed flag and then checks it again. An
 * installed plugin is loaded at once; otherwise an install-or-update is started, and its callback
 * loads the plugin only if that step succeeds. Every outcome is only logged, so callers get no
 * result and a failed or pending install is not reported back. `initPlugins` returns before any
 * asynchronous install has finished.
 */
package com.dalvavex.video.player;

import android.content.Context;

import com.dalvavex.utils.Logger2;
import com.qihoo.livecloud.plugin.ILiveCloudPlugin;
import com.qihoo.videocloud.QHVCPlayerPlugin;

import net.renrira.videocloud.LocalServerPlugin;

public class PluginLoader {
    private static final String TAG = "PlayerPluginLoader";

    public static void initPlugins(Context context) {
        // The local-server plugin is handled before the player plugin; the two paths share no
        // state.
        initLocalServerPlugin(context);
        initPlayerPlugin(context);
    }

    private static void initLocalServerPlugin(Context context) {
        // The application context is captured for the install request, so no shorter-lived context
        // is handed to the asynchronous work.
        final Context appContext = context.getApplicationContext();
        final LocalServerPlugin plugin = LocalServerPlugin.getInstance();
        // The flag is cleared before it is checked on the next line.
        plugin.setDefaultPluginInstalled(false);
        if (plugin.isDefaultPluginInstalled()) {
            Logger2.log(TAG, "initLocalServerPlugin default plugin installed");
        } else {
            if (plugin.isPluginInstalled()) {
                // An already-installed plugin is loaded synchronously on the calling thread, and
                // its result is only logged.
                int result = plugin.loadPlugin();
                if (result == LocalServerPlugin.ERROR_SUCCESS) {
                    Logger2.log(TAG, "initLocalServerPlugin is installed");
                } else {
                    Logger2.log(TAG, "initLocalServerPlugin loadPluginFail resul = " + result);
                }
            } else {
                // Installation runs asynchronously; this method returns before `onComplete` fires.
                plugin.checkInstallOrUpdatePlugin(appContext, new LocalServerPlugin.PluginCallback() {
                    @Override
                    public void onComplete(Context context, boolean isBackgroundUpdate, int result) {
                        Logger2.log(TAG, "initLocalServerPlugin onComplete, background = " + isBackgroundUpdate + " result = " + result);
                        // The plugin is loaded only when install or update reports success; any
                        // other result is logged and nothing is loaded.
                        if (result == LocalServerPlugin.ERROR_SUCCESS) {
                            int loadResult = plugin.loadPlugin();
                            if (loadResult == LocalServerPlugin.ERROR_SUCCESS) {
                                Logger2.log(TAG, "initLocalServerPlugin plugin onComplete load success");
                            } else {
                                Logger2.log(TAG, "initLocalServerPlugin plugin onComplete load failed, result = " + loadResult);
                            }
                        } else {
                            Logger2.log(TAG, "initLocalServerPlugin plugin onComplete failed, result = " + result);
                        }
                    }

                    // Progress, start and cancel are only logged; cancelling leaves the plugin
                    // unloaded.
                    @Override
                    public void onProgress(Context context, int progress) {
                        Logger2.log(TAG, "initLocalServerPlugin onProgress, progress = " + progress);
                    }

                    @Override
                    public void onStart(Context context) {
                        Logger2.log(TAG, "initLocalServerPlugin onStart");
                    }

                    @Override
                    public void onCancel(Context context) {
                        Logger2.log(TAG, "initLocalServerPlugin plugin onCancel");
                    }
                });
            }
        }
    }

    private static void initPlayerPlugin(Context context) {
        final QHVCPlayerPlugin plugin = QHVCPlayerPlugin.getInstance();
        // As with the local-server plugin, the flag is cleared before it is checked.
        plugin.setDefaultPluginInstalled(false);

        if (plugin.isDefaultPluginInstalled()) {
            Logger2.log(TAG, "initPlayerPlugin default plugin installed");
        } else {
            if (plugin.isPluginInstalled()) {
                //load plugin
                int result = plugin.loadPlugin();
                // The player plugin treats 0 as success, where the local-server path compares
                // against the plugin's named success constant.
                if (result == 0) {
                    Logger2.log(TAG, "initPlayerPlugin plugin valid");
                } else {
                    Logger2.log(TAG, "initPlayerPlugin plugin load failed, result = " + result);
                }
            } else {
                //install or update plugin
                plugin.checkInstallOrUpdatePlugin(context, null, new ILiveCloudPlugin.PluginCallback() {
                    @Override
                    public void onComplete(Context context, boolean isBackgroundUpdate, int result) {
                        // The `%b` in this message is not substituted, because the text is built
                        // by string concatenation; only `result` is appended.
                        Logger2.log(TAG, "initPlayerPlugin plugin onComplete, background=%b, result = " + result);
                        if (result == 0) {
                            // Loads the plugin only after install or update reports 0; any other
                            // result is only logged.
                            int loadResult = plugin.loadPlugin();
                            if (loadResult == 0) {
                                Logger2.log(TAG, "initPlayerPlugin plugin onComplete load success");
                            } else {
                                Logger2.log(TAG, "initPlayerPlugin plugin onComplete load failed, result = " + loadResult);
                            }
                        } else {
                            Logger2.log(TAG, "initPlayerPlugin plugin onComplete failed, result = " + result);
                        }
                    }

                    @Override
                    public void onCancel(Context context) {
                        Logger2.log(TAG, "initPlayerPlugin plugin onCancel");
                    }

                    @Override
                    public void onProgress(Context context, int progress) {
                        Logger2.log(TAG, "initPlayerPlugin plugin onProgress, progress = " + progress);
                    }

                    @Override
                    public void onStart(Context context) {
                        Logger2.log(TAG, "initPlayerPlugin plugin onStart");
                    }
                });
            }
        }
    }
}
