// Stand-in for the closed location SDK (com.baidu.location): request options.
package com.baidu.location;

public class LocationClientOption {
	public void setIsNeedAddress(boolean need) {
	}

	public void setOpenGps(boolean open) {
	}

	public void setScanSpan(int ms) {
	}
}
