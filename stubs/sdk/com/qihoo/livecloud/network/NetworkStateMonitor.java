// Stand-in for the closed video cloud SDK's network watcher (com.qihoo.livecloud.network.NetworkStateMonitor):
// a connectivity broadcast receiver.
package com.qihoo.livecloud.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.qihoo.livecloud.tools.NetUtil;

import java.util.HashMap;
import java.util.Map;

public class NetworkStateMonitor {
	public interface NetworkChangeListener {
		void onNetworkChange(NetworkInfo info, String type);
	}

	private static final NetworkStateMonitor sInstance = new NetworkStateMonitor();
	private final Map<NetworkChangeListener, BroadcastReceiver> mReceivers = new HashMap<NetworkChangeListener, BroadcastReceiver>();

	public static NetworkStateMonitor getInstance() {
		return sInstance;
	}

	public synchronized void registerNetworkChangeListener(Context context, final NetworkChangeListener listener) {
		if (mReceivers.containsKey(listener)) {
			return;
		}
		BroadcastReceiver r = new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
				listener.onNetworkChange(cm == null ? null : cm.getActiveNetworkInfo(), NetUtil.getNetworkTypeName(c));
			}
		};
		mReceivers.put(listener, r);
		context.getApplicationContext().registerReceiver(r, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	public synchronized void unRegisterNetworkChangeListener(Context context, NetworkChangeListener listener) {
		BroadcastReceiver r = mReceivers.remove(listener);
		if (r != null) {
			context.getApplicationContext().unregisterReceiver(r);
		}
	}
}
