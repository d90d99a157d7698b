// Stand-in for the closed page statistics SDK (com.qihoo.quickvideo.report.QHStatAgent): does nothing.
package com.qihoo.quickvideo.report;

import android.content.Context;

public class QHStatAgent {
	public static void d(Context context, String pageId) {
	}

	public static void d(Context context) {
	}

	public static void e(Context context) {
	}
}
