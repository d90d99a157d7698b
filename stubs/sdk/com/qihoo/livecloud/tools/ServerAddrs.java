// Stand-in for the closed video cloud SDK's schedule answer (com.qihoo.livecloud.tools.ServerAddrs).
package com.qihoo.livecloud.tools;

public class ServerAddrs {
	private int proto;
	private String mainAddr;
	private int isH265;

	public int getProto() { return proto; }
	public String getMainAddr() { return mainAddr; }
	public int getIsH265() { return isH265; }
}
