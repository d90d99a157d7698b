/*
 * Holds one media item as strings: ids, titles, media and stream addresses, times, counts, share
 * links and author details. It can be built empty, from a video address alone, or through a
 * 33-argument constructor. Getters and setters read and write the fields directly with no checks,
 * and all fields are Strings, so the object serializes as a whole.
 */
package com.zenmeza.dzdy.bean;

import java.io.Serializable;

/**
 * 媒资号资源的Bean
 * 
 */
public class Data implements Serializable {

	/**
	 * No serialVersionUID is declared, so the runtime computes one from the class's structure.
	 * Adding or removing members changes it, and copies serialized before the change will no
	 * longer deserialize.
	 */
	private String userid;
	private String ismedia;
	private String mediaid;
	private String forward_count;
	private String forward_url;
	private String infoid;
	private String img;
	private String title;
	private String state;
	private String status;
	private String videourl;
	private String livevideo;
	private String livevideohigh;
	private String addtime;
	private String username;
	private String avatar;
	private String weburl;
	private String addcss;
	private String fxurl;
	private String category_name;
	private String category_id;
	private String content;
	private String playtime;
	/**
	 * Two separate comment counts exist. commentcount has getCommentcount and setCommentcount,
	 * while comment_count is reached only through getComments_count and setComments_count. Setting
	 * one never changes the other.
	 */
	private String commentcount;
	private String comment_count;
	private String rtmpurl;
	private String zhaiyao;
	private String click;
	private String jieshao;
	private String browse_count;//总浏览数
	private String snap_count;//快拍总浏览数量
	private String zbkfxurl;
	private String redpacket;
	private String snap_click;
	/**
	 * Sets only videourl; every other field stays null.
	 */
	public Data(String videourl) {
		super();
		this.videourl = videourl;
	}

	/**
	 * Leaves every field null so the setters can fill them in.
	 */
	public Data() {
		super();
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getIsmedia() {
		return ismedia;
	}

	public void setIsmedia(String ismedia) {
		this.ismedia = ismedia;
	}

	public String getMediaid() {
		return mediaid;
	}

	public void setMediaid(String mediaid) {
		this.mediaid = mediaid;
	}

	public String getClick() {
		return click;
	}

	public void setClick(String click) {
		this.click = click;
	}

	public String getJieshao() {
		return jieshao;
	}

	public void setJieshao(String jieshao) {
		this.jieshao = jieshao;
	}

	public String getZhaiyao() {
		return zhaiyao;
	}

	public void setZhaiyao(String zhaiyao) {
		this.zhaiyao = zhaiyao;
	}

	public String getRtmpurl() {
		return rtmpurl;
	}

	public void setRtmpurl(String rtmpurl) {
		this.rtmpurl = rtmpurl;
	}

	public String getCommentcount() {
		return commentcount;
	}

	public void setCommentcount(String commentcount) {
		this.commentcount = commentcount;
	}

	public String getPlaytime() {
		return playtime;
	}

	public void setPlaytime(String playtime) {
		this.playtime = playtime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCategory_name() {
		return category_name;
	}

	public void setCategory_name(String category_name) {
		this.category_name = category_name;
	}

	public String getCategory_id() {
		return category_id;
	}

	public void setCategory_id(String category_id) {
		this.category_id = category_id;
	}

	public String getFxurl() {
		return fxurl;
	}

	public void setFxurl(String fxurl) {
		this.fxurl = fxurl;
	}

	public String getAddcss() {
		return addcss;
	}

	public void setAddcss(String addcss) {
		this.addcss = addcss;
	}

	public String getWeburl() {
		return weburl;
	}

	public void setWeburl(String weburl) {
		this.weburl = weburl;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getLivevideohigh() {
		return livevideohigh;
	}

	public void setLivevideohigh(String livevideohigh) {
		this.livevideohigh = livevideohigh;
	}

	public String getVideourl() {
		return videourl;
	}

	public void setVideourl(String videourl) {
		this.videourl = videourl;
	}

	public String getLivevideo() {
		return livevideo;
	}

	public void setLivevideo(String livevideo) {
		this.livevideo = livevideo;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getInfoid() {
		return infoid;
	}

	public void setInfoid(String infoid) {
		this.infoid = infoid;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getZbkfxurl() {
		return zbkfxurl;
	}

	public void setZbkfxurl(String zbkfxurl) {
		this.zbkfxurl = zbkfxurl;
	}

	/**
	 * Arguments map by name, not by field order. All 33 are Strings, so the compiler cannot catch
	 * two swapped arguments. For example, position 15 is browse_count and 16 is category_name.
	 * userid is not a parameter, so it stays null until setUserid. The last argument,
	 * comments_count, is stored in comment_count, not in commentcount.
	 */
	public Data(String infoid, String img, String title, String state,
			String status, String videourl, String livevideo,
			String livevideohigh, String addtime, String username,
			String avatar, String weburl, String addcss, String fxurl,
			String browse_count, String category_name, String category_id, String content,
			String forward_count, String forward_url,String playtime,
			String commentcount,String rtmpurl,String zhaiyao,String click,String jieshao,
			String ismedia,String snap_count, String mediaid,String zbkfxurl,String redpacket,String snap_click,String comments_count) {
		super();
		this.forward_count = forward_count;
		this.forward_url = forward_url;
		this.comment_count = comments_count;
		this.browse_count = browse_count;
		this.snap_count = snap_count;
		this.infoid = infoid;
		this.img = img;
		this.title = title;
		this.state = state;
		this.status = status;
		this.videourl = videourl;
		this.livevideo = livevideo;
		this.livevideohigh = livevideohigh;
		this.addtime = addtime;
		this.username = username;
		this.avatar = avatar;
		this.weburl = weburl;
		this.addcss = addcss;
		this.fxurl = fxurl;
		this.category_name = category_name;
		this.category_id = category_id;
		this.content=content;
		this.playtime = playtime;
		this.commentcount=commentcount;
		this.rtmpurl=rtmpurl;
		this.zhaiyao=zhaiyao;
		this.click=click;
		this.jieshao=jieshao;
		this.ismedia=ismedia;
		this.mediaid=mediaid;
		this.zbkfxurl = zbkfxurl;
		this.redpacket = redpacket;
		this.snap_click = snap_click;
	}

	public String getRedpacket() {
		return redpacket;
	}

	public void setRedpacket(String redpacket) {
		this.redpacket = redpacket;
	}

	/**
	 * Reads the snap_click field; there is no getSnap_click, so code looking for an accessor with
	 * the field's exact name will not find it.
	 */
	public String getsnapclick() {
		return snap_click;
	}

	public void setsnapclick(String snap_click) {
		this.snap_click = snap_click;
	}

	/**
	 * Returns the comment_count field, which only the full constructor and setComments_count fill.
	 */
	public String getComments_count() {
		return comment_count;
	}

	public void setComments_count(String comments_count) {
		this.comment_count = comments_count;
	}

	public String getSnap_count() {
		return snap_count;
	}

	public void setSnap_count(String snap_count) {
		this.snap_count = snap_count;
	}

	public String getBrowse_count() {
		return browse_count;
	}

	public void setBrowse_count(String browse_count) {
		this.browse_count = browse_count;
	}
	public String getForward_count() {
		return forward_count;
	}

	public void setForward_count(String forward_count) {
		this.forward_count = forward_count;
	}

	public String getForward_url() {
		return forward_url;
	}

	public void setForward_url(String forward_url) {
		this.forward_url = forward_url;
	}
}
