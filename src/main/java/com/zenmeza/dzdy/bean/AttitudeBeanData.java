/*
 * Holds one item's title, picture, content, category and two counts, all as strings. It is
 * read-only through getters, so callers must parse the counts themselves.
 */
package com.zenmeza.dzdy.bean;

public class AttitudeBeanData {
	private String title;
	private String pic_url;
	private String content;
	private String category_id;
	private String category_name;
	private String comments_count;
	private String attitudecount;

	public String getTitle() {
		return title;
	}

	public String getPic_url() {
		return pic_url;
	}

	public String getContent() {
		return content;
	}

	public String getCategory_id() {
		return category_id;
	}

	public String getCategory_name() {
		return category_name;
	}

	public String getComments_count() {
		return comments_count;
	}

	public String getAttitudecount() {
		return attitudecount;
	}
}
