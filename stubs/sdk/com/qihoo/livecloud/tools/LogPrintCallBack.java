// Stand-in for the closed video cloud SDK's native log callback (com.qihoo.livecloud.tools.LogPrintCallBack).
package com.qihoo.livecloud.tools;

public interface LogPrintCallBack {
	void logPrint(int module, int logLevel, String msg);
}
