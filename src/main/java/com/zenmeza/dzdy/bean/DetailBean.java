/*
 * Holds one item's detail reply as text, even counts such as comments_count and shares, plus a
 * list of DetailBean_Data. Most fields have both a getter and a setter, but playtime, rtmpurl,
 * category_name, status and livevideo can only be set, so no method here returns them. snap_click
 * is reached through getsnapclick and setsnapclick, whose names differ from the field's.
 */
package com.zenmeza.dzdy.bean;

import java.util.List;

/**
 * Detail of one item (getdetail), filled by ApiParser.parseDetailBean; data holds the related items.
 */
public class DetailBean {
	/**
	 * Status code as text; StringUtils.isEnabled counts a raw reply whose statuses_code is "10001"
	 * as success and any other value as failure.
	 */
	private String statuses_code;
	private String infoid;
	private String title;
	private String pic_url;
	private String playtime;
	private String content;
	/**
	 * videourl and rtmpurl are separate fields; only videourl can be read back.
	 */
	private String videourl;
	private String mediaid;
	private String redpacket;
	private String rtmpurl;
	private String category_name;
	private String avatar;
	private String key;
	private String fxurl;
	/**
	 * Counts are strings, so any arithmetic on them must parse the text first and handle empty or
	 * non-numeric values.
	 */
	private String comments_count;
	private String createtime;
	private String location;
	private String username;
	private String status;
	private String livevideo;
	private String snap_click;
	private String shares;
	private String userid;
	/**
	 * Related items; this stays null until setData is called, so code that iterates it should
	 * check for null.
	 */
	private List<DetailBean_Data> data;

	public String getStatuses_code() {
		return statuses_code;
	}

	public String getInfoid() {
		return infoid;
	}

	public String getTitle() {
		return title;
	}

	public String getPic_url() {
		return pic_url;
	}

	public String getContent() {
		return content;
	}

	public String getVideourl() {
		return videourl;
	}

	public String getMediaid() {
		return mediaid;
	}

	public String getRedpacket() {
		return redpacket;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getKey() {
		return key;
	}

	public String getFxurl() {
		return fxurl;
	}

	public String getComments_count() {
		return comments_count;
	}

	public String getCreatetime() {
		return createtime;
	}

	public String getLocation() {
		return location;
	}

	public String getUsername() {
		return username;
	}

	public String getsnapclick() {
		return snap_click;
	}

	public String getShares() {
		return shares;
	}

	public String getUserid() {
		return userid;
	}

	public List<DetailBean_Data> getData() {
		return data;
	}

	/**
	 * Every setter stores the value as given, with no trimming or null check.
	 */
	public void setStatuses_code(String statuses_code) {
		this.statuses_code = statuses_code;
	}

	public void setInfoid(String infoid) {
		this.infoid = infoid;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}

	public void setPlaytime(String playtime) {
		this.playtime = playtime;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setVideourl(String videourl) {
		this.videourl = videourl;
	}

	public void setMediaid(String mediaid) {
		this.mediaid = mediaid;
	}

	public void setRedpacket(String redpacket) {
		this.redpacket = redpacket;
	}

	public void setRtmpurl(String rtmpurl) {
		this.rtmpurl = rtmpurl;
	}

	public void setCategory_name(String category_name) {
		this.category_name = category_name;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setFxurl(String fxurl) {
		this.fxurl = fxurl;
	}

	public void setComments_count(String comments_count) {
		this.comments_count = comments_count;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setLivevideo(String livevideo) {
		this.livevideo = livevideo;
	}

	public void setShares(String shares) {
		this.shares = shares;
	}

	public void setsnapclick(String snap_click) {
		this.snap_click = snap_click;
	}

	public void setData(List<DetailBean_Data> data) {
		this.data = data;
	}
}
