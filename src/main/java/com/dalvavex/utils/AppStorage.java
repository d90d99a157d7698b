/*
 * Creates a cloudfern folder under external storage when the class first loads, and builds paths
 * inside it, such as the lastcrash file path.
 */
package com.dalvavex.utils;

import android.os.Environment;

import java.io.File;

public class AppStorage {
    public static final String APP_DIR_NAME = "cloudfern";

    private static File appDir = null;
    static {
        // Runs once at class load, so appDir is set before any getter is called.
        ensureAppDir();//在sdcard下创建应用文件夹
    }

    public static String getCrashFilePath() {
        return new File(appDir.getPath(), "lastcrash").getAbsolutePath();
    }

    public static String getAppDirPath() {
        return appDir.getAbsolutePath();
    }

    private static void ensureAppDir() {
        if (appDir == null) {
            appDir = new File(Environment.getExternalStorageDirectory(), APP_DIR_NAME);
            mkdirsIfAbsent(appDir);//创建文件夹在sdcard下
        }
    }

    private static void mkdirsIfAbsent(File file) {
        if (!file.exists()) file.mkdirs();//该方法用于创建多级目录，即允许在创建文件夹时创建多级文件夹
    }
}
