/*
 * Holds the id, title, picture url and play time of one related item; play time can be set but has
 * no getter, so it is only stored.
 */
package com.zenmeza.dzdy.bean;

/**
 * One related item of a DetailBean.
 */
public class DetailBean_Data {
	private String infoid;
	private String title;
	private String pic_url;
	private String playtime;

	public String getInfoid() {
		return infoid;
	}

	public String getTitle() {
		return title;
	}

	public String getPic_url() {
		return pic_url;
	}

	public void setInfoid(String infoid) {
		this.infoid = infoid;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}

	public void setPlaytime(String playtime) {
		this.playtime = playtime;
	}
}
