// Stand-in for the closed location SDK (com.baidu.location): the device. start() reports one
// network fix on the main thread. Its place comes from the system property device.location
// ("lat,lon,city,district,street"); without it the device has no network fix (type 63).
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private boolean started;

	public LocationClient(Context context) {
	}

	public void setLocOption(LocationClientOption option) {
	}

	public void registerLocationListener(BDLocationListener l) {
		listeners.add(l);
	}

	public void unRegisterLocationListener(BDLocationListener l) {
		listeners.remove(l);
	}

	public boolean isStarted() {
		return started;
	}

	public void start() {
		started = true;
		final BDLocation loc = new BDLocation();
		String[] p = System.getProperty("device.location", "").split(",");
		if (p.length == 5) {
			loc.locType = BDLocation.TypeNetWorkLocation;
			loc.latitude = Double.parseDouble(p[0]);
			loc.longitude = Double.parseDouble(p[1]);
			loc.city = p[2];
			loc.district = p[3];
			loc.street = p[4];
		} else {
			loc.locType = BDLocation.TypeNetWorkException;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (started) {
					for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
						l.onReceiveLocation(loc);
					}
				}
			}
		});
	}

	public void stop() {
		started = false;
	}
}
