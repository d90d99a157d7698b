/*
 * Holds one collected item: ids, title, times, counts, label, links and pictures, all strings
 * except the picture list. Only title, create_time, comments_count, label and title_pic can be
 * read back; the other fields are set only.
 */
package com.zenmeza.dzdy.bean;

import java.util.List;

public class CollectBean_Data {
	private String infoid;
	private String cornermark;
	private String title;
	private String create_time;
	private String comments_count;
	private String label;
	private String category_id;
	private String weburl;
	private String fxurl;
	private String zhaiyao;
	/**
	 * Uses NewsPic entries, unlike the ClientHomePic list of ClientHomeInfo; null until set.
	 */
	private List<NewsPic> title_pic;

	public void setInfoid(String infoid) {
		this.infoid = infoid;
	}

	public void setCornermark(String cornermark) {
		this.cornermark = cornermark;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getComments_count() {
		return comments_count;
	}

	public void setComments_count(String comments_count) {
		this.comments_count = comments_count;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setCategory_id(String category_id) {
		this.category_id = category_id;
	}

	public void setWeburl(String weburl) {
		this.weburl = weburl;
	}

	public void setFxurl(String fxurl) {
		this.fxurl = fxurl;
	}

	public void setZhaiyao(String zhaiyao) {
		this.zhaiyao = zhaiyao;
	}

	/**
	 * Returns the stored list itself, so changes a caller makes to it show in this object.
	 */
	public List<NewsPic> getTitle_pic() {
		return title_pic;
	}

	public void setTitle_pic(List<NewsPic> title_pic) {
		this.title_pic = title_pic;
	}
}
