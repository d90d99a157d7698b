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
	private List<NewsPic> title_pic;

	public String getInfoid() {
		return infoid;
	}

	public void setInfoid(String infoid) {
		this.infoid = infoid;
	}

	public String getCornermark() {
		return cornermark;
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

	public String getCategory_id() {
		return category_id;
	}

	public void setCategory_id(String category_id) {
		this.category_id = category_id;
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

	public String getZhaiyao() {
		return zhaiyao;
	}

	public void setZhaiyao(String zhaiyao) {
		this.zhaiyao = zhaiyao;
	}

	public List<NewsPic> getTitle_pic() {
		return title_pic;
	}

	public void setTitle_pic(List<NewsPic> title_pic) {
		this.title_pic = title_pic;
	}
}
