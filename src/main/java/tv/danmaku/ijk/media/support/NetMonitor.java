/*
 * Passes connectivity changes from the NetworkMonitor singleton on to a three-way listener:
 * disconnected, Wi-Fi or mobile data. Between registerNetReceiver and unregisterNetReceiver this
 * instance is subscribed as a callback, and onNetworkStatusChanged classifies each change with
 * NetUtils.isDataNetwork. The ignore flag is static and volatile, so every instance and thread
 * shares one value.
 */
package tv.danmaku.ijk.media.support;

import com.dalvavex.net.NetUtils;
import com.dalvavex.net.NetworkMonitor;

public class NetMonitor implements NetworkMonitor.NetworkStateCallback {

    public interface OnNetChangeListener {

        public void onDisConnect();

        public void onWifi();

        public void onMobile();
    }

    /**
     * 断网的时候是否应该忽略该次监听
     */
    private volatile static boolean ignore = false;
    private OnNetChangeListener onNetChangeListener;

    public static boolean isIgnore() {
        return ignore;
    }

    public static void setIgnore(boolean ignore) {
        NetMonitor.ignore = ignore;
    }

    public NetMonitor() {

    }

    public void setNetChangeListener(OnNetChangeListener onNetChangeListener) {
        this.onNetChangeListener = onNetChangeListener;
    }


    /**
     * 注册网络广播
     */
    public void registerNetReceiver() {
        NetworkMonitor.getInstance().addCallback(this);
    }

    /**
     * 反注册网络广播
     */
    public void unregisterNetReceiver() {
        NetworkMonitor.getInstance().removeCallback(this);
    }

    /**
     * 判断当前网络是否为移动数据网络
     */
    public boolean isInDataNet() {
        return NetUtils.isDataNetwork();
    }

    @Override
    public void onNetworkStatusChanged(boolean connected) {
        // With no listener set, the change is dropped.
        if (onNetChangeListener != null) {
            if (connected) {
                // Any connected network that is not a data network is reported as Wi-Fi.
                if (isInDataNet()) {
                    onNetChangeListener.onMobile();
                } else
                    onNetChangeListener.onWifi();
            } else {
                onNetChangeListener.onDisConnect();
            }
        }
    }
}
