/*
 * Holds one news entry's text fields with getters only. imagelist nests further News objects of
 * the same shape, so an entry can contain child entries, each of which may have its own list.
 */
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

	public String getLogo() {
		return logo;
	}

	public String getTime() {
		return time;
	}

	public String getPingno() {
		return pingno;
	}

	public String getTtno() {
		return ttno;
	}

	public String getTypeid() {
		return typeid;
	}

	public String getListtype() {
		return listtype;
	}

	public List<News> getImagelist() {
		return imagelist;
	}
}
