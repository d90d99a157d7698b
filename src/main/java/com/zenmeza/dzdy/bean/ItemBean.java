/*
 * Carries the data for one feed entry as plain mutable String fields plus a nested list of
 * ItemChildBean entries, with a matching getter and setter for each field. Nothing is parsed,
 * checked or defaulted: counts, flags and widths stay as text, and every field is null until its
 * setter runs. Accessor names copy the field names exactly, underscores included, so bean property
 * names match the field names.
 */
package com.zenmeza.dzdy.bean;

import java.util.List;

public class ItemBean {

	/**
	 * The first six fields carry the entry's identity, its two link forms (fxurl and weburl) and
	 * its time and type, all as raw text with no format enforced here.
	 */
	private String title;
	private String infoid;
	private String time;
	private String fxurl;
	private String weburl;
	private String type;

	private String avatar;// 头像
	private String username;// 名字
	private String category_name;// 类别名称
	private String img;// 图片
	private String click;// 浏览量
	/**
	 * Kept apart from click, and nothing in this class picks between the two counts; the caller
	 * decides which one to show.
	 */
	private String snap_click;// 浏览量(视频)
	private String comment;// 评论
	private String redpacket;// 是否可以领取
	private String issnap;// 1为视频
	private String mediaid;// 媒体id（视频）
	/**
	 * Holds nested entries of the smaller ItemChildBean shape, whose fields repeat part of this
	 * class's fields; stays null unless setChildlist is called.
	 */
	private List<ItemChildBean> childlist;

	private String iconimg;// 图标
	private String iconwidth;// 图标宽度
	private String content;

	/**
	 * views, attitudecount and comments_count are further counts held as strings like click, so
	 * any arithmetic or comparison needs the caller to parse them first.
	 */
	private String views;

	private String attitudecount;

	private String comments_count;

	private String pic_url;
	private String label;
	private String playtime;

	/**
	 * Has no fixed set of values in this class; any string, or null, is accepted and returned
	 * unchanged.
	 */
	private String status;

	public String getInfoid() {
		return infoid;
	}

	public void setInfoid(String infoid) {
		this.infoid = infoid;
	}

	public String getRedpacket() {
		return redpacket;
	}

	public void setRedpacket(String redpacket) {
		this.redpacket = redpacket;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getWeburl() {
		return weburl;
	}

	public void setWeburl(String weburl) {
		this.weburl = weburl;
	}

	public String getViews() {
		return views;
	}

	public void setViews(String views) {
		this.views = views;
	}

	public String getFxurl() {
		return fxurl;
	}

	public void setFxurl(String fxurl) {
		this.fxurl = fxurl;
	}

	public String getPic_url() {
		return pic_url;
	}

	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getComments_count() {
		return comments_count;
	}

	public void setComments_count(String comments_count) {
		this.comments_count = comments_count;
	}

	public String getPlaytime() {
		return playtime;
	}

	public void setPlaytime(String playtime) {
		this.playtime = playtime;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCategory_name() {
		return category_name;
	}

	public void setCategory_name(String category_name) {
		this.category_name = category_name;
	}

	public String getAttitudecount() {
		return attitudecount;
	}

	public void setAttitudecount(String attitudecount) {
		this.attitudecount = attitudecount;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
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

	/**
	 * Returns the stored list object itself rather than a copy, so changes a caller makes to it
	 * show up in this bean.
	 */
	public List<ItemChildBean> getChildlist() {
		return childlist;
	}

	public void setChildlist(List<ItemChildBean> childlist) {
		this.childlist = childlist;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getClick() {
		return click;
	}

	public void setClick(String click) {
		this.click = click;
	}

	public String getSnap_click() {
		return snap_click;
	}

	public void setSnap_click(String snap_click) {
		this.snap_click = snap_click;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getIssnap() {
		return issnap;
	}

	public void setIssnap(String issnap) {
		this.issnap = issnap;
	}

	public String getMediaid() {
		return mediaid;
	}

	public void setMediaid(String mediaid) {
		this.mediaid = mediaid;
	}

}
