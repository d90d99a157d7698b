/*
 * Holds one account's public profile: id, avatar, nickname, signature, subscription and follow
 * flags, counts, status, click and share totals and a share link. Every field is a private String
 * with a plain getter and setter, and nothing is parsed or checked.
 */
package com.zenmeza.dzdy.bean;

/**
 * 媒体号封面的实体
 *
 */
public class DailyHaoBean {

	private String userid; // 	用户id
	private String headpic; // 	用户头像
	private String nick_name; // 	用户昵称
	private String sign; // 	用户签名
	/**
	 * The flags and the counts below are strings, so callers must compare text or parse numbers
	 * themselves, and any field never set reads as null rather than false or zero.
	 */
	private String isdy; // 	是否订阅  true,false
	private String fans;// 	粉丝数
	private String articles;// 文章数
	private String follow_num;// 	关注数
	private String isfollow_num; // 	是否关注（用户为品牌号才显示）true,false
	private String article_num;// 内容
	private String video_aut;// 状态
	private String clicks;//点击次数
	private String shares;//分享次数
	/**
	 * Added after the other fields but set and read the same way; it has no default.
	 */
	private String fxurl;	//分享信息链接

	public String getFxurl() {
		return fxurl;
	}

	public void setFxurl(String fxurl) {
		this.fxurl = fxurl;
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

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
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
	public String getFans() {
		return fans;
	}
	public void setFans(String fans) {
		this.fans = fans;
	}
	public String getArticles() {
		return articles;
	}
	public void setArticles(String articles) {
		this.articles = articles;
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
