/*
 * Builds the plugin directory path under the app's internal files dir as plugin/<abi>/<tag>/ with
 * a trailing separator, creating it on demand, and offers an x86 CPU check.
 */
package net.renrira.videocloud.localserver;

import android.content.Context;
import android.os.Build;

import java.io.File;

import net.renrira.videocloud.LocalServerPlugin;

public class SslHelper {

    public static String getPluginDir(Context context) {
        // With the ABI fixed to armeabi-v7a and the default plugin flagged as installed, this
        // yields <filesDir>/plugin/armeabi-v7a/ssl/; otherwise the last segment is localserver.
        String pluginDir = context.getFilesDir().getAbsolutePath() + File.separator + "plugin" +
                File.separator + getCurrentAbi() + File.separator + getPluginTag() + File.separator;
        File file = new File(pluginDir);
        if (!file.exists()) {
            // The path string is returned whether or not the directories could be created.
            file.mkdirs();
        }
        return pluginDir;
    }

    private static String getCurrentAbi() {
        return "armeabi-v7a";
    }

    private static String getPluginTag() {
        // Calls getInstance(), so the first use here constructs the plugin singleton and runs its
        // reflective setup.
        return LocalServerPlugin.getInstance().isDefaultPluginInstalled() ? "ssl" : "localserver";
    }

    public static boolean isX86() {
        // Matching is a lowercase substring test, so both "x86" and "x86_64" return true.
        String cpu_abi = Build.CPU_ABI;
        if (cpu_abi != null) {
            cpu_abi = cpu_abi.toLowerCase();
            if (cpu_abi.contains("x86")) {
                return true;
            }
        }
        return false;
    }

}
