/*
 * Plain holder for one list entry: ids, category, corner mark, title, summary, time, count, label,
 * several URLs and a list of ClientHomePic images. Every field is a private String or list with
 * its own getter and setter. Nothing is checked or defaulted, so any field never set reads as
 * null.
 */
package com.zenmeza.dzdy.bean;

import java.util.List;

public class Childlist {
	private String redpacket;
	private String infoid;
	private String category_name;
	private String cornermark;
	private String title;
	private String zhaiyao;
	private String create_time;

	/**
	 * The count is kept as text exactly as set. Nothing here parses it, so a non-numeric value
	 * only fails where a caller converts it.
	 */
	private String comments_count;
	private String label;
	private String weburl;
	private String fxurl;
	private String adimgurl;
	/**
	 * The setter stores the caller's list reference itself, so later changes to that list are seen
	 * through getTitle_pic.
	 */
	private List<ClientHomePic> title_pic;

	public String getRedpacket() {
		return redpacket;
	}

	public void setRedpacket(String redpacket) {
		this.redpacket = redpacket;
	}

	public String getInfoid() {
		return infoid;
	}
	public void setInfoid(String infoid) {
		this.infoid = infoid;
	}
	public String getCategory_name() {
		return category_name;
	}
	public void setCategory_name(String category_name) {
		this.category_name = category_name;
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
		
	public String getZhaiyao() {
		return zhaiyao;
	}
	public void setZhaiyao(String zhaiyao) {
		this.zhaiyao = zhaiyao;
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
	public String getAdimgurl() {
		return adimgurl;
	}
	public void setAdimgurl(String adimgurl) {
		this.adimgurl = adimgurl;
	}
	public List<ClientHomePic> getTitle_pic() {
		return title_pic;
	}
	public void setTitle_pic(List<ClientHomePic> title_pic) {
		this.title_pic = title_pic;
	}
	

}
