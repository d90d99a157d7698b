/*
 * Reports connectivity as an int code. getNetworkType(Context) reads the active network once. The
 * singleton registers a connectivity-change receiver on the application context; on each broadcast
 * it recomputes the code and hands it to the single listener stored at registration. Calling
 * registerNetReceiver again replaces the stored listener, and unRegisterNetReceiver clears it.
 */
package net.renrira.videocloud;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

class NetworkStateMonitor {
    private static final String TAG = NetworkStateMonitor.class.getSimpleName();
    private static NetworkStateMonitor instance;

    /**
     * No method here returns this value; getNetworkType(int) maps it, like any unlisted value, to
     * "disconnect".
     */
    public static final int NETWORK_TYPE_UNKOWN = -1;
    public static final int NETWORK_TYPE_INVALID = 0;
    public static final int NETWORK_TYPE_WIFI = 1;
    public static final int NETWORK_TYPE_NOT_WIFI = 2;

    private NetworkChangeListener mNetworkChangeListener;


    public interface NetworkChangeListener{
        public abstract void onNetworkChange(int networkType);
    }

    private NetworkStateMonitor() {
    }

    public static synchronized NetworkStateMonitor getInstance() {
        if (instance == null) {
            instance = new NetworkStateMonitor();
        }
        return instance;
    }

    /**
     * A connected network counts as Wi-Fi only when its type name equals "WIFI" ignoring case;
     * every other connected type, such as mobile, is NOT_WIFI. A SecurityException from a missing
     * network-state permission is reported as INVALID instead of being thrown.
     */
    public static int getNetworkType(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                return networkInfo.getTypeName().equalsIgnoreCase("WIFI") ? NETWORK_TYPE_WIFI
                        : NETWORK_TYPE_NOT_WIFI;
            } else {
                return NETWORK_TYPE_INVALID;
            }
        } catch (SecurityException e) {
            return NETWORK_TYPE_INVALID;
        }
    }

    /**
     * Readable label for a code: INVALID, UNKOWN and any other unlisted value all map to
     * "disconnect".
     */
    public static String getNetworkType(int type) {
        switch (type) {
            case NetworkStateMonitor.NETWORK_TYPE_WIFI:
                return "wifi";

            case NetworkStateMonitor.NETWORK_TYPE_NOT_WIFI:
                return "not wifi";

            default:
                return "disconnect";
        }
    }

    /**
     * The receiver is registered on the application context, not the caller's. A null context
     * leaves both the listener and the registration unchanged.
     */
    public void registerNetReceiver(Context context, NetworkChangeListener listener) throws SecurityException {
        if (context != null) {
            this.mNetworkChangeListener = listener;
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            context.getApplicationContext().registerReceiver(mNetReceiver, filter);
        }
    }

    /**
     * Errors from unregistering, for example when the receiver was never registered, are printed
     * and swallowed. The listener is cleared whenever a context is given.
     */
    public void unRegisterNetReceiver(Context context) {
        if (mNetReceiver != null && context != null) {
            try {
                context.getApplicationContext().unregisterReceiver(mNetReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                mNetworkChangeListener = null;
            }
        }
    }

    private BroadcastReceiver mNetReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // Only CONNECTIVITY_ACTION is handled; other actions are ignored.
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                try {
                    ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                    int networkType;
                    // The connected check is made here, and getNetworkType(context) then queries
                    // the active network again to classify it.
                    if (networkInfo != null && networkInfo.isConnected()) {
                        networkType = NetworkStateMonitor.getNetworkType(context);
                    } else {
                        networkType = NetworkStateMonitor.NETWORK_TYPE_INVALID;
                    }

                    // The listener is read at delivery time, so a broadcast that arrives after
                    // unRegisterNetReceiver finds null and is dropped.
                    if (mNetworkChangeListener != null) {
                        mNetworkChangeListener.onNetworkChange(networkType);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };
}
