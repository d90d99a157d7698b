/*
 * Starts, sizes and stops a local caching server that the player reads through. `initLocalServer`
 * makes the cache directory on external storage, starts the server with a device identifier and a
 * fixed server name, and sizes the cache from free card space. Only after those steps does it mark
 * the server running. `releaseLocalServer` clears the flag before destroying the server. The
 * running flag is read and written under the class lock. `PACKAGE_ID` is computed when the class
 * loads, so `AppContext` must already hold a context by then.
 */
package com.dalvavex.video.player;

import android.os.Environment;

import com.dalvavex.common.PackageUtils;
import com.dalvavex.utils.AppContext;
import com.dalvavex.utils.DeviceUtils;
import com.dalvavex.utils.Logger2;
import com.dalvavex.utils.StorageUtils;
import com.qihoo.livecloud.utils.FileUtils;

import java.io.File;

import net.renrira.videocloud.LocalServer;
import net.renrira.videocloud.LocalServerPlugin;

public class LocalServerManager {
    public static final String PACKAGE_ID = String.valueOf(PackageUtils.getPackageId(AppContext.getContext(), AppContext.getContext().getPackageName()));
    public static final String CACHE_SERVER_NAME = "YOUR_BUSINESS_ID";
    public static final String PLAYER_KEY = "YOUR_CHANNEL_ID";
    // localServer的状态
    private static boolean localServerRunning = false;

    // 用于localServer缓存的路径 <外部存储>/lightsky/LocalServerCache/
    public static String getCachePath() {
        // Uses the legacy external-storage root and ends the path with a separator, so callers can
        // append file names directly.
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "lightsky"
                + File.separator + "LocalServerCache" + File.separator;
        // The directory is created on every call, before the path is handed to the server, so the
        // server always gets an existing cache folder.
        FileUtils.createDir(path);
        return path;
    }

    /**
     * 初始化localserver
     */
    public static void initLocalServer() {
        // Clears the local-server plugin's default-installed flag before the server is
        // initialized.
        LocalServerPlugin.getInstance().setDefaultPluginInstalled(false);
        String imei2 = DeviceUtils.getImei2(AppContext.getContext());
        LocalServer.initialize(AppContext.getContext(), getCachePath(), imei2, CACHE_SERVER_NAME, null);

        if (Logger2.isDebug()) {
            // The raised log level is set only in debug builds.
            LocalServer.setLogLevel(4);
        }

        // The cache size is set after `initialize`, so the server already exists when it is sized.
        int cacheSize = computeCacheSize();
        LocalServer.setCacheSize(cacheSize);

        // 记录localServer的状态
        setRunning(true);
    }

    /**
     * 根据sdcard剩余空间计算localserver的缓存大小
     */
    public static int computeCacheSize() {
        int result = 200;// 最大缓存200M
        // Converts free bytes to whole megabytes by integer division, so a fraction of a megabyte
        // counts as zero.
        long sdFreeSize = StorageUtils.getSdFreeBytes() / 1024 / 1024;
        // With more than 400 MB free, the cap of 200 is kept. Otherwise half the free space is
        // used: 300 MB free gives 150, and exactly 400 gives 200.
        if (sdFreeSize > 400) {
            Logger2.log("PlayerConst", "sdFreeSize = " + sdFreeSize + ", cacheSize = " + result);
        } else {
            result = (int) (sdFreeSize / 2);// 剩余空间的一半
            // Half of 0 or 1 MB free is 0, so the size is raised to 1 and the server never gets a
            // zero or negative cache.
            result = (result <= 0) ? 1 : result;// 最小缓存1M
            Logger2.log("PlayerConst", "sdFreeSize = " + sdFreeSize + ", cacheSize = " + result);
        }
        return result;
    }


    /**
     * 释放localServer
     */
    public static void releaseLocalServer() {
        // The flag is cleared before `destroy`, so `isRunning` already reports false while
        // teardown is under way.
        setRunning(false);
        LocalServer.destroy();
    }

    /**
     * 设置localServer状态
     */
    public static synchronized void setRunning(boolean running) {
        localServerRunning = running;
    }

    /**
     * 判断localServer是否正在运行
     */
    public static synchronized boolean isRunning() {
        return localServerRunning;
    }


}
