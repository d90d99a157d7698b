/*
 * Holds four text fields with getters and no setters, so values reach it only by deserialization
 * into fields of the same names.
 */
package com.zenmeza.dzdy.bean;

/**
 * One comment of getcommentlist, read by Gson.
 */
public class Comment {
	private String username;
	private String avatar;
	private String content;
	private String createtime;

	public String getUsername() {
		return username;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getContent() {
		return content;
	}

	public String getCreatetime() {
		return createtime;
	}
}
