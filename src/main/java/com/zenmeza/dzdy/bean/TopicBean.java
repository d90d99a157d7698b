/*
 * Holds one topic entry's fields as strings behind getters; the outer class is empty and only
 * nests Data. No constructor or setter here fills the fields except setDing, so ding is the one
 * value that can be changed in place.
 */
package com.zenmeza.dzdy.bean;

public class TopicBean {

	public static class Data {
		private String infoid;
		private String text;
		private String pic_url;
		private String fxurl;
		private String ding;
		private String user_pic;
		private String username;
		private String create_time;

		public String getInfoid() {
			return infoid;
		}

		public String getText() {
			return text;
		}

		public String getPic_url() {
			return pic_url;
		}

		public String getFxurl() {
			return fxurl;
		}

		public String getDing() {
			return ding;
		}

		public void setDing(String ding) {
			this.ding = ding;
		}

		public String getUser_pic() {
			return user_pic;
		}

		public String getUsername() {
			return username;
		}

		public String getCreate_time() {
			return create_time;
		}
	}
}
