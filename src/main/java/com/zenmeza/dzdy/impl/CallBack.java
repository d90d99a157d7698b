/*
 * A one-method callback whose solve takes no arguments and returns nothing.
 */
package com.zenmeza.dzdy.impl;

public interface CallBack {
	void solve();
}
