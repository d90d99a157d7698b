/*
 * Holds the shared log tag and the integer status codes that plugin load, install, update and
 * removal calls return and deliver through onComplete.
 */
package com.qihoo.livecloud.plugin;

public interface LiveCloudPluginConstant {
    public static final String TAG = "LiveCloudPlugin";

    public static final int ERROR_UNKNOWN = -1;//未知错误
    public static final int ERROR_SUCCESS = 0;//成功
    /**
     * The install task does not retry after a cancellation, and a cancellation does not clear the
     * plugin's configuration.
     */
    public static final int ERROR_CANCEL = 1;//安装或更新插件取消
    public static final int ERROR_NOT_INSTALL = 2;//插件未安装
    public static final int ERROR_NO_SPACES = 3;//可用空间不足
    public static final int ERROR_CONFIG_DOWNLOAD_FAILED = 4;//配置文件下载失败
    public static final int ERROR_CONFIG_PARSE_FAILED = 5;//配置文件解析失败
    public static final int ERROR_ZIP_DOWNLOAD_FAILED = 6;//压缩文件下载失败
    public static final int ERROR_ZIP_MD5_DISMATCH = 7;//压缩文件校验失败
    public static final int ERROR_ZIP_UNZIP_FAILED = 8;//压缩文件解压失败
    public static final int ERROR_ZIP_FILE_DISMATCH = 9;//压缩文件中的文件不匹配
    public static final int ERROR_PLUGIN_DELETE_FAILED = 10;//删除插件失败
    public static final int ERROR_PLUGIN_LOAD_FAILED = 11;//插件加载失败
    /**
     * Returned when a request arrives while a task for the same plugin is still running; that
     * request's callback joins the running task.
     */
    public static final int ERROR_INSTALL_RUNNING = 12;//插件正在安装或更新中
    /**
     * Returned by loadPlugin of a plugin that depends on the tools plugin.
     */
    public static final int ERROR_DEPENDENT_PLUGIN_NOT_INSTALL = 14;//依赖插件未安装
    public static final int ERROR_DEPENDENT_PLUGIN_LOAD_FAILED = 15;//依赖插件加载失败
}
