/*
 * Holds an ad answer: status code, picture url and link url, all strings, with setters only.
 */
package com.zenmeza.dzdy.bean;

public class Ad {
	private String statuses_code;
	private String ad_pic_url;
	private String weburl;

	public void setStatuses_code(String statuses_code) {
		this.statuses_code = statuses_code;
	}

	public void setAd_pic_url(String ad_pic_url) {
		this.ad_pic_url = ad_pic_url;
	}

	public void setWeburl(String weburl) {
		this.weburl = weburl;
	}
}
