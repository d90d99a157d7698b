/*
 * Keeps twelve text fields of one clip, each read through a getter and none with a setter. Because
 * it implements Serializable, a whole clip can be put into an Intent or Bundle as a single extra.
 */
package com.zenmeza.dzdy.bean;

import java.io.Serializable;

/**
 * A clip of the follow feed (filled by Gson from the server's fields of the same names).
 */
public class SuiShouPaiBean implements Serializable {

	private String infoid;
	private String title;
	private String img;
	private String avatar;
	private String username;
	private String time;
	private String comment;
	private String snap_click;
	private String shares;
	/**
	 * isLike is a String rather than a boolean, so a like state arrives as text and must be
	 * compared as a string.
	 */
	private String isLike;
	private String tag;
	private String duration;

	public String getInfoid() {
		return infoid;
	}

	public String getTitle() {
		return title;
	}

	public String getimg() {
		return img;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getUsername() {
		return username;
	}

	public String getTime() {
		return time;
	}

	public String getComment() {
		return comment;
	}

	public String getSnap_click() {
		return snap_click;
	}

	public String getShares() {
		return shares;
	}

	public String getIsLike() {
		return isLike;
	}

	public String getTag() {
		return tag;
	}

	public String getDuration() {
		return duration;
	}
}
