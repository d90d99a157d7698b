// Stand-in for the closed video cloud SDK's live stream scheduler (com.qihoo.livecloud.tools.Schedule). It lives
// in the absent native library: no stream needs scheduling, and a scheduling request fails (event 5).
package com.qihoo.livecloud.tools;

public class Schedule {
	public static boolean scheduleIsNecessary(String sn) {
		return false;
	}

	public static int scheduleDoscheduling(String sid, String url, int delay, String streamId, String channel,
			int platform, int mtype, String referer, String ext, String sign, String vcodec, String qos,
			String streamType, ScheduleCallBack cb) {
		cb.scheduleState(5, 0, sid, null);
		return -1;
	}

	public static void scheduleDestroy(String sid) {
	}
}
