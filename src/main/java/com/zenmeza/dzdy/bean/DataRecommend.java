/*
 * Holds one recommended app's description text, icon, download address and name as strings. Each
 * has a plain getter and setter and no checks, so any field never set reads as null.
 */
package com.zenmeza.dzdy.bean;

/**
 * 推荐App应用的数据的模型实体
 * 
 */
public class DataRecommend {
	private String apptext;
	private String appicon;
	private String appdownloadurl;
	private String appname;
	public String getApptext() {
		return apptext;
	}
	public void setApptext(String apptext) {
		this.apptext = apptext;
	}
	public String getAppicon() {
		return appicon;
	}
	public void setAppicon(String appicon) {
		this.appicon = appicon;
	}
	public String getAppdownloadurl() {
		return appdownloadurl;
	}
	public void setAppdownloadurl(String appdownloadurl) {
		this.appdownloadurl = appdownloadurl;
	}
	public String getAppname() {
		return appname;
	}
	public void setAppname(String appname) {
		this.appname = appname;
	}
	
}
