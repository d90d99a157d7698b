/*
 * Holds one picture list entry as eleven text fields: id, logo, title, time, pingno, label, two
 * type ids, source, width and height. Every field has a setter, but only height can be read back,
 * through getHeight.
 */
package com.zenmeza.dzdy.bean;

public class Image {
	private String infoid;
	private String logo;
	private String title;
	private String time;
	private String pingno;
	private String label;
	private String typeid;
	private String from;
	private String typeid2;
	/**
	 * Width and height are text, so any size math must parse them and handle empty or non-numeric
	 * values.
	 */
	private String width;
	private String height;

	public void setInfoid(String infoid) {
		this.infoid = infoid;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setPingno(String pingno) {
		this.pingno = pingno;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setTypeid(String typeid) {
		this.typeid = typeid;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public void setTypeid2(String typeid2) {
		this.typeid2 = typeid2;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}
}
