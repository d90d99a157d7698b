// Stand-in for the closed video cloud SDK's schedule callback (com.qihoo.livecloud.tools.ScheduleCallBack).
package com.qihoo.livecloud.tools;

public interface ScheduleCallBack {
	void scheduleState(int what, int extra, String sid, ServerAddrs servers);
}
