/*
 * Groups one home-feed response: a status code, the scrolling header images, the centre menu
 * entries and the main list of items. Every getter returns the stored reference, and each value is
 * null until set.
 */
package com.zenmeza.dzdy.bean;

import java.util.List;

public class NewsHome {

	/**
	 * Kept as a String, so callers compare it as text and must handle null.
	 */
	private String statuses_code;
	private List<ScrollImage> header_pic_list;
	private List<NewsMenu> center_menu_list;
	private List<NewsInfo> data;

	public String getStatuses_code() {
		return statuses_code;
	}

	public void setStatuses_code(String statuses_code) {
		this.statuses_code = statuses_code;
	}

	public List<ScrollImage> getHeader_pic_list() {
		return header_pic_list;
	}

	public void setHeader_pic_list(List<ScrollImage> header_pic_list) {
		this.header_pic_list = header_pic_list;
	}

	public List<NewsMenu> getCenter_menu_list() {
		return center_menu_list;
	}

	public void setCenter_menu_list(List<NewsMenu> center_menu_list) {
		this.center_menu_list = center_menu_list;
	}

	public List<NewsInfo> getData() {
		return data;
	}

	public void setData(List<NewsInfo> data) {
		this.data = data;
	}
}
