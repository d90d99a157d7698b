/*
 * Holds one process-wide SDK instance that keeps the active QHVCSdkConfig, sets up Java and native
 * logging, and reports app start to Stats. init validates and stores the config, then sets up
 * logging, registers a network listener and calls Stats, in that order. The registered listener
 * writes every network change back into the shared config, so its network type stays current after
 * init. destroy only unregisters that listener and keeps the stored config.
 */
package com.qihoo.livecloud.sdk;

import android.net.NetworkInfo;
import android.text.TextUtils;

import com.qihoo.livecloud.network.NetworkStateMonitor;
import com.qihoo.livecloud.tools.LogEntry;
import com.qihoo.livecloud.tools.LogPrintCallBack;
import com.qihoo.livecloud.tools.Logger;
import com.qihoo.livecloud.tools.RunnableManager;
import com.qihoo.livecloud.tools.SoLoadTool;
import com.qihoo.livecloud.tools.Stats;
import com.qihoo.livecloud.tools.Version;

public class QHVCSdk {

    private static final String TAG = QHVCSdk.class.getSimpleName();
    private static final String ERROR_INIT_CONFIG_WITH_NULL = "QHVCSdk configuration can not be initialized with null";

    /**
     * Volatile is required by the double-checked locking in getInstance, so other threads never
     * see a half-built instance.
     */
    private static volatile QHVCSdk instance = null;
    private QHVCSdkConfig config;
    /**
     * Before init, config is null and network changes are dropped; after init they overwrite the
     * config's network type in place.
     */
    private NetworkStateMonitor.NetworkChangeListener mNetworkChangeListener = new NetworkStateMonitor.NetworkChangeListener() {
        private int mLastNetworkType = 0;

        @Override
        public void onNetworkChange(NetworkInfo info, String type) {
            Logger.d(TAG, "onNetworkChange type= " + type);
            if (config != null) {
                config.setNetworkType(type);
            }
        }
    };

    /**
     * Only the first caller that finds the field null takes the lock; later calls return the
     * cached instance without locking.
     */
    public static QHVCSdk getInstance() {
        if (instance == null) {
            synchronized (QHVCSdk.class) {
                if (instance == null) {
                    instance = new QHVCSdk();
                }
            }
        }
        return instance;
    }

    protected QHVCSdk() {
    }

    /**
     * Throws IllegalArgumentException when config is null or when businessId or appVersion is null
     * or empty, even though the message only mentions null. A second call replaces the stored
     * config and registers the listener again.
     */
    public synchronized void init(QHVCSdkConfig config) {
        if (config == null || TextUtils.isEmpty(config.getBusinessId())
                || TextUtils.isEmpty(config.getAppVersion())) {
            throw new IllegalArgumentException(ERROR_INIT_CONFIG_WITH_NULL);
        }
        SoLoadTool.verifyLibrary(config.getContext());
        Logger.iif(LogEntry.logGetTransportId(), TAG, "config: " + config.toString());
        // The field must be set before logInit, because logInit and its deferred runnable read
        // this.config rather than the parameter.
        this.config = config;
        logInit();
        if (config == null) {
            throw new NullPointerException();
        }
        NetworkStateMonitor.getInstance().registerNetworkChangeListener(config.getContext(),
                mNetworkChangeListener);
        // With Builder defaults the control URL passed here is the built-in one; a custom
        // QHVCServerAddress overrides it.
        Stats.coreOnAppStart(config.getContext(), config.getBusinessId(), config.getAppVersion(),
                config.getMachineId(), config.getControlUrl());
    }

    /**
     * Does nothing before init; afterwards the config is kept, so getConfig still returns it.
     */
    public synchronized void destroy() {
        if (config != null) {
            NetworkStateMonitor.getInstance().unRegisterNetworkChangeListener(
                    config.getContext(), mNetworkChangeListener);
        }
    }

    /**
     * Java-side logging is switched on at once when writing logs is enabled; native logging goes
     * through the runnable below.
     */
    private void logInit() {
        DebugUtils debugUtils = config.getDebugUtils();
        if (debugUtils != null) {
            if (debugUtils.isWriteLogs()) {
                Logger.enable();
            }
        }
        // Native logging can only be set up once the native library is loaded
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Logger.i(TAG, "logInit: runnable run");
                DebugUtils debugUtils = config.getDebugUtils();
                if (debugUtils != null) {
                    if (debugUtils.isWriteLogs()) {
                        if (config != null) {
                            LogEntry.logStart(config.getContext());
                            LogEntry.logSetLogLevel(LogEntry.logGetTransportId(),
                                    debugUtils.getTransportLogLevel());
                            LogEntry.logSetLogLevel(LogEntry.logGetPlayerId(),
                                    debugUtils.getPlayerLogLevel());
                            LogEntry.logSetLogCb(new LogPrintCallBack() {
                                @Override
                                public void logPrint(int i, int logLevel, String s) {
                                    switch (logLevel) {
                                        case 0:
                                            Logger.v("LiveCloud", s);
                                            break;
                                        case 1:
                                            Logger.d("LiveCloud", s);
                                            break;
                                        case 2:
                                            Logger.i("LiveCloud", s);
                                            break;
                                        case 3:
                                            Logger.w("LiveCloud", s);
                                            break;
                                        case 4:
                                        case 5:
                                        case 6:
                                            Logger.e("LiveCloud", s);
                                            break;
                                        default:
                                            Logger.d("LiveCloud", s);
                                    }
                                }
                            });
                        } else {
                            Logger.e(TAG, TAG + ", logInit failed, config is null....");
                        }
                    }
                }
            }
        };

        // When the library is already loaded, the runnable runs synchronously on the calling
        // thread while init still holds the lock; otherwise it is handed to RunnableManager.
        if (Stats.isSoLoaded()) {
            runnable.run();
        } else {
            Logger.i(TAG, "logInit: no so");
            RunnableManager.getInstance().addRunnable(runnable);
        }
    }

    public QHVCSdkConfig getConfig() {
        return config;
    }

    public String getVersion() {
        return Version.getPubLibVersion();
    }
}
