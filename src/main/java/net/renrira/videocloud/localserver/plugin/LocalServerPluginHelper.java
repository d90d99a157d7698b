/*
 * Binds to an external plugin library entirely through reflection, so this code runs whether or
 * not those classes are present. init() looks up the library's singleton, one Method per operation
 * and its public error constants, and copies the constants into LocalServerPlugin's static fields.
 * Each public method checks that the singleton and its Method were found, then invokes it with the
 * plugin name, adding the version where the library needs it. If anything is missing or throws,
 * the method falls back to a fixed default. checkInstallOrUpdatePlugin adapts the caller's
 * listener and callback to the library's interfaces through dynamic proxies.
 */
package net.renrira.videocloud.localserver.plugin;

import android.content.Context;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import net.renrira.videocloud.LocalServerPlugin;

public class LocalServerPluginHelper {
    /**
     * The library singleton, obtained by invoking its static getInstance(). It stays null if any
     * Class.forName before that call fails, or if the call itself fails.
     */
    private Object mLiveCloudPlugin;
    /**
     * These are resolved in the order listed in init(). If one getMethod throws, that Method and
     * all later ones stay null, while earlier ones stay usable.
     */
    private Method methodSetDefaultPluginInstalled;
    private Method methodIsDefaultPluginInstalled;
    private Method methodIsPluginInstalled;
    private Method methodIsPluginValid;
    private Method methodLoadPlugin;
    private Method methodIsPluginLoaded;
    private Method methodGetPluginVersion;
    private Method methodCheckUninstallPlugin;
    private Method methodCheckInstallOrUpdatePlugin;
    private Method methodCancelInstallOrUpdatePlugin;
    private Method methodBackgroundInstallOrUpdatePlugin;
    private Method methodRemovePlugin;

    /**
     * The plugin name, passed as the first String argument of every library call.
     */
    private String mPlugin;
    /**
     * Sent only to checkUninstallPlugin and checkInstallOrUpdatePlugin.
     */
    private String mVersion;

    private Class<?> classPluginCallback;
    private Class<?> classPluginDownloadListener;
    private Class<?> classPluginDownloadCallback;

    /**
     * Local copy of the default-plugin flag, used only when the library cannot answer. It starts
     * as true.
     */
    private boolean mIsDefaultPluginInstalled = true;

    /**
     * The order matters: init() must resolve the Methods before checkUninstallPlugin can invoke
     * one. If resolution failed, the check does nothing.
     */
    public LocalServerPluginHelper(String plugin, String version) {
        mPlugin = plugin;
        mVersion = version;

        init();

        checkUninstallPlugin();
    }

    private void init() {
        try {
            // If this class is missing, nothing below runs and every reflective field stays null.
            Class<?> classPlugin = Class.forName("com.qihoo.livecloud.plugin.LiveCloudPlugin");
            classPluginCallback = Class.forName("com.qihoo.livecloud.plugin.LiveCloudPluginCallback");
            classPluginDownloadListener = Class.forName("com.qihoo.livecloud.plugin.ILiveCloudPlugin$PluginDownloadListener");
            classPluginDownloadCallback = Class.forName("com.qihoo.livecloud.plugin.ILiveCloudPlugin$PluginDownloadCallback");

            Method method = classPlugin.getMethod("getInstance");
            // The receiver is null because getInstance is static.
            mLiveCloudPlugin = method.invoke(null);

            methodSetDefaultPluginInstalled = classPlugin.getMethod("setDefaultPluginInstalled", String.class, boolean.class);
            methodIsDefaultPluginInstalled = classPlugin.getMethod("isDefaultPluginInstalled", String.class);
            methodIsPluginInstalled = classPlugin.getMethod("isPluginInstalled", String.class);
            methodIsPluginValid = classPlugin.getMethod("isPluginValid", String.class);
            methodLoadPlugin = classPlugin.getMethod("loadPlugin", String.class);
            methodIsPluginLoaded = classPlugin.getMethod("isPluginLoaded", String.class);
            methodGetPluginVersion = classPlugin.getMethod("getPluginVersion", String.class);
            methodCheckUninstallPlugin = classPlugin.getMethod("checkUninstallPlugin", String.class, String.class);
            // The last two parameter types are the library's own interfaces, which is why those
            // classes are resolved first. If this lookup succeeded, all four classes are known to
            // be resolved.
            methodCheckInstallOrUpdatePlugin = classPlugin.getMethod("checkInstallOrUpdatePlugin", Context.class,
                    String.class, String.class, classPluginDownloadListener, classPluginCallback);
            methodCancelInstallOrUpdatePlugin = classPlugin.getMethod("cancelInstallOrUpdatePlugin", String.class);
            methodBackgroundInstallOrUpdatePlugin = classPlugin.getMethod("backgroundInstallOrUpdatePlugin", String.class);
            methodRemovePlugin = classPlugin.getMethod("removePlugin", String.class);

            Class<?> classILiveCloudPlugin = Class.forName("com.qihoo.livecloud.plugin.ILiveCloudPlugin");
            // getFields returns public fields, including the interface's constants. Each
            // recognised name overwrites the matching LocalServerPlugin code with the library's
            // value, read statically through getInt(null). Unrecognised names are skipped, and
            // ERROR_NO_CLASS is never touched.
            Field[] fields = classILiveCloudPlugin.getFields();
            for (Field field : fields) {
                String fieldName = field.getName();
                switch (fieldName) {
                    case "ERROR_UNKNOWN":
                        LocalServerPlugin.ERROR_UNKNOWN = field.getInt(null);
                        break;
                    case "ERROR_SUCCESS":
                        LocalServerPlugin.ERROR_SUCCESS = field.getInt(null);
                        break;
                    case "ERROR_CANCEL":
                        LocalServerPlugin.ERROR_CANCEL = field.getInt(null);
                        break;
                    case "ERROR_NOT_INSTALL":
                        LocalServerPlugin.ERROR_NOT_INSTALL = field.getInt(null);
                        break;
                    case "ERROR_NO_SPACES":
                        LocalServerPlugin.ERROR_NO_SPACES = field.getInt(null);
                        break;
                    case "ERROR_CONFIG_DOWNLOAD_FAILED":
                        LocalServerPlugin.ERROR_CONFIG_DOWNLOAD_FAILED = field.getInt(null);
                        break;
                    case "ERROR_CONFIG_PARSE_FAILED":
                        LocalServerPlugin.ERROR_CONFIG_PARSE_FAILED = field.getInt(null);
                        break;
                    case "ERROR_ZIP_DOWNLOAD_FAILED":
                        LocalServerPlugin.ERROR_ZIP_DOWNLOAD_FAILED = field.getInt(null);
                        break;
                    case "ERROR_ZIP_MD5_DISMATCH":
                        LocalServerPlugin.ERROR_ZIP_MD5_DISMATCH = field.getInt(null);
                        break;
                    case "ERROR_ZIP_UNZIP_FAILED":
                        LocalServerPlugin.ERROR_ZIP_UNZIP_FAILED = field.getInt(null);
                        break;
                    case "ERROR_ZIP_FILE_DISMATCH":
                        LocalServerPlugin.ERROR_ZIP_FILE_DISMATCH = field.getInt(null);
                        break;
                    case "ERROR_PLUGIN_DELETE_FAILED":
                        LocalServerPlugin.ERROR_PLUGIN_DELETE_FAILED = field.getInt(null);
                        break;
                    case "ERROR_PLUGIN_LOAD_FAILED":
                        LocalServerPlugin.ERROR_PLUGIN_LOAD_FAILED = field.getInt(null);
                        break;
                    case "ERROR_INSTALL_RUNNING":
                        LocalServerPlugin.ERROR_INSTALL_RUNNING = field.getInt(null);
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            // The failure is only logged. Whatever was resolved before it stays set, and codes not
            // yet copied keep their defaults.
            e.printStackTrace();
        }
    }

    public void setDefaultPluginInstalled(boolean isInstalled) {
        if (null != mLiveCloudPlugin && null != methodSetDefaultPluginInstalled) {
            try {
                methodSetDefaultPluginInstalled.invoke(mLiveCloudPlugin, mPlugin, isInstalled);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The local flag is stored even when the library call succeeded, so the fallback in
        // isDefaultPluginInstalled matches the last value set here.
        mIsDefaultPluginInstalled = isInstalled;
    }

    public boolean isDefaultPluginInstalled() {
        if (null != mLiveCloudPlugin && null != methodIsDefaultPluginInstalled) {
            try {
                // A null result from the library throws while being unboxed, is caught, and falls
                // through to the local flag.
                return (boolean) methodIsDefaultPluginInstalled.invoke(mLiveCloudPlugin, mPlugin);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Reached when the library is absent or the call failed. It is true unless
        // setDefaultPluginInstalled(false) was called.
        return mIsDefaultPluginInstalled;
    }

    public boolean isPluginInstalled() {
        if (null != mLiveCloudPlugin && null != methodIsPluginInstalled) {
            try {
                return (boolean) methodIsPluginInstalled.invoke(mLiveCloudPlugin, mPlugin);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // When the library is unavailable the plugin is reported as not installed.
        return false;
    }

    public boolean isPluginValid() {
        if (null != mLiveCloudPlugin && null != methodIsPluginValid) {
            try {
                return (boolean) methodIsPluginValid.invoke(mLiveCloudPlugin, mPlugin);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public int loadPlugin() {
        if (null != mLiveCloudPlugin && null != methodLoadPlugin) {
            try {
                return (Integer) methodLoadPlugin.invoke(mLiveCloudPlugin, mPlugin);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // This sentinel distinguishes "library unavailable or call threw" from any code the
        // library itself returns.
        return LocalServerPlugin.ERROR_NO_CLASS;
    }

    public boolean isPluginLoaded() {
        if (null != mLiveCloudPlugin && null != methodIsPluginLoaded) {
            try {
                return (boolean) methodIsPluginLoaded.invoke(mLiveCloudPlugin, mPlugin);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    public String getPluginVersion() {
        if (null != mLiveCloudPlugin && null != methodGetPluginVersion) {
            try {
                Object object = methodGetPluginVersion.invoke(mLiveCloudPlugin, mPlugin);
                if (null != object) {
                    // null is returned both when the library is unavailable and when it reports no
                    // version.
                    return (String) object;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    public void checkUninstallPlugin() {
        if (null != mLiveCloudPlugin && null != methodCheckUninstallPlugin) {
            try {
                methodCheckUninstallPlugin.invoke(mLiveCloudPlugin, mPlugin, mVersion);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public int checkInstallOrUpdatePlugin(Context context, final LocalServerPlugin.PluginDownloadListener listener, final LocalServerPlugin.PluginCallback callback) {
        // When methodCheckInstallOrUpdatePlugin is non-null, all four library classes were
        // resolved, so both proxy interfaces below are available.
        if (null != mLiveCloudPlugin && null != methodCheckInstallOrUpdatePlugin && null != classPluginCallback) {
            try {
                Object callbackDownload = null;
                if (null != listener) {
                    // The proxy implements the library's download-listener interface, so the
                    // library can call back without this code linking to that type.
                    callbackDownload = Proxy.newProxyInstance(
                            getClass().getClassLoader(),
                            new Class[]{classPluginDownloadListener},
                            new InvocationHandler() {
                                @Override
                                public Object invoke(Object proxy,
                                                     Method method, Object[] args) throws Throwable {
                                    // Calls on the proxy other than onDownload are not forwarded.
                                    if (method.getName().equals("onDownload")){
                                        // The library passes (saveFile, downloadUrl,
                                        // downloadCallback). Its callback object is wrapped below
                                        // so the caller's download code can report back through
                                        // LocalServerPlugin's interface.
                                        final Object proxyDownloadCallback = args[2];

                                        // These Methods are looked up on every onDownload call. A
                                        // missing method throws out of invoke before the caller's
                                        // listener runs.
                                        final Method methodIsCancelled = classPluginDownloadCallback.getMethod("isCancelled");
                                        final Method methodOnProgress = classPluginDownloadCallback.getMethod("onProgress", int.class);
                                        final Method methodOnSuccess = classPluginDownloadCallback.getMethod("onSuccess");
                                        final Method methodOnFailed = classPluginDownloadCallback.getMethod("onFailed");

                                        LocalServerPlugin.PluginDownloadCallback pluginDownloadCallback = new LocalServerPlugin.PluginDownloadCallback() {
                                            @Override
                                            public boolean isCancelled() {
                                                if (null != methodIsCancelled) {
                                                    try {
                                                        // If the reflective query throws, the download is
                                                        // treated as not cancelled.
                                                        return (boolean) methodIsCancelled.invoke(proxyDownloadCallback);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                                return false;
                                            }

                                            @Override
                                            public void onProgress(int progress) {
                                                if (null != methodOnProgress) {
                                                    try {
                                                        methodOnProgress.invoke(proxyDownloadCallback, progress);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onSuccess() {
                                                if (null != methodOnSuccess) {
                                                    try {
                                                        methodOnSuccess.invoke(proxyDownloadCallback);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onFailed() {
                                                if (null != methodOnFailed) {
                                                    try {
                                                        methodOnFailed.invoke(proxyDownloadCallback);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }
                                        };
                                        // The caller's download code runs directly inside the
                                        // library's call, and the proxy then returns null.
                                        listener.onDownload((File) args[0], (String) args[1], pluginDownloadCallback);
                                    }
                                    return null;
                                }
                            });
                }

                Object callbackPlugin = null;
                if (null != callback) {
                    // Adapts the library's plugin callback interface to the caller's
                    // PluginCallback.
                    callbackPlugin = Proxy.newProxyInstance(
                            getClass().getClassLoader(),
                            new Class[] { classPluginCallback },
                            new InvocationHandler() {
                                @Override
                                public Object invoke(Object proxy,
                                                     Method method, Object[] args) throws Throwable {
                                    switch (method.getName()) {
                                        // hashCode must yield an int, so it returns the handler's
                                        // own hash; every other unmatched call returns null.
                                        case "hashCode":
                                            return hashCode();
                                        case "onStart":
                                            callback.onStart((Context) args[0]);
                                            break;
                                        case "onProgress":
                                            // The library's second argument is skipped, and
                                            // progress is unboxed from the third.
                                            callback.onProgress((Context) args[0], (Integer) args[2]);
                                            break;
                                        case "onComplete":
                                            // The third and fourth arguments become
                                            // isForceComplete and the result code.
                                            callback.onComplete((Context) args[0], (Boolean) args[2], (Integer) args[3]);
                                            break;
                                        case "onCancel":
                                            callback.onCancel((Context) args[0]);
                                            break;
                                        default:
                                            break;
                                    }
                                    return null;
                                }
                            });
                }

                // Either proxy is null when the caller gave no listener or callback. The library's
                // Integer result is unboxed and returned.
                return (int) methodCheckInstallOrUpdatePlugin.invoke(mLiveCloudPlugin, context,
                        mPlugin, mVersion, callbackDownload, callbackPlugin);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Also returned when building a proxy or the reflective call throws.
        return LocalServerPlugin.ERROR_NO_CLASS;
    }

    public void cancelInstallOrUpdatePlugin() {
        if (null != mLiveCloudPlugin && null != methodCancelInstallOrUpdatePlugin) {
            try {
                // Does nothing when the library or its method was not resolved.
                methodCancelInstallOrUpdatePlugin.invoke(mLiveCloudPlugin, mPlugin);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void backgroundInstallOrUpdatePlugin() {
        if (null != mLiveCloudPlugin && null != methodBackgroundInstallOrUpdatePlugin) {
            try {
                methodBackgroundInstallOrUpdatePlugin.invoke(mLiveCloudPlugin, mPlugin);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public int removePlugin() {
        if (null != mLiveCloudPlugin && null != methodRemovePlugin) {
            try {
                // Returns the library's Integer code, or ERROR_NO_CLASS below when the library is
                // unavailable or the call throws.
                return (Integer) methodRemovePlugin.invoke(mLiveCloudPlugin, mPlugin);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return LocalServerPlugin.ERROR_NO_CLASS;
    }
}
