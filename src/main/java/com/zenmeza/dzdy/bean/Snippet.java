/*
 * Holds one snippet's text, picture url, comment count and picture size, all as strings read
 * through getters; there are no setters.
 */
package com.zenmeza.dzdy.bean;

public class Snippet {
	private String text;
	private String pic_url;
	private String comments_count;
	private String width;
	private String height;

	public String getText() {
		return text;
	}

	public String getPic_url() {
		return pic_url;
	}

	public String getComments_count() {
		return comments_count;
	}

	public String getWidth() {
		return width;
	}

	public String getHeight() {
		return height;
	}
}
