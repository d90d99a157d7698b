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

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPic_url() {
		return pic_url;
	}

	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCategory_id() {
		return category_id;
	}

	public void setCategory_id(String category_id) {
		this.category_id = category_id;
	}

	public String getCategory_name() {
		return category_name;
	}

	public void setCategory_name(String category_name) {
		this.category_name = category_name;
	}

	public String getComments_count() {
		return comments_count;
	}

	public void setComments_count(String comments_count) {
		this.comments_count = comments_count;
	}

	public String getAttitudecount() {
		return attitudecount;
	}

	public void setAttitudecount(String attitudecount) {
		this.attitudecount = attitudecount;
	}
}
