/*
 * Holds one topic entry with its id, picture and icon URLs, icon width, title and content as
 * Strings. Plain getters and setters only, with null as the starting value.
 */
package com.zenmeza.dzdy.bean;

/**
 * 专题
 *
 */
public class SpecialBean {

	private String infoid;
	private String pic_url;
	private String iconimg;
	/**
	 * A width kept as text, so a caller must parse it into a number before using it for layout.
	 */
	private String iconwidth;
	private String title;
	private String content;

	public String getInfoid() {
		return infoid;
	}

	public void setInfoid(String infoid) {
		this.infoid = infoid;
	}

	public String getPic_url() {
		return pic_url;
	}

	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}

	public String getIconimg() {
		return iconimg;
	}

	public void setIconimg(String iconimg) {
		this.iconimg = iconimg;
	}
	
	public String getIconwidth() {
		return iconwidth;
	}

	public void setIconwidth(String iconwidth) {
		this.iconwidth = iconwidth;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
