/*
 * Exposes the optional localserver plugin as a process-wide singleton, and each of its methods
 * forwards to one LocalServerPluginHelper built for the plugin name "localserver" and
 * LocalServer.getVersion(). Every error code except ERROR_NO_CLASS is a non-final static int,
 * because the helper overwrites these with the plugin library's own values when that library is
 * present. Compare results against these fields, not against literal numbers. The nested
 * interfaces let callers supply their own download code and receive install events without
 * depending on the library's types.
 */
package net.renrira.videocloud;

import android.content.Context;

import java.io.File;

import net.renrira.videocloud.localserver.plugin.LocalServerPluginHelper;

/**
 * 可选插件化辅助类
 * <p>
 */
public class LocalServerPlugin {
    /**
     * Final and never overwritten. The helper returns it when the library's classes or methods
     * could not be resolved, or when a reflective call threw.
     */
    public static final int ERROR_NO_CLASS = -2;
    /**
     * These defaults hold only until the helper's constructor copies same-named constants from the
     * library, so a code read before getInstance() first runs may differ from one read afterwards.
     */
    public static int ERROR_UNKNOWN = -1;
    public static int ERROR_SUCCESS = 0;
    public static int ERROR_CANCEL = 1;
    public static int ERROR_NOT_INSTALL = 2;
    public static int ERROR_NO_SPACES = 3;
    public static int ERROR_CONFIG_DOWNLOAD_FAILED = 4;
    public static int ERROR_CONFIG_PARSE_FAILED = 5;
    public static int ERROR_ZIP_DOWNLOAD_FAILED = 6;
    public static int ERROR_ZIP_MD5_DISMATCH = 7;
    public static int ERROR_ZIP_UNZIP_FAILED = 8;
    public static int ERROR_ZIP_FILE_DISMATCH = 9;
    public static int ERROR_PLUGIN_DELETE_FAILED = 10;
    public static int ERROR_PLUGIN_LOAD_FAILED = 11;
    public static int ERROR_INSTALL_RUNNING = 12;

    /**
     * Created lazily by getInstance(), so the helper's reflective setup and uninstall check run
     * once per process.
     */
    private static LocalServerPlugin sInstance = null;
    private LocalServerPluginHelper mPluginHelper;

    /**
     * Constructing the helper resolves the library reflectively and then immediately runs
     * checkUninstallPlugin with this name and version.
     */
    protected LocalServerPlugin() {
        mPluginHelper = new LocalServerPluginHelper("localserver", LocalServer.getVersion());
    }

    /**
     * Synchronized so that concurrent first calls build only one instance and the reflective setup
     * is not repeated.
     */
    public static synchronized LocalServerPlugin getInstance() {
        if (null == sInstance) {
            sInstance = new LocalServerPlugin();
        }

        return sInstance;
    }

    /**
     * 设置默认插件安装标志
     *
     * @param installed 是否已安装
     */
    public void setDefaultPluginInstalled(boolean installed) {
        mPluginHelper.setDefaultPluginInstalled(installed);
    }

    /**
     * 是否默认插件已经安装
     *
     * @return 是否默认插件已经安装
     */
    public boolean isDefaultPluginInstalled() {
        return mPluginHelper.isDefaultPluginInstalled();
    }

    /**
     * 可选插件是否存在
     *
     * @return 可选插件是否存在
     */
    public boolean isPluginInstalled() {
        return mPluginHelper.isPluginInstalled();
    }

    /**
     * 可选插件有效性
     *
     * @return 可选插件是否有效
     */
    public boolean isPluginValid() {
        return mPluginHelper.isPluginValid();
    }

    /**
     * 加载可选插件
     *
     * @return 可选插件错误码
     */
    public int loadPlugin() {
        return mPluginHelper.loadPlugin();
    }

    /**
     * 可选插件是否已加载
     *
     * @return 可选插件是否已加载
     */
    public boolean isPluginLoaded() {
        return mPluginHelper.isPluginLoaded();
    }

    /**
     * 判断卸载可选插件
     */
    public void checkUninstallPlugin() {
        mPluginHelper.checkUninstallPlugin();
    }

    /**
     * 检查安装或升级可选插件
     *
     * @param context  UI上下文
     * @param callback 可选插件安装回调函数
     * @return 可选插件错误码
     */
    public int checkInstallOrUpdatePlugin(Context context, PluginCallback callback) {
        // With a null listener the helper builds no download proxy and passes null to the library
        // in its place.
        return checkInstallOrUpdatePlugin(context, null, callback);
    }

    /**
     * 检查安装或升级可选插件
     *
     * @param context          UI上下文
     * @param downloadListener 可选插件下载监听器
     * @param callback         可选插件安装回调函数
     * @return 可选插件错误码
     */
    public int checkInstallOrUpdatePlugin(Context context, final PluginDownloadListener downloadListener, PluginCallback callback) {
        // Returns ERROR_NO_CLASS when the library is absent or the reflective call throws;
        // otherwise it returns the library's own code.
        return mPluginHelper.checkInstallOrUpdatePlugin(context, downloadListener, callback);
    }

    /**
     * 取消安装或升级可选插件
     */
    public void cancelInstallOrUpdatePlugin() {
        mPluginHelper.cancelInstallOrUpdatePlugin();
    }


    /**
     * 后台检查安装或升级可选插件
     */
    public void backgroundInstallOrUpdatePlugin() {
        mPluginHelper.backgroundInstallOrUpdatePlugin();
    }

    /**
     * 删除可选插件文件
     *
     * @return 可选插件错误码
     */
    public int removePlugin() {
        return mPluginHelper.removePlugin();
    }

    /**
     * 可选插件下载监听器
     */
    public interface PluginDownloadListener {
        /**
         * 可选插件下载监听器，用于下载可选插件的代码
         *
         * @param saveFile         可选插件保存文件
         * @param downloadUrl      可选插件下载链接
         * @param downloadCallback 可选插件下载监听器
         */
        public void onDownload(final File saveFile,
                               final String downloadUrl,
                               final PluginDownloadCallback downloadCallback);
    }

    /**
     * 可选插件下载回调
     */
    public interface PluginDownloadCallback {
        /**
         * 可选插件下载状态查询
         *
         * @return 是否取消下载
         */
        public boolean isCancelled();

        /**
         * 可选插件下载进度
         *
         * @param progress 可选插件下载进度
         */
        public void onProgress(int progress);

        /**
         * 可选插件下载成功
         */
        public void onSuccess();

        /**
         * 可选插件下载失败
         */
        public void onFailed();
    }

    /**
     * 可选插件事件回调监听器
     */
    public interface PluginCallback {
        /**
         * Each call arrives through a proxy built in LocalServerPluginHelper, and context is the
         * first argument the library passed.
         */
        public void onStart(Context context);

        /**
         * progress is taken from the library callback's third argument; its second argument is not
         * forwarded.
         */
        public void onProgress(Context context, int progress);

        /**
         * isForceComplete and code are the library callback's third and fourth arguments.
         */
        public void onComplete(Context context, boolean isForceComplete, int code);

        public void onCancel(Context context);
    }
}
