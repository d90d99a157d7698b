// Stand-in for the closed video cloud SDK's per-play settings (com.qihoo.livecloud.tools.LiveCloudConfig).
package com.qihoo.livecloud.tools;

public class LiveCloudConfig {
	private String cid, uid, ver, bid, sid, mid, net, sn;

	public String getCid() { return cid; }
	public void setCid(String v) { cid = v; }
	public String getUid() { return uid; }
	public void setUid(String v) { uid = v; }
	public String getVer() { return ver; }
	public void setVer(String v) { ver = v; }
	public String getBid() { return bid; }
	public void setBid(String v) { bid = v; }
	public String getSid() { return sid; }
	public void setSid(String v) { sid = v; }
	public String getMid() { return mid; }
	public void setMid(String v) { mid = v; }
	public String getNet() { return net; }
	public void setNet(String v) { net = v; }
	public String getSn() { return sn; }
	public void setSn(String v) { sn = v; }
	/** Nothing here reads the request signature. */
	public void setSign(String v) { }
	public void setTs(String v) { }
}
