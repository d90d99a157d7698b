/*
 * Holds a menu's web url and picture url, each written through setters only.
 */
package com.zenmeza.dzdy.bean;

public class NewsMenu {
	private String menu_weburl;
	private String pic_url;

	public void setMenu_weburl(String menu_weburl) {
		this.menu_weburl = menu_weburl;
	}

	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}
}
