/*
 * Holds the profile and counters of one user entry as twelve String fields with a matching getter
 * and setter for each. Counts such as followers, articles, clicks and shares stay as text, so
 * callers parse them before any arithmetic. Flags such as isdy are plain strings with no allowed
 * values defined here.
 */
package com.zenmeza.dzdy.bean;

public class ZbkBean {
	private String nick_name;
	private String userid;
	private String headpic;
	private String sign;
	private String isdy;
	private String fxurl;
	/**
	 * follow_num and isfollow_num are separate text values, and nothing in this class relates one
	 * to the other or keeps them consistent.
	 */
	private String follow_num;
	private String isfollow_num;
	private String article_num;
	private String video_aut;
	/**
	 * clicks and shares follow the same rule as the other counters here: they are stored and
	 * returned exactly as set, and are null until set.
	 */
	private String clicks;
	private String shares;

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getHeadpic() {
		return headpic;
	}

	public void setHeadpic(String headpic) {
		this.headpic = headpic;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getIsdy() {
		return isdy;
	}

	public void setIsdy(String isdy) {
		this.isdy = isdy;
	}

	public String getFxurl() {
		return fxurl;
	}

	public void setFxurl(String fxurl) {
		this.fxurl = fxurl;
	}

	public String getFollow_num() {
		return follow_num;
	}

	public void setFollow_num(String follow_num) {
		this.follow_num = follow_num;
	}

	public String getIsfollow_num() {
		return isfollow_num;
	}

	public void setIsfollow_num(String isfollow_num) {
		this.isfollow_num = isfollow_num;
	}

	public String getArticle_num() {
		return article_num;
	}

	public void setArticle_num(String article_num) {
		this.article_num = article_num;
	}

	public String getVideo_aut() {
		return video_aut;
	}

	public void setVideo_aut(String video_aut) {
		this.video_aut = video_aut;
	}

	public String getClicks() {
		return clicks;
	}

	public void setClicks(String clicks) {
		this.clicks = clicks;
	}

	public String getShares() {
		return shares;
	}

	public void setShares(String shares) {
		this.shares = shares;
	}
}
