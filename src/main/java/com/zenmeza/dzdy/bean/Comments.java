/*
 * Holds one comment's user name, text, time and avatar address as strings. The fields have no
 * access modifier, so classes in this package can read and write them without the getters.
 */
package com.zenmeza.dzdy.bean;

/**
 * 媒体号、品牌号首页的评论
 *
 */
public class Comments {
	String username;
	String pltext;
	String pltime;
	String headurl;
	
	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPltext() {
		return pltext;
	}

	public void setPltext(String pltext) {
		this.pltext = pltext;
	}

	public String getPltime() {
		return pltime;
	}

	public void setPltime(String pltime) {
		this.pltime = pltime;
	}

	public String getHeadurl() {
		return headurl;
	}

	public void setHeadurl(String headurl) {
		this.headurl = headurl;
	}
	
	
}
