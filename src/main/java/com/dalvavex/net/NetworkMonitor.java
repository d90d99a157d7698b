/*
 * Keeps one shared monitor that holds a cached NetworkInfo and a list of callbacks. The first
 * addCallback registers a connectivity broadcast receiver on the application context. Each
 * broadcast refreshes the cache and tells every callback whether the active network is connected.
 * getNetworkInfo(false) reuses the cached value and fetches a new one only while the cache is
 * null.
 */
package com.dalvavex.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dalvavex.utils.AppContext;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Watches connectivity broadcasts and tells the registered callbacks. */
public class NetworkMonitor {

	public interface NetworkStateCallback {
		void onNetworkStatusChanged(boolean connected);
	}

	private static final NetworkMonitor sInstance = new NetworkMonitor();
	/**
	 * Volatile, so a refresh made on the main thread, where the receiver's broadcasts arrive, is
	 * seen by readers on other threads.
	 */
	private static volatile NetworkInfo sNetworkInfo;

	/**
	 * Copy-on-write, so the receiver can loop over the callbacks while callbacks are added or
	 * removed.
	 */
	private final List<NetworkStateCallback> callbacks = new CopyOnWriteArrayList<NetworkStateCallback>();
	private BroadcastReceiver receiver;

	public static NetworkMonitor getInstance() {
		return sInstance;
	}

	public static NetworkInfo getNetworkInfo(boolean latest) {
		if (latest || sNetworkInfo == null) {
			ConnectivityManager cm = (ConnectivityManager) AppContext.getContext()
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			sNetworkInfo = cm == null ? null : cm.getActiveNetworkInfo();
		}
		return sNetworkInfo;
	}

	public synchronized void addCallback(NetworkStateCallback callback) {
		// A callback already in the list is not added again, so it hears each change once; the
		// receiver stays registered after the last callback is removed.
		if (!callbacks.contains(callback)) callbacks.add(callback);
		if (receiver == null) {
			receiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					NetworkInfo info = getNetworkInfo(true);
					boolean connected = info != null && info.isConnected();
					for (NetworkStateCallback cb : callbacks) cb.onNetworkStatusChanged(connected);
				}
			};
			AppContext.getContext().registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		}
	}

	public synchronized void removeCallback(NetworkStateCallback callback) {
		callbacks.remove(callback);
	}
}
