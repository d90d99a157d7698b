// Stand-in for the closed location SDK (com.baidu.location): receives fixes.
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
