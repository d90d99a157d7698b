package com.zenmeza.dzdy.bean;

import java.util.List;

public class News {
	private String title;
	private String logo;
	private String time;
	private String pingno;
	private String ttno;
	private String typeid;
	private String listtype;
	private List<News> imagelist;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getPingno() {
		return pingno;
	}

	public void setPingno(String pingno) {
		this.pingno = pingno;
	}

	public String getTtno() {
		return ttno;
	}

	public void setTtno(String ttno) {
		this.ttno = ttno;
	}

	public String getTypeid() {
		return typeid;
	}

	public void setTypeid(String typeid) {
		this.typeid = typeid;
	}

	public String getListtype() {
		return listtype;
	}

	public void setListtype(String listtype) {
		this.listtype = listtype;
	}

	public List<News> getImagelist() {
		return imagelist;
	}

	public void setImagelist(List<News> imagelist) {
		this.imagelist = imagelist;
	}
}
