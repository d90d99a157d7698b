/*
 * Holds one nested summary entry as nine String fields with a getter and setter for each, and
 * carries no logic. Each field keeps whatever was last set, or null, and counts and flags remain
 * text.
 */
package com.zenmeza.dzdy.bean;

/**
 * 内包摘要列表项
 *
 */
public class ItemChildBean {
	/**
	 * These field names match fields in ItemBean, so the same values can be read the same way from
	 * a parent entry or from one of its children.
	 */
	private String title;
	private String infoid;
	private String pic_url;
	private String label;
	private String comments_count;
	private String time;
	private String fxurl;
	private String weburl;
	/**
	 * Stored as text with no values defined here; interpreting it is left to callers.
	 */
	private String redpacket;

	public String getRedpacket() {
		return redpacket;
	}

	public void setRedpacket(String redpacket) {
		this.redpacket = redpacket;
	}

	public String getInfoid() {
		return infoid;
	}

	public void setInfoid(String infoid) {
		this.infoid = infoid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPic_url() {
		return pic_url;
	}

	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getComments_count() {
		return comments_count;
	}

	public void setComments_count(String comments_count) {
		this.comments_count = comments_count;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getWeburl() {
		return weburl;
	}

	public void setWeburl(String weburl) {
		this.weburl = weburl;
	}

	public String getFxurl() {
		return fxurl;
	}

	public void setFxurl(String fxurl) {
		this.fxurl = fxurl;
	}
}
