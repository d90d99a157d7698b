// Stand-in for the closed video cloud SDK's display interface (com.qihoo.livecloud.play.callback).
package com.qihoo.livecloud.play.callback;

public interface ILiveCloudDisplay {

	void setHandle(int handle);

	void startRender();

	void stopRender();
}
