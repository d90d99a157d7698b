/*
 * Holds a picture url and a web url, with setters only.
 */
package com.zenmeza.dzdy.bean;

public class InnerImage {
	private String url;
	private String weburl;

	public void setUrl(String url) {
		this.url = url;
	}

	public void setWeburl(String weburl) {
		this.weburl = weburl;
	}
}
