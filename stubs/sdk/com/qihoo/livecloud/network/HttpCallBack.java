// Stand-in for the closed video cloud SDK's HTTP callback (com.qihoo.livecloud.network.HttpCallBack).
package com.qihoo.livecloud.network;

public interface HttpCallBack {
	void onSuccess(String body);

	void onFailed(int code, String msg);

	void onProgressAdd(int size);
}
