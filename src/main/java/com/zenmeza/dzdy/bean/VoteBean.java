package com.zenmeza.dzdy.bean;

/**
 * Vote options of getinquirelist; Gson reads the inner array of Data.
 */
public class VoteBean {

	/**
	 * There are no setters; only Gson fills these fields.
	 */
	public static class Data {
		private String infoid;
		private String img_url;
		private String content;

		public String getInfoid() {
			return infoid;
		}

		public String getImg_url() {
			return img_url;
		}

		public String getContent() {
			return content;
		}
	}
}
