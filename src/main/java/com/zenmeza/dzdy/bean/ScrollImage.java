/*
 * Describes one scrolling header image with its id, picture URL, title, label, links, comment
 * count, zhaiyao text and redpacket flag. Every field is a String that starts as null, and no
 * setter checks or changes its value.
 */
package com.zenmeza.dzdy.bean;

/**
 * 滚动图片
 *
 */
public class ScrollImage {

	private String infoid;
	private String pic_url;
	private String title;
	private String label;
	private String weburl;
	private String fxurl;
	/**
	 * Held as text, like the comment counts in ItemBean and ItemChildBean, so callers parse it
	 * before doing any arithmetic on it.
	 */
	private String comments_count;
	private String zhaiyao;
	/**
	 * The accessors for this field come last, while the others are not in field order; the order
	 * of members has no effect on behaviour.
	 */
	private String redpacket;

	public String getComments_count() {
		return comments_count;
	}

	public void setComments_count(String comments_count) {
		this.comments_count = comments_count;
	}

	public String getZhaiyao() {
		return zhaiyao;
	}

	public void setZhaiyao(String zhaiyao) {
		this.zhaiyao = zhaiyao;
	}

	public String getFxurl() {
		return fxurl;
	}

	public void setFxurl(String fxurl) {
		this.fxurl = fxurl;
	}

	public String getWeburl() {
		return weburl;
	}

	public void setWeburl(String weburl) {
		this.weburl = weburl;
	}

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

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getRedpacket() {
		return redpacket;
	}

	public void setRedpacket(String redpacket) {
		this.redpacket = redpacket;
	}

}
