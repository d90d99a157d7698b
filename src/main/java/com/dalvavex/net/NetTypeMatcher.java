/*
 * Compares the given type with the cached network's type, which is -1 when there is no network.
 */
package com.dalvavex.net;

public class NetTypeMatcher {

	public static boolean matches(int netType) {
		return NetState.getNetConfig().netType == netType;
	}
}
