/*
 * Seven private string fields with no accessors or constructors, so ordinary code outside the
 * class cannot read or set them.
 */
package com.zenmeza.dzdy.bean;

/**
 * 收藏的视频、文章的内容
 * 
 */
public class DataCollect {
	private String infoid;
	private String title;
	private String cornerark;// 标签
	private String create_time;
	private String label;
	private String comments_count;
	private String title_pic;
}
