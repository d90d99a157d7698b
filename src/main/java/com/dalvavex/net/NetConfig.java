/*
 * Keeps a network type and subtype on each instance, while the APN, proxy host, proxy port and
 * initialized flag are static and shared by every instance; the constructors that take a type log
 * it at debug level.
 */
package com.dalvavex.net;

import com.dalvavex.utils.Logger2;

public class NetConfig {
    private final static String TAG = "NetUtils";

    public static String apn;
    public static String proxyHost;
    public static int proxyPort;
    public int netType;
    public int subNetType;
    public static boolean initialized;

    public NetConfig() {
    }

    public NetConfig(int type, int subtype) {
        this.netType = type;
        this.subNetType = subtype;
        Logger2.debug(TAG, "netType: " + type + " subNetType: " + subtype + " mApn: " + apn);
    }

    /**
     * Writing proxyHost and proxyPort here changes them for every NetConfig, not just this one;
     * apn is only read for the log line and is never set by any constructor.
     */
    public NetConfig(int type, String proxyHost, int proxyPort, int subtype) {
        this.netType = type;
        NetConfig.proxyHost = proxyHost;
        NetConfig.proxyPort = proxyPort;
        this.subNetType = subtype;
        Logger2.debug(TAG, "xx netType: " + type + " subNetType: " + subtype + " mApn: " + apn);
    }
}
