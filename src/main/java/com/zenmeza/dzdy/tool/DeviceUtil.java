/*
 * Static helpers that read device identity and network state from the Android framework: the
 * ANDROID_ID setting, build brand and model, whether the active network is connected or on Wi-Fi,
 * and a MAC address taken from the network interfaces.
 */
package com.zenmeza.dzdy.tool;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

import java.net.NetworkInterface;

public class DeviceUtil {

	public static String getDeviceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String getPhoneBrand() {
		return Build.BRAND;
	}

	public static String getPhoneModel() {
		return Build.MODEL;
	}

	/** 11 digits starting with 1 and a second digit 3-9. */
	public static boolean isMobileNO(String mobile) {
		// matches needs the whole string to fit: "13812345678" passes, while "12345678901" fails
		// because its second digit is 2.
		return mobile != null && mobile.matches("1[3-9]\\d{9}");
	}

	public static boolean isNetworkConnected(Context context) {
		NetworkInfo info = ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isWiFiActive(Context context) {
		NetworkInfo info = ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// False when the active connection is mobile data, or when there is no active network at
		// all.
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/** The first hardware address of a network interface, "" when none is readable. */
	public static String getMac() {
		try {
			for (NetworkInterface ni : java.util.Collections.list(NetworkInterface.getNetworkInterfaces())) {
				byte[] a = ni.getHardwareAddress();
				// Skips interfaces that have no hardware address or one that is not six bytes
				// long, such as loopback.
				if (a != null && a.length == 6) {
					StringBuilder sb = new StringBuilder();
					for (byte b : a) {
						// Each byte is written as two lowercase hex digits with a colon between
						// bytes; a negative byte such as -1 formats as "ff".
						sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02x", b));
					}
					return sb.toString();
				}
			}
		} catch (Exception e) {
		}
		return "";
	}
}
