/*
 * Carries one home-feed item: ids, titles, category, times, counts, media urls, author fields and
 * two nested lists. Every scalar is a String, numbers and flags included, so callers parse them
 * themselves. Only some fields have getters; the others are set but never read through this class.
 */
package com.zenmeza.dzdy.bean;

import java.util.List;

public class ClientHomeInfo {
	private String infoid;
	private String category_name;
	private String cornermark;
	private String title;
	private String create_time;
	/**
	 * comments_count and commentcount are separate fields. Setting one leaves the other untouched,
	 * so a caller must read whichever one was filled.
	 */
	private String comments_count;
	private String label;
	private String weburl;
	private String adimgurl;
	private String fxurl;
	private String zhaiyao;
	private String redpacket;
	private String iconimg;
	private String type;
	private String category_id;
	private String img;
	private String content;
	private String tag;
	private String status;
	/**
	 * videourl, livevideo and rtmpurl all have setters only here.
	 */
	private String videourl;
	private String livevideo;
	/**
	 * addtime is kept apart from create_time in the same way, and only create_time can be read
	 * back.
	 */
	private String addtime;
	private String playtime;
	private String zbkfxurl;
	private String commentcount;
	private String username;
	private String avatar;
	private String jieshao;
	private String click;
	private String ismedia;
	private String mediaid;
	private String iconwidth;
	private String state;
	private String rtmpurl;
	private String img_url;
	private String attitudecount;
	/**
	 * Null until set, so check it before iterating.
	 */
	private List<ClientHomePic> title_pic;
	/**
	 * Child entries can be set but have no getter.
	 */
	private List<Childlist> childlist;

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

	public void setLabel(String label) {
		this.label = label;
	}

	public void setWeburl(String weburl) {
		this.weburl = weburl;
	}

	public String getAdimgurl() {
		return adimgurl;
	}

	public void setAdimgurl(String adimgurl) {
		this.adimgurl = adimgurl;
	}

	public void setFxurl(String fxurl) {
		this.fxurl = fxurl;
	}

	public void setZhaiyao(String zhaiyao) {
		this.zhaiyao = zhaiyao;
	}

	public void setRedpacket(String redpacket) {
		this.redpacket = redpacket;
	}

	public void setIconimg(String iconimg) {
		this.iconimg = iconimg;
	}

	/**
	 * type is text, so callers compare string values rather than numbers.
	 */
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setCategory_id(String category_id) {
		this.category_id = category_id;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setVideourl(String videourl) {
		this.videourl = videourl;
	}

	public void setLivevideo(String livevideo) {
		this.livevideo = livevideo;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public String getPlaytime() {
		return playtime;
	}

	public void setPlaytime(String playtime) {
		this.playtime = playtime;
	}

	public void setZbkfxurl(String zbkfxurl) {
		this.zbkfxurl = zbkfxurl;
	}

	public String getCommentcount() {
		return commentcount;
	}

	public void setCommentcount(String commentcount) {
		this.commentcount = commentcount;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setJieshao(String jieshao) {
		this.jieshao = jieshao;
	}

	/**
	 * The click count is kept as text and parsed by callers.
	 */
	public String getClick() {
		return click;
	}

	public void setClick(String click) {
		this.click = click;
	}

	public void setIsmedia(String ismedia) {
		this.ismedia = ismedia;
	}

	public void setMediaid(String mediaid) {
		this.mediaid = mediaid;
	}

	public void setIconwidth(String iconwidth) {
		this.iconwidth = iconwidth;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setRtmpurl(String rtmpurl) {
		this.rtmpurl = rtmpurl;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}

	public String getAttitudecount() {
		return attitudecount;
	}

	public void setAttitudecount(String attitudecount) {
		this.attitudecount = attitudecount;
	}

	public List<ClientHomePic> getTitle_pic() {
		return title_pic;
	}

	public void setTitle_pic(List<ClientHomePic> title_pic) {
		this.title_pic = title_pic;
	}

	public void setChildlist(List<Childlist> childlist) {
		this.childlist = childlist;
	}
}
