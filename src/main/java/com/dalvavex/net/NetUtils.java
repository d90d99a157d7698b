/*
 * Static helpers that report on the device's current network: link kind, local IP, DHCP DNS
 * servers, carrier, roaming and whether a plain HTTP request comes back 200. Most checks start
 * from the NetworkInfo returned by NetworkMonitor, passing the caller's latest flag through, then
 * test its type and connected state. isWifi also counts a connected Ethernet link, and
 * getIpAddress and isFreeWifi build on that answer. Net type values come from the NetConfig held
 * by NetState rather than from the system. The captive-portal probe runs through
 * getHttpResponseCode, openHttpConnection and connectAndGetResponseCode, which turn runtime
 * failures into IOException.
 */
package com.dalvavex.net;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Pair;

import com.dalvavex.utils.AppContext;
import com.dalvavex.utils.Logger2;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;

public class NetUtils {

    private final static String TAG = "NetUtils";

    /**
     * Returns the first non-loopback address found on any interface, without filtering by address
     * family, so it may be IPv6; otherwise it returns the wifi IPv4 address from WifiManager. An
     * empty string comes back when interface enumeration throws SocketException or when no
     * non-loopback address exists.
     */
    public static String getIpAddress() {
        String ipaddr = "";
        try {
            // Ethernet also counts as wifi in isWifi, so an Ethernet link is checked separately and
            // takes the interface branch below.
            if (!isWifi(false) || isEthernet()) {
                for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                    NetworkInterface intf = en.nextElement();

                    for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                        InetAddress inetAddress = enumIpAddr.nextElement();
                        if (!inetAddress.isLoopbackAddress()) {
                            return inetAddress.getHostAddress();
                        }
                    }
                }
            } else {
                Context appContext = AppContext.getContext();
                WifiManager wifiMgr = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
                // WifiInfo packs the IPv4 address into an int with the first octet in the lowest
                // byte, which is the order intToIp reads.
                int ipAddress = wifiInfo.getIpAddress();
                ipaddr = intToIp(ipAddress);
            }
        } catch (SocketException ex) {
        }
        return ipaddr;
    }

    private static String intToIp(int i) {
        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "." + (i >> 24 & 0xFF);
    }

    @SuppressWarnings("deprecation")
    public static Pair<String, String> getDnsServers(Context context) {
        Pair<String, String> ret = null;
        try {
            WifiManager wifi = (WifiManager) context
                    .getSystemService(Context.WIFI_SERVICE);
            DhcpInfo info = wifi.getDhcpInfo();

            ret = new Pair<>(intToIp(info.dns1), intToIp(info.dns2));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    public static NetworkInfo getNetworkInfo(boolean latest) {
        return NetworkMonitor.getNetworkInfo(latest);
    }

    /**
     * Looks up the info for one ConnectivityManager type whether or not it is the active network;
     * the platform returns null for a type the device does not support.
     */
    public static NetworkInfo getNetworkInfoByType(int type) {
        Context appContext = AppContext.getContext();
        ConnectivityManager cm = (ConnectivityManager) appContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getNetworkInfo(type);
    }

    /**
     * Taken from the NetConfig held by NetState, so it is only as current as that object, not a
     * live system query.
     */
    public static int getNetType() {
        return NetState.getNetConfig().netType;
    }

    public static int getSubNetType() {
        return NetState.getNetConfig().subNetType;
    }

    /**
     * Same as isNetworkConnected(false); a null info counts as not connected.
     */
    public static boolean isNetworkConnected() {
        NetworkInfo networkInfo = getNetworkInfo(false);
        return networkInfo != null && networkInfo.isConnected();
    }

    public static boolean isNetworkConnected(boolean latest) {

        NetworkInfo networkInfo = getNetworkInfo(latest);
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Wifi or Ethernet, as decided by isWifi, that NetStatusChecker does not report as metered.
     */
    public static boolean isFreeWifi(boolean latest) {
        return isWifi(latest) && !NetStatusChecker.isMetered();
    }

    /**
     * Forces the latest lookup and also requires the stored NetConfig netType to equal 1, so both
     * the live info and the stored config must agree.
     */
    public static boolean isFreeWifiConnected() {
        return isFreeWifi(true) && getNetType() == 1;
    }

    /**
     * Only a connected TYPE_WIFI info passes the first test. Otherwise a connected Ethernet link
     * also returns true, and isEthernet reads getNetworkInfo(false) whatever latest is.
     */
    public static boolean isWifi(boolean latest) {
        NetworkInfo networkInfo = getNetworkInfo(latest);
        boolean isWifi = networkInfo != null
                && networkInfo.getType() == ConnectivityManager.TYPE_WIFI
                && networkInfo.isConnected();

        if (!isWifi) {
            isWifi = isEthernet();
        }

        Logger2.debug(TAG, "isWiFI " + isWifi);
        return isWifi;
    }

    /**
     * First checks the cached active info for a connected mobile link. If that fails, it fetches
     * the mobile-type info and accepts it only when it is the same object, compared with ==, as
     * getNetworkInfo(true) returns, and is connected.
     */
    public static boolean isDataNetwork() {
        NetworkInfo networkInfo = getNetworkInfo(false);
        boolean isDataNetwork = false;

        isDataNetwork = networkInfo != null
                && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE
                && networkInfo.isConnected();

        if (!isDataNetwork) {
            networkInfo = getNetworkInfoByType(ConnectivityManager.TYPE_MOBILE);
            if (networkInfo != null && getNetworkInfo(true) == networkInfo && networkInfo.isConnected()) {
                isDataNetwork = true;
            }
        }

        return isDataNetwork;
    }

    public static boolean isNetType(int netType) {
        return NetTypeMatcher.matches(netType);
    }

    /**
     * Used by isWifi and getIpAddress; it always reads the non-latest info.
     */
    private static boolean isEthernet() {
        NetworkInfo networkInfo = getNetworkInfo(false);
        boolean isEthernet = networkInfo != null
                && networkInfo.getType() == ConnectivityManager.TYPE_ETHERNET
                && networkInfo.isConnected();
        return isEthernet;
    }

    /**
     * True only for a mobile link whose subtype is LTE; connected state is not checked here.
     */
    public static boolean is4G() {
        NetworkInfo networkInfo = getNetworkInfo(false);
        boolean is4G = networkInfo != null
                && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE &&
                networkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_LTE;
        return is4G;
    }

    /**
     * Needs the cached active info to be mobile before asking TelephonyManager, and the manager is
     * null-checked; a mobile link that is not connected can still report roaming.
     */
    public static boolean isRoaming(Context context) {
        NetworkInfo networkInfo = getNetworkInfo(false);
        boolean dataNetwork = networkInfo != null
                && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE;
        TelephonyManager manager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);

        return dataNetwork && manager != null && manager.isNetworkRoaming();
    }

    /**
     * 获取当前手机所连接的运营商
     *
     * @return 1: 代表中国移动（其它运营商或者没插sim卡时也返回1）, 2: 代表中国联通, 3: 代表中国电信
     */
    public static int getCarrierType() {
        int carrierType = 1; // 其它运营商或者没插sim卡
        final TelephonyManager mTelephonyManager = (TelephonyManager) AppContext.getContext()
                .getSystemService(Context.TELEPHONY_SERVICE);
        String imsi = null;
        // getSubscriberId can throw, for example without phone-state permission; any Throwable
        // leaves imsi null and the result is 1.
        try {
            imsi = mTelephonyManager.getSubscriberId();
        } catch (Throwable e) {

        }
        if (imsi != null) {
            // A prefix outside the listed ones keeps the default 1.
            if (imsi.startsWith("46000") || imsi.startsWith("46002")
                    || imsi.startsWith("46007")) { // 中国移动
                carrierType = 1;
            } else if (imsi.startsWith("46001")) { // 中国联通
                carrierType = 2;
            } else if (imsi.startsWith("46003")) { // 中国电信
                carrierType = 3;
            }
        } else {
            carrierType = 1; // 可能没插sim卡
        }
        return carrierType;
    }

    /**
     * Maps the stored subNetType, not netType, to a label. Values with no case, such as 0 or 8,
     * return NET_TYPE_UNKOWN.
     */
    public static String getNetTypeName() {
        String netstr = "NET_TYPE_UNKOWN";
        switch (getSubNetType()) {
            case -1:
                netstr = "NET_TYPE_NO_CONNECTION";
                break;
            case 1:
                netstr = "NET_TYPE_WIFI";
                break;
            case 2:
                netstr = "NET_TYPE_MOBILE_3G_WAP";
                break;
            case 3:
                netstr = "NET_TYPE_MOBILE_3G_NET";
                break;
            case 4:
                netstr = "NET_TYPE_MOBILE_2G_WAP";
                break;
            case 5:
                netstr = "NET_TYPE_MOBILE_2G_NET";
                break;
            case 7:
                netstr = "NET_TYPE_MOBILE_4G";
                break;
            case 6:
                netstr = "NET_TYPE_DEFAULT";
                break;
        }

        return netstr;
    }

    /**
     * Logs the active network, the mobile network, telephony details and this class's derived
     * flags at debug level, and returns nothing. isActiveNetworkMetered exists only from API 16,
     * hence the version check around the first two lines.
     */
    @SuppressWarnings("deprecation")
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static void dumpNetworkState(Context context) {
        ConnectivityManager conn = (ConnectivityManager) AppContext.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        if (Build.VERSION.SDK_INT >= 16) {
            Logger2.debug(TAG, "TestNet() TestNetwifi " + conn.isActiveNetworkMetered());
            Logger2.debug(TAG, "TestNet() TestNetwifi " + NetStatusChecker.isHotspot(AppContext.getContext()));
        }
        NetworkInfo activeNetInfo = getNetworkInfo(false);
        if (activeNetInfo != null) {

            Logger2.debug(TAG, "TestNet() ConnectivityManager: activeNetWork isAvailable "
                    + activeNetInfo.toString());
            Logger2.debug(TAG,
                    "TestNet() ConnectivityManager: activeNetWork Type "
                            + activeNetInfo.getType() + " " + activeNetInfo.getTypeName());
            Logger2.debug(TAG, "TestNet() ConnectivityManager: activeNetWork Subtype "
                    + activeNetInfo.getSubtype() + " " + activeNetInfo.getSubtypeName());
            Logger2.debug(TAG, "TestNet() ConnectivityManager: activeNetWork isConnected "
                    + activeNetInfo.isConnected());
            Logger2.debug(TAG, "TestNet() ConnectivityManager: activeNetWork isAvailable "
                    + activeNetInfo.isAvailable());

        } else {
            Logger2.debug(TAG, "TestNet() ConnectivityManager:  no activeNetWorkInfo");
        }

        // The mobile info is looked up by type, so it is logged even when another network is
        // active.
        NetworkInfo mobileInfo = getNetworkInfoByType(ConnectivityManager.TYPE_MOBILE);
        if (mobileInfo != null) {

            Logger2.debug(TAG,
                    "TestNet() ConnectivityManager: mobileNetWork Type "
                            + mobileInfo.toString());

            Logger2.debug(TAG,
                    "TestNet() ConnectivityManager: mobileNetWork Type "
                            + mobileInfo.getType() + " " + mobileInfo.getTypeName());
            Logger2.debug(TAG, "TestNet() ConnectivityManager: mobileNetWork Subtype "
                    + mobileInfo.getSubtype() + " " + mobileInfo.getSubtypeName());
            Logger2.debug(TAG, "TestNet() ConnectivityManager: activeNetWork isConnected "
                    + mobileInfo.isConnected());
            Logger2.debug(TAG, "TestNet() ConnectivityManager: activeNetWork isAvailable "
                    + mobileInfo.isAvailable());

        } else {
            Logger2.debug(TAG, "TestNet() ConnectivityManager:  no mobile mobileNetWorkInfo");
        }

        TelephonyManager teleMgr = (TelephonyManager) context.getApplicationContext()
                .getSystemService(Context.TELEPHONY_SERVICE);

        /** Callstate states: IDLE, RINGING, OFFHOOK */
        Logger2.debug(TAG, "TestNet() TelephonyManager: getCallState " + teleMgr.getCallState());
        Logger2.debug(TAG, "TestNet() TelephonyManager: getDeviceId " + teleMgr.getDeviceId());
        Logger2.debug(TAG, "TestNet() TelephonyManager: getLine1Number " + teleMgr.getLine1Number());
        Logger2.debug(TAG, "TestNet() TelephonyManager: getSubscriberId "
                + teleMgr.getSubscriberId());

        Logger2.debug(TAG, "TestNet() TelephonyManager: getSimState "
                + teleMgr.getSimState() + " "
                + teleMgr.getSimCountryIso() + " "
                + teleMgr.getSimOperatorName() + " "
                + teleMgr.getSimOperator());

        Logger2.debug(TAG, "TestNet() TelephonyManager: getNetworkType "
                + teleMgr.getNetworkType() + " " + teleMgr.getNetworkOperatorName());

        Logger2.debug(TAG, "getNetType(): " + getNetType());
        // Both the cached and the latest variants are logged, so any difference between the two
        // snapshots shows up side by side.
        Logger2.debug(TAG, "isFreeWifi(): " + isFreeWifi(false));
        Logger2.debug(TAG, "isFreeWifi(): " + isFreeWifi(true));
        Logger2.debug(TAG, "isNetMeteredByAndroid(): " + NetStatusChecker.isNetMeteredByAndroid());
        Logger2.debug(TAG, "isHotspot(): " + NetStatusChecker.isHotspot(AppContext.getContext()));
        Logger2.debug(TAG, "isDataNetwork(): " + isDataNetwork());
    }

    /**
     * Returns -1 when there is no active network: getActiveNetworkInfo returns null then, and the
     * NullPointerException from getType is swallowed by the catch.
     */
    public static int getActiveNetworkType(Context context) {
        int type = -1;
        try {
            ConnectivityManager conn = (ConnectivityManager) context.
                    getSystemService(Context.CONNECTIVITY_SERVICE);
            type = conn.getActiveNetworkInfo().getType();
        } catch (Exception er) {
        }

        return type;
    }

    /**
     * String form of getActiveNetworkType, for example -1 becomes "-1".
     */
    public static String getNetworkType(Context context) {
        return String.valueOf(getActiveNetworkType(context));
    }

    public static boolean isConnected(Context context) {
        return isNetworkConnected(true);
    }

    /**
     * Returns the platform type name, such as WIFI or MOBILE, from the latest info, or a fixed
     * text when there is no info.
     */
    public static String getNetworkTypeName() {
        NetworkInfo networkInfo = getNetworkInfo(true);

        if (networkInfo == null) {
            return "unknown network type";
        }

        return networkInfo.getTypeName();
    }

    /**
     * Starts from true and clears it only when the probe ends in 200. Any other status, a redirect
     * chain that does not end in 200, or a network failure all report true. The call does blocking
     * network I/O, so it must not run on Android's main thread, where network calls are rejected.
     */
    public static boolean isCaptivePortal() {
        boolean ret = true;

        try {
            int recode = getHttpResponseCode("http://www.google.com");
            Logger2.debug(TAG, "recode:" + recode);
            if (recode == HttpURLConnection.HTTP_OK)
                ret = false;
        } catch (IOException e) {
            e.printStackTrace();
            Logger2.debug(TAG, "recode:" + e.getMessage());
        }
        return ret;
    }

    /**
     * Makes at most two requests. A 200 returns at once, a 302 stores the Location header as the
     * next URL, and any other code throws. Example: 302 then 200 returns 200, while 302 then 302
     * leaves the loop and throws "Too many redirects".
     */
    private static int getHttpResponseCode(String url) throws IOException {
        int rc = 0;
        int maxRedirects = 2;
        for (int i = 0; i < maxRedirects; i++) {
            HttpURLConnection conn = openHttpConnection(new URL(url));
            // With instance redirects on, HttpURLConnection may itself follow a same-protocol
            // redirect, so the 302 branch sees only redirects it does not follow, such as http to
            // https.
            conn.setInstanceFollowRedirects(true);
            conn.setRequestProperty("Accept",
                    "application/xhtml+xml,text/html,text/*,*/*");
            conn.setRequestProperty("Accept-Charset", "utf-8,*");
            conn.setRequestProperty("User-Agent", "Zhushou");
            // Only the connect phase is bounded at 10 seconds; no read timeout is set, so waiting
            // for the response uses the connection's default.
            conn.setConnectTimeout(10000);
            try {
                rc = connectAndGetResponseCode(conn);
                switch (rc) {
                    case HttpURLConnection.HTTP_OK:
                        return rc;
                    case HttpURLConnection.HTTP_MOVED_TEMP:
                        // follow the redirect on the next attempt
                        url = conn.getHeaderField("Location");
                        if (url == null) {
                            throw new IOException("No Location");
                        }
                        break;
                    default:
                        throw new IOException("Bad HTTP response: " + rc);
                }
            } finally {
                // Runs on every exit from an attempt, including the return and each throw, so no
                // connection is left open.
                conn.disconnect();
            }
        }
        throw new IOException("Too many redirects");
    }

    /**
     * Wraps a NullPointerException from openConnection in IOException and rejects non-HTTP
     * connections, for example a file: URL, so callers only handle IOException. HTTPS connections
     * pass, since they subclass HttpURLConnection.
     */
    private static HttpURLConnection openHttpConnection(URL url)
            throws IOException {
        URLConnection urlConn;
        try {
            urlConn = url.openConnection();
        } catch (NullPointerException e) {
            Logger2.error(TAG, "Bad URI? " + url);
            throw new IOException(e);
        }
        if (!(urlConn instanceof HttpURLConnection)) {
            throw new IOException();
        }
        return (HttpURLConnection) urlConn;
    }

    /**
     * Turns the listed unchecked exceptions from connecting and from reading the status into
     * IOException, so getHttpResponseCode and isCaptivePortal only need to catch IOException.
     * getResponseCode returns -1 for a reply that is not valid HTTP, which reaches the default
     * branch of the switch and throws.
     */
    private static int connectAndGetResponseCode(HttpURLConnection conn)
            throws IOException {
        try {
            conn.connect();
        } catch (NullPointerException | IllegalArgumentException | IndexOutOfBoundsException | SecurityException e) {
            throw new IOException(e);
        }
        try {
            return conn.getResponseCode();
        } catch (NullPointerException | StringIndexOutOfBoundsException | IllegalArgumentException e) {
            throw new IOException(e);
        }
    }

}
