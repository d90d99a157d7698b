package com.dailycar.baidumap.sdk;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/** One location client for the whole app, shared through the Application. */
public class LocationService {
	private final LocationClient client;

	public LocationService(Context context) {
		client = new LocationClient(context);
	}

	public void registerListener(BDLocationListener listener) {
		client.registerLocationListener(listener);
	}

	public void unregisterListener(BDLocationListener listener) {
		client.unRegisterLocationListener(listener);
	}

	/** A new option takes effect from the next start. */
	public void setLocationOption(LocationClientOption option) {
		// Stopping a running client means a new option applies only after start() is called again;
		// nothing here restarts it.
		if (client.isStarted()) {
			client.stop();
		}
		client.setLocOption(option);
	}

	/** Network fix with address, one request per start. */
	public LocationClientOption getDefaultLocationClientOption() {
		LocationClientOption option = new LocationClientOption();
		option.setIsNeedAddress(true);
		option.setOpenGps(false);
		// A span of 0, not a period in milliseconds, is what limits each start to a single
		// request.
		option.setScanSpan(0);
		return option;
	}

	public void start() {
		client.start();
	}

	public void stop() {
		client.stop();
	}
}
